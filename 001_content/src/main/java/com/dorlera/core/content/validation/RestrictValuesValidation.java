/*
 * Restricts one attribute to a fixed list of allowed values, checking either a single value being
 * set (acceptAttribute) or the value already on a node (acceptContent), and reports one fault of
 * the configured severity whose message lists the allowed values. The four constructors all lead
 * to the last one, with severity defaulting to ERROR and allowNull to false. For array-typed keys
 * each element is checked, and only the first element missing from the list is reported.
 * getValueRestrictions exposes the same list for the restricted key and an empty one for any other
 * key.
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

public class RestrictValuesValidation extends BaseNodeValidator {

    private static final String FAULT_KEY = RestrictValuesValidation.class.getSimpleName() + ".fault";
    private static final FaultMessageInformation MESSAGE_INFO = new FaultMessageInformation(FAULT_KEY, Arrays.asList("key", "allowableValues", "value"));
    /**
     * Matched with List.contains, so equality follows equals: an Integer 1 does not match a Long 1
     * even though both print as 1.
     */
    private final Collection<Object> allowableValues;
    private final AttributeKey key;
    /**
     * Consulted only by acceptAttribute; acceptContent lets a null value through whatever this is
     * set to.
     */
    private final boolean allowNull;
    private NodeFault.Severity severity;

    public RestrictValuesValidation(AttributeKey key, Object...values) {
        this(NodeFault.Severity.ERROR, key, values);
    }
    public RestrictValuesValidation(NodeFault.Severity severity, AttributeKey key, Object...values) {
        this(severity, false, key, values);
    }

    public RestrictValuesValidation(boolean allowNull, AttributeKey key, Object...values) {
        this(NodeFault.Severity.ERROR, allowNull, key, values);
    }
    public RestrictValuesValidation(NodeFault.Severity severity, boolean allowNull, AttributeKey key, Object...values) {
        super(key);
        this.severity = severity;
        this.key = key;
        this.allowNull = allowNull;
        this.allowableValues = Arrays.asList(values);
    }

    @Override
    public Collection<NodeFault> acceptAttribute(ContentNode node, AttributeKey key, Object value) {
        // Keys other than the restricted one never fault here.
        if (key.equals(this.key)) {
            // A null passes when allowNull is set; otherwise, for a non-array key it passes only
            // if null itself was given as an allowed value, and for an array key the element loop
            // is skipped and no fault results.
            if (value == null && allowNull) {
                return Collections.emptyList();
            }
            if (key.getValueType().isArray()) {
                if (value != null) {
                    // Array values are cast to an object array. With allowed values A and B, a
                    // value {A, C, D} returns one fault naming C, and D is never examined.
                    Object[] actualVals = (Object[])value;
                    for (Object actualVal: actualVals) {
                        if (!this.allowableValues.contains(actualVal)) {
                            return getFaults(key, actualVal);
                        }
                    }
                }
            } else if (!allowableValues.contains(value)) {
                return getFaults(key, value);
            }
        }
        return Collections.emptyList();
    }

    @Override
    public Collection<NodeFault> acceptContent(ContentNode node) {
        Object value = node.getAttribute(key);
        if (key.getValueType().isArray()) {
            if (value != null) {
                Object[] actualVals = (Object[])value;
                for (Object actualVal: actualVals) {
                    if (!this.allowableValues.contains(actualVal)) {
                        return getFaults(key, actualVal);
                    }
                }
            }
        } else if (value != null && !this.allowableValues.contains(value)) {
            return getFaults(key, value);
        }
        return Collections.emptyList();
    }

    private Collection<NodeFault> getFaults(AttributeKey key, Object value) {
        StringBuilder message = new StringBuilder();
        // Only WARNING gets the softer wording; ERROR and any other severity get "Must be". With
        // allowed values A and B the message ends in "[A, B]", the list's own toString.
        if (severity == NodeFault.Severity.WARNING) {
            message.append("Recommended to be one of the following values: ");
        } else {
            message.append("Must be one of the following values: ");
        }
        message.append(this.allowableValues);
        FaultMessage faultMessage = new FaultMessage(FAULT_KEY, message.toString(),
                "key", key, "allowableValues", this.allowableValues, "value", value);
        return Arrays.asList((NodeFault)new DefaultNodeFault(severity,
                faultMessage, key));
    }

    @Override
    public Collection<ValidationDescription> getValidationDescriptions() {
        return Arrays.asList(new ValidationDescription("Value is restricted to one of the following " + this.allowableValues,
                Arrays.asList(MESSAGE_INFO), key));
    }

    @Override
    public Collection<?> getValueRestrictions(AttributeKey key) {
        if (key.equals(this.key)) {
            return this.allowableValues;
        }
        return Collections.emptyList();
    }
}
