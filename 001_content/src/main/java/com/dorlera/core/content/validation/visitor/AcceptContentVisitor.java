/*
 * Collects, for each entered node, the faults that the node's own NodeType reports about its
 * content, about each of its children and about each attribute entry. It stores them per node in
 * one map until clear empties it. Only enter(ContentNode) does any work; the other callbacks just
 * return true so the traversal continues, and the visitor contributes no validation descriptions.
 */
package com.dorlera.core.content.validation.visitor;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.NodeFault;
import com.dorlera.core.content.ValidationSource;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * An implementation of a {@link ContentVisitor} that gathers
 * all {@link NodeFault} returned by calls to
 * {@link NodeType#acceptAttribute(ContentNode, AttributeKey, Object)}, {@link NodeType#acceptChild(ContentNode, ContentNode)},
 * and {@link NodeType#acceptContent(ContentNode)} respectively.
 */
public final class AcceptContentVisitor implements ValidationVisitor {

	/**
	 * Keyed by a new ValidationSource for each entered node; an entry is stored even when its
	 * fault collection is empty.
	 */
	private final Map<ValidationSource, Collection<NodeFault>> allFaults = new HashMap<>();
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void clear ( ) {
		this.allFaults.clear ( );
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean enter ( ContentNode node ) {
		// Child and attribute faults are appended to the collection returned here, so
		// acceptContent must return a collection that accepts additions.
		Collection<NodeFault> faults = node.getType ( ).acceptContent ( node );
		
		for ( ContentNode child : node.getChildren ( ) ) {
			faults.addAll ( node.getType ( ).acceptChild ( node, child ) );
		}
		
		for ( Map.Entry<AttributeKey, Object> entry : node.getAttributeMap ( ).entrySet ( ) ) {
			faults.addAll ( node.getType ( ).acceptAttribute ( node, entry.getKey ( ), entry.getValue ( ) ) );
		}
		
		this.allFaults.put ( new ValidationSource ( node ), faults );
		
		return true;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean enter ( AttributeKey attributeKey ) {
		return true;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Map<ValidationSource, Collection<NodeFault>> getNodeFaults ( ) {
		// A read-only view of the live map, so it reflects later enter and clear calls.
		return Collections.unmodifiableMap ( this.allFaults );
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Collection<VisitorValidationDescription> getValidationDescriptions ( ) {
		return Collections.emptyList ( );
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean leave ( ContentNode node ) {
		return true;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean leave ( AttributeKey attributeKey ) {
		return true;
	}
}
