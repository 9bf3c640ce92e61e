/*
 * Flags repeated values of one attribute among the direct children of the validated node. Each
 * child's local value is looked up in a set of values already seen: the first holder of a value is
 * accepted, and every later holder of an equal value gets its own ERROR fault naming that child
 * and the key. Children with no local value are ignored.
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
import java.util.HashSet;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Prevents duplicate values of a particular attribute on a set of children of a given node.
 */
public class UniqueChildAttributeValidator extends BaseNodeValidator {
    @NotNull
    private static final String FAULT_KEY = UniqueChildAttributeValidator.class.getSimpleName() + ".fault";
    @NotNull
    private static final FaultMessageInformation MESSAGE_INFO = new FaultMessageInformation(
            FAULT_KEY, Arrays.asList("childKey", "child"));
    private final AttributeKey childKey;

    public UniqueChildAttributeValidator(AttributeKey childKey) {
        super();
        Validator.notNull("childKey", childKey);
        this.childKey = childKey;
    }

    @NotNull
    @Override
    public Collection<NodeFault> acceptContent(@NotNull ContentNode node) {
        List<NodeFault> faults = new ArrayList<NodeFault>();
        // A HashSet, so the values' equals and hashCode together decide what counts as a
        // duplicate.
        Collection<Object> values = new HashSet<Object>();
        // With no children the loop does nothing and the empty fault list is returned.
        Collection<ContentNode> children = node.getChildren();
        for (ContentNode child : children) {
            Object value = child.getLocalAttribute(childKey);
            if (value != null) {
                // Children valued x, y, x give one fault, on the third child; the set still holds
                // only x and y.
                if (values.contains(value)) {
                    String message = "values of " + childKey + " on children of " + node.getType() + " must be unique";
                    FaultMessage faultMessage = new FaultMessage(FAULT_KEY, message,
                            "childKey", childKey, "child", child);
                    faults.add(new DefaultNodeFault(NodeFault.Severity.ERROR, faultMessage,
                            Arrays.asList(childKey), Arrays.asList(child)));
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
                new ValidationDescription("values of " + childKey + " on children must be unique",
                        Arrays.asList(MESSAGE_INFO), childKey));
    }
}
