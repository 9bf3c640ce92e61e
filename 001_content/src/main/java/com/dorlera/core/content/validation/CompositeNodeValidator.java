/*
 * Combines a list of node validators into one and also limits which node types may be children.
 * Attribute values reach a validator only when some validator in the list allows the key, that
 * validator allows it too, and the value matches the key's value type. A child passes only if its
 * type was registered through addPermittedChildren and some validator accepts it. Content checks,
 * descriptions and value restrictions gather the results of every validator in list order.
 * addValidator and addAttributeNodeTypeRestriction append to that list.
 */
package com.dorlera.core.content.validation;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.DefaultNodeFault;
import com.dorlera.core.content.FaultMessage;
import com.dorlera.core.content.NodeFault;
import com.dorlera.core.content.NodeType;
import com.dorlera.util.ClassUtil;
import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;

/**
 * Combines several node validators and restricts the node types that are permitted as children.
 */
public final class CompositeNodeValidator implements NodeValidator
{
    /**
     * These keys mark the three faults this class raises itself: an attribute no validator allows,
     * a value of the wrong type, and a child that is not allowed.
     */
    private static final String INVALID_ATTRIBUTE_KEY = CompositeNodeValidator.class.getSimpleName() + ".invalidKey";
    private static final String INVALID_ATTRIBUTE_VALUE_TYPE = CompositeNodeValidator.class.getSimpleName() + ".invalidValueType";
    private static final String INVALID_CHILD_KEY = CompositeNodeValidator.class.getSimpleName() + ".invalidChild";

    /**
     * Validators run in constructor order, followed by any added later through addValidator.
     */
    private final Collection<NodeValidator> validators;
    /**
     * Empty at construction, so isChildAllowed rejects every child until addPermittedChildren is
     * called.
     */
    private final Collection<NodeType> permittedChildren = new HashSet<NodeType>();

    public CompositeNodeValidator(final NodeValidator... validators)
    {
        Validator.notNull("validators", validators);
        // The list is copied into an ArrayList because the fixed-size list from Arrays.asList
        // would throw UnsupportedOperationException when addValidator calls addAll.
        this.validators = new ArrayList<NodeValidator>(Arrays.asList(validators));
    }

    @Override
    public Collection<NodeFault> acceptAttribute(final ContentNode node,
                                                 final AttributeKey key,
                                                 final Object value)
    {
        Validator.notNull("key", key);
        Validator.notNull("validators", validators);

        Collection<NodeFault> result = new ArrayList<NodeFault>();

        // If no validator allows the key, the result is a single INVALID_ATTRIBUTE_KEY fault and
        // no validator sees the value.
        if (isAttributeAllowed(key))
        {
            for (NodeValidator validator : validators)
            {
                // Each validator sees only the keys it reports as allowed.
                if (validator.isAttributeAllowed(key))
                {
                    // Do the basic test to check that the value type is allowed
                    Class clazz = key.getValueType();
                    // Primitive types are boxed so that isInstance can match. For an int key the
                    // class becomes Integer, and an Integer value passes, while
                    // int.class.isInstance rejects every object.
                    if (clazz.isPrimitive())
                    {
                        clazz = ClassUtil.primitiveToWrapperClass(clazz);
                    }
                    // A null value passes the type check and is handed to the validator, which
                    // decides how to treat it.
                    if (value == null || clazz.isInstance(value))
                    {
                        result.addAll(validator.acceptAttribute(node, key, value));
                    }
                    else
                    {
                        final String message = "Attribute named \"" + key + "\" requires a type of " +
                                clazz + " found " + "" + value.getClass();
                        FaultMessage faultMessage = new FaultMessage(INVALID_ATTRIBUTE_VALUE_TYPE, message,
                                "key", key,
                                "value", value);
                        result.add(new DefaultNodeFault(
                                NodeFault.Severity.ERROR,
                                faultMessage,
                                key));
                        // The type check depends only on the key and the value, so it would fail
                        // again for every later validator. Breaking here gives one type fault
                        // rather than one per validator.
                        break;
                    }
                }
            }
        }
        else
        {
            final String message = "Attribute named \"" + key + "\" is not allowed on this content node " + node.getType();
            FaultMessage faultMessage = new FaultMessage(INVALID_ATTRIBUTE_KEY, message,
                    "key", key);
            result.add(new DefaultNodeFault(
                    NodeFault.Severity.ERROR,
                    faultMessage,
                    key));
        }

        return result;
    }

