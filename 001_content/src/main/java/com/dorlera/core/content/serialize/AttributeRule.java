package com.dorlera.core.content.serialize;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.ContentNode;

import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Each rule maps one attribute key between a ContentNode and an XML element in both directions.
 * Reading and writing must agree so that a value survives a round trip.
 */
public interface AttributeRule {

	/**
	 * get the key of the attribute managed by this rule
	 *
	 * @return the key this rule manages
	 */
	public AttributeKey getKey();

	/**
	 * convert an attribute defined by this rule to XML
	 *
	 * @param node
	 *            the node from which this rule can extract data
	 * @param currentElement
	 *            the element to which this rule write's data
	 */
	public void convertToXml(NodeRuleSet nodeRuleSet, ContentNode node, Element currentElement);

	/**
	 * parse information in the xml represented by the element and apply that
	 * information directly to the node
	 *
	 * @param currentNode
	 *            the node this rule sets the attribute of
	 *
	 * @param element
	 *            the element who's information is used to set the attribute
	 */
	public void convertToNode(NodeRuleSet ruleSet, Element element, ContentNode currentNode, Map<ContentNode, Element> nodeToElementMap,
			List<ParsingFault> faults);
}
