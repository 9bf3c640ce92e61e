/*
 * For a configured set of attribute keys, supplies the value held by the nearest ancestor whose
 * attribute map contains the key. It climbs from the node through the calling resolver's getOwner.
 */
package com.dorlera.core.content.resolver.defaults;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.NodeType;
import com.dorlera.core.content.resolver.AttributeResolver;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class OwnerValueAttributeDefaultDispatcher implements CustomAttributeDefaultDispatcher {

    private final Collection<AttributeKey> dispatchableAttributes;

    public OwnerValueAttributeDefaultDispatcher(@NotNull  final Collection<AttributeKey> dispatchableAttributes) {
        this.dispatchableAttributes = dispatchableAttributes;
    }

    @Override
    public DefaultDocumentation getDefaultDocumentation(@NotNull final NodeType type,
            @NotNull final AttributeKey key) {
        if (dispatchableAttributes.contains(key)) {
            return new DefaultDocumentation("Use closest anscestor value, if specified");
        }
        return null;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T getDefaultAttributeValue(@Nullable final AttributeResolver callingResolver,
            @NotNull final ContentNode node, @NotNull final AttributeKey key) {
        ContentNode current = node;
        if (dispatchableAttributes.contains(key)) {
            // The walk starts at the node itself and stops at the first node whose attribute map
            // has the key, or when getOwner returns null.
            while (current != null && !current.getAttributeMap().containsKey(key)) {
                current = callingResolver.getOwner(current);
            }
            if (current != null){
                // If the node itself holds the key, the result is null, since only an ancestor's
                // value counts as a default; a key outside the configured set also gives null.
                if (!current.equals(node)){
                    return (T)current.getAttribute(key);
                }
            } else {
                return null;
            }
        }


        return null;
    }

}
