/*
 * Gives nodes a string attribute value that does not clash with values already used in a tree. The
 * visitor records each node's value and the node itself as it is left. setUniqueValues runs it
 * over the whole tree to gather used values and over the subtree being placed, then gives each
 * clashing node the next free letter code or a numbered variant of its name.
 */
package com.dorlera.core.content.dispatch;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.NodeType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This dispatching class assigns a unique value to a string attribute for a set of nodes.
 */
public final class UniqueStringValueVisitor implements AttributeVisitor {

    /**
     * Letter codes in order: A to Z, then AA to ZZ, 702 in all.
     */
    public static List<String> OPTION_LIST = new ArrayList<String>();
    static    {
        for (char c = 'A' ; c <= 'Z' ; c++) OPTION_LIST.add(String.valueOf(c));
        for (char c = 'A' ; c <= 'Z' ; c++)for (char cc = 'A' ; cc <= 'Z' ; cc++)  OPTION_LIST.add(String.valueOf(c) + String.valueOf(cc));
    }

    private final Collection<AttributeKey> keys;
    private final Map<String, ContentNode> names = new HashMap<String, ContentNode>();
    private final List<ContentNode> nodes = new ArrayList<ContentNode>();

    private static final DepthFirstDispatcher DISPATCHER = new DepthFirstDispatcher();

    public UniqueStringValueVisitor(AttributeKey key) {
        this.keys = new ArrayList<AttributeKey>(Arrays.asList(key));
    }

    public UniqueStringValueVisitor(Collection<AttributeKey> keys) {
        this.keys = keys;
    }

    public boolean enter(AttributeKey attributeKey) {
        return true;
    }

    public boolean enter(ContentNode contentNode) {

        return true;
    }

    public Map<String, ContentNode> getNames() {
        return names;
    }

    public boolean leave(ContentNode node) {
                for (AttributeKey key : keys) {
                    if (node.getType().isAttributeAllowed(key)) {
                        // Values are cast to String; a later node with the same value replaces the
                        // earlier one in names, and a node is added to nodes once per allowed key.
                        names.put((String) node.getAttribute(key), node);
                        nodes.add(node);
                    }
                }
        return true;
    }

    public boolean leave(AttributeKey attributeKey) {
        return true;
    }

    public static void setUniqueValues(ContentNode rootNode, Collection<? extends NodeType> types, ContentNode contentNode, AttributeKey key, String copyIndexDelimiter, boolean dispatchSubTree) {
        UniqueStringValueVisitor itemNameVisitor = new UniqueStringValueVisitor(key);
        UniqueStringValueVisitor copiedNameVisitor = new UniqueStringValueVisitor(key);

        DISPATCHER.dispatch(rootNode, itemNameVisitor);
        DISPATCHER.dispatch(contentNode, copiedNameVisitor);
         // used starts with every value found under rootNode, so if contentNode is already
         // attached there, its own values count as taken.
         Collection<String> used = new ArrayList<String>(itemNameVisitor.names.keySet());
        for (ContentNode nodeToRename : copiedNameVisitor.nodes) {
            String itemName = (String) nodeToRename.getAttribute(key);
            if (itemName == null) continue;
            String currentName = itemName;
            if (used.contains(itemName)) {
                String rootName = itemName;
                int copy = 1;
                // Strips trailing digits: Item12 becomes Item, and Item_3 becomes Item_.
                while (rootName.length() > 0 && rootName.charAt(rootName.length()-1) >= '0' && rootName.charAt(rootName.length()-1) <= '9' )
                    rootName = rootName.substring(0, rootName.length()-1);

                if (copyIndexDelimiter.length() > 0) {
                    // Try to get an existing copy index.
                    if (currentName.length() > 2 && currentName.lastIndexOf(copyIndexDelimiter) > 0) {
                        // Example with delimiter _: Item_3 gives rootName Item_ and copy 3, and
                        // the loop below strips the delimiter to leave Item.
                        String copyIndex = currentName.substring(rootName.length());
                        try {
                            copy = Integer.valueOf(copyIndex);
                        } catch (Exception ignore) {
                        }
                    }

                    while (rootName.endsWith(copyIndexDelimiter) && rootName.length() > 0)
                        rootName = rootName.substring(0, rootName.length()-copyIndexDelimiter.length());
                }

                // Letter codes move to the next unused code, so B becomes D when B and C are
                // taken; at ZZ the loop stops even if ZZ is taken.
                if (OPTION_LIST.contains(currentName)) {
                    while (used.contains(currentName) && OPTION_LIST.indexOf(currentName) < OPTION_LIST.size()-1)
                        currentName =OPTION_LIST.get(OPTION_LIST.indexOf(currentName)+1);
                } else {
                    if (currentName.length() >= 2) {
                        // With an empty delimiter, Item12 yields index 12; with a delimiter, this
                        // substring starts with it, fails to parse, and the earlier copy is kept.
                        String copyIndex = currentName.substring(rootName.length());
                        try {
                            copy = Integer.valueOf(copyIndex);
                        } catch (Exception ignore) {
                        }
                    }
                    // Item_3 tries Item_3, then Item_4; with no digits and an empty delimiter,
                    // Item becomes Item1.
                    while (used.contains(currentName))
                        currentName = rootName + copyIndexDelimiter + copy++;
                }
            }
            
            // Only nodes of a listed type are renamed, and only contentNode itself unless
            // dispatchSubTree is set; each applied value joins used, so later nodes avoid it.
            if (types.contains(nodeToRename.getType()) && (dispatchSubTree || contentNode.equals(nodeToRename))) {
                nodeToRename.setAttribute(key, currentName) ;
                used.add(currentName);
            }
        }
    }

    public static String getUniqueValues(ContentNode rootNode, NodeType type, String initial, AttributeKey key) {
        ContentNode dummy = new ContentNode(type);
        dummy.setAttribute(key, initial);
        // The detached node is not under rootNode, so its value changes only if it clashes; if
        // type does not allow key, the node is never recorded and initial comes back unchanged.
        setUniqueValues(rootNode, NodeType.Util.getNodeTypes(type.getClass()), dummy, key, "", false);
        return (String) dummy.getAttribute(key);
    }
}
