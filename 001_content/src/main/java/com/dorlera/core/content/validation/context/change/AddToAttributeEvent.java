/*
 * Carries one item added to a one-to-many attribute of an owner node, and forwards owner, key and
 * item to the listener's addedToAttribute when callNotifyMethod is called.
 */
package com.dorlera.core.content.validation.context.change;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.validation.context.ContentModelListener;

/**
 * This event is used to notify about new children of a one-to-many relation.
 */
public class AddToAttributeEvent implements ContentModelChangeEvent {
    private final Object      item;
    private final AttributeKey key;
    private final ContentNode owner;

    public AddToAttributeEvent(ContentNode owner, AttributeKey key, Object item) {
        this.owner = owner;
        this.key = key;
        this.item = item;
    }

    @Override
    public void callNotifyMethod(ContentModelListener listener) {
        // Values are handed over exactly as the constructor received them, so a null given there
        // reaches the listener as null.
        listener.addedToAttribute(this.owner, this.key, this.item);
    }

    public Object getItem() {
        return this.item;
    }

    public AttributeKey getKey() {
        return this.key;
    }

    public ContentNode getOwner() {
        return this.owner;
    }
}
