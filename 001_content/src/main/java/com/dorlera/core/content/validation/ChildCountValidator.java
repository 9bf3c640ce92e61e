package com.dorlera.core.content.validation;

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
 * Validates that the number of children of a node falls within a certain range.
 */
public final class ChildCountValidator extends BaseNodeValidator
{
    /**
     * The key comes from the simple class name, so renaming the class changes the fault key.
     */
    @NotNull
    private static final String FAULT_KEY = ChildCountValidator.class.getSimpleName() + ".fault";
    /**
     * These names match the variables given to FaultMessage in acceptContent.
     */
    @NotNull
    private static final FaultMessageInformation MESSAGE_INFO = new FaultMessageInformation(FAULT_KEY,
            Arrays.asList("minChildCount", "maxChildCount"));

    /** The minimum number of children a node can have. */
    private final int minChildCount;

    /** The maximum number of children a node can have. */
    private final int maxChildCount;

    /** A cached empty array of invalid descendant {@link ContentNode}s to be returned. */
    @NotNull
    private static final ContentNode[] EMPTY_INVALID_DESCENDANTS = new ContentNode[0];

    /**
     * Creates a validator that will ensure the number of children falls within the specified boundaries.
     *
     * @param minChildCount the minimum number of children.
     * @param maxChildCount the maximum number of children.
     */
    public ChildCountValidator(final int minChildCount, final int maxChildCount)
    {
        super();
        this.minChildCount = minChildCount;
        this.maxChildCount = maxChildCount;
    }

    @NotNull
    public Collection<NodeFault> acceptContent(@NotNull final ContentNode node)
    {
        Validator.notNull("node", node);

        final Collection<NodeFault> faults = new ArrayList<NodeFault>(0);

        // Both bounds are inclusive. With a minimum of 1 and a maximum of 3, nodes with 1 to 3
        // children pass, and nodes with 0 or 4 children fail.
        if (node.getChildren().size() < minChildCount || node.getChildren().size() > maxChildCount)
        {
            String msg = "Number of children must be between " + minChildCount + " and " + maxChildCount;
            FaultMessage faultMessage = new FaultMessage(FAULT_KEY, msg,
                    "minChildCount", minChildCount,
                    "maxChildCount", maxChildCount);
            // The fault concerns the node itself, so it names no descendants and reuses one shared
            // empty array.
            faults.add(new DefaultNodeFault(NodeFault.Severity.ERROR, faultMessage, EMPTY_INVALID_DESCENDANTS));
        }

        return faults;
    }

    public Collection<ValidationDescription> getValidationDescriptions()
    {
        return Arrays.asList(new ValidationDescription(
                "Number of children must be between " + minChildCount + " and " + maxChildCount,
                Arrays.asList(MESSAGE_INFO)));
    }
}
