package com.dorlera.core.content.validation;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.BaseNodeValidator;
import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.DefaultNodeFault;
import com.dorlera.core.content.FaultMessage;
import com.dorlera.core.content.NodeFault;
import com.dorlera.util.ClassUtil;
import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Validates that a {@link ContentNode}'s value is between specific minimum
 * and maximum values (inclusive).
 */
public final class ComparableRangeValidator<T extends Comparable<?>> extends BaseNodeValidator
{
    /** The key that will be used to check the value. */
    private final AttributeKey keyToCheck;

    /** The minimum value that the key can be set to. */
    private final T minValue;

    /** The maximum value that the key can be set to. */
    private final T maxValue;

    /** The severity of faults generated due to this not being validated. */
    private final NodeFault.Severity faultSeverity;

    /** fault key */
    private static final String FAULT_KEY = ComparableRangeValidator.class.getSimpleName() + ".fault";
    /**
     * These names match the variables given to FaultMessage in acceptAttribute.
     */
    private static final FaultMessageInformation MESSAGE_INFO = new FaultMessageInformation(FAULT_KEY,
            Arrays.asList("keyToCheck", "minValue", "maxValue", "value"));

    /**
     * Creates a validator that will ensure values for the key to check
     * fall within the specified boundaries.
     *
     * @param keyToCheck the key whose value will be validated.
     * @param minValue the minimum value for the specified key.
     * @param maxValue the maximum value for the specified key.
     */
    public ComparableRangeValidator(final AttributeKey keyToCheck,
                                    final T minValue,
                                    final T maxValue)
    {
        // Faults from this constructor always have ERROR severity.
        this(keyToCheck, minValue, maxValue, NodeFault.Severity.ERROR);
    }

    /**
     * Creates a validator that will ensure values for the key to check
     * fall within the specified boundaries.
     *
     * @param keyToCheck the key whose value will be validated.
     * @param minValue the minimum value for the specified key.
     * @param maxValue the maximum value for the specified key.
     * @param faultSeverity the severity of any generated faults.
     */
    public ComparableRangeValidator(final AttributeKey keyToCheck,
                                    final T minValue,
                                    final T maxValue,
                                    final NodeFault.Severity faultSeverity)
    {
        super(keyToCheck);
        Validator.notNull("keyToCheck", keyToCheck);
        Validator.notNull("minValue", minValue);
        Validator.notNull("maxValue", maxValue);
        Validator.notNull("faultSeverity", faultSeverity);

        this.keyToCheck = keyToCheck;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.faultSeverity = faultSeverity;

        // Primitive key types are mapped to their wrappers, so an int key counts as Comparable
        // through Integer.
        if (!Comparable.class.isAssignableFrom(ClassUtil.primitiveToWrapperClass(keyToCheck.getValueType())))
        {
            throw new IllegalArgumentException(
                    "Attribute key " + keyToCheck + " must be assignable to comparable.");
        }

        // The bound's class must fit the key's wrapper type. For an int key, an Integer bound
        // passes and a Long bound is rejected.
        if (!ClassUtil.primitiveToWrapperClass(keyToCheck.getValueType())
                .isAssignableFrom(ClassUtil.primitiveToWrapperClass(minValue.getClass())))
        {
            throw new IllegalArgumentException("minValue must be assignable to " + keyToCheck.getValueType());
        }

        if (!ClassUtil.primitiveToWrapperClass(keyToCheck.getValueType())
                .isAssignableFrom(ClassUtil.primitiveToWrapperClass(maxValue.getClass())))
        {
            throw new IllegalArgumentException("maxValue must be assignable to " + keyToCheck.getValueType());
        }
    }

    /**
     * Only the configured key is range-checked, and the faults from the base class are kept ahead
     * of any range fault.
     */
    @Override
    @SuppressWarnings("unchecked")
    public Collection<NodeFault> acceptAttribute(final ContentNode node,
                                                 final AttributeKey key,
                                                 final Object value)
    {
        // Copy into a mutable list in case super returns an immutable one
        final List<NodeFault> faults = new ArrayList<NodeFault>(super.acceptAttribute(node, key, value));

        // A null value means the attribute is unset, which is not treated as out of range.
        if (keyToCheck.equals(key) && value != null)
        {
            // This cast is unchecked. A value whose type does not match the bounds may throw
            // ClassCastException from compareTo.
            final Comparable<T> comparable = (Comparable<T>) value;
            // Both ends are inclusive. For a range of 1 to 10, the values 1 and 10 pass, while 0
            // and 11 fail.
            if (comparable.compareTo(minValue) < 0 || comparable.compareTo(maxValue) > 0)
            {
                final String message = "The value for the attribute \"" + key + "\" must be greater than or " +
                        "equal to " + minValue + " and less than or equal to " + maxValue + '.';
                FaultMessage faultMessage = new FaultMessage(FAULT_KEY, message,
                        "keyToCheck", keyToCheck,
                        "minValue", minValue,
                        "maxValue", maxValue,
                        "value", value);
                faults.add(new DefaultNodeFault(faultSeverity, faultMessage, keyToCheck));
                return faults;
            }
        }

        return faults;
    }

    /**
     * All checking happens per attribute, so whole-node validation has nothing to add.
     */
    public Collection<NodeFault> acceptContent(final ContentNode node)
    {
        return Collections.emptyList();
    }

    public Collection<ValidationDescription> getValidationDescriptions()
    {
        return Arrays.asList(new ValidationDescription("Value must be between " + minValue + " and " + maxValue,
                Arrays.asList(MESSAGE_INFO),
                keyToCheck));
    }
}
