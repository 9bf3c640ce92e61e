/*
 * Chains several default dispatchers into one. A value lookup asks each delegate in list order and
 * keeps the first non-null answer. A documentation lookup joins the description of every delegate
 * that supplies one.
 */
package com.dorlera.core.content.resolver.defaults;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.NodeType;
import com.dorlera.core.content.resolver.AttributeResolver;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CompositeAttributeDefaultDispatcher implements CustomAttributeDefaultDispatcher {

    /**
     * The list order decides which delegate's value wins and the order in which descriptions are
     * joined.
     */
    private final List<CustomAttributeDefaultDispatcher> delegates;

    public CompositeAttributeDefaultDispatcher(final List<CustomAttributeDefaultDispatcher> delegates) {
        this.delegates = delegates;
    }

    @Override
    @Nullable
    public <T> T getDefaultAttributeValue(final AttributeResolver callingResolver,
            @NotNull final ContentNode node, @NotNull final AttributeKey key) {
        for (final CustomAttributeDefaultDispatcher dispatcher : delegates) {
            final T value = dispatcher.getDefaultAttributeValue(callingResolver, node, key);
            // The first non-null value wins, so an earlier delegate shadows later ones for the
            // same node and key; if every delegate returns null, or the list is empty, the result
            // is null.
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    @Override
    public DefaultDocumentation getDefaultDocumentation(@NotNull final NodeType type,
            @NotNull final AttributeKey key) {
        final StringBuilder builder = new StringBuilder();
        for (final CustomAttributeDefaultDispatcher dispatcher : delegates) {
            final DefaultDocumentation documentation =  dispatcher.getDefaultDocumentation(type, key);
            if (documentation != null) {
                // The separator goes only between descriptions, so descriptions A and B give "A or
                // B"; delegates returning null add nothing.
                if (builder.length() > 0) {
                    builder.append(" or ");
                }
                builder.append(documentation.getDescription());
            }
        }

        // A DefaultDocumentation is returned even when no delegate supplied documentation.
        return new DefaultDocumentation(builder.toString());
    }

}
