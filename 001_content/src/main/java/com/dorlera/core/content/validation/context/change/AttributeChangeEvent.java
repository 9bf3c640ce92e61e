/*
 * Records one attribute change on a node, keeping both the previous and the new value.
 * callNotifyMethod replays the change to a listener through attributeChanged with owner, key, old
 * value and new value.
 */
package com.dorlera.core.content.validation.context.change;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.validation.context.ContentModelListener;

/**
 * This class holds some information about changed attributes of {@link ContentNode}s
 * 
 */
public class AttributeChangeEvent implements ContentModelChangeEvent {
    private final AttributeKey key;
    private final Object        newValue;
    private final Object        oldValue;
    private final ContentNode  owner;

    /**
     * The old value comes before the new one here, and callNotifyMethod passes them to the
     * listener in that same order.
     */
    public AttributeChangeEvent(ContentNode owner, AttributeKey key, Object oldValue, Object newValue) {
        this.owner = owner;
        this.key = key;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    @Override
    public void callNotifyMethod(ContentModelListener listener) {
        listener.attributeChanged(this.owner, this.key, this.oldValue, this.newValue);
    }

    public AttributeKey getKey() {
        return this.key;
    }

    public Object getNewValue() {
        return this.newValue;
    }

    public Object getOldValue() {
        return this.oldValue;
    }

    public ContentNode getOwner() {
        return owner;
    }

}
