package com.dorlera.core.content.validation;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.BaseNodeValidator;
import com.dorlera.util.Validator;

import java.util.Comparator;

/**
 * Validator which determines if one attribute's value compares to another
 * attribute's value.
 */
public abstract class BaseComparisonValidator<T> extends BaseNodeValidator
{
	private final Comparator<T> comparator;
	private final AttributeKey key1;
	private final AttributeKey key2;

	/**
	 * Constructor where the key class types must be primitive numbers, or the same class type and implement
	 * {@link Comparable}.
	 *
	 * @param key1 the first key
	 * @param key2 the second key
	 */
	@SuppressWarnings("unchecked")
	protected BaseComparisonValidator(final AttributeKey key1, final AttributeKey key2)
	{
		super(key1, key2);
		// comparator is still null when the types are checked here, so the key types alone must be
		// comparable.
		validateParamTypes(key1, key2);
		this.key1 = key1;
		this.key2 = key2;
		this.comparator = null;
	}

	/**
	 * Constructor where the key class types must be primitive numbers or the same class type, compared with the
	 * given {@link Comparator}.
	 *
	 * @param key1       the first key
	 * @param key2       the second key
	 * @param comparator the comparator
	 */
	protected BaseComparisonValidator(final AttributeKey key1, final AttributeKey key2, final Comparator<T> comparator)
	{
		super(key1, key2);
		Validator.notNull("comparator", comparator);
		// comparator must be assigned before validateParamTypes, which reads it to accept
		// same-class types that are not Comparable.
		this.comparator = comparator;
		validateParamTypes(key1, key2);
		this.key1 = key1;
		this.key2 = key2;
	}

	@SuppressWarnings("unchecked")
	int compare(final T value1, final T value2)
	{
		if (this.comparator == null)
		{
			// Without a comparator, numbers of different classes compare by double value. Integer
			// 3 against Long 3 gives Double.compare(3.0, 3.0) = 0. Values of the same class use
			// their own compareTo.
			if (value1 instanceof Number && value2 instanceof Number && !value1.getClass().equals(value2.getClass()))
			{
				return Double.compare(((Number) value1).doubleValue(), ((Number) value2).doubleValue());
			}
			return ((Comparable) value1).compareTo(value2);
		}
		else
		{
			return this.comparator.compare(value1, value2);
		}
	}

	Comparator<T> getComparator()
	{
		return this.comparator;
	}

	/**
	 * Retrieve the first key.
	 *
	 * @return the first key.
	 */
	public AttributeKey getKey1()
	{
		return this.key1;
	}

	/**
	 * Retrieve the second key.
	 *
	 * @return the second key.
	 */
	public AttributeKey getKey2()
	{
		return this.key2;
	}

	static boolean isComparable(final Class<?> type)
	{
		return Comparable.class.isAssignableFrom(type);
	}

	static boolean isPrimitiveNumber(final Class<?> valueType)
	{
		// Any primitive except void and boolean counts, so char is treated as numeric too.
		return  !Void.TYPE.equals(valueType) &&
						!Boolean.TYPE.equals(valueType) &&
						valueType.isPrimitive();
	}

	private void validateParamTypes(final AttributeKey key1, final AttributeKey key2)
	{
		final Class<?> type1 = key1.getValueType();
		final Class<?> type2 = key2.getValueType();
		// A key compared with itself is rejected.
		if (key1.equals(key2))
		{
			throw new IllegalArgumentException("Cannot compare an attribute to itself; key=" + key1.getLabel());
		}
		else if (!isPrimitiveNumber(type1) || !isPrimitiveNumber(type2))
		{
			// This is reached unless both types are primitive numbers; int against double, for
			// example, passes with no further check. Here the types must be identical. Without a
			// comparator, int against Integer ends in the exception below, because a primitive
			// class is not assignable to Comparable.
			if (this.comparator != null || (isComparable(type1) && isComparable(type2)))
			{
				if (!type1.equals(type2))
				{
					throw new IllegalArgumentException("Attribute value types for " + key1.getLabel() +
							" and " + key2.getLabel() + " are not mutually comparable");
				}
			}
			else
			{
				throw new IllegalArgumentException("Expected comparator to be set or attribute value types for " +
						key1.getLabel() + " and " + key2.getLabel() + " to be either be primitive numeric or implement Comparable");
			}
		}
	}
}
