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
 * Validates that the value of a specific attribute key is not the same
 * as another attribute key.
 */
public final class DuplicateAttributesValidator<T> extends BaseComparisonValidator<T>
{
    /** fault key */
    private static final String FAULT_KEY = DuplicateAttributesValidator.class.getSimpleName() + ".fault";
    /**
     * These names match the variables given to FaultMessage in acceptContent.
     */
    private static final FaultMessageInformation MESSAGE_INFO = new FaultMessageInformation(FAULT_KEY,
            Arrays.asList("key1", "key2", "value1", "value2"));

    /**
     * Creates a validator that will ensure the specified first key is
     * NOT equal to (or equivalent as defined by the natural ordering of the
     * attribute value) to the second specified key.
     *
     * @param key1 a key.
     * @param key2 another key.
     */
    public DuplicateAttributesValidator(final AttributeKey key1, final AttributeKey key2)
    {
        super(key1, key2);
    }

    /**
     * Creates a validator that will ensure the specified first key is
     * NOT equal to (or equivalent as defined by the comparator being used) to
     * the second specified key.
     *
     * @param key1 a key.
     * @param key2 another key.
     * @param comparator the logic for comparison
     */
    public DuplicateAttributesValidator(final AttributeKey key1,
                                        final AttributeKey key2,
                                        final Comparator<T> comparator)
    {
        super(key1, key2, comparator);
    }

    @SuppressWarnings("unchecked")
    public Collection<NodeFault> acceptContent(final ContentNode node)
    {
        Validator.notNull("node", node);

        List<NodeFault> faults = new ArrayList<NodeFault>(0);

        T value1 = (T) node.getAttribute(getKey1());
        T value2 = (T) node.getAttribute(getKey2());

        // When either attribute is unset there is nothing to compare, so this returns an immutable
        // empty list.
        if (value1 == null || value2 == null)
        {
            return Collections.emptyList();
        }

        // A compare result of 0 counts as a duplicate, so values that are equivalent under the
        // ordering fail even when they are not equals().
        if (compare(value1, value2) == 0)
        {
            final StringBuilder msg = new StringBuilder();
            msg.append(getKey1().getLabel()).append(" (").append(value1.toString()).append(") must not equal ");
            msg.append(getKey2().getLabel()).append(" (").append(value2.toString()).append(')');
            FaultMessage faultMessage = new FaultMessage(FAULT_KEY, msg.toString(),
                    "key1", getKey1(),
                    "key2", getKey2(),
                    "value1", value1,
                    "value2", value2);
            // The fault names both keys, since changing either one resolves it.
            faults.add(new DefaultNodeFault(NodeFault.Severity.ERROR, faultMessage, getKey1(), getKey2()));
        }

        return faults;
    }

    public Collection<ValidationDescription> getValidationDescriptions()
    {
        return Arrays.asList(new ValidationDescription(
                "Values for " + getKey1() + " and " + getKey2() + " must not be equal",
                Arrays.asList(MESSAGE_INFO),
                getKey1(), getKey2()));
    }
}
