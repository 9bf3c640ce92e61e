package com.dorlera.core.content.resolver.defaults;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.NodeType;
import com.dorlera.core.content.resolver.AttributeResolver;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Supplies default attribute values for nodes and describes them. Returning null from either
 * method means this dispatcher has nothing to offer, and callers fall through to the next source.
 */
public interface CustomAttributeDefaultDispatcher {
    /**
     * Get a default value for a content node
     * @param callingResolver the attribute resolver that is asking for a default or
     * the extractor if no resolver is used.
     * @param node the content node
     * @param key the attribute key
     * @return the corresponding default value or <code>null</code> if no value was found.
     */
    @Nullable
    <T> T getDefaultAttributeValue(@Nullable AttributeResolver callingResolver, @NotNull ContentNode node,
            @NotNull AttributeKey key);

    /**
     * Get the default documentation
     * @param type the type of node
     * @param key the key requesting documentation
     * @return the requested {@link DefaultDocumentation} or null if not supported
     */
    @Nullable
    DefaultDocumentation getDefaultDocumentation(@NotNull NodeType type, @NotNull AttributeKey key);
}
