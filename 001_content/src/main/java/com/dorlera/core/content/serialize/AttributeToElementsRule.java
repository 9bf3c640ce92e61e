/*
 * Writes attributes whose value is a ContentNode or a ContentNode[] as nested elements. Each node
 * is handed to the NodeRule registered for its type, optionally inside a wrapper element. Reading
 * walks the child elements and matches them by element name against the node types allowed by the
 * owning node type's value restrictions. Each match is then built by that type's rule.
 */
package com.dorlera.core.content.serialize;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.NodeType;
import com.dorlera.core.content.util.XMLUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * allows serialization of an attribute that has a value type of ContentNode
 * or ContentNode[]
 *
 */
@XmlRootElement(name = "attributeToElementsRule")
@XmlAccessorType(XmlAccessType.NONE)
public class AttributeToElementsRule implements AttributeRule, WrappedElementAttributeRule {

	@XmlJavaTypeAdapter(AttributeKeyConverter.class)
	@XmlAttribute(name = "key")
	private AttributeKey key;

	/**
	 * if this value is set then we need to set the content of the wrapper
	 * element in the xml and the content of the wrapper elements in the model
	 * node
	 */
	@XmlAttribute(name = "wrapperElementName")
	private String wrapperElementName;

	@Override
	public String getWrapperElementName() {
		return wrapperElementName;
	}

	@Override
	public void convertToXml(final NodeRuleSet ruleSet, final ContentNode node,
			final Element currentElement) {
		// A null attribute writes nothing, not even the wrapper.
		if (node.getAttribute(key) == null) {
			return;
		}

		
		// Gathers the node or nodes to write. For a single-valued key the list holds one node; for
		// an array key it holds all the elements.
		List<ContentNode> nodes = new ArrayList<ContentNode>();
		
		// determine the value type
		if (ContentNode.class.equals(key.getValueType()) ) {
			nodes.add((ContentNode) node.getAttribute(key));
		}
		
		if (ContentNode[].class.equals(key.getValueType())) {
			nodes.addAll(Arrays.asList((ContentNode[])node.getAttribute(key)));
		}
		
		final Document document = currentElement.getOwnerDocument();
		Element writeToElement = currentElement;

		if (wrapperElementName != null) {
			writeToElement = document.createElement(wrapperElementName);
			// When a wrapper name is set, the wrapper is added even if the list is empty, for
			// example for an empty array.
			currentElement.appendChild(writeToElement);
		}

		for (final ContentNode contentNode : nodes) {
			final NodeRule rule = ruleSet.getRule(contentNode.getType());
			// Each child is converted by the rule for its own type, so nesting continues
			// recursively through the rule set.
			rule.convertToXml(ruleSet, contentNode, writeToElement);
		}
	}

	@Override
	public void convertToNode(final NodeRuleSet ruleSet,
			final Element element, final ContentNode currentNode,
			final Map<ContentNode, Element> nodeToElementMap,
			final List<ParsingFault> faults) {

		// determine the value type
		if (!key.getValueType().equals(ContentNode.class) && !key.getValueType().equals(ContentNode[].class)) {
			// A wrong value type is reported as a parsing fault rather than thrown, and the
			// attribute is left unset.
			faults.add(new ParsingFault(element, "Key of " +key + " does not have a value type of ContentNode (or array)"));
			return;
		}
		
		Element current = element;
		if (wrapperElementName != null) {
			current = XMLUtil.getChildElement(element, wrapperElementName);
			if (current == null) {
				// A missing wrapper element leaves the attribute unset and records no fault.
				return;
			}
		}


		// the valid types of child node for this attribute
		final Collection<?> valueRestrictions = currentNode.getType().getValueRestrictions(key);

		List<ContentNode> nodes = new ArrayList<ContentNode>();
		
		
		// for each child element find the type of node that represents it
		final Element[] elements = XMLUtil.getChildElements(current);
		for (Element child : elements) {
			for (Object value : valueRestrictions) {
				if (value instanceof NodeType) {
					NodeType childType = (NodeType)value;
					final NodeRule rule = ruleSet.getRule(childType);
					// Matches by element name. For example, if an allowed type's rule uses element
					// name "option", each <option> child is built by that rule.
					if (rule.getElementName().equals(child.getNodeName())) {
						nodes.add(rule.convertToNode(nodeToElementMap, ruleSet, child, faults));
					}
				}
			}			
		}

		// If nothing matched, the attribute is not set. A single-valued key keeps only the first
		// matched node.
		if (!nodes.isEmpty()) {
			if (key.getValueType().equals(ContentNode.class)) {
				currentNode.setAttribute(key, nodes.get(0));
			}
			if (key.getValueType().equals(ContentNode[].class)) {
				currentNode.setAttribute(key, nodes.toArray(new ContentNode[nodes.size()]));
			}
		}
	}

	@Override
	public AttributeKey getKey() {
		return key;
	}

	public void setKey(final AttributeKey key) {
		this.key = key;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " key[" + key + "] wrapperElement[" + wrapperElementName + "]";
	}

}