    @Override
    public Collection<NodeFault> acceptChild(final ContentNode parent, final ContentNode child)
    {
        Validator.notNull("parent", parent);
        Validator.notNull("child", child);
        Collection<NodeFault> result = new ArrayList<NodeFault>();

        // Both the permitted-type set and the validators must agree (see isChildAllowed). The
        // resulting fault references the child node.
        if (!isChildAllowed(parent, child))
        {
            final String message = "Nodes of type " + child.getType() +
                    " are not allowed as children of " + parent.getType();
            FaultMessage faultMessage = new FaultMessage(INVALID_CHILD_KEY, message,
                    "child", child,
                    "parent", parent);
            result.add(new DefaultNodeFault(
                    NodeFault.Severity.ERROR,
                    faultMessage,
                    child));
        }
        return result;
    }

    public Collection<NodeFault> acceptContent(final ContentNode node)
    {
        Validator.notNull("node", node);

        Collection<NodeFault> result = new ArrayList<NodeFault>();

        // No key or type filtering is applied here, so every validator checks every node.
        for (NodeValidator validator : validators)
        {
            result.addAll(validator.acceptContent(node));
        }

        return result;
    }

    public void addAttributeNodeTypeRestriction(final AttributeKey key, final NodeType... types)
    {
        Validator.notNull("key", key);
        Validator.notEmpty("types", types);
        // The restriction becomes an ordinary validator at the end of the list, so every loop in
        // this class consults it.
        addValidator(new AttributeNodeTypeValidator(key, types));
    }

    public boolean addPermittedChildren(NodeType... children)
    {
        // Duplicates are ignored. The method returns true only if at least one type was not
        // already permitted.
        return permittedChildren.addAll(Arrays.asList(children));
    }

    public boolean addValidator(NodeValidator... newValidators)
    {
        Validator.notEmpty("validators", newValidators);
        return validators.addAll(Arrays.asList(newValidators));
    }

    public Collection<NodeType> getPermittedChildren()
    {
        // The view is read-only but live, so it reflects types added later.
        return Collections.unmodifiableCollection(permittedChildren);
    }

    @Override
    public Collection<ValidationDescription> getValidationDescriptions()
    {
        Collection<ValidationDescription> descriptions = new ArrayList<ValidationDescription>();
        for (NodeValidator validator : validators)
        {
            descriptions.addAll(validator.getValidationDescriptions());
        }
        return descriptions;
    }

    public Collection<?> getValueRestrictions(final AttributeKey key)
    {
        // Values repeated across validators appear once, in the order they were first seen.
        final Collection<Object> values = new LinkedHashSet<Object>();

        for (NodeValidator validator : validators)
        {
            values.addAll(validator.getValueRestrictions(key));
        }

        // This is a fallback used only when no validator restricts the key. An enum-typed key then
        // offers all its constants in declaration order, for example all three constants of a
        // three-constant enum.
        if (values.isEmpty() && Enum.class.isAssignableFrom(key.getValueType()))
        {
            values.addAll(Arrays.asList(key.getValueType().getEnumConstants()));
        }

        return values;
    }

    @Override
    public boolean isAttributeAllowed(AttributeKey key)
    {
        // One validator allowing the key is enough. With an empty validator list every key is
        // rejected.
        for (NodeValidator validator : validators)
        {
            if (validator.isAttributeAllowed(key))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isChildAllowed(final ContentNode parent, final ContentNode child)
    {
        // The child type must be permitted and at least one validator must allow it
        NodeType childType = child.getType();
        // If the type is not permitted, the method returns false without asking any validator.
        if (permittedChildren.contains(childType))
        {
            for (NodeValidator validator : validators)
            {
                if (validator.isChildAllowed(parent, child))
                {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String toString()
    {
        return "CompositeNodeValidator{" +
                "validators=" + validators +
                ", permittedChildren=" + permittedChildren +
                '}';
    }
}
