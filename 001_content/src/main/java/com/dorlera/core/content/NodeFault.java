package com.dorlera.core.content;

import com.dorlera.core.content.validation.FaultMessageInformation;
import com.dorlera.core.content.validation.NodeValidator;
import com.dorlera.core.content.validation.visitor.ValidationVisitor;

import java.util.Collection;

/**
 * Validation error or warning to a piece of a document.
 *
 * The severity of a NodeFault indicates how severe the problem is.
 * 
 *
 */
public interface NodeFault {
	/**
	 * The severity levels of a fault.
	 */
	public enum Severity {
		/**
		 * Declared from most to least severe. FATAL and ERROR both count as errors in
		 * DefaultNodeFault.isError.
		 */
		FATAL,
		ERROR,
		WARNING,
		IGNORE;

		/**
		 * Returns the default Severity level for the fault's message key, looked up first in the
		 * validation descriptions of the node's NodeType and then in those of the visitor.
		 *
		 * @param node content node.
		 * @param visitor validation visitor.
		 * @param fault node fault
		 * @return Severity default Severity level of the Fault Message
		 * @throws IllegalStateException if no description declares the fault's message key
		 */
		public static Severity getDefaultSeverity(ContentNode node, ValidationVisitor visitor, NodeFault fault) {
			// The node type's descriptions are searched before the visitor's, and the first
			// description declaring the key decides the severity.
			for (NodeValidator.ValidationDescription description : node.getType().getValidationDescriptions()) {
				for (FaultMessageInformation messageInformation : description.getFaultMessages()) {
					if (messageInformation.getFaultMessageKey().equals(fault.getFaultMessage().getKey())) {
						return messageInformation.getDefaultSeverity();
					}
				}
			}

			for (ValidationVisitor.VisitorValidationDescription description : visitor.getValidationDescriptions()) {
				for (FaultMessageInformation messageInformation : description.getDescription().getFaultMessages()) {
					if (messageInformation.getFaultMessageKey().equals(fault.getFaultMessage().getKey())) {
						return messageInformation.getDefaultSeverity();
					}
				}
			}

			// A key declared by no description throws instead of falling back to a default
			// severity.
			throw new IllegalStateException("Failed to determine fault for key" + fault.getFaultMessage().getKey());
		}
	}

    /**
     * Gets description of the fault.
     * 
     * @return description of fault
     */
    String getDescription();

    /**
     * The message key is what getDefaultSeverity matches against the declared fault messages.
     */
    FaultMessage getFaultMessage();
   
    /**
     * An immutable collection of {@code AttributeKey}s.
     * 
     * @return a collection that can appropriately be used to mark up
     *         invalid areas of the document or indicate how to remove them.
     */
    Collection<AttributeKey> getInvalidAttributes();
    
    /**
     * An immutable collection of {@code ContentNode}s.
     * This is collection is usually a list of child nodes that are
     * directly related to the fault, but are not necessarily children
     * of the node that declared the fault.
     * 
     * @return a collection that can appropriately be used to mark up
     *         invalid areas of the document or indicate how to remove them.
     */
    Collection<ContentNode> getInvalidDescendants();

    /**
     * Gets the severity of this fault. 
     * 
     * @return the severity
     */
    Severity getSeverity();

    /**
     * Returns {@code true} if this fault is an error.
     */
	boolean isError();
}
