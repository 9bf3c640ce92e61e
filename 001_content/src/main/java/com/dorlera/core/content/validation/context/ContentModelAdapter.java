/*
 * Gives every ContentModelListener callback an empty body so a subclass overrides only the ones it
 * needs. The exception is changes, which hands the batch to
 * ContentModelChangeNotifier.notifyIndividualChanges with this adapter, so each event's
 * callNotifyMethod decides which callback, if any, sees it.
 */
package com.dorlera.core.content.validation.context;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.NodeFault;
import com.dorlera.core.content.ValidationSource;
import com.dorlera.core.content.validation.context.change.ContentModelChangeEvent;

import java.util.Collection;
import java.util.Map;

public class ContentModelAdapter implements ContentModelListener {
    @Override
    public void addedToAttribute(ContentNode owner, AttributeKey ownerKey, Object newItem) {}

    @Override
    public void attributeChanged(ContentNode node, AttributeKey key, Object oldValue, Object newValue) {}

    @Override
    public void changedOnAttribute(ContentNode owner, AttributeKey ownerKey, ContentNode updatedNode, Object oldValue, Object newValue) {}

	/**
	 * A subclass that overrides this loses the per-event dispatch unless it calls super.
	 */
	@Override
	public void changes(Collection<ContentModelChangeEvent> events) {
		ContentModelChangeNotifier.notifyIndividualChanges(this, events);
	}

    @Override
    public void childAdded(ContentNode node) {}

    @Override
    public void childRemoved(ContentNode node) {}

    @Override
    public void removedFromAttribute(ContentNode owner, AttributeKey ownerKey, Object item) {}

    @Override
    public void treeValidated(ContentNode top, Map<ValidationSource, Collection<NodeFault>> allFaults) {}
}
