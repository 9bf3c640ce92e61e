package com.dorlera.core.content.validation;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.BaseNodeValidator;
import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.DefaultNodeFault;
import com.dorlera.core.content.FaultMessage;
import com.dorlera.core.content.NodeFault;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Validates that only one of the "enemy" attributes may be present on a node.
 */
public class EnemyAttributeValidator extends BaseNodeValidator
{
    /** The enemy attributes - only one may be present on a single node. */
    private final Collection<AttributeKey> enemyAttributes;

    /** fault key */
    private static final String FAULT_KEY = EnemyAttributeValidator.class.getSimpleName() + ".fault";
    /**
     * These names match the variables given to FaultMessage in acceptAttribute.
     */
    private static final FaultMessageInformation MESSAGE_INFO = new FaultMessageInformation(FAULT_KEY,
            Arrays.asList("allEnemies", "enemies"));

    /**
     * Creates a validator that will ensure only one of the "enemy" attributes
     * may be set at once on a content node.
     *
     * @param enemyAttributes the enemy attributes - only one may be present on a single node.
     */
    public EnemyAttributeValidator(final AttributeKey... enemyAttributes)
    {
        super(enemyAttributes);
        // This is a fixed-size view over the varargs array.
        this.enemyAttributes = Arrays.asList(enemyAttributes);
    }

    @Override
    public Collection<NodeFault> acceptAttribute(final ContentNode node,
                                                 final AttributeKey key,
                                                 final Object value)
    {
        // Copy into a mutable list in case super returns an immutable one
        final List<NodeFault> faults = new ArrayList<NodeFault>(super.acceptAttribute(node, key, value));

        // A poor man's linked hash set
        final List<AttributeKey> found = new ArrayList<AttributeKey>();
        // The key under check goes first, so it leads the reported list. The loop skips it, so it
        // is never added twice.
        found.add(key);

        for (AttributeKey invalidAttribute : enemyAttributes)
        {
            // Not the one we're checking - if it is present then we'll find out
            // on a different call to this method.
            if (invalidAttribute.equals(key))
            {
                continue;
            }
            // A key mapped to null counts as absent, the same as a missing key.
            if (node.getAttributeMap().get(invalidAttribute) != null)
            {
                found.add(invalidAttribute);
            }
        }

        // A size above one means the checked key plus at least one other enemy, for example [a, b]
        // when both a and b are set.
        if (found.size() > 1)
        {
            final String message = "Only one of the following attributes may be used on the same node " + found;
            FaultMessage faultMessage = new FaultMessage(FAULT_KEY, message,
                    "allEnemies", enemyAttributes,
                    "enemies", found);
            // The fault names every clashing key, so each of them can be flagged.
            faults.add(new DefaultNodeFault(NodeFault.Severity.ERROR, faultMessage,
                    (found.toArray(new AttributeKey[found.size()]))));
        }

        return faults;
    }

    @Override
    public Collection<NodeFault> acceptContent(final ContentNode node)
    {
        // Clashes are detected per attribute, so whole-node validation has nothing to add.
        return Collections.emptyList();
    }

    public Collection<ValidationDescription> getValidationDescriptions()
    {
        return Arrays.asList(new ValidationDescription(
                "Only one of the following attributes may be specified: " + enemyAttributes,
                Arrays.asList(MESSAGE_INFO),
                enemyAttributes));
    }
}
