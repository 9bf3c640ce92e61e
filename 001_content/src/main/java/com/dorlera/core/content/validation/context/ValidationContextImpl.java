/*
 * Applies edits to a ContentNode tree and reports each applied change through a
 * ContentModelChangeNotifier. The add operations first ask the parent's or owner's NodeType to
 * accept the change, and apply it only when none of the returned faults has ERROR or FATAL
 * severity. Removals and swaps are applied without that check. Array attributes are rebuilt one
 * element larger or smaller and written back through setAttribute, so attribute acceptance and
 * change notification run for them too. validateTree walks a whole tree with the dispatcher and a
 * composite of the constructor's visitors, and gathers the faults keyed by ValidationSource.
 */
package com.dorlera.core.content.validation.context;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.BaseNodeValidator;
import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.DefaultNodeFault;
import com.dorlera.core.content.NodeFault;
import com.dorlera.core.content.NodeFault.Severity;
import com.dorlera.core.content.NodeType;
import com.dorlera.core.content.ValidationSource;
import com.dorlera.core.content.dispatch.ContentModelDispatcher;
import com.dorlera.core.content.dispatch.DepthFirstDispatcher;
import com.dorlera.core.content.validation.AttributeNodeTypeValidator;
import com.dorlera.core.content.validation.context.change.AddChildNodeEvent;
import com.dorlera.core.content.validation.context.change.AddToAttributeEvent;
import com.dorlera.core.content.validation.context.change.ContentModelChangeEvent;
import com.dorlera.core.content.validation.context.change.RemoveChildNodeEvent;
import com.dorlera.core.content.validation.visitor.CompositeValidationVisitor;
import com.dorlera.core.content.validation.visitor.ValidationVisitor;
import com.dorlera.util.Validator;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class ValidationContextImpl
    implements ValidationContext
{
    /**
     * Defaults to depth-first traversal and can be replaced through setDispatcher; only
     * validateTree uses it.
     */
    private ContentModelDispatcher dispatcher = new DepthFirstDispatcher();
    /**
     * Receives every change event raised by this class; it can be replaced through setNotifier.
     */
    private ContentModelChangeNotifier notifier = new ContentModelChangeNotifier();
    /**
     * A single composite instance is reused by every validateTree call and holds per-run state,
     * which is why validateTree is synchronized and clears it around each run.
     */
    private final CompositeValidationVisitor visitor;

    public ValidationContextImpl( @NotNull ValidationVisitor... visitors )
    {
        // Rejects a null varargs array; the composite is built from whatever visitors were passed.
        Validator.notNull( "visitors", visitors );
        this.visitor = new CompositeValidationVisitor( visitors );
    }

    @Override
    public Collection<NodeFault> addChild( @NotNull ContentNode parent, @NotNull ContentNode child )
    {
        // An index equal to the current child count makes the three-argument overload append
        // rather than insert.
        int index = parent.getChildren().size();
        return addChild( parent, child, index );
    }

    @Override
    public Collection<NodeFault> addChild( @NotNull ContentNode parent, @NotNull ContentNode child, int index )
    {
        // The faults are always returned, whether or not the change was applied, so callers can
        // show warnings even on success.
        Collection<NodeFault> faults = parent.getType().acceptChild( parent, child );
        if ( !DefaultNodeFault.containsSeverity( faults, Severity.ERROR, Severity.FATAL ) )
        {
            // A node with a parent is detached from it first, so it never ends up under two
            // parents.
            if ( child.getParent() != null )
            {
                int oldIndex = child.getParent().indexOfChild( child );
                child.getParent().removeChild( oldIndex );
                // Detaching can shrink this parent's list when the child already belonged to it.
                // For example, with 3 children and index 3, removing the child leaves size 2, so
                // index is clamped to 2 and the append branch runs.
                index = Math.min( index, parent.getChildren().size() );
            }
            if ( index == parent.getChildren().size() )
            {
                parent.addChild( child );
            }
            else
            {
                parent.insertChild( child, index );
            }
            notifier.notifyAdded( child );

        }
        return faults;
    }

    @Override
    public Collection<NodeFault> addChildren( @NotNull ContentNode parent, @NotNull Collection<ContentNode> children,
                                            int index )
    {
        // Faults for every child are collected before any tree change, so a single ERROR or FATAL
        // fault on one child blocks the whole batch.
        Collection<NodeFault> faults = new ArrayList<NodeFault>();
        for ( ContentNode child : children )
        {
            faults.addAll( parent.getType().acceptChild( parent, child ) );
        }
        if ( !DefaultNodeFault.containsSeverity( faults, Severity.ERROR, Severity.FATAL ) )
        {
            List<ContentModelChangeEvent> events = new ArrayList<ContentModelChangeEvent>();
            for ( ContentNode child : children )
            {
                // Each child is detached from its old parent here, but unlike addChild the index
                // is not clamped afterwards.
                if ( child.getParent() != null )
                {
                    int oldIndex = child.getParent().indexOfChild( child );
                    child.getParent().removeChild( oldIndex );
                }
                // Events are gathered and sent in one notification after the single bulk insert.
                events.add( new AddChildNodeEvent( child ) );
            }
            parent.addChildren( index, children );
            notifier.notifyChanges( events );
        }
        return faults;
    }


    @Override
    public Collection<NodeFault> addToAttribute( @NotNull ContentNode owner, @NotNull AttributeKey ownerKey,
                                                 Collection<ContentNode> nodes, int index )
    {
        // The key must have an array value type, otherwise the Validator check fails before
        // anything changes.
        Validator.isEqual( "ownerKey array valueType", true, ownerKey.getValueType().isArray() );
        if ( nodes.isEmpty() )
        {
            // An empty collection yields no faults and sends no events.
            return Collections.emptyList();
        }
        Collection<NodeFault> faults = new ArrayList<NodeFault>();
        List<ContentModelChangeEvent> events = new ArrayList<ContentModelChangeEvent>();
        for ( ContentNode child : nodes )
        {
            // The child's type must appear in the owner type's restriction collection itself,
            // since contains is used rather than a subtype test.
            Collection<NodeType> restrictions = (Collection<NodeType>) owner.getType().getValueRestrictions( ownerKey );
            if ( !restrictions.contains( child.getType() ) )
            {
                AttributeNodeTypeValidator.addFault( restrictions, ownerKey, owner, child, faults );

            }
            // An event is queued even for a child with faults, but the queue is only sent when no
            // ERROR or FATAL fault exists.
            events.add( new AddToAttributeEvent( owner, ownerKey, child ) );
        }
        if ( !DefaultNodeFault.containsSeverity( faults, Severity.ERROR, Severity.FATAL ) )
        {
            owner.addToAttribute( ownerKey, index, nodes );
            notifier.notifyChanges( events );
        }
        return faults;
    }

    @Override
    public Collection<NodeFault> addToAttribute( @NotNull ContentNode owner, @NotNull AttributeKey ownerKey,
                                                 @NotNull Object item )
    {
        Validator.isEqual( "ownerKey array valueType", true, ownerKey.getValueType().isArray() );
        // Appends by default: the index is the current array length, or 0 when the attribute is
        // not yet set.
        Object[] nodeList = (Object[]) owner.getAttribute( ownerKey );
        int index = ( nodeList == null ) ? 0 : nodeList.length;
        return addToAttribute( owner, ownerKey, item, index );
    }

    @Override
    public Collection<NodeFault> addToAttribute( @NotNull ContentNode owner, @NotNull AttributeKey ownerKey,
                                                 @NotNull Object item, int index )
    {
        Validator.isEqual( "ownerKey array valueType", true, ownerKey.getValueType().isArray() );
        final Object[] nodeList = (Object[]) owner.getAttribute( ownerKey );
        // An existing 2-element array gives a new length of 3; an unset attribute gives a length
        // of 1.
        final int newLength = ( nodeList == null ) ? 1 : nodeList.length + 1;
        final Object[] newNodeList;
        if ( nodeList != null )
        {
            // The existing component type is kept; with no array yet, the new array is typed by
            // the item's runtime class.
            newNodeList = (Object[]) Array.newInstance( nodeList.getClass().getComponentType(), newLength );
        }
        else
        {
            newNodeList = (Object[]) Array.newInstance( item.getClass(), newLength );
        }
        if ( nodeList != null )
        {
            // Elements before the index are copied, then the rest are shifted one slot right. For
            // example, [a, b] with item x at index 1 becomes [a, x, b]. The index must lie between
            // 0 and the old length.
            System.arraycopy( nodeList, 0, newNodeList, 0, index );
            System.arraycopy( nodeList, index, newNodeList, index + 1, nodeList.length - index );
        }
        newNodeList[index] = item;
        // Acceptance and storage are left to setAttribute. The added-to-attribute notice is sent
        // after setAttribute's own change notice, and only when no ERROR or FATAL fault was
        // returned.
        Collection<NodeFault> faults = setAttribute( owner, ownerKey, newNodeList );
        if ( !DefaultNodeFault.containsSeverity( faults, Severity.ERROR, Severity.FATAL ) )
        {
            notifier.notifyAddedToAttribute( owner, ownerKey, item );
        }
        return faults;
    }

    /**
     * @return Returns the dispatcher.
     */
    public ContentModelDispatcher getDispatcher()
    {
        return dispatcher;
    }

    /**
     * @return Returns the notifier.
     */
    public ContentModelChangeNotifier getNotifier()
    {
        return notifier;
    }

    private static int indexOf( ContentNode owner, AttributeKey key, Object node )
    {
        // The search uses equals and returns -1 when no element matches.
        List<Object> children = Arrays.asList( (Object[]) owner.getAttribute( key ) );
        return children.indexOf( node );
    }

    @Override
    public void removeAttribute( @NotNull ContentNode node, @NotNull AttributeKey key )
    {
        Object oldValue = node.getAttribute( key );
        if ( oldValue == null )
        {
            return;
        }
        node.removeAttribute( key );
        notifier.notifyChanged( node, key, oldValue, null );
    }

    @Override
    public Collection<NodeFault> removeChild( @NotNull ContentNode parent, @NotNull ContentNode child )
    {
        int index = parent.getChildren().indexOf( child );
        parent.removeChild( index );
        notifier.notifyRemoved( child );
        return Collections.emptyList();
    }

    @Override
    public Collection<NodeFault> removeChildren( @NotNull ContentNode parent, @NotNull Collection<ContentNode> children )
    {
        List<ContentModelChangeEvent> events = new ArrayList<ContentModelChangeEvent>();
        for ( ContentNode child : children )
        {
            events.add( new RemoveChildNodeEvent( child ) );
        }
        parent.removeChildren( children );
        notifier.notifyChanges( events );

        return Collections.emptyList();
    }

    @Override
    public void removeFromAttribute( @NotNull ContentNode owner, @NotNull Object item )
    {
        // Locates which of the owner's attributes holds the item; an item found in none of them is
        // rejected.
        AttributeKey ownerKey = ContentNodeUtil.findKey( owner, item );
        if ( ownerKey == null )
        {
            throw new IllegalArgumentException( "the node does not belong to the owner; item=" + item + ", owner="
                + owner );
        }
        removeItemFromAttribute( owner, item, ownerKey );
    }

    @Override
    public void removeFromAttribute( @NotNull ContentNode owner, @NotNull ContentNode item,
                                     @NotNull AttributeKey ownerKey )
    {
        removeItemFromAttribute( owner, item, ownerKey );
    }

    private void removeItemFromAttribute( ContentNode owner, Object item, AttributeKey ownerKey )
    {
        Validator.isEqual( "ownerKey array valueType", true, ownerKey.getValueType().isArray() );
        Object[] nodeList = (Object[]) owner.getAttribute( ownerKey );
        int index = ValidationContextImpl.indexOf( owner, ownerKey, item );
        // The replacement array is one element shorter and keeps the old component type. When it
        // would be empty, the whole attribute is removed instead, which sends removeAttribute's
        // change notice.
        Object[] newNodeList = (Object[]) Array.newInstance( nodeList.getClass().getComponentType(), nodeList.length - 1 );
        if ( newNodeList.length == 0 )
        {
            removeAttribute( owner, ownerKey );
            return;
        }
        // Elements before and after the removed index are copied around it. For example, removing
        // b from [a, b, c] at index 1 gives [a, c].
        if ( index != 0 )
        {
            System.arraycopy( nodeList, 0, newNodeList, 0, index );
        }
        if ( index < newNodeList.length )
        {
            System.arraycopy( nodeList, index + 1, newNodeList, index, newNodeList.length - index );
        }
        // The removed-from-attribute notice precedes the write, so listeners see it before
        // setAttribute's change notice.
        notifier.notifyRemovedFromAttribute( owner, ownerKey, item );
        setAttribute( owner, ownerKey, newNodeList );
    }

    @Override
    public Collection<NodeFault> setAttribute( @NotNull ContentNode node, @NotNull AttributeKey key,
                                               @NotNull Object value )
    {

        // Only the node's own local value is compared; an equal value returns no faults and raises
        // no notification.
        Object oldValue = node.getLocalAttribute( key );
        if ( ( oldValue != null ) && oldValue.equals( value ) )
        {
            return Collections.emptyList();
        }
        // Whether the value is written depends only on the data-type check below, not on the
        // severity of these faults.
        Collection<NodeFault> faults = node.getType().acceptAttribute( node, key, value );
        // this method only validates against the data type, etc.
        if ( BaseNodeValidator.isValidDataType( key, value ) )
        {
            node.setAttribute( key, value );
            notifier.notifyChanged( node, key, oldValue, value );
        }
        return faults;
    }

    /**
     * @param dispatcher The dispatcher to set.
     */
    public void setDispatcher( @NotNull ContentModelDispatcher dispatcher )
    {

        this.dispatcher = dispatcher;
    }

    /**
     * @param notifier The notifier to set.
     */
    public void setNotifier( @NotNull ContentModelChangeNotifier notifier )
    {
        this.notifier = notifier;
    }

    public void setTransformReferenceSources( boolean transformReferenceSources )
    {
        // Forwards the flag to the composite visitor, so it affects later validateTree runs.
        this.visitor.setTransformReferenceSources( transformReferenceSources );
    }

    @Override
    public void swapArrayElements( @NotNull ContentNode ownerNode, @NotNull AttributeKey key,
                                   @NotNull ContentNode node1, @NotNull ContentNode node2 )
    {
        ContentNodeUtil.swapArrayElements( ownerNode, key, node1, node2 );
        // The same current array is passed as both old and new value, because the swap happens in
        // place inside it.
        notifier.notifyChanged( ownerNode, key, ownerNode.getAttribute( key ), ownerNode.getAttribute( key ) );
    }

    @Override
    public void swapChildren( @NotNull ContentNode owner, @NotNull ContentNode childA, @NotNull ContentNode childB )
    {
        owner.swapChildren( childA, childB );
        // The swap is reported to listeners as an add event for childA.
        notifier.notifyAdded( childA );
    }

    @Override
    public synchronized Map<ValidationSource, Collection<NodeFault>> validateTree( @NotNull ContentNode top )
    {
        // A LinkedHashMap keeps the entries in the order the visitor yields them.
        Map<ValidationSource, Collection<NodeFault>> allFaults = new LinkedHashMap<ValidationSource, Collection<NodeFault>>();
        // Clearing before the dispatch drops results left over from an earlier run; the results
        // are copied into the map before the second clear.
        visitor.clear();
        dispatcher.dispatch( top, visitor );
        allFaults.putAll( visitor.getNodeFaults() );
        notifier.notifyTreeValidated( top, allFaults );
        visitor.clear();
        return allFaults;
    }

}
