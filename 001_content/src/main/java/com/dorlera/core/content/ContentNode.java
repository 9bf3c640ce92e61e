package com.dorlera.core.content;

import com.dorlera.util.StringUtil;
import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Tree node with a type, an optional name, child nodes and an attribute map.<br>
 * <p>
 * Nodes can have an optional name which is always of type <code>String</code>.
 * Names do not need to be unique.
 * <p>
 * Content nodes stored in an attribute (directly, in a ContentNode[] or as
 * keys or values of a Map) have this node set as their attribute owner.
 */
public final class ContentNode {
    /**
     * Singleton empty node array.
     */
    public static final ContentNode[] EMPTY_NODE_ARRAY = new ContentNode[]{};

    /**
     * Stream version
     */
    public static final int STREAM_VERSION = 1;

    /**
     * Shared by all nodes. Ids start at 1, rise by one per constructed node and are not reused
     * after a node is dropped.
     */
    private static int nextId = 1;

    /**
     * Set and cleared only by setAttribute and removeAttribute, independently of parent.
     */
    private ContentNode attributeOwner;
    private final Map<AttributeKey, Object> attributes;
    private final List<ContentNode> children = new ArrayList<>();
    private final int id;
    private final String name;

    private ContentNode parent;
    private final NodeType type;

    private ContentNode() {
        // Assign an id
        id = nextId++;

        // Avoid final compile errors and mark uninitialized state
        name = null;
        type = null;
        attributes = new HashMap<>();
    }

    /**
     * Creates a new ContentNode with the specified <code>type</code> and no
     * name.
     * 
     * @param type
     *            The type of content node
     */
    public ContentNode(@NotNull NodeType type) {
        this(type, null);
    }

    /**
     * Creates a new ContentNode with the specified <code>type</code> and name.
     * 
     * @param type
     *            The type of content node
     * @param name
     *            The name of the node
     * @throws IllegalArgumentException
     *             when {@code name} is not {@code null} but empty
     */
    public ContentNode(@NotNull NodeType type,
                       String name) {
        // Null marks an unnamed node. An empty name is rejected so that "no name" has only one
        // representation.
        if (name != null && StringUtil.isEmpty(name)) {
            throw new IllegalArgumentException("Name must be null or have a length greater than zero.");
        }

        // Assign an id
        id = nextId++;

        this.type = type;
        this.name = name;
        // Enum key types get an EnumMap, and any other key type falls back to a HashMap. The raw
        // Class is passed because the EnumMap constructor needs the concrete enum class.
        Class clazz = type.getKeyType();
        if (Enum.class.isAssignableFrom(clazz)) {
            attributes = new EnumMap<>(clazz);
        } else {
            attributes = new HashMap<>();
        }
    }

    /**
     * Adds a child to this node.
     */
    public void addChild(ContentNode child) {
        if (child == null) {
            throw new IllegalArgumentException("Null: child");
        }
        // Only this node's list is changed. The child is not removed from a previous parent's
        // list, so callers detach it from an old parent first.
        children.add(child);
        child.setParent(this);
    }

    /**
     * Add a list of children to this node.
     */
    public boolean addChildren(@NotNull Collection<ContentNode> children) {
        // Parents are set before the list insert. The return value is that of List.addAll, which
        // is true whenever the collection is non-empty.
        for (ContentNode child : children) {
            child.setParent(this);
        }
        return this.children.addAll(children);
    }

    /**
     * Add a list of children to this node at the specified index.
     */
    public boolean addChildren(int index,
                               @NotNull Collection<ContentNode> children) {
        for (ContentNode child : children) {
            child.setParent(this);
        }
        return this.children.addAll(index, children);
    }

    /**
     * Inserts {@code nodes} at {@code index} into the ContentNode[] attribute
     * indexed by {@code key}.
     */
    public void addToAttribute(@NotNull AttributeKey key,
                               int index,
                               @NotNull Collection<ContentNode> nodes) {
        Validator.isEqual("key.type", ContentNode[].class, key.getValueType());
        // Copied into a mutable list because Arrays.asList is fixed-size. The index may run from 0
        // to the current length; otherwise addAll throws IndexOutOfBoundsException.
        List<ContentNode> list = new ArrayList<>(Arrays.asList(safeArray(key)));
        list.addAll(index, nodes);
        // Stored as a new array through setAttribute, so the inserted nodes get this node as their
        // attribute owner.
        setAttribute(key, list.toArray(new ContentNode[list.size()]));
    }

    /**
     * Returns the child at <code>i</code>.
     */
    public ContentNode child(int i) {
        return children.get(i);
    }

    /**
     * Returns the number of children this node has.
     */
    public int childCount() {
        return children.size();
    }

    /**
     * Returns an iterator for the children.
     * 
     * @return {@code Iterator} containing child {@code ContentNode}s
     */
    public Iterator<ContentNode> childIterator() {
        return children.iterator();
    }

