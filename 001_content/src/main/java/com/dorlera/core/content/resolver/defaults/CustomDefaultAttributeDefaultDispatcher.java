package com.dorlera.core.content.resolver.defaults;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.NodeType;
import com.dorlera.core.content.resolver.AttributeResolver;
import com.dorlera.util.Validator;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Looks defaults up in a fixed table by node type, then by attribute key. Nothing about the node
 * beyond its type affects the result.
 */
public class CustomDefaultAttributeDefaultDispatcher implements CustomAttributeDefaultDispatcher {

    /**
     * Custom default attribute values, keyed by node type and attribute key.
     */
    @NotNull
    private final Map<NodeType, Map<AttributeKey, Object>> customDefaults;

    public CustomDefaultAttributeDefaultDispatcher(
            @NotNull final Map<NodeType, Map<AttributeKey, Object>> customDefaults) {
        // Checked here so the lookups below need no null guard on the outer map.
        Validator.notNull("customDefaults", customDefaults);
        this.customDefaults = customDefaults;
    }

    /**
     * Get a default value for a content node
     * @param callingResolver the attribute resolver that is asking for a default or
     * the extractor if no resolver is used.
     * @param node the content node
     * @param key the attribute key
     * @return the corresponding default value or <code>null</code> if no value was found.
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T getDefaultAttributeValue(final AttributeResolver callingResolver,
            @NotNull final ContentNode node, @NotNull final AttributeKey key) {
        if (customDefaults.containsKey(node.getType())) {
            final Map<AttributeKey, Object> valueMap = customDefaults.get(node.getType());
            // A key mapped to null returns null, which callers cannot tell apart from an absent
            // key. The cast is unchecked, so a stored value of the wrong type fails only where the
            // caller uses it.
            if (valueMap.containsKey(key)) {
                return (T)valueMap.get(key);
            }
        }
        return null;
    }

    public DefaultDocumentation getDefaultDocumentation(@NotNull final NodeType type,
            @NotNull final AttributeKey key) {
        if (customDefaults.containsKey(type)) {
            final Map<AttributeKey, Object> valueMap = customDefaults.get(type);
            if (valueMap.containsKey(key)) {
                // The value is turned into text by string concatenation, so a null entry reads
                // "Default value of null".
                return new DefaultDocumentation("Default value of "+valueMap.get(key));
            }
        }
        return null;
    }
}
