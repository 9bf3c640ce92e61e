/*
 * Checks that the width and height of child-type nodes do not exceed those of each target-type
 * node. enter only records sizes, as rectangles at origin 0,0, for nodes of either kind that carry
 * both integer dimensions. getNodeFaults then tests every recorded child against every recorded
 * target, minus the children a target excludes by ident, and stores the resulting width and height
 * faults under the target. Faults are rebuilt on each getNodeFaults call, while the recorded
 * rectangles persist until clear.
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
import com.dorlera.util.Validator;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A {@link ValidationVisitor} that analyzes all found nodes of the set of
 * target node types and ensures that all nodes from the list of child nodes fit within
 * the width and height constraints of the target nodes.
 */
public class RectangleMustFitRectangleVisitor implements ValidationVisitor {

	private static final String FAULT_KEY = RectangleMustFitRectangleVisitor.class.getSimpleName ( ) + ".fault";
	
	private static final FaultMessageInformation MESSAGE_INFO = new FaultMessageInformation (FAULT_KEY, Arrays.asList ( "childRectangle", "targetRectangle" ));
	
	private final Collection<NodeType> childTypes;
	
	private final AttributeKey heightKey;
	
	private final AttributeKey identKey;
	
	/**
	 * Optional, as is identKey: when either is null, no child is excluded from any target's check.
	 */
	private final AttributeKey restrictionKey;
	
	private final Collection<NodeType> targetTypes;
	
	private final AttributeKey widthKey;
	
	private final String message;
	
	private final boolean error;

	private final Map<ValidationSource, Collection<NodeFault>> faults = new LinkedHashMap<> ( );
	
	private final Map<ContentNode, Rectangle> targetRectangles = new HashMap<> ( );
	
	private final Map<ContentNode, Rectangle> childRectangles = new HashMap<> ( );

