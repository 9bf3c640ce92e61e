package com.dorlera.core.content.resolver;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.NodeType;
import com.dorlera.core.content.RootNodeAccess;
import com.dorlera.core.content.resolver.defaults.DefaultDocumentation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Attribute Handler implementations provide resolution of default attribute values.
 *
 */
public interface AttributeResolver extends RootNodeAccess {
    /**
     * Returns true if the given node is contained within this resolver's ContentNode hierarchy.
     *
     * @param node to test membership of.
     * @return true of false.
     */
    boolean contains(@NotNull ContentNode node);

    /**
     * Gets an attribute value for the given ContentNode in a manner consistent with the resolver's
     * goals (i.e., Dispatch or just fetch default)
     *
     * @param node target for resolution of the attribute.
     * @param key  attribute key to resolve.
     * @return Resolved value (can be null).
     */
    @Nullable
    <T> T getAttributeValue(@NotNull ContentNode node, @NotNull AttributeKey key);

    /**
     * Retrieves the default value for an attribute Key.  These are defined in AttributeKey
     * constants.
     *
     * @param node target node for resolution of the attribute.
     * @param key  to resolve
     * @return value for the key.
     */
    @Nullable
    <T> T getDefaultAttributeValue(@NotNull ContentNode node, @NotNull AttributeKey key);

    /**
     * Returns the DefaultDocumentation object (if any) that corresponds with this AttributeKey and
     * NodeType.
     *
     * @param type node type
     * @param key  attribute key
     * @return DefaultDocumentation or null
     */
    @Nullable
    DefaultDocumentation getDefaultDocumentation(@NotNull NodeType type, @NotNull AttributeKey key);

    /**
     * Finds the node that owns the given node, as a child or as an attribute value.
     *
     * @param node to find owner of.
     * @return Owner node or null
     */
    @Deprecated
    @Nullable
    ContentNode getOwner(@NotNull ContentNode node);

    /**
     * Sets the top of the node tree that ownership and dispatching should occur over.
     *
     * @param rootNode top of the node tree
     */
    void setRootNode(@NotNull ContentNode rootNode);
}
