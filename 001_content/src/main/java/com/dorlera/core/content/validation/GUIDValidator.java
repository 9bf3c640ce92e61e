/*
 * Checks that every String attribute stored under the keys given at construction parses as a UUID,
 * and turns each parse failure into one fault for that key. acceptContent checks its argument and
 * hands the node to validateAttributes, which walks getPermittedKeys from the base class.
 * getValidationDescriptions reports the same keys with the single message template. That
 * template's one parameter name, "ex", is the name under which the caught exception is passed to
 * each FaultMessage.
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
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public final class GUIDValidator extends BaseNodeValidator {

    /**
     * Resolves to "GUIDValidator.fault"; the description template and every fault built here share
     * it.
     */
    @NotNull
    private static final String FAULT_KEY = GUIDValidator.class.getSimpleName() + ".fault"; //$NON-NLS-1$

    @NotNull
    private static final FaultMessageInformation MESSAGE_INFO = new FaultMessageInformation(FAULT_KEY, Arrays.asList("ex")); //$NON-NLS-1$

    public GUIDValidator(AttributeKey... keys) {
        super(keys);
        // Runs only after super(keys) has already received the keys, because Java requires the
        // super call first.
        Validator.notEmpty("keys", keys);
    }

    /**
     * @see com.dorlera.core.content.validation.NodeValidator#acceptContent(com.dorlera.core.content.ContentNode)
     */
    @Override
    @NotNull
    public Collection<NodeFault> acceptContent(@NotNull ContentNode node) {
        Validator.notNull("node", node);
        return validateAttributes(node);
    }

    /**
     * @see com.dorlera.core.content.validation.NodeValidator#getValidationDescriptions()
     */
    @Override
    public Collection<ValidationDescription> getValidationDescriptions() {
        return Arrays.asList(new ValidationDescription("GUID must be valid", Arrays.asList(MESSAGE_INFO), getPermittedKeys())); //$NON-NLS-1$
    }

    /**
     * Validate attributes within the specified node
     * 
     * @param node
     *            The active attributed node
     * @return The collection of faults
     */
    @NotNull
    private Collection<NodeFault> validateAttributes(@NotNull ContentNode node) {
        Validator.notNull("node", node);

        Collection<AttributeKey> keys = getPermittedKeys();
        Collection<NodeFault> result = new ArrayList<NodeFault>(keys.size());
        for (AttributeKey key : keys) {
            // Attributes under these keys must be Strings. The cast sits outside the try block, so
            // a value of another type throws ClassCastException instead of producing a fault.
            String value = (String) node.getAttribute(key);
            // An absent (null) attribute is skipped, so a missing value never yields a GUID fault.
            if (value != null) {
                try {
                    // Only whether this throws matters; the parsed UUID is discarded. Text such as
                    // "abc" raises IllegalArgumentException, which is caught below.
                    UUID.fromString(value);
                } catch (Exception ex) {
                    String message = "Invalid GUID: " + ex.getMessage(); //$NON-NLS-1$
                    FaultMessage faultMessage = new FaultMessage(FAULT_KEY, message, "ex", ex); //$NON-NLS-1$
                    result.add(new DefaultNodeFault(true, faultMessage, key));
                }
            }
        }
        // Empty when every present value parsed; otherwise there is one fault per failing key.
        return result;
    }

}
