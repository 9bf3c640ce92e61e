/*
 * Wraps one primary ValidationContext so that every change to the content tree goes only to it,
 * while validateTree also runs any number of extra contexts and merges their results. Each add,
 * remove, set and swap call is passed straight to the primary context and its result is returned
 * unchanged; this class's own notifier is not told about those changes. validateTree first takes
 * the primary context's fault map, then folds in each extra context's map in the order the
 * collection iterates them, grouping faults by the node of their ValidationSource. Only then does
 * it publish the merged map through the notifier's notifyTreeValidated, so the notifier must not
 * be null when validateTree runs.
 */
package com.dorlera.core.content.validation.context;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.NodeFault;
import com.dorlera.core.content.ValidationSource;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * A means of linking {@link ContentModelChangeNotifier} listeners without having to create a dependency tree between model
 * listeners.  Create as many delegate {@link ValidationContext}s as you want and use these contexts to track listeners.
 * All modification operations will only be performed on the primary (first set) ValidationContext.  Validate operations
 * are performed on the primary ValidationContext and on each validation only ValidationContext provided in the constructor,
 * merging the NodeFaults of ValidationSources for the same node.  After all ValidationContexts have completed validation,
 * this delegate updates its listeners with the composite result.
 * <p>
 * To disable certain listeners, simply pass an instance of {@link ValidationContext} into the constructor that does not publish
 * events to the listeners using the methods provided.
 */
public class CompositeDelegateValidationContext implements ValidationContext {
    /**
     * The only context that receives modifications; its validateTree result also seeds the merged
     * map.
     */
    private final ValidationContext modificationContext;
    /**
     * Each instance starts with its own notifier, whose listeners hear only the merged
     * treeValidated result, not the individual changes.
     */
    private ContentModelChangeNotifier notifier = new ContentModelChangeNotifier();

	/**
	 * Iterated once per validateTree call; the collection is stored as passed, so later changes to
	 * it by the caller show up in the next validation.
	 */
	private final Collection<ValidationContext> validateOnlyContexts;

    /**
     * Constructor that takes the modification context and validation only ValidationContexts for composite validation.
     * 
     * @param modificationContext Modification context.
     * @param validateOnlyContexts Additional validation only contexts.
     */
    public CompositeDelegateValidationContext(ValidationContext modificationContext, Collection<ValidationContext> validateOnlyContexts) {
        this.modificationContext = modificationContext;
        this.validateOnlyContexts = validateOnlyContexts;
    }

    @Override
    public Collection<NodeFault> addChild(@NotNull ContentNode parent, @NotNull ContentNode child) {
        return modificationContext.addChild(parent, child);
    }

    @Override
    public Collection<NodeFault> addChild(@NotNull ContentNode parent, @NotNull ContentNode child, int index) {
        return modificationContext.addChild(parent, child, index);
    }

    @Override
    public Collection<NodeFault> addChildren(@NotNull ContentNode parent, @NotNull Collection<ContentNode> children, int index) {
        return modificationContext.addChildren(parent, children, index);
    }

    @Override
    public Collection<NodeFault> addToAttribute(@NotNull ContentNode owner, @NotNull AttributeKey ownerKey, @NotNull Object item) {
        return modificationContext.addToAttribute(owner, ownerKey, item);
    }

	/*
     * (non-Javadoc)
     * @see com.dorlera.core.content.validation.context.ValidationContext#addToAttribute(com.dorlera.core.content.ContentNode, com.dorlera.core.content.AttributeKey, java.util.Collection, int)
     */
    @Override
    public Collection<NodeFault> addToAttribute(@NotNull ContentNode owner, @NotNull AttributeKey ownerKey, Collection<ContentNode> nodes, int index) {
    	return modificationContext.addToAttribute(owner, ownerKey, nodes, index);
    }

    @Override
    public Collection<NodeFault> addToAttribute(@NotNull ContentNode owner, @NotNull AttributeKey ownerKey, @NotNull Object item, int index) {
        return modificationContext.addToAttribute(owner, ownerKey, item, index);
    }

    /**
     * Callers register listeners on the returned notifier to receive the merged validation result.
     */
    public ContentModelChangeNotifier getNotifier() {
		return notifier;
	}

    @Override
    public void removeAttribute(@NotNull ContentNode node, @NotNull AttributeKey key) {
        modificationContext.removeAttribute(node, key);
    }

    @Override
    public Collection<NodeFault> removeChild(@NotNull ContentNode parent, @NotNull ContentNode child) {
        return modificationContext.removeChild(parent, child);
    }

    @Override
    public Collection<NodeFault> removeChildren(@NotNull ContentNode parent, @NotNull Collection<ContentNode> children) {
        return modificationContext.removeChildren(parent, children);
    }

