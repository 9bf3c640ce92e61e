/*
 * Returns one fixed value as the default for every node and key, and documents it as that value's
 * string form.
 */
package com.dorlera.core.content.resolver.defaults;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.NodeType;
import com.dorlera.core.content.resolver.AttributeResolver;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class StaticAttributeDefaultDispatcher implements CustomAttributeDefaultDispatcher {
    private final Object value;

    public StaticAttributeDefaultDispatcher(final Object value) {
        this.value = value;
    }

    @Override
    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T getDefaultAttributeValue(final AttributeResolver callingResolver,
            @NotNull final ContentNode node, @NotNull final AttributeKey key) {
        // The cast is unchecked, so a value of the wrong type fails only where the caller uses it;
        // a null value means this dispatcher reports no default.
        return (T)value;
    }

    @Override
    public DefaultDocumentation getDefaultDocumentation(@NotNull final NodeType type,
            @NotNull final AttributeKey key) {
        return new DefaultDocumentation("Default value of "+value);
    }


}
