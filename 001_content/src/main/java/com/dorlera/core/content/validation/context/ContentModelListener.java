package com.dorlera.core.content.validation.context;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.NodeFault;
import com.dorlera.core.content.ValidationSource;
import com.dorlera.core.content.validation.context.change.ContentModelChangeEvent;

import java.util.Collection;
import java.util.Map;

/**
 * Receivers of model change callbacks. A listener gets either individual callbacks or a batched
 * changes() call. The batch arrives when a queue is committed, and ContentModelAdapter turns it
 * back into individual calls.
 */
public interface ContentModelListener {
    /**
   	 * Added as a list child on attribute. For container changes.
   	 * 
   	 * @param owner Container node.
   	 * @param ownerKey Attribute of container on list of nodes.
   	 * @param newItem Added node.
   	 */
    void addedToAttribute(ContentNode owner, AttributeKey ownerKey, Object newItem);
    /**
   	 * Changed on an attribute by value.  For non-containers.
   	 * 
   	 * @param node Node owning the attribute.
   	 * @param key Attribute Key that changed.
   	 * @param oldValue Old attribute value.
   	 * @param newValue New attribute value.
   	 */
    void attributeChanged(ContentNode node, AttributeKey key, Object oldValue, Object newValue);

    /**
     * Changed an attribute in a list, this is not a change on the list itself.  This is an update
     * for a specific ContentNode that has been updated in the list.
     * 
     * @param owner Container node.
     * @param ownerKey Attribute to list of nodes.
     */
    void changedOnAttribute(ContentNode owner, AttributeKey ownerKey, ContentNode updatedNode, Object oldValue, Object newValue);
    
    /**
     * All changes that occured since the last change were published.  For containers and non-containers.
     * 
     * @param events Events that occurred.
     */
	void changes(Collection<ContentModelChangeEvent> events);

    /**
   	 * Added a new ContentNode into the ContentModel.
   	 * 
   	 * @param node New node.
   	 */
    void childAdded(ContentNode node);

    /**
   	 * Removed a ContentNode from the ContentModel.
   	 * 
   	 * @param node Removed node.
   	 */
    void childRemoved(ContentNode node);

    /**
	 * Notification for node removal from an attribute list, for containers
	 * 
	 * @param owner Container.
	 * @param ownerKey Attribute of owner.
	 * @param item Removed node.
	 */
    void removedFromAttribute(ContentNode owner, AttributeKey ownerKey, Object item);

    /**
   	 * After a tree is validated (not on altered children nodes)
   	 * 
   	 * @param top Root node of the validated tree.
   	 * @param allFaults Faults found by the validation.
   	 */
    void treeValidated(ContentNode top, Map<ValidationSource, Collection<NodeFault>> allFaults);
}
