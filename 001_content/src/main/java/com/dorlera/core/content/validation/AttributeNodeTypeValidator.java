/*
 * Restricts which node types may appear as the value of one attribute whose value type is a single
 * ContentNode or an array of them. acceptAttribute checks a value as it is examined, and
 * acceptContent reads the attribute from the node. Both pass every non-null child node through
 * validateNodeType. Each child whose type is not in the allowable list gets its own ERROR fault,
 * built by addFault. getValueRestrictions exposes the allowable types for this key.
 */
package com.dorlera.core.content.validation;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.BaseNodeValidator;
import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.DefaultNodeFault;
import com.dorlera.core.content.FaultMessage;
import com.dorlera.core.content.NodeFault;
import com.dorlera.core.content.NodeType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Validate the value of node type. This validator validates a single ContentNode object or arrays of ContentNode objects against the collection of
 * allowable types. If the node type specified is not allowable then a {@link DefaultNodeFault} with a {@link NodeFault.Severity#ERROR} is returned.
 */

public class AttributeNodeTypeValidator extends BaseNodeValidator
{
	private static final String FAULT_KEY = AttributeNodeTypeValidator.class.getSimpleName() + ".fault";

	private static final FaultMessageInformation FAULT_INFO = new FaultMessageInformation(
			FAULT_KEY, Arrays.asList("allowableTypes", "type", "key")
	);
	/**
	 * Value types accepted by the constructor check; any other value type for the key is rejected
	 * there.
	 */
	private final Collection<Class<?>> VALUE_TYPES = Arrays.asList(
			ContentNode.class, ContentNode[].class);
	private final Collection<NodeType> allowableTypes;
	private final AttributeKey key;

	@SuppressWarnings("ConstantConditions")
	public AttributeNodeTypeValidator(final AttributeKey key, final NodeType... allowableTypes)
	{
		super(key);
		this.key = key;
		this.allowableTypes = Arrays.asList(allowableTypes);
		// A key whose value type is, say, String fails construction here with
		// IllegalArgumentException, since neither acceptContent branch could read it.
		if (!VALUE_TYPES.contains(key.getValueType()))
		{
			throw new IllegalArgumentException("Attribute key " + key + " must be of content node value type");
		}
	}

	@Override
	public Collection<NodeFault> acceptAttribute(final ContentNode node, AttributeKey key, Object value)
	{
		final List<NodeFault> faults = new ArrayList<>(super.acceptAttribute(node, key, value));
		// Both instanceof tests run, but a value matches at most one. Each array element is
		// checked separately, so an array holding two disallowed nodes yields two faults, and null
		// elements are skipped by validateNodeType.
		if (value instanceof ContentNode)
		{
			validateNodeType(node, (ContentNode)value, faults);
		}
		if (value instanceof ContentNode[])
		{
			for (ContentNode item : (ContentNode[])value)
			{
				validateNodeType(node, item, faults);
			}
		}
		return faults;
	}

	@Override
	public Collection<NodeFault> acceptContent(final ContentNode node)
	{
		final List<NodeFault> faults = new ArrayList<>();
		// The branch is chosen by the key's declared value type rather than the runtime value. A
		// missing array attribute reads as null and is skipped.
		if (this.key.getValueType() == ContentNode.class)
		{
			final ContentNode value = (ContentNode)node.getAttribute(this.key);
			validateNodeType(node, value, faults);
		}
		if (this.key.getValueType() == ContentNode[].class)
		{
			final ContentNode[] values = (ContentNode[])node.getAttribute(this.key);
			if (values != null)
			{
				for (ContentNode value : values)
				{
					validateNodeType(node, value, faults);
				}
			}
		}
		return faults;
	}

	/**
	 * The fault carries both the key and the offending child node. Its message names the child's
	 * type and the parent's type.
	 */
	public static void addFault(Collection<NodeType> allowableTypes, AttributeKey key, ContentNode parent, ContentNode value, Collection<NodeFault> faults)
	{
		String message = "Invalid node type of " + value.getType() +
				" for attribute " + key + " on node of type " + parent.getType();
		FaultMessage faultMessage = new FaultMessage(
				FAULT_KEY, message, "allowableTypes", allowableTypes, "type", value.getType(), "key", key
		);
		faults.add(new DefaultNodeFault(
				NodeFault.Severity.ERROR, faultMessage, Arrays.asList(key), Arrays.asList(value)
		));
	}

	@Override
	public Collection<ValidationDescription>  getValidationDescriptions()
	{
		return Arrays.asList(new ValidationDescription(
			"Only Node Types of " + this.allowableTypes + " are allowed",
			Arrays.asList(FAULT_INFO), this.key
		));
	}

	@Override
	public Collection<?> getValueRestrictions(final AttributeKey key)
	{
		if (this.key.equals(key))
		{
			// Only this validator's key has restrictions, and the returned view cannot be modified
			// by callers.
			return Collections.unmodifiableCollection(this.allowableTypes);
		}
		else
		{
			return Collections.emptyList();
		}
	}

	private void validateNodeType(final ContentNode parent, final ContentNode value, final List<NodeFault> faults)
	{
		if (value == null)
		{
			return; // nothing to validate
		}
		if (!this.allowableTypes.contains(value.getType()))
		{
			addFault(this.allowableTypes, this.key, parent, value, faults);
		}
	}
}
