package com.dorlera.core.content.validation;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.DefaultNodeFault;
import com.dorlera.core.content.FaultMessage;
import com.dorlera.core.content.NodeFault;
import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Validates that the value of a specific attribute key (the minimum) must
 * be less than or equal to the value of another attribute key (the maximum).
 */
public final class BoundsValidator<T> extends BaseComparisonValidator<T>
{
    /** The key used to check the minimum value. */
    private final AttributeKey minKey;

    /** The key used to check the maximum value. */
    private final AttributeKey maxKey;

    /** fault key */
    private static final String FAULT_KEY = BoundsValidator.class.getSimpleName() + ".fault";
    /**
     * The variable names listed here match the names passed to FaultMessage in acceptContent, so a
     * change to one must be made to both.
     */
    private static final FaultMessageInformation MESSAGE_INFO = new FaultMessageInformation(FAULT_KEY,
            Arrays.asList("minKey", "maxKey", "minValue", "maxValue"));

    /**
     * Creates a validator that will ensure the specified minimum key
     * is less than or equal to the specified maximum key.
     *
     * @param min the minimum key.
     * @param max the maximum key.
     */
    public BoundsValidator(final AttributeKey min, final AttributeKey max)
    {
        // The keys are handed to the base class and also kept here, because the fault message
        // needs their labels.
        super(min, max);
        this.minKey = min;
        this.maxKey = max;
    }

    /**
     * Creates a validator that will ensure the specified minimum key
     * is less than or equal to the specified maximum key using the comparator
     * provided to determine the ordering.
     *
     * @param min the minimum key.
     * @param max the maximum key.
     * @param comparator the comparator
     */
    public BoundsValidator(final AttributeKey min,
                           final AttributeKey max,
                           final Comparator<T> comparator)
    {
        super(min, max, comparator);
        this.minKey = min;
        this.maxKey = max;
    }

    /**
     * The casts below are unchecked, so a value of an unexpected type surfaces in compare rather
     * than here.
     */
    @SuppressWarnings("unchecked")
    public Collection<NodeFault> acceptContent(final ContentNode node)
    {
        Validator.notNull("node", node);

        List<NodeFault> faults = new ArrayList<NodeFault>(0);

        T min = (T) node.getAttribute(minKey);
        T max = (T) node.getAttribute(maxKey);

        // A bound that is not set cannot be compared, so this yields no fault and returns an
        // immutable empty list.
        if (min == null || max == null)
        {
            return Collections.emptyList();
        }

        // Equal values pass; only a minimum strictly above the maximum fails. For example, min 5
        // and max 5 passes, while min 6 and max 5 fails.
        if (compare(min, max) > 0)
        {
            final StringBuilder msg = new StringBuilder();
            msg.append("Lower Bound [").append(minKey.getLabel()).append(": ")
               .append(min.toString()).append("] must not be greater than Upper Bound [");
            msg.append(maxKey.getLabel()).append(": ").append(max.toString()).append(']');

            FaultMessage faultMessage = new FaultMessage(FAULT_KEY, msg.toString(),
                    "minKey", minKey,
                    "maxKey", maxKey,
                    "minValue", min,
                    "maxValue", max);
            // The fault names both keys, since either value may be the one to change.
            faults.add(new DefaultNodeFault(NodeFault.Severity.ERROR, faultMessage, minKey, maxKey));
        }

        return faults;
    }

    public Collection<ValidationDescription> getValidationDescriptions()
    {
        return Arrays.asList(
                new ValidationDescription("value for " + maxKey + " must be greater than or equal to  " + minKey,
                        Arrays.asList(MESSAGE_INFO),
                        minKey, maxKey));
    }
}
