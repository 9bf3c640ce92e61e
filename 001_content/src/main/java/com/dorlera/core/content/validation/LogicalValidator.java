/*
 * Combines several validators under one LogicalOperator. The permitted keys are the union of the
 * children's keys, acceptContent runs the children in the order given, and the descriptions are
 * gathered from each child. Under OR, the first child that reports no faults ends the check with
 * an empty result. Under any other accepted operator, the faults of all children are concatenated.
 * NOT is refused in the constructor.
 */
package com.dorlera.core.content.validation;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.BaseNodeValidator;
import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.NodeFault;
import com.dorlera.core.content.type.LogicalOperator;
import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;

import org.jetbrains.annotations.NotNull;

public class LogicalValidator extends BaseNodeValidator {

    private final LogicalOperator                     operator;
    private final Collection<BaseNodeValidator> validators;

    public LogicalValidator(LogicalOperator operator, BaseNodeValidator... validators) {
        // getKeys runs before the null checks below, because super must come first. A null
        // validators array therefore throws NullPointerException inside getKeys before
        // Validator.notNull is reached.
        super(getKeys(validators));
        Validator.notNull("operator", operator);
        Validator.notNull("validators", validators);
        if (LogicalOperator.NOT.equals(operator)) {
            throw new UnsupportedOperationException("'NOT' is not supported");
        }
        this.operator = operator;
        // Arrays.asList wraps the caller's array without copying it, so later writes to that array
        // change which validators run.
        this.validators = Arrays.asList(validators);
    }

    @Override
    public Collection<NodeFault> acceptContent(ContentNode node) {
        Collection<NodeFault> faults = new ArrayList<NodeFault>();
        for (BaseNodeValidator validator : validators) {
            Collection<NodeFault> currentFaults = validator.acceptContent(node);
            // Example under OR: child A returns one fault and child B returns none. A's fault is
            // first added, then B's empty list is returned, discarding A's fault. If every child
            // fails under OR, all their faults come back. With no children the result is empty.
            if (currentFaults.isEmpty() && LogicalOperator.OR.equals(operator))
                return currentFaults;
            else
                faults.addAll(currentFaults);
        }
        return faults;
    }

    public static AttributeKey[] getKeys(@NotNull BaseNodeValidator... validators) {
        // The HashSet drops keys that several children share, and the returned array follows hash
        // order rather than the order of the children.
        Collection<AttributeKey> keys = new HashSet<AttributeKey>();
        for (BaseNodeValidator validator : validators) {
            keys.addAll(validator.getPermittedKeys());
        }
        return keys.toArray(new AttributeKey[keys.size()]);
    }

    @NotNull
    @Override
    public Collection<ValidationDescription> getValidationDescriptions() {
        Collection<ValidationDescription> descriptions = new ArrayList<ValidationDescription>();
        for (BaseNodeValidator validator : validators) {
            // Under OR, each child's description is copied with a " (used in OR)" suffix, because
            // that rule need not hold on its own.
            if (LogicalOperator.OR.equals(operator)) {
                for (ValidationDescription description : validator.getValidationDescriptions()) {
                    descriptions.add(new ValidationDescription(description.getDescription() + " (used in OR)", description.getFaultMessages(), description
                            .getRelatedKeys()));
                }
            } else {
                descriptions.addAll(validator.getValidationDescriptions());
            }
        }
        return descriptions;

    }
}
