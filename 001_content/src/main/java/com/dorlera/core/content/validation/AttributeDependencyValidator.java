/*
 * Requires a set of dependent attributes whenever a source attribute is given a value. The check
 * runs only through acceptAttribute, when the attribute being examined is the source key with a
 * non-null value. It looks up each dependent key in the node's attribute map. It then adds one
 * fault listing the source key followed by every dependent that maps to null. acceptContent
 * contributes nothing, so whole-node validation raises no fault here.
 */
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

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * If the source key is specified then all other keys must also be specified.
 */
public class AttributeDependencyValidator extends BaseNodeValidator
{
	@NotNull
	private static final String FAULT_KEY = AttributeDependencyValidator.class.getSimpleName() + ".fault";

	@NotNull
	private static final FaultMessageInformation MESSAGE_INFO = new FaultMessageInformation(FAULT_KEY, Arrays.asList("sourceKey", "requiredDependentAttributes", "foundList"));

	private final Collection<AttributeKey> requiredDependentAttributes;
	private final AttributeKey sourceKey;

	public AttributeDependencyValidator(AttributeKey sourceKey, AttributeKey... requiredDependentAttributes)
	{
		super(sourceKey);
		this.requiredDependentAttributes = Arrays.asList(requiredDependentAttributes);
		this.sourceKey = sourceKey;
	}

	@NotNull
	@Override
	public Collection<NodeFault> acceptAttribute(@NotNull final ContentNode node, final AttributeKey key,
												 @Nullable final Object value)
	{
		// Faults from the base class come first. Copying them into a new list lets this method
		// append its own.
		final List<NodeFault> faults = new ArrayList<>(super.acceptAttribute(node, key, value));
		if (this.sourceKey.equals(key) && value != null)
		{
			// The source key seeds the list so the fault names it along with the missing
			// dependents. A size above one therefore means at least one dependent is missing; for
			// example, the source plus two unset dependents gives size 3.
			final List<AttributeKey> found = new ArrayList<>();
			found.add(key);
			for (final AttributeKey dependentAttribute : this.requiredDependentAttributes)
			{
				if (node.getAttributeMap().get(dependentAttribute) == null)
				{
					found.add(dependentAttribute);
				}
			}
			if (found.size() > 1)
			{
				String message = "If " + this.sourceKey + " is specified, these must also be specified " + found;
				FaultMessage faultMessage = new FaultMessage(
					FAULT_KEY, message, "sourceKey", this.sourceKey,
					"requiredDependentAttributes", this.requiredDependentAttributes,
					"foundList", found
				);
				faults.add(new DefaultNodeFault(
					true, faultMessage, found.toArray(new AttributeKey[found.size()])
				));
			}
		}
		return faults;
	}

	@Override
	public Collection<NodeFault> acceptContent(final ContentNode node)
	{
		return Collections.emptyList();
	}

	@Override
	public Collection<ValidationDescription> getValidationDescriptions()
	{
		return Arrays.asList(new ValidationDescription(
				"If this attribute is specified, these attribute must also be specified: " + this.requiredDependentAttributes,
				Arrays.asList(MESSAGE_INFO), this.sourceKey
		));
	}
}
