/*
 * Stands in for a notifier's listeners while notifications are queued: it moves every registered
 * listener into its own list, registers itself in their place and records each callback as a
 * ContentModelChangeEvent. commit reverses the swap and hands the recorded events to the restored
 * listeners in one notifyChanges call; an instance serves one round only.
 */
package com.dorlera.core.content.validation.context;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.NodeFault;
import com.dorlera.core.content.ValidationSource;
import com.dorlera.core.content.validation.context.change.AddChildNodeEvent;
import com.dorlera.core.content.validation.context.change.AddToAttributeEvent;
import com.dorlera.core.content.validation.context.change.AttributeChangeEvent;
import com.dorlera.core.content.validation.context.change.ContentModelChangeEvent;
import com.dorlera.core.content.validation.context.change.RemoveChildNodeEvent;
import com.dorlera.core.content.validation.context.change.RemoveFromAttributeEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class QueueEventChangeListener implements ContentModelListener {

	/**
	 * Listeners restored on commit, in their original order.
	 */
	final List<ContentModelListener> listeners = new ArrayList<ContentModelListener>();
	private final ContentModelChangeNotifier notifier;
    private Collection<ContentModelChangeEvent> queued = new ArrayList<ContentModelChangeEvent>();


    QueueEventChangeListener(ContentModelChangeNotifier notifier) {
        this.notifier = notifier;
        // Copied before the removals because getListeners returns the notifier's live list.
        this.listeners.addAll(notifier.getListeners());
        
        for (ContentModelListener listener : this.listeners) {
        	notifier.removeListener(listener);
        }

        notifier.addListener(this);
    }

    
	boolean addContentModelListener(ContentModelListener contentModelListener) {
		return this.listeners.add(contentModelListener);
	}

	
	@Override
   	public void addedToAttribute(ContentNode owner, AttributeKey ownerKey, Object newItem) {
        this.queued.add(new AddToAttributeEvent(owner, ownerKey, newItem));
    }

	@Override
	public void attributeChanged(ContentNode node, AttributeKey key, Object oldValue, Object newValue) {
		this.queued.add(new AttributeChangeEvent(node, key, oldValue, newValue));
	}

	@Override
	public void changedOnAttribute(ContentNode owner, AttributeKey ownerKey, ContentNode updatedNode, Object oldValue, Object newValue) {
		// Recorded as an AttributeChangeEvent on owner and key; updatedNode is not kept.
		this.queued.add(new AttributeChangeEvent(owner, ownerKey, oldValue, newValue));
	}

	@Override
	public void changes(Collection<ContentModelChangeEvent> events) {
		this.queued.addAll(events);
	}

	@Override
	public void childAdded(ContentNode node) {
        this.queued.add(new AddChildNodeEvent(node));
    }


	@Override
	public void childRemoved(ContentNode node) {
        this.queued.add(new RemoveChildNodeEvent(node));
    }

	
	void commit() {
		this.notifier.removeListener(this);
		
		// Put listeners back for later notification events
		for (ContentModelListener listener : listeners) {
			// Listeners added to the notifier in the meantime are already listed, so originals
			// [L1, L2] plus L3 added during queueing end up as [L3, L1, L2].
			notifier.addListener(listener);
		}
		
		notifier.notifyChanges(queued);
        // Frozen after sending, so any later recording on this instance throws
        // UnsupportedOperationException.
        this.queued = Collections.unmodifiableCollection(this.queued);
    }


	boolean removeContentModelListener(ContentModelListener listener) {
		return this.listeners.remove(listener);
	}


	@Override
	public void removedFromAttribute(ContentNode owner, AttributeKey ownerKey, Object item) {
	    // The index is looked up with equals in the attribute's array as it stands when this runs;
	    // the value must be an Object array, and the result is -1 when the item is absent.
	    int index = Arrays.asList((Object[]) owner.getAttribute(ownerKey)).indexOf(item);
	    this.queued.add(new RemoveFromAttributeEvent(owner, ownerKey, item, index));
	}


	@Override
	public void treeValidated(ContentNode rootNode, Map<ValidationSource, Collection<NodeFault>> allFaults) {
		// notifyTreeValidated commits this listener away before notifying, so it never calls this.
		throw new UnsupportedOperationException();
	}
}
