/*
 * Provides one entry point for turning content trees into XML and back, for validating them, and
 * for querying attribute data tagged with annotation types. toNode returns a NodeResult that pairs
 * the parsed root with parse information used to report faults and source positions.
 */
package com.dorlera.core.content.serialize;

import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.NodeFault;
import com.dorlera.core.content.ValidationSource;
import com.dorlera.core.content.validation.message.ValidationMessageFactory;
import com.dorlera.util.Validator;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface ContentModelService {

	public List<Object> getDataByAnnotation(final ContentNode node, AttributeAnnotationType type);

	public List<Object> getScopedDataByAnnotation(final ContentNode node,AttributeAnnotationType scopeType,Object scopeValue, AttributeAnnotationType type);

	/**
	 * get all attribute annotations for the node
	 */
	public Collection<AttributeAnnotation> getAttributeAnnotations(final ContentNode node);

	/**
	 * get the core validation message factory, which might be extended by your implementation
	 */
	public ValidationMessageFactory getValidationMessageFactory();

	/**
	 * @return the completely created node tree
	 */
	public NodeResult toNode(String xml);

	public String toXML(ContentNode node);

	public Map<ValidationSource, Collection<NodeFault>> validateTree(ContentNode node);

	/**
	 * Pairs a parsed root node with its parse information. Only parseInformation is checked for
	 * null; node is stored as given.
	 */
	class NodeResult {
		private final ContentNode node;
		private final NodeParseInformation parseInformation;

		public NodeResult(final ContentNode node, final NodeParseInformation parseInformation) {
			Validator.notNull("parseInformation", parseInformation);
			this.parseInformation = parseInformation;
			this.node = node;
		}

		public ContentNode getNode() {
			return node;
		}

		public NodeParseInformation getParseInformation() {
			return parseInformation;
		}
	}
}
