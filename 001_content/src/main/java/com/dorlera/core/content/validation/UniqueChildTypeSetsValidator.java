/*
 * Requires that those children of the validated node whose types fall into the given type sets all
 * come from the same set. The first matching child fixes which set is allowed, and each later
 * child whose type appears in another set gets an ERROR fault. Children whose type is in none of
 * the sets are ignored.
 */
package com.dorlera.core.content.validation;

import com.dorlera.core.content.BaseNodeValidator;
import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.DefaultNodeFault;
import com.dorlera.core.content.FaultMessage;
import com.dorlera.core.content.NodeFault;
import com.dorlera.core.content.NodeType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Requires the children of a node to belong exclusively to one of the given type sets.
 *
 */
public class UniqueChildTypeSetsValidator extends BaseNodeValidator {
    @NotNull
    private static final String FAULT_KEY = UniqueChildTypeSetsValidator.class.getSimpleName() + ".fault";
    @NotNull
    private static final FaultMessageInformation MESSAGE_INFO = new FaultMessageInformation(
            FAULT_KEY, Arrays.asList("childKey", "child"));
    /**
     * Kept in constructor order, which is the order the inner loop checks the sets in.
     */
    private final List<Collection<? extends NodeType>> typeSets;

    public UniqueChildTypeSetsValidator(Collection<? extends NodeType>... typeSet) {
        super();
        this.typeSets = Arrays.asList(typeSet);
    }

    @NotNull
    @Override
    public Collection<NodeFault> acceptContent(@NotNull ContentNode node) {
        List<NodeFault> faults = new ArrayList<NodeFault>();
        // Records each set that a child's type has matched; the exclusivity check below fires only
        // while exactly one set is recorded.
        Collection<Collection<? extends NodeType>> foundSets = new HashSet<Collection<? extends NodeType>>();
        Collection<ContentNode> children = node.getChildren();
        for (ContentNode child : children) {
            for (Collection<? extends NodeType> typeSet : this.typeSets) {
                if (typeSet.contains(child.getType())) {
                    // With sets A = {X} and B = {Y}, children X, Y, X record A, fault the Y child
                    // and accept the second X; in the order Y, X it is the X child that faults.
                    if (foundSets.size() == 1 && !foundSets.contains(typeSet)) {
                        String message = "children must live exclusively in these type sets of " + this.typeSets;
                        FaultMessage faultMessage = new FaultMessage(FAULT_KEY,
                                message, "typeSets", this.typeSets, "child", child);
                        faults.add(new DefaultNodeFault(NodeFault.Severity.ERROR, faultMessage, child));
                        // Stops checking further sets for this child, so one child yields at most
                        // one fault and the other set is not recorded.
                        break;
                    }
                    foundSets.add(typeSet);
                }
            }
        }
        return faults;
    }

    @Override
    public Collection<ValidationDescription> getValidationDescriptions() {
        return Arrays.asList(
                new ValidationDescription("children must live exclusively in these type sets of " + this.typeSets, Arrays.asList(MESSAGE_INFO)));
    }
}
