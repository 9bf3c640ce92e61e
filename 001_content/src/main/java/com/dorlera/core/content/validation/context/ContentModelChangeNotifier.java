/*
 * Keeps the ContentModelListeners of a content model and fans each change out to all of them, or
 * holds changes back and replays them as one batch. queueNotifications installs a
 * QueueEventChangeListener that takes the registered listeners out of the list and records later
 * notifications. resumeNotifications or the next notifyTreeValidated commits it, restoring the
 * listeners and sending them the recorded events through changes.
 */
package com.dorlera.core.content.validation.context;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.NodeFault;
import com.dorlera.core.content.ValidationSource;
import com.dorlera.core.content.validation.context.change.ContentModelChangeEvent;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

/**
 * Use this notifier to manage change on the model.
 */
public class ContentModelChangeNotifier {
    private static final Logger LOG = Logger.getLogger(ContentModelChangeNotifier.class);

    /**
     * Copy-on-write, so each notify loop walks a snapshot, and a listener added or removed
     * meanwhile, by a callback or a commit, does not disturb it.
     */
    private final List<ContentModelListener> listeners = new CopyOnWriteArrayList<ContentModelListener>();
    private QueueEventChangeListener queueEventChangeListener;


    public boolean addListener(ContentModelListener contentModelListener) {
        return listeners.add(contentModelListener);
    }

    List<ContentModelListener> getListeners() {
		return listeners;
	}
    
    void notifyAdded(ContentNode node) {
        for (ContentModelListener listener : listeners) {
            listener.childAdded(node);
        }
    }


    void notifyAddedToAttribute(ContentNode owner, AttributeKey ownerKey, Object item) {
        for (ContentModelListener listener : listeners) {
            listener.addedToAttribute(owner, ownerKey, item);
        }
    }


    void notifyChanged(ContentNode node, AttributeKey key, Object oldValue, Object newValue) {
        for (ContentModelListener listener : listeners) {
            listener.attributeChanged(node, key, oldValue, newValue);
        }
    }


	void notifyChanges(Collection<ContentModelChangeEvent> events) {
		// One read-only view is shared by all listeners, so none can alter the batch the others
		// see.
		Collection<ContentModelChangeEvent> changeEvents = Collections.unmodifiableCollection(events);
		
		for (ContentModelListener listener : listeners) {
            listener.changes(changeEvents);
        }
	}


	public static void notifyIndividualChanges(ContentModelListener listener, Collection<ContentModelChangeEvent> events) {
		for (ContentModelChangeEvent event : events) {
			event.callNotifyMethod(listener);
		}
	}


    void notifyRemoved(ContentNode node) {
        for (ContentModelListener listener : listeners) {
            listener.childRemoved(node);
        }
    }


    void notifyRemovedFromAttribute(ContentNode owner, AttributeKey ownerKey, Object item) {
        for (ContentModelListener listener : listeners) {
            listener.removedFromAttribute(owner, ownerKey, item);
        }
    }


    void notifyTreeValidated(ContentNode rootNode, Map<ValidationSource, Collection<NodeFault>> allFaults) {
        QueueEventChangeListener changeListener = queueEventChangeListener;
        
        // Commit first so the saved listeners are back and have their batch before treeValidated;
        // otherwise the queue listener would get treeValidated, which throws.
        if (changeListener != null) {
            LOG.info("Resuming queued notifications on tree validation");
            queueEventChangeListener = null;
            changeListener.commit();
        }

        for (ContentModelListener listener : listeners) {
            listener.treeValidated(rootNode, allFaults);
        }
    }

    
    /**
     * Queues up notifications from all validations until {@link #resumeNotifications()} is called or a tree
     * is validated.
     */
    public void queueNotifications() {
        // A second call while queueing keeps the current queue and its events.
        if (queueEventChangeListener == null) {
            queueEventChangeListener = new QueueEventChangeListener(this);
        }
    }


    public boolean removeListener(ContentModelListener contentModelListener) {
        // While queueing, listeners saved by the queue are not in this list, so removing one
        // returns false and commit still restores it.
        return listeners.remove(contentModelListener);
    }


    /**
     * Resumes triggering all ContentModelChangeListeners after all queued {@link ContentModelChangeEvent} on
     * all listener types have been notified on the updated tree.
     */
    public void resumeNotifications() {
        if (queueEventChangeListener != null) {
            QueueEventChangeListener listener = queueEventChangeListener;
            // Cleared before commit so the notifier is out of queueing state while the batch is
            // replayed.
            queueEventChangeListener = null;
            listener.commit();
        }
    }
}
