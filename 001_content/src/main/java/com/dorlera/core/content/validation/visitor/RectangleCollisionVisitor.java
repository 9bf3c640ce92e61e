/*
 * Detects overlapping shapes among the child nodes held in an array attribute of each parent-type
 * node. On entering a parent, every child of an allowed type that has all four integer attributes
 * x, y, width and height becomes a java.awt.Rectangle, and each pair of them is compared. Faults
 * are added to a shared map as the traversal goes, so getNodeFaults just returns what enter has
 * gathered, and clear empties it. An overlapping pair is reported twice, once under each of the
 * two nodes, with ERROR or WARNING severity chosen by the error flag.
 */
package com.dorlera.core.content.validation.visitor;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.DefaultNodeFault;
import com.dorlera.core.content.FaultMessage;
import com.dorlera.core.content.NodeFault;
import com.dorlera.core.content.NodeType;
import com.dorlera.core.content.ValidationSource;
import com.dorlera.core.content.validation.FaultMessageInformation;
import com.dorlera.core.content.validation.NodeValidator;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RectangleCollisionVisitor implements ValidationVisitor {

	private static final String FAULT_KEY = RectangleCollisionVisitor.class.getSimpleName ( ) + ".fault";

	private static final FaultMessageInformation MESSAGE_INFO = new FaultMessageInformation ( FAULT_KEY, Arrays.asList ( "rectangleA", "rectangleB" ) );

	private final Collection<NodeType> childTypes;
	private final AttributeKey heightKey;
	private final AttributeKey nodeArrayKey;
	private final Collection<NodeType> parentTypes;
	private final AttributeKey widthKey;
	private final AttributeKey xKey;
	private final AttributeKey yKey;
	private final boolean error;

	private final Map<ValidationSource, Collection<NodeFault>> faults = new LinkedHashMap<>();

	public RectangleCollisionVisitor (final Collection<NodeType> parentTypes, final AttributeKey nodeArrayKey, final Collection<NodeType> childTypes,
							   final AttributeKey xKey, final AttributeKey yKey, final AttributeKey widthKey, final AttributeKey heightKey, final boolean error ) {
		this.parentTypes = parentTypes;
		this.nodeArrayKey = nodeArrayKey;
		this.childTypes = childTypes;
		this.xKey = xKey;
		this.yKey = yKey;
		this.widthKey = widthKey;
		this.heightKey = heightKey;
		this.error = error;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void clear() {
		this.faults.clear ( );
	}
	
	@Override
	public boolean enter ( AttributeKey attributeKey ) {
		return true;
	}

	@Override
	public boolean enter ( final ContentNode node ) {
		if (this.parentTypes.contains ( node.getType ( ) ) ) {
            // The array attribute must hold a ContentNode[]; another type throws
            // ClassCastException.
            final ContentNode[] nodes = (ContentNode[]) node.getAttribute ( this.nodeArrayKey );
            
			// With no child or only one child, no pair can overlap, so the parent is skipped.
			if ( nodes != null && nodes.length > 1 ) {
				// Keyed by node, so a child listed twice in the array yields one rectangle and is
				// not compared with itself.
				final Map<ContentNode, Rectangle> rectangles = new HashMap<> ( );

				for ( final ContentNode child : nodes ) {
					if (this.childTypes.contains ( child.getType ( ) ) ) {
						final Integer x = (Integer) child.getAttribute ( this.xKey );
						final Integer y = (Integer) child.getAttribute ( this.yKey );
						final Integer width = (Integer) child.getAttribute ( this.widthKey );
						final Integer height = (Integer) child.getAttribute ( this.heightKey );

						// A child missing any of the four values is left out of the comparison
						// without a fault.
						if ( x != null && y != null && height != null && width != null) {
							rectangles.put ( child, new Rectangle ( x, y, width, height ) );
						}
					}
				}


				for ( final Map.Entry<ContentNode, Rectangle> outerEntry : rectangles.entrySet() ) {
					Rectangle first = outerEntry.getValue();
					final List<NodeFault> currentFaults = new ArrayList<>();
					
					for ( final Map.Entry<ContentNode, Rectangle> innerEntry : rectangles.entrySet()) {
						Rectangle second = innerEntry.getValue();
						
						// The != test compares Rectangle references, so it only excludes pairing
						// an entry with itself; two distinct nodes with equal bounds are still
						// compared. Shared edges do not count as overlap: (0,0,10,10) and
						// (10,0,5,5) do not intersect, while (0,0,10,10) and (5,5,10,10) do,
						// giving a fault under each node.
						if ( first != second && ( first.intersects ( second ) || first.equals(second) || first.contains ( second ) || second.contains ( first ) ) ) {
							final String message = "Overlapping Dimensions " + outerEntry.getKey ( ).getType ( ) + " [" + first.x + "," + first.y + "]"
												+ " - " + innerEntry.getKey ( ).getType ( ) + " [" + second.x + "," + second.y + "]";
							final FaultMessage faultMessage = new FaultMessage (FAULT_KEY, message, "rectangleA", first, "rectangleB", second);
							final DefaultNodeFault fault = new DefaultNodeFault (
								this.error ? NodeFault.Severity.ERROR : NodeFault.Severity.WARNING,
								faultMessage,
								new ContentNode[] { outerEntry.getKey ( ), innerEntry.getKey ( ) }
							);
							
							currentFaults.add (fault);
						}
					}
					
					if (!currentFaults.isEmpty ( ) ) {
						// Only nodes with at least one overlap get an entry.
						this.faults.put ( new ValidationSource ( outerEntry.getKey ( ) ), currentFaults );
					}
				}
			}
		}
		
		return true;
	}

	@Override
	public Map<ValidationSource, Collection<NodeFault>> getNodeFaults ( ) {
		// Returns the internal map itself, not a copy, so it changes with later enter and clear
		// calls.
		return this.faults;
	}
	
	@Override
	public Collection<VisitorValidationDescription> getValidationDescriptions ( ) {
		final Collection<VisitorValidationDescription> list = new ArrayList<> ( );

		for (final NodeType parentType : this.parentTypes) {
			list.add (
				new VisitorValidationDescription (
					parentType,
					new NodeValidator.ValidationDescription (
						"No collisions may occur within shapes of the following types " + this.childTypes,
						Arrays.asList ( MESSAGE_INFO ),
						this.nodeArrayKey
					)
				)
			);
		}
		
		return list;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean leave ( AttributeKey attributeKey ) {
		return true;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean leave(ContentNode node) {
		return true;
	}
}
