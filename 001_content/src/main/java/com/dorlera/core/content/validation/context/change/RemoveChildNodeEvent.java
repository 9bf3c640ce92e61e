/*
 * Signals that a child node was removed: callNotifyMethod passes the stored node to the listener's
 * childRemoved, and getNode exposes the same node to code reading the event.
 */
package com.dorlera.core.content.validation.context.change;

import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.validation.context.ContentModelListener;

public class RemoveChildNodeEvent implements ContentModelChangeEvent {
    private final ContentNode node;

    public RemoveChildNodeEvent(ContentNode node) {
        this.node = node;
    }

    @Override
    public void callNotifyMethod(ContentModelListener listener) {
        listener.childRemoved(this.node);
    }

    public ContentNode getNode() {
        return this.node;
    }
}
