package com.dorlera.core.content.validation.context;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.NodeFault;
import com.dorlera.core.content.ValidationSource;

import java.util.Collection;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * A content ValidatorService able to enforce the node type structure (parent-child where the node type
 * allows, attribute values where the attribute and node type allow). Clients of content specifications
 * can validate arbitrary ContentNode structures with this interface, where the NodeType of the nodes
 * implement content-specific validation to ensure that the operations remain valid.
 */
public interface ValidationContext
{
    /**
     * Appends the child after the parent's current children. The faults come from the parent's
     * node type, and nothing changes when any of them is ERROR or FATAL.
     */
    public Collection<NodeFault> addChild( @NotNull ContentNode parent, @NotNull ContentNode child );

    /**
     * A child that already has a parent is detached from it first. The index is then limited to
     * the parent's child count after that removal.
     */
    public Collection<NodeFault> addChild( @NotNull ContentNode parent, @NotNull ContentNode child, int index );

    /**
     * Every child is checked before any change is made, so one ERROR or FATAL fault rejects the
     * whole batch.
     */
    public Collection<NodeFault> addChildren( @NotNull ContentNode parent, @NotNull Collection<ContentNode> children,
                                            int index );

    /**
     * Adds the given nodes to a multi-valued (array) attribute of the owner, starting at the given index.
     * The nodes are only added when the owner's node type accepts them without errors.
     */
    public Collection<NodeFault> addToAttribute( @NotNull ContentNode owner, @NotNull AttributeKey ownerKey,
                                                 Collection<ContentNode> nodes, int index );

    /**
     * Appends the value to the end of the array attribute. The key's value type must be an array.
     */
    public Collection<NodeFault> addToAttribute( @NotNull ContentNode owner, @NotNull AttributeKey ownerKey,
                                                 @NotNull Object value );

    public Collection<NodeFault> addToAttribute( @NotNull ContentNode owner, @NotNull AttributeKey ownerKey,
                                                 @NotNull Object value, int index );

    /**
     * Removes the specified item from the array of items passed in. Only succeeds if the object's reference is found in the array.
     */
    public void removeFromAttribute( @NotNull ContentNode owner, @NotNull Object item );

    public void removeFromAttribute( @NotNull ContentNode owner, @NotNull ContentNode item,
                                     @NotNull AttributeKey ownerKey );

    public void removeAttribute( @NotNull ContentNode node, @NotNull AttributeKey key );

    public Collection<NodeFault> removeChild( @NotNull ContentNode parent, @NotNull ContentNode child );

    /**
     * Removes all children found in the collection from the parent.
     */
    public Collection<NodeFault> removeChildren( @NotNull ContentNode parent, @NotNull Collection<ContentNode> children );

    public Collection<NodeFault> setAttribute( @NotNull ContentNode node, @NotNull AttributeKey key,
                                               @NotNull Object value );

    public void swapArrayElements( @NotNull ContentNode ownerNode, @NotNull AttributeKey key, @NotNull ContentNode node1,
                                   @NotNull ContentNode node2 );

    public void swapChildren( @NotNull ContentNode owner, @NotNull ContentNode childA, @NotNull ContentNode childB );

    /**
     * Returns the faults for the whole tree below top, grouped by the source that reported them.
     */
    public Map<ValidationSource, Collection<NodeFault>> validateTree( @NotNull ContentNode top );
}
