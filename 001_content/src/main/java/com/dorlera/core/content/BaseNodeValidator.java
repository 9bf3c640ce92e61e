/*
 * Checks content nodes against a fixed set of permitted attribute keys and reports problems as
 * ERROR faults. The set is filled once in the constructor and only read afterwards.
 * acceptAttribute and acceptChild each build a new fault collection, which is empty when the input
 * passes. Attribute values are checked against the key's declared value type after primitive types
 * are mapped to their wrapper classes. Child placement goes through the overridable
 * isChildAllowed, which allows every child here, so subclasses narrow placement by overriding that
 * one method.
 */
package com.dorlera.core.content;

import com.dorlera.core.content.validation.NodeValidator;
import com.dorlera.util.ClassUtil;
import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class BaseNodeValidator implements NodeValidator {
    /**
     * These message keys start with this class's simple name, and they are the keys
     * NodeFault.Severity.getDefaultSeverity compares against declared fault message information
     * when it looks up a default severity.
     */
    private static final String INCOMPATIBLE_TYPE_KEY = BaseNodeValidator.class.getSimpleName() + ".incompatible";
    private static final String INVALID_ATTRIBUTE_KEY = BaseNodeValidator.class.getSimpleName() + ".invalidKey";
    private static final String INVALID_NAME_MATCH_KEY = BaseNodeValidator.class.getSimpleName() + ".invalidNameMatch";
    private static final String INVALID_CHILD_KEY = BaseNodeValidator.class.getSimpleName() + ".invalidChild";

    /*
     * The set of attribute keys this validator permits.
     */
    private final Set<AttributeKey> permittedKeys = new HashSet<>();

    /**
     * Create a new BaseNodeValidator.
     * 
     * @param permitted
     *            the attributes this validator considers valid.
     */
    protected BaseNodeValidator(AttributeKey... permitted) {
        // The array and each key in it must be non-null, so a null entry fails here rather than
        // reaching the set.
        Validator.notNull("permitted", permitted);

        for (AttributeKey key : permitted) {
            Validator.notNull("key", key);

            // HashSet.add returns false for a key that is equal to one already added, so a key
            // listed twice throws instead of being silently merged.
            if (!permittedKeys.add(key)) {
                throw new IllegalArgumentException("Duplicate permitted key: " + key);
            }
        }

    }

    @Override
    public Collection<NodeFault> acceptAttribute(ContentNode node, AttributeKey key, Object value) {
        Validator.notNull("node", node);
        Validator.notNull("key", key);
        Validator.notNull("value", value);

        Collection<NodeFault> result = new ArrayList<>(1);

        // A key outside the permitted set gets only the illegal-option fault and no type check, so
        // this method returns at most one fault.
        if (permittedKeys.contains(key)) {
            // The wrapper mapping matters for primitive keys: a key whose value type is int.class
            // becomes Integer.class, so an Integer value passes isInstance. Without it,
            // int.class.isInstance is false for every object.
            Class<?> type = ClassUtil.primitiveToWrapperClass(key.getValueType());

            if (!type.isInstance(value)) {
                String message = "Incompatible type for option \""
                        + key + "\": Expected "
                        + type.getName() + "; found "
                        + value.getClass().getName() + '.';

                FaultMessage faultMessage = new FaultMessage(INCOMPATIBLE_TYPE_KEY,
                        message,
                        "key", key,
                        "type", type);

                result.add(new DefaultNodeFault(NodeFault.Severity.ERROR,
                        faultMessage,
                        new AttributeKey[] { key }));
            }
        } else {
            String message = "Illegal option: \""
                    + key + "\".";

            FaultMessage faultMessage = new FaultMessage(INVALID_ATTRIBUTE_KEY,
                    message,
                    "key", key);

            result.add(new DefaultNodeFault(NodeFault.Severity.ERROR,
                    faultMessage,
                    new AttributeKey[] { key }));
        }

        return result;
    }

    /**
     * This performs the same type test and builds the same fault as acceptAttribute, but skips the
     * permitted-key check. That lets subclasses check a value's type for keys they decide on
     * themselves.
     */
    protected static Collection<NodeFault> acceptAttributeType(AttributeKey key, Object value) {
        Class<?> type = ClassUtil.primitiveToWrapperClass(key.getValueType());
        Collection<NodeFault> result = new ArrayList<>(1);

        if (!isValidDataType(key, value)) {
            String message = "Incompatible type for option \""
                    + key + "\": Expected "
                    + type.getName() + "; found "
                    + value.getClass().getName() + '.';

            FaultMessage faultMessage = new FaultMessage(INCOMPATIBLE_TYPE_KEY,
                    message,
                    "key", key,
                    "type", type);

            result.add(new DefaultNodeFault(NodeFault.Severity.ERROR,
                    faultMessage,
                    new AttributeKey[] { key }));
        }

        return result;
    }

    // ------------ Public Methods ------------

    @Override
    public Collection<NodeFault> acceptChild(ContentNode parent, ContentNode child) {
        Validator.notNull("parent", parent);
        Validator.notNull("child", child);

        Collection<NodeFault> result = new ArrayList<>(1);

        // The name clash is checked only when both names are non-null, so unnamed nodes never
        // clash. The check below runs independently, so one child can produce two faults.
        if (parent.getName() != null && child.getName() != null
                && parent.getName().equals(child.getName())) {
            String message = "The ident for child element \""
                    + child.getName() + "\" cannot be the same as it's parent.";

            FaultMessage faultMessage = new FaultMessage(INVALID_NAME_MATCH_KEY,
                    message,
                    "child", child,
                    "parent", parent);

            result.add(new DefaultNodeFault(NodeFault.Severity.ERROR,
                    faultMessage,
                    new ContentNode[] { child }));
        }

        // This is a virtual call, so a subclass's isChildAllowed decides the outcome of this
        // check.
        if (!isChildAllowed(parent, child)) {
            String message = "The nodes of type \""
                    + parent.getType() + "\" do not allow child nodes of type \""
                    + child.getType() + "\".";

            FaultMessage faultMessage = new FaultMessage(INVALID_CHILD_KEY,
                    message,
                    "child", child,
                    "parent", parent);

            result.add(new DefaultNodeFault(NodeFault.Severity.ERROR,
                    faultMessage,
                    new ContentNode[] { child }));
        }

        return result;
    }

    /**
     * Return a read-only view of the permitted keys.
     */
    public Set<AttributeKey> getPermittedKeys() {
        return Collections.unmodifiableSet(permittedKeys);
    }

    /**
     * {@inheritDoc}
     * 
     * This default implementation always returns an empty collection.
     */
    @Override
    public Collection<?> getValueRestrictions(AttributeKey key) {
        // Each call returns a new modifiable list.
        return new ArrayList<>();
    }

    /**
     * {@inheritDoc}
     * 
     * @return true when the attribute is in the set of permitted keys.
     */
    @Override
    public boolean isAttributeAllowed(AttributeKey key) {
        return permittedKeys.contains(key);
    }

    /**
     * The default allows any pairing, so acceptChild reports only name clashes unless a subclass
     * overrides this method.
     */
    @Override
    public boolean isChildAllowed(ContentNode parent, ContentNode child) {
        return true;
    }

    /**
     * Return {@code true} when the object {@code value} is type-compatible with
     * the key values.
     * <p>
     * This method uses the {@link AttributeKey#getValueType()} method and
     * returns {@code true} when the value is currently an instance of a
     * valueType-compatible class.
     * 
     * @param key
     *            the key that might be involved in the validation.
     * @param value
     *            the value to check.
     * @return {@code true} when the attribute has the correct data type,
     *         {@code false} otherwise.
     */
    public static boolean isValidDataType(AttributeKey key, Object value) {
        // This uses the same wrapper mapping as acceptAttribute, so a long.class key accepts a
        // Long value and rejects an Integer value.
        Class<?> type = ClassUtil.primitiveToWrapperClass(key.getValueType());
        return type.isInstance(value);
    }
}
