/*
 * Describes an item removed from a one-to-many attribute of an owner node, and replays the removal
 * to a listener through removedFromAttribute.
 */
package com.dorlera.core.content.validation.context.change;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.validation.context.ContentModelListener;

/**
 * This event is used to notify about removed children of a 1-to-many relation.
 * 
 */
public class RemoveFromAttributeEvent implements ContentModelChangeEvent {
    /**
     * Stored as the creator passed it; callNotifyMethod does not pass it on, so only code that
     * reads the event through getIndex sees it.
     */
    private final int            index;
    private final Object         item;
    private final AttributeKey   key;
    private final ContentNode owner;

    public RemoveFromAttributeEvent(ContentNode owner, AttributeKey key, Object item, int index) {
        this.owner = owner;
        this.key = key;
        this.item = item;
        this.index = index;
    }

    @Override
    public void callNotifyMethod(ContentModelListener listener) {
        listener.removedFromAttribute(this.owner, this.key, this.item);

    }

    public int getIndex() {
        return index;
    }

    public Object getItem() {
        return this.item;
    }

    public AttributeKey getKey() {
        return this.key;
    }

    public ContentNode getOwner() {
        return owner;
    }

}
