/*
 * Reports a single error when the ContentNode array stored under one key holds more than maxSize
 * entries. acceptContent reads the attribute, compares its length with the limit and returns at
 * most one fault. getValidationDescriptions states the same limit with a template whose parameter
 * names, key and maxSize, match those passed to the FaultMessage.
 */
package com.dorlera.core.content.validation;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.BaseNodeValidator;
import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.DefaultNodeFault;
import com.dorlera.core.content.FaultMessage;
import com.dorlera.core.content.NodeFault;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**
 * Validates that an list attribute does not exceed a maximum number of elements
 * 
 * 
 */
public class MaximumArraySizeValidation extends BaseNodeValidator {
    private static final String FAULT_KEY = MaximumArraySizeValidation.class.getSimpleName() + ".fault"; //$NON-NLS-1$
    private static final FaultMessageInformation MESSAGE_INFO = new FaultMessageInformation(FAULT_KEY, Arrays.asList("key", "maxSize")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    private final int maxSize;
    private final AttributeKey key;

    public MaximumArraySizeValidation(AttributeKey key, int maxSize) {
        super(key);
        this.key = key;
        this.maxSize = maxSize;
    }

    /**
     * @see com.dorlera.core.content.validation.NodeValidator#acceptContent(com.dorlera.core.content.ContentNode)
     */
    @Override
    public Collection<NodeFault> acceptContent(ContentNode node) {
        // The attribute must be a ContentNode[]; any other non-null type throws
        // ClassCastException.
        ContentNode[] nodes = ((ContentNode[]) node.getAttribute(key));
        // The limit is inclusive. With maxSize 3, three elements pass and four fail. An absent
        // attribute passes, and maxSize 0 allows only an empty array.
        if (nodes != null && nodes.length > maxSize) {
            String message = "May contain at most " + maxSize + " elements in " + key.getLabel(); //$NON-NLS-1$ //$NON-NLS-2$
            FaultMessage faultMessage = new FaultMessage(FAULT_KEY, message, "key", key, "maxSize", maxSize); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            // The cast makes Arrays.asList produce a List of NodeFault rather than of
            // DefaultNodeFault.
            return Arrays.asList((NodeFault) new DefaultNodeFault(NodeFault.Severity.ERROR, faultMessage, key));
        }
        // Collections.emptyList is immutable, so callers must not add faults to this result.
        return Collections.emptyList(); // Return empty list for no problems
    }

    /**
     * @see com.dorlera.core.content.validation.NodeValidator#getValidationDescriptions()
     */
    @Override
    public Collection<ValidationDescription> getValidationDescriptions() {
        return Arrays.asList(new ValidationDescription("May contain at most " + maxSize + " elements", Arrays.asList(MESSAGE_INFO), key));
    }
}
