package com.dorlera.core.ui.util;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Walks an element tree depth first and visits only element nodes; text, comment and other node
 * types never reach the visitor.
 */
public final class DepthFirstElementDispatcher {

    /**
     * Dispatches visitor validation logic through a depth first traversal of
     * a document tree using Element dispatch method.
     * <br/>
     * This method can be in turn be dispatched with the Element paramter
     * specifying the root Element of the document.
     *
     * @param node    An Element within the document to traverse.
     * @param visitor The visitor notified on entering and leaving each element.
     * @return The result of leaving the node, or false if a child dispatch failed.
     */
    public boolean dispatch(final Element node, @NotNull final ValidatingElementVisitor visitor) {
        /*
         * Dispatch information to Nodes below.
         */
        if (visitor.enter(node)) {
            // If enter returns false the children are skipped, but leave is still called for this
            // node.
            for (final Element child : getChildElements(node)) {
                // The first failing child stops the walk: later siblings are not visited, and
                // leave is not called on this node or its ancestors.
                if (!dispatch(child, visitor)) {
                    return false;
                }
            }
        }

        return visitor.leave(node);
    }

    /**
     * Gets the child elements of a given Node.
     *
     * @param parent The parent node which will have its child elements returned.
     * @return An array of fixed length containing the child nodes of the parent.
     */
    public static Element[] getChildElements(@NotNull final Node parent) {
        // Children are copied into an array before the loop, so nodes the visitor adds or removes
        // during dispatch do not change the current iteration.
        final NodeList children = parent.getChildNodes();
        final List<Element> result = new ArrayList<Element>(children.getLength());

        for (int i = 0, limit = children.getLength(); i < limit; i++) {
            final Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                result.add((Element) child);
            }
        }
        return result.toArray(new Element[result.size()]);
    }
}
