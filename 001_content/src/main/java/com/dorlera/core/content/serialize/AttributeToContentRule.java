/*
 * Maps one node attribute to the content of an XML element, either the node's own element or a
 * named child wrapper. Content is handled as plain text or, when xmlContent is set, as an XML
 * fragment. In that mode, reading turns the child nodes into a string and writing parses that
 * string back into DOM nodes. The optional transformation is applied only when writing.
 */
package com.dorlera.core.content.serialize;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.util.XMLUtil;

import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * content of an element is used to set an attribute in the domain model
 *
 */
@XmlRootElement(name = "attributeToContentRule")
@XmlAccessorType(XmlAccessType.NONE)
public class AttributeToContentRule implements AttributeRule, WrappedElementAttributeRule {

	@XmlJavaTypeAdapter(AttributeKeyConverter.class)
	@XmlAttribute(name = "key")
	private AttributeKey key;

	private AttributeTransformation transformation;

	/**
	 * if this value is set then we need to set the content of the wrapper element in the xml
	 * and the content of the wrapper elements in the model node
	 */
	@XmlAttribute(name = "wrapperElementName")
	private String wrapperElementName;

	/**
	 * When true, the attribute value is treated as an XML fragment rather than as plain text.
	 */
	@XmlAttribute(name = "xmlContent")
	private boolean xmlContent;

	@Override
	public void convertToNode(final NodeRuleSet ruleSet, final Element element, final ContentNode currentNode,
			final Map<ContentNode, Element> nodeToElementMap, final List<ParsingFault> faults) {
		Element current = element;
		if (wrapperElementName != null) {
			current = XMLUtil.getChildElement(current, wrapperElementName);
			// If the wrapper child is absent, the attribute is left unset and no fault is
			// recorded.
			if (current == null) {
				return;
			}
		}

		if (xmlContent) {
			final Document doc = XMLUtil.newDocument();
			// A temporary root collects the copied children so the whole fragment can be turned
			// into one string.
			final Element root = doc.createElement("content");
			doc.appendChild(root);

			for (final Node child : XMLUtil.getChildren(current)) {
				if (child.getNodeType() != Node.ATTRIBUTE_NODE) {
					// Nodes from another document must be imported before they can be appended.
					root.appendChild(doc.importNode(child, true));
				}
			}

			try {
				// Strips the temporary root tags and all line breaks, including any inside the
				// content. For example, children <b>x</b>text become "<b>x</b>text".
				final String xmlText = XMLUtil.documentToString(doc, true).replace("<content>", "").replace("</content>", "").replace("\n", "").replace("\r", "");

				currentNode.setAttribute(key, xmlText);
			} catch (final TransformerException ex) {
				throw new RuntimeException("Failed to create xml text", ex);
			}
		} else {
			// Empty or missing text leaves the attribute unset. Any non-empty text is converted
			// and stored, even if the conversion returns null.
			if (current.getTextContent() != null && current.getTextContent().length() > 0) {
				final String content = current.getTextContent();
				final Object value = SimpleContentNodeSerialization.convertString(key, content);
				currentNode.setAttribute(key, value);
			}
		}
	}

	@Override
	public void convertToXml(final NodeRuleSet ruleSet, final ContentNode node, final Element currentElement) {
		Object value = node.getLocalAttribute(key);
		if (value != null) {
			// Null and default values produce no output. That includes no wrapper element.
			if (value.equals(key.getDefault())) {
				return;
			}
			if (transformation != null) {
				value = transformation.toXML(value);
			}

			String stringValue = SimpleContentNodeSerialization.getStringValue(key, value);
			Element writeToElement = currentElement;

			if (wrapperElementName != null) {
				// The wrapper is created fresh under the current element and receives the content.
				writeToElement = currentElement.getOwnerDocument().createElement(wrapperElementName);
				currentElement.appendChild(writeToElement);
			}

			if (xmlContent) {
				// The outer element makes fragments with several top-level nodes, or with bare
				// text, parse as one document. For example, "a<b>c</b>" yields a text node "a" and
				// an element b.
				final String xml = "<foobar>" + stringValue + "</foobar>";
				try {
					// wrap the content in a root element so it can be parsed as a document
					final Document newDocument = XMLUtil.stringToDocument(xml, false);
					final List<Node> elements = XMLUtil.getChildren(newDocument.getDocumentElement());

					for (final Node element : elements) {
						// import each element into the current document
						final Node copy = currentElement.getOwnerDocument().importNode(element, true);
						writeToElement.appendChild(copy);
					}

				} catch (final Exception ex) {
					throw new RuntimeException("Failed to create xml from attribute content", ex);
				}
			} else {
				writeToElement.setTextContent(stringValue);
			}
		}
	}

	@Override
	public AttributeKey getKey() {
		return key;
	}

	public AttributeTransformation getTransformation() {
		return transformation;
	}

	@Override
	public String getWrapperElementName() {
		return wrapperElementName;
	}

	public void setKey(final AttributeKey key) {
		this.key = key;
	}

	public void setTransformation(final AttributeTransformation transformation) {
		this.transformation = transformation;
	}

	public void setWrapperElementName(final String wrapperElementName) {
		this.wrapperElementName = wrapperElementName;
	}

	public boolean isXmlContent() {
		return xmlContent;
	}

	public void setXmlContent(final boolean xmlContent) {
		this.xmlContent = xmlContent;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " key[" + key + "] wrapperElement[" + wrapperElementName + "]";
	}

}
