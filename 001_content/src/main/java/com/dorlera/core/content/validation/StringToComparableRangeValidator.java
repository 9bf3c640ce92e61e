/*
 * Checks, when a whole node is validated, that one attribute, after conversion by the given
 * VariableType, lies within an inclusive range from minValue to maxValue, and produces a single
 * ERROR fault otherwise. Per-attribute checks always pass, so the range is enforced only through
 * acceptContent. The constructor rejects a null key, bound or type, so the comparisons never see a
 * null bound.
 */
package com.dorlera.core.content.validation;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.BaseNodeValidator;
import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.DefaultNodeFault;
import com.dorlera.core.content.FaultMessage;
import com.dorlera.core.content.NodeFault;
import com.dorlera.core.content.type.VariableType;
import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class StringToComparableRangeValidator<T extends Comparable<?>> extends BaseNodeValidator {
    private static final String FAULT_KEY = StringToComparableRangeValidator.class.getSimpleName() + ".fault";

    private static final FaultMessageInformation MESSAGE_INFO = new FaultMessageInformation(FAULT_KEY,
            Arrays.asList("keyToCheck", "minValue", "maxValue", "value"));
    private final AttributeKey keyToCheck;
    private final T maxValue;
    private final T minValue;
    private final VariableType type;

    public StringToComparableRangeValidator(AttributeKey keyToCheck, VariableType type, T minValue,
            T maxValue) {
        super(keyToCheck);
        Validator.notNull("keyToCheck", keyToCheck);
        Validator.notNull("minValue", minValue);
        Validator.notNull("maxValue", maxValue);
        Validator.notNull("type", type);
        this.type = type;
        this.keyToCheck = keyToCheck;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public Collection<NodeFault> acceptAttribute(ContentNode node, AttributeKey key, Object value) {
        // Returns no faults for any attribute change; the check waits until the whole node is
        // validated.
        return Collections.emptyList();
    }

    @SuppressWarnings("unchecked")
    @Override
    public Collection<NodeFault> acceptContent(ContentNode node) {
        Object value = node.getAttribute(keyToCheck);
        // An absent attribute is not a range violation.
        if (value == null) {
            return Collections.emptyList();
        }
        // The cast is unchecked, so the converted value must be comparable with T for compareTo to
        // work. A null result from convert is reported as a fault rather than skipped.
        Comparable<T> comparable = (Comparable<T>) type.convert(value);
        // Both bounds are inclusive: with bounds 1 and 10, converted values 1 and 10 pass while 0
        // and 11 fault.
        if ((comparable != null) &&
                (comparable.compareTo(minValue) >= 0) &&
                (comparable.compareTo(maxValue) <= 0)) {
            return Collections.emptyList();
        }
        else {
            List<NodeFault> faults = new ArrayList<NodeFault>();
            String message = "The value for the attribute \"" + keyToCheck +
                    "\" must be greater than or equal to " + minValue +
                    " and less than or equal to " + maxValue + '.';
            // The fault carries the raw attribute value, not the converted one, so it shows what
            // the node actually holds.
            FaultMessage faultMessage = new FaultMessage(FAULT_KEY, message,
                    "keyToCheck", keyToCheck, "minValue", minValue, "maxValue", maxValue, "value", value);
            faults.add(new DefaultNodeFault(NodeFault.Severity.ERROR,
                    faultMessage, keyToCheck));
            return faults;
        }
    }

    @Override
    public Collection<ValidationDescription> getValidationDescriptions() {
        return Arrays.asList(
                new ValidationDescription("Value must be between " + minValue + " and " + maxValue,
                        Arrays.asList(MESSAGE_INFO), keyToCheck));
    }
}
