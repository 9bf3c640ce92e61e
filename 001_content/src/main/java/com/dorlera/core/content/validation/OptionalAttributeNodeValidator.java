package com.dorlera.core.content.validation;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.BaseNodeValidator;
import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.NodeFault;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Node validator that denotes that an attribute is optional
 * 
 * 
 */
public final class OptionalAttributeNodeValidator extends BaseNodeValidator {
    private static final Logger LOG = Logger.getLogger(OptionalAttributeNodeValidator.class);
    /**
     * Empty because this validator never reports a fault.
     */
    private static final List<FaultMessageInformation> FAULT_INFO = Collections.emptyList();

    /**
     * Optional Attribute Node Validator though there is no validation of this element it is useful to describe
     * the attribute is optional
     * @param permitted The permitted elements
     */
    public OptionalAttributeNodeValidator(AttributeKey... permitted) {
        // Unlike the required validators, an empty key list is allowed here.
        super(permitted);
    }

    /**
     * @see com.dorlera.core.content.validation.NodeValidator#acceptContent(com.dorlera.core.content.ContentNode)
     */
    @Override
    public Collection<NodeFault> acceptContent(ContentNode node) {
        // Never faults. It exists so the keys appear as permitted and are described as optional.
        return Collections.emptyList();
    }

    /**
     * @see com.dorlera.core.content.validation.NodeValidator#getValidationDescriptions()
     */
    @Override
    public Collection<ValidationDescription> getValidationDescriptions() {
        return Arrays.asList((new ValidationDescription("Attribute is Optional", FAULT_INFO, getPermittedKeys()))); //$NON-NLS-1$
    }

}