    /**
     * Retrieve all nodes stored in the key provided.
     * 
     * @param key
     *            one of the keys of this node
     * @return the list of nodes stored in the key
     */
    private Iterable<ContentNode> getAllNodesInAttribute(@NotNull AttributeKey key) {
        // A LinkedHashSet keeps first-seen order and holds a node only once, for example one that
        // is both a key and a value of the same map.
        Collection<ContentNode> result = new LinkedHashSet<>();

        // getAttribute falls back to the key's default, so nodes held in a default value are
        // returned as well.
        if (getAttribute(key) == null) {
            return result;
        }

        // Fetch sub-nodes
        if (key.getValueType().equals(ContentNode.class)) {
            ContentNode node = (ContentNode) getAttribute(key);

            result.add(node);
        }

        if (key.getValueType().equals(ContentNode[].class)) {
            ContentNode[] nodes = (ContentNode[]) getAttribute(key);

            result.addAll(Arrays.asList(nodes));
        }

        // Only the top-level keys and values of the map that are ContentNodes are collected.
        // Nested collections are not searched.
        if (key.getValueType().equals(Map.class)) {
            Map<?, ?> map = (Map<?, ?>) getAttribute(key);

            for (Map.Entry<?, ?> entry : map.entrySet()) {
                if (entry.getKey() instanceof ContentNode) {
                    result.add((ContentNode) entry.getKey());
                }

                if (entry.getValue() instanceof ContentNode) {
                    result.add((ContentNode) entry.getValue());
                }
            }

        }

        return result;
    }

    /**
     * Returns the value associated with the specified attribute <code>key</code>,
     * or the key's default value if this node has no value for it.
     * 
     * @param key
     *            The {@link AttributeKey} used to index the attribute
     * @return the value for the key, or the key's default value
     */
    public <T> T getAttribute(@NotNull AttributeKey key) {
        Validator.notNull("key", key);
        Object result = getLocalAttribute(key);

        // Stored values are never null because setAttribute removes on null, so null here means
        // the key is absent.
        if (result == null) {
            result = key.getDefault();
        }

        return (T) result;
    }

    /**
     * Returns a non-modifiable view of this node's attribute map.
     */
    @NotNull
    public Map<AttributeKey, Object> getAttributeMap() {
        // An empty map gives the shared immutable empty map instead of a view.
        if (attributes.isEmpty()) {
            return Collections.emptyMap();
        }
        return Collections.unmodifiableMap(attributes);
    }

    /**
     * Returns the node whose attribute holds this node, or null.
     */
    @Nullable
    public ContentNode getAttributeOwner() {
        return attributeOwner;
    }

    @NotNull
    public List<ContentNode> getChildren() {
        return Collections.unmodifiableList(children);
    }

    /**
     * Returns a read-only list of the children for this node with the specified
     * {@code NodeType}.
     */
    @NotNull
    public List<ContentNode> getChildren(@NotNull NodeType type) {
        List<ContentNode> childrenOfType = new ArrayList<>();
        for (ContentNode child : getChildren()) {
            if (child.getType() == type) {
                childrenOfType.add(child);
            }
        }
        return Collections.unmodifiableList(childrenOfType);
    }

    /**
     * Returns an integer identifier for this node.
     */
    public int getId() {
        return id;
    }

    /**
     * Returns the value stored on this node for the specified attribute
     * <code>key</code>, without falling back to the key's default.
     * 
     * @param key
     *            The {@link AttributeKey} used to index the attribute
     * @return the value stored for the key, or <code>null</code> if there is
     *         no mapping for the key.
     */
    public <T> T getLocalAttribute(@NotNull AttributeKey key) {
        return (T) attributes.get(key);
    }

    /**
     * Returns the name of the node.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the parent or attributeOwner of this node or null.
     * <p>
     * If this node is under a parent aka in the content tree it returns that,
     * otherwise if this is an attribute value of a node it returns the
     * attributeOwner.
     */
    @Nullable
    public ContentNode getOwner() {
        // The tree parent takes precedence when a node has both a parent and an attribute owner.
        return parent == null ? attributeOwner : parent;
    }

    /**
     * Returns the content node's parent node
     *
     * @return Node's parent ContentNode
     */
    @Nullable
    public ContentNode getParent() {
        return parent;
    }

    /**
     * Returns the node type of this node.
     */
    @NotNull
    public NodeType getType() {
        return type;
    }

    /**
     * Returns the index of {@code child} in the list of this node's children.
     */
    public int indexOfChild(@NotNull ContentNode child) {
        return children.indexOf(child);
    }

    /**
     * Inserts the child at {@code childIdx} in the children list.
     */
    public void insertChild(@NotNull ContentNode child, int childIdx) {
        // childIdx equal to the child count appends at the end.
        if (childIdx < 0 || childIdx > children.size()) {
            throw new IllegalArgumentException("childIdx out of range");
        }
        children.add(childIdx, child);
        child.setParent(this);
    }

    /**
     * Removes the attribute map entry indexed by the specified {@link AttributeKey}.
     * 
     * @param key
     *            The key used to remove this attribute
     */
    public void removeAttribute(@NotNull AttributeKey key) {
        // Owners must be cleared before the entry is removed, because afterwards the nodes can no
        // longer be reached through the key.
        for (ContentNode contentNode : getAllNodesInAttribute(key)) {
            contentNode.attributeOwner = null;
        }

        attributes.remove(key);
    }

