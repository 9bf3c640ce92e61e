/*
 * Flags repeated values of one child attribute across the content nodes held in an array-valued
 * attribute of the validated node. The first child holding a given value is accepted, and each
 * later child holding an equal value gets its own ERROR fault pointing at that child and the
 * attribute key. Children whose local attribute is null are neither checked nor recorded.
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
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Requires uniqueness of the child attribute that is nested under the array attribute.
 */
public class UniqueArrayNodeAttributeValidator extends BaseNodeValidator {
    @NotNull
    private static final String FAULT_KEY = UniqueArrayNodeAttributeValidator.class.getSimpleName() + ".fault";
    @NotNull
    private static final FaultMessageInformation MESSAGE_INFO = new FaultMessageInformation(
            FAULT_KEY, Arrays.asList("childKey", "child"));
    private final AttributeKey arrayKey;
    private final AttributeKey attributeKey;

    public UniqueArrayNodeAttributeValidator(AttributeKey arrayKey, AttributeKey attributeKey) {
        super();
        Validator.notNull("childKey", attributeKey);
        Validator.notNull("arrayKey", arrayKey);
        this.attributeKey = attributeKey;
        this.arrayKey = arrayKey;
    }

    @Override
    public Collection<NodeFault> acceptContent(@NotNull ContentNode node) {
        // Seen values are kept in a list, so matching uses equals and each lookup scans every
        // value seen so far.
        Collection<Object> values = new ArrayList<Object>();
        // The array attribute is cast to a ContentNode array; when it is absent no faults are
        // returned.
        ContentNode[] children = (ContentNode[]) node.getAttribute(arrayKey);
        if (children == null) {
            return Collections.emptyList();
        }
        List<NodeFault> faults = new ArrayList<NodeFault>();
        for (ContentNode child : children) {
            // Reads the child's local attribute, whereas the array itself is read with
            // getAttribute.
            Object value = child.getLocalAttribute(attributeKey);
            if (value != null) {
                // Children valued a, b, a, a yield two faults, for the third and the fourth child,
                // while the list keeps only a and b.
                if (values.contains(value)) {
                    String message = "values of " + attributeKey + " on children of " +
                            node.getType() + " must be unique";
                    FaultMessage faultMessage = new FaultMessage(FAULT_KEY, message,
                            "childKey", attributeKey, "child", child);
                    faults.add(new DefaultNodeFault(NodeFault.Severity.ERROR, faultMessage,
                            Arrays.asList(attributeKey), Arrays.asList(child)));
                } else {
                    values.add(value);
                }
            }
        }
        return faults;
    }

    @Override
    public Collection<ValidationDescription> getValidationDescriptions() {
        return Arrays.asList(
                new ValidationDescription("values of " + attributeKey + " on children must be unique",
                        Arrays.asList(MESSAGE_INFO), attributeKey));
    }
}
