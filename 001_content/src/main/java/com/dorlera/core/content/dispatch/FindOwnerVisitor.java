/*
 * Searches walked nodes for the attribute that holds a given object, compared by identity, either
 * as the value itself or as an element of an array value. On a match it records the node and the
 * key and returns false from enter.
 */
package com.dorlera.core.content.dispatch;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.ContentNode;
import com.dorlera.util.Validator;

import java.util.Map;

public final class FindOwnerVisitor implements AttributeVisitor {

    private final Object target;
    private ContentNode owner;
    private AttributeKey ownerKey;

    public FindOwnerVisitor(Object target) {
        Validator.notNull("target", target);
        this.target = target;
    }

    public boolean enter(ContentNode node) {
        for (Map.Entry<AttributeKey, Object> attributeEntry : node.getAttributeMap().entrySet()) {
            AttributeKey key = attributeEntry.getKey();
            Object value = node.getAttribute(key);

            if (value == null) continue;

            // Identity, not equals: an equal but distinct object is not a match.
            if (value == target) {
                owner = node;
                ownerKey = key;
                // With DepthFirstDispatcher this only skips the node's attributes and children;
                // later nodes are still entered, so a later match replaces owner and ownerKey.
                return false;
            } else if (value.getClass().isArray()) {

                // Arrays are searched element by element; collections are not searched.
                for (Object item : ((Object[])value)) {
                    if (item == target) {
                        owner = node;
                        ownerKey = key;
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public boolean enter(AttributeKey attributeKey) {
        return true;
    }

    /**
     * Null until a match is found.
     */
    public ContentNode getOwner() {
        return owner;
    }

    public AttributeKey getOwnerKey() {
        return ownerKey;
    }

    public boolean leave(ContentNode contentNode) {
        return true;
    }

    public boolean leave(AttributeKey attributeKey) {
        return true;
    }
}
