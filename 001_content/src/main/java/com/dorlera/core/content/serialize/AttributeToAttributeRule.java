/*
 * Maps one node attribute to one XML attribute on the node's element, in both directions. A single
 * static validation context appends values to array attributes while reading. Enum-array keys are
 * written as a comma-separated list; every other key is written as one converted string, and it is
 * left out when it equals the key's default. When reading, an absent XML attribute leaves the node
 * untouched.
 */
package com.dorlera.core.content.serialize;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.validation.context.ValidationContext;
import com.dorlera.core.content.validation.context.ValidationContextImpl;
import com.dorlera.core.content.validation.visitor.AcceptContentVisitor;
import com.dorlera.util.StringUtil;

import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.w3c.dom.Element;

/**
 * manages converting an attribute to an attribute and extracting an attribute
 * from an attribute
 * 
 */
@XmlRootElement(name = "attributeToAttributeRule")
@XmlAccessorType(XmlAccessType.NONE)
public class AttributeToAttributeRule implements AttributeRule {
	/**
	 * Shared by all instances. Its accept-everything visitor lets addToAttribute append each
	 * parsed enum value to the node's existing array.
	 */
	private static final ValidationContext CONTEXT = new ValidationContextImpl(new AcceptContentVisitor());

	@XmlAttribute(name = "attribute")
	private String attributeName;

	@XmlJavaTypeAdapter(AttributeKeyConverter.class)
	@XmlAttribute(name = "key")
	private AttributeKey key;

	private AttributeTransformation transformation;

	@Override
	public void convertToNode(final NodeRuleSet ruleSet, final Element element, final ContentNode currentNode,
			final Map<ContentNode, Element> nodeToElementMap, final List<ParsingFault> faults) {
		// When the XML attribute is missing, the node keeps whatever value it already has,
		// including the key's default.
		if (element.hasAttribute(attributeName)) {
			final String stringValue = element.getAttribute(attributeName);

			if (key.getValueType().isArray() && key.getValueType().getComponentType().isEnum()) {
				// Each part is trimmed and empty parts are skipped. For example, "A, B,," yields
				// parts "A", " B", "" and "", so only A and B are added, one at a time.
				final String[] parts = stringValue.split(",");
				for (final String part : parts) {
					if (!StringUtil.isEmpty(part.trim())) {
						// rather than setting the value just add it to the
						// existing array attribute
						CONTEXT.addToAttribute(currentNode, key, SimpleContentNodeSerialization.convertString(key, part.trim()));
					}
				}
			} else {
				final Object value = SimpleContentNodeSerialization.convertString(key, stringValue);

				// A string that convertString maps to null is ignored, so any earlier value on the
				// node is kept.
				if (value != null) {
					currentNode.setAttribute(key, value);
				}
			}
		}
	}

	@Override
	public void convertToXml(final NodeRuleSet ruleSet, final ContentNode node, final Element currentElement) {
		Object value = node.getLocalAttribute(key);
		if (value != null) {
			// The value must itself be an array as well; otherwise the scalar branch below handles
			// it.
			if (key.getValueType().isArray() && key.getValueType().getComponentType().isEnum() && (value.getClass().isArray())) {
				final Object[] array = (Object[]) value;
				final StringBuilder builder = new StringBuilder();

				for (Object item : array) {
					if (transformation != null) {
						item = transformation.toXML(value);
					}

					final String stringValue = SimpleContentNodeSerialization.getStringValue(key, item);

					// Writes a comma only between items, so [A, B] becomes "A,B". An empty array
					// still writes the attribute, with an empty string.
					if (builder.length() > 0) {
						builder.append(",");
					}
					builder.append(stringValue);
				}

				currentElement.setAttribute(attributeName, builder.toString());
			} else {
				// Values equal to the default are not written. On reading, the missing attribute
				// then leaves the node at its default.
				if (value.equals(key.getDefault())) {
					return;
				}

				if (transformation != null) {
					value = transformation.toXML(value);
				}

				final String stringValue = SimpleContentNodeSerialization.getStringValue(key, value);
				currentElement.setAttribute(attributeName, stringValue);
			}
		}
	}

	/**
	 * @return the attribute name on the xml element
	 */
	public String getAttributeName() {
		return attributeName;
	}

	@Override
	public AttributeKey getKey() {
		return key;
	}

	/**
	 * @param attributeName
	 *            the name of the attribute on the xml element
	 */
	public void setAttributeName(final String attributeName) {
		this.attributeName = attributeName;
	}

	public void setKey(final AttributeKey key) {
		this.key = key;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " key[" + key + "] name[" + attributeName + "]";
	}
}
