package com.dorlera.core.content.validation.visitor;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.NodeFault;
import com.dorlera.core.content.ValidationSource;
import com.dorlera.core.content.dispatch.ReferencedVisitor;
import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An implementation of a {@link ValidationVisitor} that can
 * be created with multiple other validation visitors. All calls to this visitor
 * is passed to all composed validation visitors. The results of {@link #getNodeFaults()}
 * is the aggregated result of all composed validation visitors and not necessarily the
 * same as the result of all other composed validation visitors!
 *
 */
public final class CompositeValidationVisitor implements ReferencedVisitor, ValidationVisitor {

	/**
	 * Maps each entered node to a snapshot of the referencing nodes in progress when it was
	 * entered. An empty list marks a node reached without following any reference.
	 */
	private final Map<ContentNode, List<ContentNode>> nodeReferenceStack = new HashMap<> ( );
	
	/**
	 * Referencing nodes of the references currently being followed, outermost first.
	 */
	private final List<ContentNode> referenceStack = new ArrayList<> ( );

	private final List<ValidationVisitor> visitors;

	/**
	 * Only while this is true are snapshots recorded in enter(ContentNode) and fault sources moved
	 * in getNodeFaults. Nodes entered while it was false have no snapshot.
	 */
	public boolean transformReferenceSources;
	
	/**
	 * Create a composite visitor with {@link ValidationVisitor}.
	 * 
	 * @param visitors	{@link ValidationVisitor} to compose into this visitor
	 */
	public CompositeValidationVisitor ( ValidationVisitor ... visitors ) {
		Validator.notEmpty ( "visitors", visitors );

		// Arrays.asList is backed by the caller's array, while the collection constructor below
		// copies its argument.
		this.visitors = Arrays.asList ( visitors );
	}
	
	/**
	 * Create a composite visitor with all nested {@link ValidationVisitor}
	 * within the collection.
	 * 
	 * @param visitors	{@link ValidationVisitor} to compose into this visitor
	 */
	public CompositeValidationVisitor ( Collection<ValidationVisitor> visitors ) {
		Validator.notEmpty ( "visitors", visitors );

		this.visitors = new ArrayList<> ( visitors );
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void clear ( ) {
		for ( ValidationVisitor visitor : this.visitors ) {
			visitor.clear ( );
		}
		
		// Both stacks are reset together with the composed visitors so no snapshot survives into
		// the next traversal.
		this.referenceStack.clear ( );
		this.nodeReferenceStack.clear ( );
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean enter ( AttributeKey attributeKey ) {
		for ( ValidationVisitor visitor : this.visitors ) {
			visitor.enter ( attributeKey );
		}

		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean enter ( ContentNode node ) {
		for ( ValidationVisitor visitor : this.visitors ) {
			visitor.enter ( node );
		}

		if ( this.transformReferenceSources ) {
			// Copied because referenceStack keeps changing after this call.
			this.nodeReferenceStack.put ( node, new ArrayList<> ( this.referenceStack ) );
		}

		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean enter ( String reference, ContentNode referencingNode, ContentNode referencedNode ) {
		// Pushed before the composed visitors see the reference, so every node entered during it
		// carries this referencing node in its snapshot.
		this.referenceStack.add ( referencingNode );

		for ( ValidationVisitor visitor : this.visitors ) {
			// Only composed visitors that also implement ReferencedVisitor receive reference
			// events.
			if ( visitor instanceof ReferencedVisitor ) {
				( (ReferencedVisitor) visitor ).enter ( reference, referencingNode, referencedNode );
			}
		}

		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Map<ValidationSource, Collection<NodeFault>> getNodeFaults ( ) {
		// Insertion order follows the visitor order, then each visitor's own source order.
		Map<ValidationSource, Collection<NodeFault>> faults = new LinkedHashMap<> ( );

		for ( ValidationVisitor visitor : this.visitors ) {
			storeResult ( faults, visitor );
		}

		if ( this.transformReferenceSources ) {
			Collection<ContentNode> localNodes = new HashSet<> ( );

			for ( Map.Entry<ContentNode, List<ContentNode>> entry : this.nodeReferenceStack.entrySet ( ) ) {
				if ( entry.getValue ( ).isEmpty ( ) ) {
					localNodes.add ( entry.getKey ( ) );
				}
			}

			Map<ValidationSource, Collection<NodeFault>> newFaults = new LinkedHashMap<> ( );

			for ( Map.Entry<ValidationSource, Collection<NodeFault>> entry : faults.entrySet ( ) ) {
				// If the node is not local but is considered referencing something local
				// Transform the source of the fault to the local node
				if ( !localNodes.contains ( entry.getKey ( ).getNode ( ) ) && this.nodeReferenceStack.containsKey ( entry.getKey ( ).getNode ( ) ) ) {
					// Example: C is entered while following references from A, then from B, giving
					// the snapshot [A, B]. Reversed, this is [B, A]. B is not local and A is, so
					// C's faults are reported under A.
					List<ContentNode> search = new ArrayList<> ( this.nodeReferenceStack.get ( entry.getKey ( ).getNode ( ) ) );

					// Reversed so the innermost local referencing node wins.
					Collections.reverse ( search );

					boolean found = false;

					for ( ContentNode node : search ) {
						if ( localNodes.contains ( node ) ) {
							newFaults.computeIfAbsent ( new ValidationSource ( node ), k -> new ArrayList<> ( ) ).addAll ( entry.getValue ( ) );

							found = true;
							break;
						}
					}

					// With no local node in the snapshot, the fault keeps its original source.
					if ( !found ) {
						newFaults.computeIfAbsent ( entry.getKey ( ), k -> new ArrayList<> ( ) ).addAll ( entry.getValue ( ) );
					}
				} else {
					// Local nodes, and nodes without a snapshot, keep their own source.
					newFaults.computeIfAbsent ( entry.getKey ( ), k -> new ArrayList<> ( ) ).addAll ( entry.getValue ( ) );
				}

			}

			return newFaults;
		}
		return faults;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Collection<VisitorValidationDescription> getValidationDescriptions ( ) {
		Collection<VisitorValidationDescription> list = new ArrayList<> ( );

		for ( ValidationVisitor visitor : this.visitors ) {
			list.addAll ( visitor.getValidationDescriptions ( ) );
		}

		return list;
	}

	/**
	 * Get the flag in control of whether or not this
	 * {@link CompositeValidationVisitor} should transform the source
	 * of errors from a visitor when encountering cross tree references.
	 * 
	 * @return	the flag
	 * 
	 */
	public boolean isTransformReferenceSources ( ) {
		return this.transformReferenceSources;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean leave ( AttributeKey attributeKey ) {
		for ( ValidationVisitor visitor : this.visitors ) {
			visitor.leave ( attributeKey );
		}

		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean leave ( ContentNode node ) {
		for ( ValidationVisitor visitor : this.visitors ) {
			visitor.leave ( node );
		}

		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean leave ( String reference, ContentNode referencingNode, ContentNode referencedNode ) {
		for ( ValidationVisitor visitor : this.visitors ) {
			if ( visitor instanceof ReferencedVisitor ) {
				( (ReferencedVisitor) visitor ).leave ( reference, referencingNode, referencedNode );
			}
		}

		// remove(Object) drops the first equal entry in the list.
		this.referenceStack.remove ( referencingNode );

		return true;
	}

	public void setTransformReferenceSources ( boolean transformReferenceSources ) {
		this.transformReferenceSources = transformReferenceSources;
	}

	/**
	 * Skips null or empty results, so sources without faults never appear. Each result is copied
	 * before merging, so adding another visitor's faults never touches a composed visitor's own
	 * collections.
	 */
	private static void storeResult ( Map<ValidationSource, Collection<NodeFault>> faults, ValidationVisitor visitor ) {
		Map<ValidationSource, Collection<NodeFault>> result = visitor.getNodeFaults ( );

		for ( ValidationSource source : result.keySet ( ) ) {
			Collection<NodeFault> newFaults = result.get ( source );

			if ( newFaults != null && !newFaults.isEmpty ( ) ) {
				newFaults = new ArrayList<> ( newFaults );

				Collection<NodeFault> existing = faults.get ( source );

				if ( existing == null ) {
					faults.put ( source, newFaults );
				} else {
					existing.addAll ( newFaults );
				}
			}
		}
	}
}
