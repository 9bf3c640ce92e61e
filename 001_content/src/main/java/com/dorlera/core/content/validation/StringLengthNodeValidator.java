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

import org.jetbrains.annotations.NotNull;

/**
 * Validates that the length of a string is within a given range.
 *
 */
public final class StringLengthNodeValidator extends BaseNodeValidator {
    @NotNull
    private static final String FAULT_KEY = StringLengthNodeValidator.class.getSimpleName() + ".fault";
    @NotNull
    private static final FaultMessageInformation MESSAGE_INFO = new FaultMessageInformation(
            FAULT_KEY, Arrays.asList("key", "minLength", "maxLength"));
    private final int maxLength;
    private final int minLength;
    private final boolean trim;

    /**
     * @param minLength a positive integer, or zero, or a negative integer to
     * prevent min length checking.
     * @param maxLength a positive integer, greater than or equal to min length.
     * @param trim true to remove whitespace from the beginning or end of the
     * user given string when validating the restriction.
     * @param keys non-empty, the keys whose String value must be between the
     * given lengths.
     */
    public StringLengthNodeValidator(int minLength, int maxLength, boolean trim, AttributeKey... keys) {
        // The superclass call must come first, so the emptiness check on keys runs only after it.
        super(keys);
        Validator.notEmpty("keys", keys);
        this.minLength = minLength;
        this.maxLength = maxLength;
        this.trim = trim;
    }

    @NotNull
    @Override
    public Collection<NodeFault> acceptContent(@NotNull ContentNode node) {
        Validator.notNull("node", node);
        return validateAttributes(node);
    }

    @Override
    public Collection<ValidationDescription> getValidationDescriptions() {
        return Arrays.asList(new ValidationDescription(
                "Text length is between " + this.minLength + " and " + this.maxLength,
                Arrays.asList(MESSAGE_INFO),
                getPermittedKeys()));
    }

    @NotNull
    private Collection<NodeFault> validateAttributes(@NotNull ContentNode node) {
        Validator.notNull("node", node);
        Collection<AttributeKey> keys = getPermittedKeys();
        Collection<NodeFault> result = new ArrayList<NodeFault>(keys.size());
        for (AttributeKey key : keys) {
            // Values under these keys must be Strings or null; any other type throws
            // ClassCastException here.
            String value = (String) node.getAttribute(key);
            if (value != null) {
                // Trimming happens before measuring. For example, " ab " counts as 2 with trim and
                // 4 without.
                String adjustedValue = trim ? value.trim() : value;
                // Both bounds are inclusive. A negative minLength never fails, since lengths are
                // at least zero. maxLength cannot be disabled this way.
                if (adjustedValue.length() < minLength || adjustedValue.length() > maxLength) {
                    String message = "Text length for attribute named \"" + key
                            + "\" must be between " + minLength + " and " + maxLength + ".";
                    FaultMessage faultMessage = new FaultMessage(FAULT_KEY, message,
                            "key", key, "minLength", minLength, "maxLength", maxLength);
                    // Every permitted key is checked, giving one fault per out-of-range key rather
                    // than stopping at the first.
                    result.add(new DefaultNodeFault(true, faultMessage, key));
                }
            }
        }
        return result;
    }
}
