package com.dorlera.core.content.resolver.defaults;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.NodeType;
import com.dorlera.core.content.dispatch.DepthFirstDispatcher;
import com.dorlera.core.content.dispatch.FindNodesOfTypeVisitor;
import com.dorlera.core.content.resolver.AttributeResolver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This dispatcher can be used to give a node a default value of multiplier * index + start.  A common
 * use case for this is to assign a default ordinal value (start must be set to 0 and multiplier to 1)
 * to a node based on its order relative to other nodes. Index is 0 based so the first node
 * will get the start value followed by start + 1 * multiplier, and the following 3 would be
 * start + 2 * multiplier, start + 3 * multiplier, start + 4 * multiplier.
 */
public class IndexBasedDefaultAttributeDispatcher implements CustomAttributeDefaultDispatcher {

    /**
     * One instance is shared by every dispatcher of this class.
     */
    @NotNull
    private final static DepthFirstDispatcher DISPATCHER = new DepthFirstDispatcher();

    private final boolean fullModel;
    private final int multiplier;
    private final int start;
    private final Collection<NodeType> types;

    /**
     *
     * @param start the starting value.
     * @param multiplier the multiplier applied to the location
     * index within the owner when getting the default value.  A common value is 1.
     * @param types a collection of node types used to determine the relative location of
     * a node to others of its type within a content entity.
     * @param fullModel true will find all of the types it is asked for throughout the entire
     * document, false will only look at the children of the node's owner
     */
    public IndexBasedDefaultAttributeDispatcher(final int start, final int multiplier,
            @NotNull final Collection<NodeType> types, final boolean fullModel) {
        this.multiplier = multiplier;
        this.start = start;
        this.types = types;
        this.fullModel = fullModel;
    }

    @Override
    @Nullable
    public <T> T getDefaultAttributeValue(@Nullable final AttributeResolver callingResolver,
            @NotNull final ContentNode node, @NotNull final AttributeKey key) {
        // Example: start 10, multiplier 5, a node that is the third match (index 2) gets 10 + 2 *
        // 5 = 20. The arithmetic is int and wraps on overflow.
        final int index = getIndex(callingResolver, node);
        // A node not found among the candidates gets no default, not the start value.
        if (index < 0) {
            return null;
        }
        return (T)Integer.valueOf(start+(index*multiplier));
    }

    /**
     * returns the index location within its owner
     * @param resolver attribute resolver
     * @param child the child node
     * @return the location starting at index 0.
     */
    private int getIndex(@NotNull final AttributeResolver resolver, @NotNull final ContentNode child) {
        // With fullModel the index counts matches across the whole tree from the root, in
        // depth-first visit order. Otherwise it counts only the owner's direct children. The
        // resolver is dereferenced here, so a calling resolver is required.
        final ContentNode parent = fullModel ? resolver.getRootNode() : resolver.getOwner(child);
        int index = getNodes(parent).indexOf(child);
        // Covers nodes held in ContentNode[] attributes rather than as children. The index is then
        // the position in that raw array, not filtered by type, and the first array holding the
        // node wins.
        if (index < 0) {
            for (final AttributeKey key : NodeType.Util.getAttributeKeys(parent.getType())) {
                if (key.getValueType().equals(ContentNode[].class) && parent.getAttribute(key) != null) {
                    index = Arrays.asList((ContentNode[])parent.getAttribute(key)).indexOf(child);
                    if (index >= 0) {
                        return index;
                    }
                }
            }
        }
        return index;
    }

    /**
     * Get a list of all child nodes of a node
     * @param parent the node that owns the child nodes.
     * @return the list of child nodes that match the types that
     * this dispatcher is using to search for default values.
     */
    @NotNull
    private List<ContentNode> getNodes(@NotNull final ContentNode parent) {

        List<ContentNode> filtered = new ArrayList<ContentNode>();
        if (fullModel) {
            final FindNodesOfTypeVisitor visitor = new FindNodesOfTypeVisitor(types);
            DISPATCHER.dispatch(parent, visitor);
            filtered.addAll(visitor.getNodesOfType());
        } else {
            for (final ContentNode node : parent.getChildren()) {
                if (types.contains(node.getType())) {
                    filtered.add(node);
                }
            }
        }

        return filtered;

    }

    public DefaultDocumentation getDefaultDocumentation(@NotNull final NodeType type,
            @NotNull final AttributeKey key) {
        return new DefaultDocumentation("Default value of the 0 based index location within the owner times "+
                multiplier+" plus "+start);
    }

}
