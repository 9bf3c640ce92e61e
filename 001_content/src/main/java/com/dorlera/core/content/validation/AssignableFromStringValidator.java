package com.dorlera.core.content.validation;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.BaseNodeValidator;
import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.DefaultNodeFault;
import com.dorlera.core.content.FaultMessage;
import com.dorlera.core.content.NodeFault;
import com.dorlera.core.content.type.VariableType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * A node validator that ensures the String form of an attribute value is convertible to the specified type. If the
 * value is not convertible then a {@link NodeFault.Severity#ERROR} node fault is returned.
 */
public final class AssignableFromStringValidator extends BaseNodeValidator
{
	@NotNull
	private static final String FAULT_KEY = AssignableFromStringValidator.class.getSimpleName() + ".fault";

	@NotNull
	private final FaultMessageInformation messageInformation;

	@NotNull
	private final NodeFault.Severity severity;

	/**
	 * The type the String form of the value must be convertible to.
	 */
	@NotNull
	private final VariableType type;
	/**
	 * The key whose value is checked.
	 */
	@NotNull
	private final AttributeKey valueKey;

	public AssignableFromStringValidator(@NotNull final AttributeKey valueKey,
	                                     @NotNull final VariableType type)
	{
		super(valueKey);
		this.valueKey = valueKey;
		this.severity = NodeFault.Severity.ERROR;
		this.type = type;
		// Severity is fixed to ERROR. The message information carries it, so descriptions report
		// the same severity that faults use.
		this.messageInformation = new FaultMessageInformation(this.severity, FAULT_KEY, Arrays.asList("value", "type"));
	}

	@Override
	@NotNull
	public Collection<NodeFault> acceptContent(@NotNull final ContentNode node)
	{
		final Collection<NodeFault> faults = new ArrayList<>(0);
		// When there is no local value, nothing is checked and an empty list is returned.
		final Object value = node.getLocalAttribute(this.valueKey);
		if (value != null)
		{
			// need to be able to convert the value to the supported variable type.
			final Object result = this.type.convert(String.valueOf(value));
			// A null conversion result is the only failure signal here. A converter that throws
			// instead propagates out of this method.
			if (result == null)
			{
				String message = "value must be compatible with " + this.type;
				FaultMessage faultMessage = new FaultMessage(
					FAULT_KEY, message, "value", value, "type", this.type
				);
				faults.add(new DefaultNodeFault(
					this.severity, faultMessage, new AttributeKey[]{this.valueKey}
				));
			}
		}
		return faults;
	}

	@NotNull
	@Override
	public Collection<ValidationDescription> getValidationDescriptions()
	{
		String message = "value must be compatible with " + this.type;
		return Arrays.asList(new ValidationDescription(
			message,
			Arrays.asList(this.messageInformation),
			this.valueKey
		));
	}
}
