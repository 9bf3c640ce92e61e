/*
 * Enforces required attributes only on nodes that have an owner. acceptContent checks its argument
 * and calls validateAttributes. That method returns no faults when getOwner is null. Otherwise it
 * adds one ERROR fault for each permitted key whose attribute is null. The fault's parameter
 * names, required and missing, match the template in getValidationDescriptions.
 */
package com.dorlera.core.content.validation;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.BaseNodeValidator;
import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.DefaultNodeFault;
import com.dorlera.core.content.FaultMessage;
import com.dorlera.core.content.NodeFault;
import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

/**
 * Validator that requires a field to be filled in when an entity has an owner
 * 
 * 
 */
public class RequiredWhenHasOwnerValidator extends BaseNodeValidator {
    @NotNull
    private static final String FAULT_KEY = RequiredWhenHasOwnerValidator.class.getSimpleName() + ".fault"; //$NON-NLS-1$
    @NotNull
    private static final FaultMessageInformation MESSAGE_INFO = new FaultMessageInformation(FAULT_KEY, Arrays
            .asList("required", "missing")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

    /**
     * @see com.dorlera.core.content.BaseNodeValidator#BaseNodeValidator(com.dorlera.core.content.AttributeKey...)
     */
    public RequiredWhenHasOwnerValidator(AttributeKey... required) {
        super(required);
        // The keys reach the base class through super before Validator.notEmpty sees them.
        Validator.notEmpty("required", required);
    }

    @Override
    public Collection<NodeFault> acceptContent(@NotNull ContentNode node) {
        Validator.notNull("node", node);
        return validateAttributes(node);
    }

    /**
     * Presence means non-null; an empty string satisfies the requirement.
     */
    private static boolean attributeExists(@NotNull ContentNode node, AttributeKey key) {
        Object attribute = node.getAttribute(key);
        return attribute != null;
    }

    /**
     * @see com.dorlera.core.content.validation.NodeValidator#getValidationDescriptions()
     */
    @Override
    public Collection<ValidationDescription> getValidationDescriptions() {
        return Arrays.asList(new ValidationDescription("Attribute is Required when node has an owner", Arrays.asList(MESSAGE_INFO), getPermittedKeys()));
    }

    private Collection<NodeFault> validateAttributes(@NotNull ContentNode node) {
        Validator.notNull("node", node);

        // An ownerless node passes even when every listed attribute is missing.
        if (node.getOwner() == null)
            return Collections.emptyList();

        Collection<AttributeKey> keys = getPermittedKeys();
        Collection<NodeFault> result = new ArrayList<NodeFault>(keys.size());
        for (AttributeKey key : keys) {
            if (!attributeExists(node, key)) {
                // Example: a node of type "item" with an owner and no "name" gives: Content Nodes
                // of type "item" require an attribute named "name".
                String message = "Content Nodes of type \"" + node.getType() + "\" require an attribute named \"" + key + "\".";//$NON-NLS-1$ //$NON-NLS-2$
                // Passes the whole key collection as "required" and the absent key as "missing".
                FaultMessage faultMessage = new FaultMessage(FAULT_KEY, message, "required", keys, "missing", key); //$NON-NLS-1$ //$NON-NLS-2$  
                // Severity is always ERROR; unlike RequiredAttributeNodeValidator, there is no
                // constructor that changes it.
                result.add(new DefaultNodeFault(NodeFault.Severity.ERROR, faultMessage, key));
            }
        }
        return result;
    }

}
