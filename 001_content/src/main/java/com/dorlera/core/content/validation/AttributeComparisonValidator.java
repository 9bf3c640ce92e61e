package com.dorlera.core.content.validation;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.BaseNodeValidator;
import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.DefaultNodeFault;
import com.dorlera.core.content.FaultMessage;
import com.dorlera.core.content.NodeFault;
import com.dorlera.core.content.type.RelationalOperator;
import com.dorlera.core.content.type.VariableType;
import com.dorlera.util.ClassUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This validator will evaluate the value of the first key is a particular relation (such as &gt;, &lt;, &gte;, &lte;, ==, !=)
 * with the value specified by the second key. If one of the compared values is a String, it is converted to the
 * class of the other value before the comparison.
 */
public final class AttributeComparisonValidator extends BaseNodeValidator
{

	@NotNull
	private static final String FAULT_KEY = AttributeComparisonValidator.class.getSimpleName() + ".fault";

	@NotNull
	private final AttributeKey key1;
	@NotNull
	private final AttributeKey key2;
	@NotNull
	private final FaultMessageInformation messageInfo;
	@NotNull
	private final RelationalOperator operator;
	@NotNull
	private final NodeFault.Severity severity;
	@Nullable
	private final AttributeKey variableTypeKey;

	public AttributeComparisonValidator(final NodeFault.Severity severity, final AttributeKey key1,
										final RelationalOperator operator, final AttributeKey key2)
	{
		this(severity, key1, operator, key2, null);
	}

	public AttributeComparisonValidator(@NotNull final NodeFault.Severity severity,
										@NotNull final AttributeKey key1,
										@NotNull final RelationalOperator operator,
										@NotNull final AttributeKey key2,
										@Nullable final AttributeKey variableTypeKey)
	{
		super(key1, key2);
		this.key1 = key1;
		this.operator = operator;
		this.key2 = key2;
		this.severity = severity;
		this.messageInfo = new FaultMessageInformation(severity, FAULT_KEY, Arrays.asList("value1", "value2", "operator"));
		this.variableTypeKey = variableTypeKey;
	}

	/**
	 * Performs a comparison on the attribute keys that this validator was created with and
	 * return faults that deal with the {@link NodeFault.Severity} that this node validator
	 * was created with.
	 * If no variable type key is set, both values are converted to the first type they can all be cast to,
	 * evaluated in the following order:
	 * <ol start=1>
	 * <li>DOUBLE</li>
	 * <li>INTEGER</li>
	 * <li>BOOLEAN</li>
	 * <li>STRING [DEFAULT]</li>
	 * </ol>
	 *
	 * @param node the node to evaluate against which may contain one or both of the keys.
	 */
	@Override
	public Collection<NodeFault> acceptContent(@NotNull final ContentNode node)
	{
		final Collection<NodeFault> faults = new ArrayList<>(0);
		Object val1 = node.getAttribute(this.key1);
		Object val2 = node.getAttribute(this.key2);

		// explicit type
		if (this.variableTypeKey != null)
		{
			// The node must hold a VariableType under variableTypeKey whenever either compared
			// value is present. Any other type fails this cast, and a missing type leaves nothing
			// to call convert on.
			VariableType type = (VariableType)node.getAttribute(this.variableTypeKey);
			if (val1 != null)
			{
				val1 = type.convert(val1.toString());
			}
			if (val2 != null)
			{
				val2 = type.convert(val2.toString());
			}
		}
		else
		{
			// Both values must be Comparable or null, or this cast fails. Nulls pass through and
			// are skipped by allCastable.
			List<Comparable<?>> comparables = Arrays.<Comparable<?>>asList((Comparable<?>)val1, (Comparable<?>)val2);
			// When both values are null the probe returns DOUBLE. Nothing is converted in that
			// case, so the choice has no effect.
			VariableType type = findTypeCastable(comparables);
			if (val1 != null)
			{
				// A value that does not convert becomes null, so the comparison below is skipped
				// and no fault is reported for it.
				val1 = type.convert(val1.toString());
			}
			if (val2 != null)
			{
				val2 = type.convert(val2.toString());
			}
		}

		// must have both to compare, otherwise the validator is not meaningful
		if (val1 != null && val2 != null)
		{
			// A fault is raised when compare returns false, so operator states the required
			// relation, not the failing one.
			final boolean result = compare(val1, val2, this.operator);
			if (!result)
			{
				String msg = "Value of " + this.key1 + " must be " + this.operator + " " + this.key2;
				FaultMessage faultMessage = new FaultMessage(
					FAULT_KEY, msg, "key1", this.key1, "key2", this.key2,
					"value1", val1, "value2", val2, "operator", this.operator
				);
				faults.add(new DefaultNodeFault(this.severity, faultMessage, new AttributeKey[]{this.key1, this.key2}));
			}
			// Mutable list, empty or holding the single fault.
			return faults;
		}
		// Either value is missing or unconvertible. The shared empty list is immutable, so callers
		// must not add to it.
		return Collections.emptyList();
	}