	public RectangleMustFitRectangleVisitor ( final Collection<NodeType> targetTypes, final AttributeKey identKey, final AttributeKey restrictionKey, 
									   final Collection<NodeType> childTypes, final AttributeKey widthKey, final AttributeKey heightKey, 
									   final String message, final boolean error ) {
		// Only these five arguments are checked; identKey and restrictionKey may be null.
		Validator.notNull ( "heightKey", heightKey );
		Validator.notNull ( "widthKey", widthKey );
		Validator.notNull ( "childTypes", childTypes );
		Validator.notNull ( "message", message );
		Validator.notNull ( "targetTypes", targetTypes );
		
		this.message = message;
		this.targetTypes = targetTypes;
		this.identKey = identKey;
		this.restrictionKey = restrictionKey;
		this.childTypes = childTypes;
		this.widthKey = widthKey;
		this.heightKey = heightKey;
		this.error = error;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void clear ( ) {
		this.faults.clear ( );
		this.childRectangles.clear ( );
		this.targetRectangles.clear ( );
	}
	
	@Override
	public boolean enter ( AttributeKey attributeKey ) {
		return true;
	}

	@Override
	public boolean enter ( ContentNode node ) {
		if ( this.childTypes.contains ( node.getType ( ) ) ) {
			Integer width = (Integer) node.getAttribute ( this.widthKey );
			Integer height = (Integer) node.getAttribute ( this.heightKey );
			
			if ( height != null && width != null ) {
				// Only size is compared, so the position is fixed at 0,0. A node whose type is in
				// both lists is recorded as both child and target and is compared with itself,
				// which never fails because the sizes are equal.
				this.childRectangles.put ( node, new Rectangle ( 0, 0, width, height ) );
			}
		}
		
		if ( this.targetTypes.contains ( node.getType ( ) ) ) {
			Integer width = (Integer) node.getAttribute ( this.widthKey );
			Integer height = (Integer) node.getAttribute ( this.heightKey );
			
			if ( height != null && width != null ) {
				this.targetRectangles.put ( node, new Rectangle ( 0, 0, width, height ) );
			}
		}
		
		return true;
	}
	
	@Override
	public Map<ValidationSource, Collection<NodeFault>> getNodeFaults ( ) {
		// Cleared first so repeated calls do not accumulate faults; the same map instance is
		// returned each time, so an earlier result is replaced in place.
		this.faults.clear ( );
		
		for ( Map.Entry<ContentNode, Rectangle> targetRectangle : this.targetRectangles.entrySet ( ) ) {
			List<ContentNode> children = getCompatibleRectangles ( targetRectangle.getKey ( ) );
			
			List<NodeFault> currentFaults = new ArrayList<> ( );
			
			for (final ContentNode child : children) {
				final FaultMessage faultMessage = new FaultMessage (
					FAULT_KEY,
                    this.message,
					"childRectangle", child, 
					"targetRectangle", targetRectangle.getKey ( )
				);

				// Only a strictly greater size fails; an equal size fits. For a 100x50 target, a
				// 120x40 child gives one width fault, and a 120x60 child gives both a width and a
				// height fault.
				if (this.childRectangles.get(child).width > targetRectangle.getValue().width) {
					// Each fault names the offending dimension key and both the target node and
					// the child node.
					DefaultNodeFault fault = new DefaultNodeFault (
							this.error ? NodeFault.Severity.ERROR : NodeFault.Severity.WARNING,
							faultMessage,
							Arrays.asList ( this.widthKey ),
							Arrays.asList ( targetRectangle.getKey ( ), child )
					);

					currentFaults.add ( fault );
				}

				if (this.childRectangles.get(child).height > targetRectangle.getValue().height) {
					DefaultNodeFault fault = new DefaultNodeFault (
							this.error ? NodeFault.Severity.ERROR : NodeFault.Severity.WARNING,
							faultMessage,
							Arrays.asList ( this.heightKey ),
							Arrays.asList ( targetRectangle.getKey ( ), child )
					);

					currentFaults.add ( fault );
				}
			}
			
			// Targets whose children all fit get no entry.
			if ( !currentFaults.isEmpty ( ) ) {
				this.faults.put ( new ValidationSource ( targetRectangle.getKey ( ) ), currentFaults );
			}
		}
		
		return this.faults;
	}
	
	/**
	 * Starts from every recorded child and removes each one whose identKey value equals the
	 * identKey value of a node in the target's restrictionKey array. For restriction nodes with
	 * ident values 'a' and 'c', and children with 'a' and 'b', only the 'b' child is returned.
	 */
	private List<ContentNode> getCompatibleRectangles ( ContentNode target ) {
		List<ContentNode> nodes = new ArrayList<> ( );
		
		// When present, the restriction attribute must be a ContentNode[]; a target without it
		// excludes nothing.
		ContentNode[] restrictions = this.restrictionKey == null ? null : (ContentNode[]) target.getAttribute ( this.restrictionKey );
		
		for ( Map.Entry<ContentNode, Rectangle> childRectangle : this.childRectangles.entrySet ( ) ) {
			nodes.add ( childRectangle.getKey ( ) );
		}
		
		if ( this.identKey != null && this.restrictionKey != null ) {
			if ( restrictions != null ) {
				for (ContentNode restriction : restrictions) {
					for (Map.Entry<ContentNode, Rectangle> childRectangle : this.childRectangles.entrySet()) {
						// A restriction node without an ident value matches no child.
						final Object restrictIdent = restriction.getAttribute(this.identKey);

						if (restrictIdent != null && restrictIdent.equals(childRectangle.getKey().getAttribute(this.identKey))) {
							nodes.remove(childRectangle.getKey());
						}
					}
				}
			}
		}
		
		return nodes;
	}

	@Override
	public Collection<VisitorValidationDescription> getValidationDescriptions ( ) {
		Collection<VisitorValidationDescription> list = new ArrayList<> ( );

		// One description per target type, tied to both the height key and the width key.
		for (final NodeType targetType : this.targetTypes) {
			list.add (
				new VisitorValidationDescription (
					targetType,
					new NodeValidator.ValidationDescription (
						"All rectangles of type " + this.childTypes + " must fit inside the dimensions of this rectangle",
						Arrays.asList ( MESSAGE_INFO ),
						this.heightKey,
						this.widthKey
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
	public boolean leave ( ContentNode node ) {
		return true;
	}
}
