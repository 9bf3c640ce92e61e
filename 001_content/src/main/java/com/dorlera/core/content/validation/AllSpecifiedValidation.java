/*
 * Enforces an all-or-none rule over a group of attribute keys. acceptContent counts the keys whose
 * local attribute on the node is non-null. When some but not all of them are set, it returns one
 * ERROR fault that names every key in the group. getValidationDescriptions reports the same rule
 * with the shared message information.
 */
package com.dorlera.core.content.validation;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.BaseNodeValidator;
import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.DefaultNodeFault;
import com.dorlera.core.content.FaultMessage;
import com.dorlera.core.content.NodeFault;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**
 * If any of the specified attributeKeys are specified, all must be specified.
 */
public class AllSpecifiedValidation extends BaseNodeValidator
{
	private static final String FAULT_KEY = AllSpecifiedValidation.class.getSimpleName() + ".fault";

	private static final FaultMessageInformation MESSAGE_INFO = new FaultMessageInformation(
			FAULT_KEY, Arrays.<String>asList("keyArray")
	);

	private final AttributeKey[] keys;

	public AllSpecifiedValidation(final AttributeKey... keys)
	{
		super(keys);
		this.keys = keys;
		// With fewer than two keys the count can only be zero or the full key count, so no fault
		// could ever be raised.
		if (keys.length < 2)
		{
			throw new IllegalArgumentException("keys must have at least 2 values");
		}
	}

	@Override
	public Collection<NodeFault> acceptContent(final ContentNode node)
	{
		int count = 0;
		for (AttributeKey key : this.keys)
		{
			if (node.getLocalAttribute(key) != null)
			{
				count++;
			}
		}
		// Zero set keys means the group is absent, and all set means it is complete. For three
		// keys with two set, count is 2, which is neither, so a fault follows.
		if (count > 0 && count != this.keys.length)
		{
			StringBuilder builder = new StringBuilder();
			for (AttributeKey key : this.keys)
			{
				if (builder.length() > 0)
				{
					builder.append(", ");
				}

				builder.append(key.getLabel());
			}
			String message = "If any of the following fields are specified, all must be specified: " + builder;
			FaultMessage faultMessage = new FaultMessage(FAULT_KEY, message, "keyArray", (Object[])keys);
			return Arrays.<NodeFault>asList(new DefaultNodeFault(
				NodeFault.Severity.ERROR, faultMessage, this.keys
			));
		}
		return Collections.emptyList();
	}

	@Override
	public Collection<ValidationDescription>  getValidationDescriptions()
	{
		return Arrays.asList(new ValidationDescription(
			"If one of the following attributes is specified " + Arrays.asList(this.keys) + ", all must be specified",
			Arrays.asList(MESSAGE_INFO), this.keys
		));
	}
}
