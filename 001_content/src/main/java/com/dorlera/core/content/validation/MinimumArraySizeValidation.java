/*
 * Reports one fault, with a configurable severity, when the array stored under one key has fewer
 * than minSize entries. The two-argument constructor delegates with ERROR. acceptContent compares
 * the array length with the minimum. getValidationDescriptions states the same bound with a
 * template whose parameter names, key and minSize, match those passed to the FaultMessage.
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
 * Validates that an list attribute does have a minimum number of elements
 * 
 * 
 */
public class MinimumArraySizeValidation extends BaseNodeValidator {
    /**
     * Severity given to every fault this instance produces. It is fixed at construction.
     */
    private final NodeFault.Severity faultSeverity;

    private static final String FAULT_KEY = MinimumArraySizeValidation.class.getSimpleName() + ".fault"; //$NON-NLS-1$
    private static final FaultMessageInformation MESSAGE_INFO = new FaultMessageInformation(FAULT_KEY, Arrays.asList("key", "minSize")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    private final int minSize;
    private final AttributeKey key;

    public MinimumArraySizeValidation(AttributeKey key, int minSize) {
        this(key, minSize, NodeFault.Severity.ERROR);
    }

    public MinimumArraySizeValidation(AttributeKey key, int minSize, NodeFault.Severity faultSeverity) {
        super(key);
        this.key = key;
        this.minSize = minSize;
        this.faultSeverity = faultSeverity;
    }

    /**
     * @see com.dorlera.core.content.validation.NodeValidator#acceptContent(com.dorlera.core.content.ContentNode)
     */
    @Override
    public Collection<NodeFault> acceptContent(ContentNode node) {
        // Casting to Object[] accepts any array of references. A primitive array or a non-array
        // value throws ClassCastException.
        Object[] nodes = (Object[]) node.getAttribute(key);
        // The minimum applies only when the attribute is present, so a null value passes. With
        // minSize 2, a one-element array fails and a two-element array passes. With minSize 1, an
        // empty array fails.
        if (nodes != null && nodes.length < minSize) { 
            String message = "Must contain at least " + minSize + " elements in " + key.getLabel(); //$NON-NLS-1$ //$NON-NLS-2$
            FaultMessage faultMessage = new FaultMessage(FAULT_KEY, message, "key", key, "minSize", minSize); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            return Arrays.asList((NodeFault) new DefaultNodeFault(faultSeverity, faultMessage, key));
        }
        // The shared immutable empty list; callers must not add faults to it.
        return Collections.emptyList(); // Return empty list for no problems
    }

    /**
     * @see com.dorlera.core.content.validation.NodeValidator#getValidationDescriptions()
     */
    @Override
    public Collection<ValidationDescription> getValidationDescriptions() {
        return Arrays.asList(new ValidationDescription("Must contain at least " + minSize + " elements", Arrays.asList(MESSAGE_INFO), key));
    }
}
