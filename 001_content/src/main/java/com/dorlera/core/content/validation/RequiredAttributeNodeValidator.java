/*
 * Reports one fault for each constructor key whose attribute is null on the node, using a severity
 * chosen at construction (ERROR by default). acceptContent hands the node to validateAttributes,
 * which calls attributeExists for each key from getPermittedKeys. Every fault carries the whole
 * required key collection and the missing key under the names "required" and "missing". Those
 * names match the template returned by getValidationDescriptions.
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
import java.util.HashMap;
import java.util.Map;

/**
 * Define the required attributes of a node.
 * 
 * 
 */
public final class RequiredAttributeNodeValidator extends BaseNodeValidator {
    /**
     * Public, unlike the other fields, so code outside this class can refer to the key these
     * faults carry.
     */
    public static final String FAULT_KEY = RequiredAttributeNodeValidator.class.getSimpleName() + ".fault"; //$NON-NLS-1$
    private static final FaultMessageInformation MESSAGE_INFO = new FaultMessageInformation(FAULT_KEY, Arrays
            .asList("required", "missing")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

    /**
     * Applied to every fault this instance produces.
     */
    private final NodeFault.Severity faultSeverity;

    /**
     * Constructor
     * 
     * @param required
     *            keys that are required
     */
    public RequiredAttributeNodeValidator(AttributeKey... required) {
        this(NodeFault.Severity.ERROR, required);
    }

    /**
     * The keys reach the base class through super before Validator.notEmpty sees them.
     */
    public RequiredAttributeNodeValidator(NodeFault.Severity faultSeverity, AttributeKey... required) {
        super(required);
        Validator.notEmpty("required", required);
        this.faultSeverity = faultSeverity;
    }

    /**
     * @see com.dorlera.core.content.validation.NodeValidator#acceptContent(com.dorlera.core.content.ContentNode)
     */
    @Override
    public Collection<NodeFault> acceptContent(ContentNode node) {
        Validator.notNull("node", node);
        return validateAttributes(node);
    }

    /**
     * Presence means only non-null, so an empty string counts as present.
     */
    private static boolean attributeExists(ContentNode node, AttributeKey key) {
        Object attribute = node.getAttribute(key);
        return attribute != null;
    }

    /**
     * Validate attributes within the specified node
     * 
     * @param node
     *            The active attributed node
     * @return The collection of faults
     */
    private Collection<NodeFault> validateAttributes(ContentNode node) {
        Validator.notNull("node", node);

        Map<AttributeKey, String> missingAttributeMessages = new HashMap<AttributeKey, String>();
        // These keys are the ones passed at construction, after the base class has handled them.
        Collection<AttributeKey> keys = getPermittedKeys();
        Collection<NodeFault> result = new ArrayList<NodeFault>(keys.size());
        for (AttributeKey key : keys) {
            if (!attributeExists(node, key)) {
                // Example: a node of type "image" missing key "src" yields: Content Nodes of type
                // "image" require an attribute named "src". Both parts come from toString.
                String message = "Content Nodes of type \"" + node.getType() + "\" require an attribute named \"" + key + "\".";//$NON-NLS-1$ //$NON-NLS-2$
                if (missingAttributeMessages.containsKey(key)) {
                    message = missingAttributeMessages.get(key);
                }

                // The "required" parameter is the whole key collection, not only the missing key.
                FaultMessage faultMessage = new FaultMessage(FAULT_KEY, message, "required", keys, "missing", key); //$NON-NLS-1$ //$NON-NLS-2$ 
                result.add(new DefaultNodeFault(faultSeverity, faultMessage, key));
            }
        }
        // One fault per missing key. The list is empty when all keys are present.
        return result;
    }

    /**
     * @see com.dorlera.core.content.validation.NodeValidator#getValidationDescriptions()
     */
    @Override
    public Collection<ValidationDescription> getValidationDescriptions() {
        return Arrays.asList(new ValidationDescription("Attribute is Required", Arrays.asList(MESSAGE_INFO), getPermittedKeys()));
    }

}
