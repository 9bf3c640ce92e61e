/*
 * Converts a content tree to and from an XML string through JAXB by copying it into the plain
 * NodeElement and AttributeElement beans below and back. serialize walks the ContentNode with
 * toElement, turning each attribute item that is a ContentNode into a nested element and each
 * other non-null item into its string form; deserialize binds the XML to the beans and toNode
 * rebuilds the nodes, looking up type and attribute key ids in the node type class given to the
 * constructor. One JAXBContext is shared by all instances, and each call makes its own marshaller
 * or unmarshaller.
 */
package com.dorlera.core.content.serialize.jaxb;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.NodeType;
import com.dorlera.core.content.serialize.ContentNodeSerialization;
import com.dorlera.core.content.serialize.SimpleContentNodeSerialization;
import com.dorlera.core.content.serialize.jaxb.compress.ContentNodeIO;
import com.dorlera.util.Validator;

import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.stream.XMLStreamException;

/**
 * The older, uncompressed JAXB form of a content tree: the same content as
 * {@link com.dorlera.core.content.serialize.jaxb.compress.JAXBCompressedContentNodeSerialization} writes, under
 * long element names.
 */
public class JAXBContentNodeSerialization implements ContentNodeSerialization {

    private static final JAXBContext JAXB_CONTEXT;

    static {
        // The context is built once when the class loads; a JAXBException here is rethrown
        // unchecked, so the class fails to initialise instead of failing on each call.
        try {
            JAXB_CONTEXT = JAXBContext.newInstance(NodeElement.class);
        } catch (JAXBException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Only toNode reads this class, to turn ids back into types and keys; serialize takes ids from
     * the nodes themselves.
     */
    private final Class<? extends NodeType> nodeTypeClass;

    public JAXBContentNodeSerialization(Class<? extends NodeType> nodeTypeClass) {
        Validator.notNull("nodeTypeClass", nodeTypeClass);
        this.nodeTypeClass = nodeTypeClass;
    }

    @Override
    public ContentNode deserialize(String source) {
        try {
            // The string is read through a stream reader from ContentNodeIO's input factory, not
            // handed to the unmarshaller as plain text; the context knows NodeElement as its only
            // root element.
            NodeElement element = (NodeElement) JAXB_CONTEXT.createUnmarshaller().unmarshal(
                    ContentNodeIO.createSecureInputFactory().createXMLStreamReader(new StringReader(source)));
            return toNode(element);
        } catch (JAXBException | XMLStreamException ex) {
            // Parse and binding failures both come out as one unchecked exception, with the cause
            // kept.
            throw new RuntimeException("Failed to deserialize content node", ex);
        }
    }

    @Override
    public String serialize(ContentNode node) {
        try {
            StringWriter writer = new StringWriter();
            JAXB_CONTEXT.createMarshaller().marshal(toElement(node), writer);
            return writer.toString();
        } catch (JAXBException ex) {
            throw new RuntimeException("Failed to serialize content node", ex);
        }
    }

    private static NodeElement toElement(ContentNode node) {
        NodeElement element = new NodeElement();
        element.typeId = node.getType().getID();
        element.name = node.getName();
        // Each map entry becomes one AttributeElement, even when its value is null or an empty
        // array; that element then has no values and no nodes.
        for (Map.Entry<AttributeKey, Object> entry : node.getAttributeMap().entrySet()) {
            AttributeElement attribute = new AttributeElement();
            attribute.keyId = entry.getKey().getId();
            Object value = entry.getValue();
            // An array value is split into its items and a single value is treated as a one-item
            // array; for example String[]{"a", null, "b"} is written as the two values "a" and
            // "b", so null items and their positions are lost.
            for (Object item : value instanceof Object[] ? (Object[]) value : new Object[] {value}) {
                if (item instanceof ContentNode) {
                    attribute.nodes.add(toElement((ContentNode) item));
                } else if (item != null) {
                    attribute.values.add(SimpleContentNodeSerialization.getStringValue(entry.getKey(), item));
                }
            }
            element.attributes.add(attribute);
        }
        for (ContentNode child : node.getChildren()) {
            element.children.add(toElement(child));
        }
        return element;
    }

    private ContentNode toNode(NodeElement element) {
        // An id unknown to the node type class gets null here and is reported as an
        // IllegalStateException naming the id.
        NodeType type = NodeType.Util.getNodeTypeFromId(this.nodeTypeClass, element.typeId);
        if (type == null) {
            throw new IllegalStateException("Could not find type for id " + element.typeId);
        }
        ContentNode node = new ContentNode(type, element.name);
        // Children are added before any attribute is set.
        for (NodeElement child : element.children) {
            node.addChild(toNode(child));
        }
        for (AttributeElement attribute : element.attributes) {
            AttributeKey key = NodeType.Util.getAttributeKeyFromId(this.nodeTypeClass, attribute.keyId);
            List<Object> values = new ArrayList<Object>();
            // Nested nodes are collected before string values, so an attribute holding both reads
            // back with all its nodes first.
            for (NodeElement nodeElement : attribute.nodes) {
                values.add(toNode(nodeElement));
            }
            for (String value : attribute.values) {
                values.add(SimpleContentNodeSerialization.convertString(key, value));
            }
            // For an array-typed key the values fill an array of the key's component type sized to
            // their count, so two strings for a String[] key give a String[2] and none give an
            // empty array; any other key keeps only the first value, and one with no values is
            // left unset.
            if (key.getValueType().isArray()) {
                node.setAttribute(key, values.toArray((Object[]) Array.newInstance(
                        key.getValueType().getComponentType(), values.size())));
            } else if (!values.isEmpty()) {
                node.setAttribute(key, values.get(0));
            }
        }
        return node;
    }

    /**
     * XmlAccessType.NONE binds only the annotated fields: typeId and name become XML attributes,
     * each attribute a repeated element, and the children sit inside one wrapping "children"
     * element.
     */
    @XmlRootElement(name = "contentNode")
    @XmlAccessorType(XmlAccessType.NONE)
    static class NodeElement {
        @XmlAttribute(name = "typeId")
        private int typeId;
        @XmlAttribute(name = "name")
        private String name;
        @XmlElement(name = "attribute")
        private List<AttributeElement> attributes = new ArrayList<AttributeElement>();
        @XmlElementWrapper(name = "children")
        @XmlElement(name = "contentNode")
        private List<NodeElement> children = new ArrayList<NodeElement>();
    }

    @XmlAccessorType(XmlAccessType.NONE)
    static class AttributeElement {
        /**
         * Simple values are written as "value" elements and nested nodes as "contentNode"
         * elements, in two separate lists.
         */
        @XmlAttribute(name = "keyId")
        private int keyId;
        @XmlElement(name = "value")
        private List<String> values = new ArrayList<String>();
        @XmlElement(name = "contentNode")
        private List<NodeElement> nodes = new ArrayList<NodeElement>();
    }
}