	/**
	 * This operation will compare value1 with value2 given the provided operator.
	 *
	 * @param value1   first value to consider
	 * @param value2   second value to consider
	 * @param operator operator to consider
	 * @return the result of evaluating the operator with the provided values
	 * @throws NullPointerException if any inputs are null
	 */
	public static boolean compare(@NotNull Object value1, @NotNull Object value2, @NotNull RelationalOperator operator)
	{
		Object leftOperand = value1;
		Object rightOperand = value2;
		// Order matters. A String on the left is rebuilt first as the right operand's class. A
		// String on the right is then rebuilt as the left operand's class, which may already be
		// the new one.
		if (leftOperand.getClass().equals(String.class))
		{
			leftOperand = ClassUtil.makeInstance(rightOperand.getClass(), leftOperand.toString());
		}
		if (rightOperand.getClass().equals(String.class))
		{
			rightOperand = ClassUtil.makeInstance(leftOperand.getClass(), rightOperand.toString());
		}
		// These unchecked casts need both operands to end up mutually Comparable; a mismatch only
		// surfaces inside evaluate.
		return operator.evaluate((Comparable<Object>) leftOperand, (Comparable<Object>) rightOperand);
	}

	@Override
	public Collection<ValidationDescription> getValidationDescriptions()
	{
		return Arrays.asList(
			new ValidationDescription("Value of " + this.key1 + " must be " + " " + this.operator + " " + this.key2,
									  Arrays.asList(this.messageInfo))
		);
	}

	/**
	 * Determine if all of the values can be cast to the provided the specified data type.
	 *
	 * @param data         a set of data to consider comparing in order to determine if all values can be
	 *                     compared.
	 * @param variableType the variable type that should be used to evaluate compatibility
	 * @return {@code true} if all values are castable to the variable type; {@code false} otherwise.
	 */
	public static boolean allCastable(final Collection<? extends Comparable> data,
									  final VariableType variableType)
	{
		// Nulls are skipped, so an empty or all-null collection counts as castable.
		boolean canCast = true;
		for (final Comparable<?> value : data)
		{
			if (value == null)
			{
				continue;
			}
			// The Comparable itself is passed to convert here, not its String form as in
			// acceptContent. The loop stops at the first failure.
			final Object cast = variableType.convert(value);
			if (cast == null)
			{
				canCast = false;
				break;
			}
		}
		return canCast;
	}

	public static VariableType findTypeCastable(final Collection<? extends Comparable> data)
	{
		// DOUBLE is tried before INTEGER, so data that converts as DOUBLE is always compared as
		// DOUBLE. STRING is returned as the fallback without being probed.
		if (allCastable(data, VariableType.DOUBLE))
		{
			return VariableType.DOUBLE;
		}
		else if (allCastable(data, VariableType.INTEGER))
		{
			return VariableType.INTEGER;
		}
		else if (allCastable(data, VariableType.BOOLEAN))
		{
			return VariableType.BOOLEAN;
		}
		else
		{
			return VariableType.STRING;
		}
	}
}
