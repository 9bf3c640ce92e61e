/*
 * Checks that each node of one reference type names, through a string attribute, some node of the
 * allowed target types whose name attribute holds an equal value. enter only records candidate
 * targets and referencing nodes, and the matching happens in getNodeFaults, so every node must be
 * entered before faults are read. The recorded lists grow until clear is called. Each unmatched
 * reference yields exactly one ERROR fault, keyed to the referencing node.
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public final class InvalidNameReferenceVisitor implements ValidationVisitor {

	private static final String FAULT_KEY = InvalidNameReferenceVisitor.class.getSimpleName ( ) + ".fault";

	/**
	 * The argument names listed here are the same keys passed, with their values, when the
	 * FaultMessage is built.
	 */
	private static final FaultMessageInformation MESSAGE_INFO = new FaultMessageInformation ( FAULT_KEY, Arrays.asList ( "referenceKey", "targetNameKey", "name" ) );

	private final String message;
	private final AttributeKey referenceKey;
	private final NodeType referenceNodeType;
	private final Collection<ContentNode> targetNodes = new ArrayList<> ( );
	private final Collection<ContentNode> referencingNodes = new ArrayList<> ( );
	private final AttributeKey targetNameKey;
	private final Collection<NodeType> targetNodeTypes;

	public InvalidNameReferenceVisitor ( NodeType referenceNodeType, AttributeKey referenceKey, Collection<NodeType> targetNodeTypes, AttributeKey targetNameKey, String message ) {
		this.targetNameKey = targetNameKey;
		this.referenceKey = referenceKey;
		this.referenceNodeType = referenceNodeType;
		this.targetNodeTypes = targetNodeTypes;
		this.message = message;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void clear() {
		this.referencingNodes.clear ( );
		this.targetNodes.clear ( );
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean enter(ContentNode node) {
		// A node becomes a target only if its type both allows the name attribute and is in the
		// target type list; the same node may also be recorded as a referencing node below.
		if ( node.getType().isAttributeAllowed(this.targetNameKey) && this.targetNodeTypes.contains(node.getType()) ) {
			this.targetNodes.add(node);
		}

		if (this.referenceNodeType.equals(node.getType())) {
			this.referencingNodes.add(node);
		}

		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean enter(AttributeKey attributeKey) {
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Map<ValidationSource, Collection<NodeFault>> getNodeFaults() {
		Map<ValidationSource, Collection<NodeFault>> faults = new HashMap<> ( );

		for (ContentNode referencingNode : this.referencingNodes) {
			// A referencing node without the reference attribute is skipped and gets no fault.
			if ( referencingNode.getAttribute ( this.referenceKey ) != null ) {
				// The value must be a String; any other type throws ClassCastException here.
				String name = (String) referencingNode.getAttribute ( this.referenceKey );
				boolean found = false;

				for (ContentNode targetNode : this.targetNodes) {
					// Targets lacking the name attribute yield null and never match. For reference
					// 'b' with target names 'a' and 'b', the loop stops at the second target with
					// found set to true.
					if ( name.equals ( targetNode.getAttribute( this.targetNameKey) ) ) {
						found = true;
						break;
					}
				}

				if (!found) {
					// For a name 'x', the text becomes the configured message followed by " 'x'".
					String faultText = this.message + " '" + name + "'";
					FaultMessage faultMessage = new FaultMessage ( FAULT_KEY, faultText, "referenceKey", this.referenceKey, "targetNameKey", this.targetNameKey, "name", name );
					faults.put (
							new ValidationSource(referencingNode),
							Arrays.asList ( new NodeFault[] { new DefaultNodeFault ( NodeFault.Severity.ERROR, faultMessage, Arrays.asList ( this.referenceKey ), Arrays.asList ( referencingNode ) ) } )
					);
				}
			}
		}

		return faults;
	}

	@Override
	public Collection<VisitorValidationDescription> getValidationDescriptions() {
		Collection<VisitorValidationDescription> list = new ArrayList<> ( );

		list.add(
				new VisitorValidationDescription(
						this.referenceNodeType,
						new NodeValidator.ValidationDescription (
								"Must reference a node with a matching " + this.targetNameKey + " of the following node types " + this.targetNodeTypes,
								Arrays.asList ( MESSAGE_INFO ),
								this.referenceKey
						)
				)
		);

		return list;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean leave(ContentNode node) {
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean leave(AttributeKey attributeKey) {
		return true;
	}
}