    /**
     * Removes the child from this node.
     */
    public ContentNode removeChild(int index) {
        // A bad index throws IndexOutOfBoundsException from List.remove before any parent is
        // touched.
        ContentNode removed = children.remove(index);
        removed.setParent(null);
        return removed;
    }

    /**
     * Removes all nodes in <code>children</code> from this node.
     */
    public boolean removeChildren(@NotNull Collection<ContentNode> children) {
        // Every given node has its parent cleared, including nodes that are not children of this
        // node.
        for (ContentNode child : children) {
            child.setParent(null);
        }
        return this.children.removeAll(children);
    }

    /**
     * Replaces the child at index. Throws an IllegalArgumentException if
     * index is negative or not less than the number of children of this node.
     */
    public void replaceChild(int index, @NotNull ContentNode child) {
        Validator.notNegative("index", index);
        if (index >= children.size()) {
            throw new IllegalArgumentException("Index is too large ");
        }

        ContentNode oldChild = children.get(index);
        children.set(index, child);
        // The old child's parent is cleared before the new one is set. Replacing a child with
        // itself therefore still leaves it with this node as parent.
        oldChild.setParent(null);
        child.setParent(this);
    }

    /**
     * This saves the need for having to do things such as <br>
     * ((ContentNode[]) getAttribute(FIGURE_KIDS)).length <br>
     * That may be an empty array NPE nightmare.
     * 
     * @return an array of length 0 (empty) if there were no sub-elements.
     */
    @NotNull
    public ContentNode[] safeArray(@NotNull AttributeKey key) {
        // Only valid for keys whose value type is ContentNode[]. Validator.isEqual rejects any
        // other key.
        Validator.isEqual("key.valueType", ContentNode[].class, key.getValueType());
        ContentNode[] values = (ContentNode[]) getAttribute(key);
        if (values == null) {
            return EMPTY_NODE_ARRAY;
        }
        return values;
    }

    /**
     * Returns the contents of the key {@code ContentNode[key]}
     * 
     * @return An Iterable containing all the ContentNodes under one of the
     *         AttributeKeys.
     */
    @NotNull
    public Iterable<ContentNode> safeIterable(@NotNull AttributeKey key) {
        // Arrays.asList gives a fixed-size list backed by the array returned from safeArray.
        return Arrays.asList(safeArray(key));
    }

    /**
     * Associates the specified value with the specified <code>key</code> and
     * returns the previous value associated with <code>key</code>. A
     * {@code null} value removes the attribute.
     *
     * @return the value previously associated with the specified key, or
     *         <code>null</code> if there was no mapping for the key.
     */
    public Object setAttribute(@NotNull AttributeKey key,
                               Object value) {
        if (key == null) {
            throw new IllegalArgumentException("Null: key");
        }

        // Owners of nodes under the old value are cleared first, then set for nodes under the new
        // value. A node present in both ends up owned by this node.
        for (ContentNode contentNode : getAllNodesInAttribute(key)) {
            contentNode.attributeOwner = null;
        }

        // If the value is null then remove the value from the map
        if (value == null) {
            // Null removes the entry and returns the previous value. The old value's nodes were
            // already released above.
            return attributes.remove(key);
        }

        Object previousValue = attributes.put(key, value);

        for (ContentNode contentNode : getAllNodesInAttribute(key)) {
            contentNode.attributeOwner = this;
        }

        return previousValue;
    }

    /**
     * Sets each attribute of the given map on this node. {@code null} valued
     * attributes are removed.
     * 
     * @throws IllegalArgumentException
     *             if attributes is {@code null}
     */
    public void setAttributes(@NotNull Map<AttributeKey, Object> attributes) {
        if (attributes == null) {
            throw new IllegalArgumentException("Null: attributes");
        }

        // Null values go through removeAttribute so that the owners of their nodes are cleared.
        for (Map.Entry<AttributeKey, Object> entry : attributes.entrySet()) {
            if (entry.getValue() == null) {
                removeAttribute(entry.getKey());
            } else {
                setAttribute(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Sets the parent of this content node. Should only be called when adding
     * or removing content nodes.
     */
    public void setParent(ContentNode parent) {
        this.parent = parent;
    }

    /**
     * Swaps the positions of two children of this node.
     */
    public void swapChildren(@NotNull ContentNode childA,
                             @NotNull ContentNode childB) {
        if (!(children.contains(childA))) {
            throw new IllegalArgumentException("Node is not a child ");
        }
        if (!(children.contains(childB))) {
            throw new IllegalArgumentException("Node is not a child ");
        }

        // indexOf returns the first occurrence. Swapping a node with itself leaves the list
        // unchanged.
        int locA = children.indexOf(childA);
        int locB = children.indexOf(childB);

        children.set(locA, childB);
        children.set(locB, childA);
    }

    /**
     * Produce String representation of this element.
     *
     * @return the default object string followed by the node type
     */
    @Override
    public String toString() {
        return super.toString() + '[' + type.toString() + ']';
    }
}