    @Override
    public void removeFromAttribute(@NotNull ContentNode owner, @NotNull Object item) {
        modificationContext.removeFromAttribute(owner, item);
    }

    @Override
    public void removeFromAttribute(@NotNull ContentNode owner, @NotNull ContentNode node, @NotNull AttributeKey key) {
        modificationContext.removeFromAttribute(owner, node, key);
    }

    @Override
    public Collection<NodeFault> setAttribute(@NotNull ContentNode node, @NotNull AttributeKey key, @NotNull Object value) {
        return modificationContext.setAttribute(node, key, value);
    }

    /**
     * Replaces the notifier used by later validateTree calls; listeners registered on the old one
     * are not carried over.
     */
    public void setNotifier(ContentModelChangeNotifier notifier) {
		this.notifier = notifier;
	}

    @Override
    public void swapArrayElements(@NotNull ContentNode ownerNode, @NotNull AttributeKey key, @NotNull ContentNode node1, @NotNull ContentNode node2) {
        modificationContext.swapArrayElements(ownerNode, key, node1, node2);
    }

    @Override
    public void swapChildren(@NotNull ContentNode owner, @NotNull ContentNode childA, @NotNull ContentNode childB) {
        modificationContext.swapChildren(owner, childA, childB);
    }

    @Override
    public Map<ValidationSource, Collection<NodeFault>> validateTree(@NotNull ContentNode top) {
    	// A HashMap, so the order of sources in the returned map follows none of the inputs.
    	Map<ValidationSource, Collection<NodeFault>> allMap = new HashMap<ValidationSource, Collection<NodeFault>>();

        // Primary faults go in first, so when an extra context reports the same node its faults
        // are appended to the primary's collection and the primary's ValidationSource stays the
        // key; that collection must therefore accept addAll.
        allMap.putAll(modificationContext.validateTree(top));
        
        for (ValidationContext context : validateOnlyContexts) {
        	Map<ValidationSource, Collection<NodeFault>> map = context.validateTree(top);
        	
        	for (Map.Entry<ValidationSource, Collection<NodeFault>> newFaults : map.entrySet()) {
        		boolean found = false;
        		
        		// A linear scan comparing nodes with equals, not ValidationSource keys, so two
        		// sources for one node are merged. Example: primary {S1(A): [f1]} and extra
        		// {S2(A): [f2], S3(B): [f3]} yield {S1: [f1, f2], S3: [f3]}.
        		for (Map.Entry<ValidationSource, Collection<NodeFault>> currentFaults : allMap.entrySet()) {
        			if (newFaults.getKey().getNode().equals(currentFaults.getKey().getNode())) {
        				currentFaults.getValue().addAll(newFaults.getValue());
                		found = true;
        				// Only the first matching entry in HashMap iteration order receives the
        				// faults, which matters if the primary map already holds several sources
        				// for one node.
        				break;
        			}
        		}
        		
        		if (!found) {
        			// The extra context's own collection becomes the value, so a later extra
        			// context reporting the same node appends into it.
        			allMap.put(newFaults.getKey(), newFaults.getValue());
        		}
        	}
        }
        
        // Listeners hear about the tree once, after every context has run, and receive the same
        // map that is returned.
        notifier.notifyTreeValidated(top, allMap);
        
        return allMap;
    }

    @SuppressWarnings("unused")
    private static class IgnoreValidateListener extends ContentModelAdapter {

        private final ContentModelListener delegate;

        private IgnoreValidateListener(ContentModelListener delegate) {
            this.delegate = delegate;
        }


        @Override
        public void addedToAttribute(ContentNode owner, AttributeKey ownerKey, Object newItem) {
            delegate.addedToAttribute(owner, ownerKey, newItem);
        }


        @Override
        public void attributeChanged(ContentNode node, AttributeKey key, Object oldValue, Object newValue) {
            delegate.attributeChanged(node, key, oldValue, newValue);
        }


        @Override
        public void changedOnAttribute(ContentNode owner, AttributeKey ownerKey, ContentNode updatedNode, Object oldValue, Object newValue) {
            delegate.changedOnAttribute(owner, ownerKey, updatedNode, oldValue, newValue);
        }


        @Override
        public void childAdded(ContentNode node) {
            delegate.childAdded(node);
        }


        @Override
        public void childRemoved(ContentNode node) {
            delegate.childRemoved(node);
        }


        @Override
        public void removedFromAttribute(ContentNode owner, AttributeKey ownerKey, Object item) {
            delegate.removedFromAttribute(owner, ownerKey, item);
        }


        @Override
        public void treeValidated(ContentNode rootNode, Map<ValidationSource, Collection<NodeFault>> allFaults) {
            // DO NOTHING
        }
    }
}
