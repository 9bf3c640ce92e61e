package com.dorlera.core.content.resolver.defaults;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.NodeType;
import com.dorlera.core.content.RootNodeAccess;
import com.dorlera.core.content.dispatch.DepthFirstDispatcher;
import com.dorlera.core.content.dispatch.FindNodesOfTypeVisitor;
import com.dorlera.core.content.resolver.AttributeResolver;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A RootRelativeNodePathFoundDispatcher can assign a default to a
 * node as follows:
 *
 * Give the path to a node type constant
 * Give the path to an attribute key, constant (defined in {@link AttributeKey}
 * Give a collection of values
 * Give a value to assign on the "if found" case
 * Give a value to assign on the "if not found" case
 *
 * For example, if the default paths were  TEXT, TEXT_VALUE, ["Northern", "Western"]
 * 1 and 0 then look for any text nodes with a value of Northern or Western and if
 * found, use 1 as a default value.
 *
 *
 */
public class RootRelativeNodePathFoundDispatcher<T> implements CustomAttributeDefaultDispatcher {

    @NotNull
    private final static DepthFirstDispatcher DISPATCHER = new DepthFirstDispatcher();

    private final AttributeKey key;
    private final NodeType type;
    private final Collection<Object> values;
    @NotNull
    private final T foundValue;
    @NotNull
    private final T notFoundValue;

    /**
     *
     * @param type the type of node to look for
     * @param key the attribute to examine for values
     * @param values the collection of values to look for
     * @param foundValue the value to dispatch if any of the located
     * nodes attribute values are contained in the values.
     * @param notFoundValue the value to dispatch if none of the
     * nodes attribute values are contained in the values.
     */
    public RootRelativeNodePathFoundDispatcher(@NotNull final NodeType type, @NotNull final AttributeKey key,
            @NotNull final Collection<Object> values, final Object foundValue,
            final Object notFoundValue) {
        this.type = type;
        this.key = key;
        this.values = values;
        // Unchecked casts: a value that is not really a T fails only where the caller uses it.
        this.foundValue = (T)foundValue;
        this.notFoundValue = (T)notFoundValue;
    }

    /**
     * While null, the search root is found by following the requested node's owner chain. Once
     * set, it fixes which tree is searched.
     */
    private RootNodeAccess rootNodeAccess = null;

    public RootRelativeNodePathFoundDispatcher(@Nullable final RootNodeAccess rootNodeAccess,
            @NotNull final NodeType type, @NotNull final AttributeKey key,
            @NotNull final Collection<Object> values, final Object foundValue, final Object notFoundValue) {
        this.rootNodeAccess = rootNodeAccess;
        this.type = type;
        this.key = key;
        this.values = values;
        this.foundValue = (T)foundValue;
        this.notFoundValue = (T)notFoundValue;
    }

    @Override
    public T getDefaultAttributeValue(@Nullable final AttributeResolver callingResolver,
            @NotNull final ContentNode node, @NotNull final AttributeKey key) {
        final FindNodesOfTypeVisitor visitor = new FindNodesOfTypeVisitor(type);
        // The key parameter is ignored; the attribute examined is always this.key. The result
        // depends on the node only through its root, so every node in the same tree gets the same
        // default.
        DISPATCHER.dispatch(rootNodeAccess == null ? getRootNode(node) : rootNodeAccess.getRootNode(), visitor);
        for (final ContentNode foundNode : visitor.getNodesOfType()) {
            // Only local attributes count, not inherited or defaulted ones. A node without the
            // attribute yields null, which matches only if the values contain null.
            final Object attributeValue = foundNode.getLocalAttribute(this.key);
            // The first match in depth-first order ends the search.
            if (values.contains(attributeValue)) {
                return foundValue;
            }
        }
        return notFoundValue;
    }

    @Override
    public DefaultDocumentation getDefaultDocumentation(@NotNull final NodeType type,
            @NotNull final AttributeKey key) {
        return new DefaultDocumentation("If "+values+" contains the value of "+this.key +
                " then return "+foundValue + " otherwise return "+notFoundValue+" ???");
    }

    /**
     * Searches the given root and ignores rootNodeAccess.
     */
    @NotNull
     public T getDefaultAttributeValue(final ContentNode rootNode, @Nullable final AttributeResolver callingResolver,
            final ContentNode node, final AttributeKey key) {
        final FindNodesOfTypeVisitor visitor = new FindNodesOfTypeVisitor(type);
        DISPATCHER.dispatch(rootNode, visitor);
        for (final ContentNode foundNode : visitor.getNodesOfType()) {
            final Object attributeValue = foundNode.getLocalAttribute(this.key);
            if (values.contains(attributeValue)) {
                return foundValue;
            }
        }
        return notFoundValue;
     }

    @Nullable
    public RootNodeAccess getRootNodeAccess() {
        return rootNodeAccess;
    }

    public void setRootNodeAccess(@Nullable final RootNodeAccess rootNodeAccess) {
        this.rootNodeAccess = rootNodeAccess;
    }

    public static ContentNode getRootNode(@NotNull final ContentNode node) {
        ContentNode root = node;
        // Follows the node's own owner links, not a resolver's getOwner.
        while (root.getOwner() != null) {
            root = root.getOwner();
        }
        return root;
    }
}
