/*
 * Wraps another AttributeResolver and lets per-type, per-key dispatchers supply defaults before
 * falling back to it. getAttributeValue uses the node's local value first, then the dispatcher
 * registered for the node's type and key, then the delegate. getDefaultAttributeValue and
 * getDefaultDocumentation skip the local step but keep the dispatcher-then-delegate order.
 * Dispatchers are given this resolver as the calling resolver, so their owner and root lookups
 * pass back through it to the delegate. Containment, owner and root-node handling go straight to
 * the delegate.
 */
package com.dorlera.core.content.resolver.defaults;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.NodeType;
import com.dorlera.core.content.resolver.AttributeResolver;
import com.dorlera.util.StringUtil;
import com.dorlera.util.Validator;

import java.util.Map;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CustomDispatchAttributeResolver implements AttributeResolver {
    private static final Logger LOG = Logger.getLogger(CustomDispatchAttributeResolver.class);
    /**
     * Two-level table from node type, then attribute key, to the dispatcher that supplies that
     * key's default.
     */
    private final Map<NodeType, Map<AttributeKey, CustomAttributeDefaultDispatcher>> customDispatchers;
    private final AttributeResolver delegate;

    public CustomDispatchAttributeResolver(final AttributeResolver delegate,
            final Map<NodeType, Map<AttributeKey, CustomAttributeDefaultDispatcher>> customDispatchers) {
        Validator.notNull("delegate", delegate);
        Validator.notNull("customDispatchers", customDispatchers);
        this.delegate = delegate;
        this.customDispatchers = customDispatchers;
    }

    @Override
    public boolean contains(@NotNull final ContentNode node) {
        return delegate.contains(node);
    }

    @Override
    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T getAttributeValue(@NotNull final ContentNode node, @NotNull final AttributeKey key) {
        final Object localValue = node.getLocalAttribute(key);
        // If StringUtil.isEmpty reports the local value's string form as empty, the value is
        // ignored and lookup falls through to the dispatchers.
        if (localValue != null && !StringUtil.isEmpty(localValue.toString())) {
            return (T)localValue;
        }

        if (customDispatchers.containsKey(node.getType())) {
            final Map<AttributeKey, CustomAttributeDefaultDispatcher> valueMap = customDispatchers.get(node.getType());
            if (valueMap.containsKey(key)) {
                T value = null;
                // Any Throwable from the dispatcher is logged as a warning and the delegate's
                // value is returned instead, so a failing dispatcher does not stop resolution.
                try {
                    value = (T)valueMap.get(key).getDefaultAttributeValue(this, node, key);
                } catch (final Throwable ex) {
                    LOG.warn("Failed to dispatch key "+key, ex);
                    return delegate.getAttributeValue(node, key);
                }
                // A null from the dispatcher means no default here, so control reaches the
                // delegate below, just as when no dispatcher is registered.
                if (value != null) {
                    return value;
                }
            }
        }

        return delegate.getAttributeValue(node, key);
    }

    @Override
    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T getDefaultAttributeValue(@NotNull final ContentNode node, @NotNull final AttributeKey key) {
        if (customDispatchers.containsKey(node.getType())) {
            final Map<AttributeKey, CustomAttributeDefaultDispatcher> valueMap = customDispatchers.get(node.getType());
            if (valueMap.containsKey(key)) {
                // Unlike getAttributeValue, there is no exception handling here, so a dispatcher
                // failure propagates to the caller.
                final T value = (T)valueMap.get(key).getDefaultAttributeValue(this, node, key);
                if (value != null) {
                    return value;
                }
            }
        }
        return delegate.getDefaultAttributeValue(node, key);
    }

    @Override
    public DefaultDocumentation getDefaultDocumentation(@NotNull final NodeType type,
            @NotNull final AttributeKey key) {
        if (customDispatchers.containsKey(type)) {
            final Map<AttributeKey, CustomAttributeDefaultDispatcher> valueMap = customDispatchers.get(type);
            if (valueMap.containsKey(key)) {
                // A dispatcher that returns null documentation falls back to the delegate's
                // documentation.
                final DefaultDocumentation documentation =  valueMap.get(key).getDefaultDocumentation(type, key);
                if (documentation != null) {
                    return documentation;
                }
            }
        }
        return delegate.getDefaultDocumentation(type, key);
    }



    /**
     * Gets the delegate that is used to provide values that are not overridden.
     * @return the delegate.
     */
    public AttributeResolver getDelegate() {
        return this.delegate;
    }

    @Override
    public ContentNode getOwner(@NotNull final ContentNode node) {
        return delegate.getOwner(node);
    }

    @Override
    public ContentNode getRootNode() {
        return delegate.getRootNode();
    }

    @Override
    public void setRootNode(@NotNull final ContentNode rootNode) {
        delegate.setRootNode(rootNode);
    }
}
