package com.dorlera.core.content.validation.context.change;

import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.validation.context.ContentModelListener;

/**
 * This event is used to notify a {@link ContentModelListener} about new nodes.
 */
public class AddChildNodeEvent implements ContentModelChangeEvent {
    private final ContentNode node;

    public AddChildNodeEvent(ContentNode node) {
        this.node = node;
    }

    /**
     * Calls childAdded on the listener with the new node; each event type maps to exactly one
     * listener method.
     */
    @Override
    public void callNotifyMethod(ContentModelListener listener) {
        listener.childAdded(node);
    }

    public ContentNode getNode() {
        return node;
    }
}
