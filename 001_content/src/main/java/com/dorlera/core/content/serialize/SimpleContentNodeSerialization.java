package com.dorlera.core.content.serialize;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.NodeType;
import com.dorlera.core.content.serialize.jaxb.ColorConverter;
import com.dorlera.core.content.serialize.jaxb.EnumConverter;
import com.dorlera.core.content.util.XMLUtil;
import com.dorlera.util.ClassUtil;

import java.awt.Color;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A class which serialises content nodes and subclasses by 'dumbly' loading the content model
 * and all the underlying node data objects.
 * 
 */

public final class SimpleContentNodeSerialization implements ContentNodeSerialization {
    
    /**
     * Appends a child element to the specified element
     * @param parent    the parent element/document to which the element fragment should be appended
     * @param name      the name of the element
     * @return the created element
     */
    private static Element appendElement(Node parent, String name) {
        Element objectElement = getDocument(parent).createElement(name);
        parent.appendChild(objectElement);
        return objectElement;
    }
    
    /**
     * Convert the specified string into a value of the class associated with the
     * specified attribute key.
     * @param attributeKey    the key specifying the class into which the string 
     *  					  should be converted.
     * @param string		  the string to be converted.
     * @return				  the generated object.
     */
    public static Object convertString(AttributeKey attributeKey, String string) {
		// Array keys convert each item by component type. For a String[] key, every item is
		// converted as a String.
		Class addressedClass = (attributeKey.getValueType().isArray()) ?
				attributeKey.getValueType().getComponentType() : attributeKey.getValueType();
    	if (Enum.class.isAssignableFrom(addressedClass)) {
    		return EnumConverter.stringToValue(addressedClass, string);
    	} else if (Color.class.equals(addressedClass)) {
    		// "NONE", in any case, reads as no colour (null). write skips null values, so it never
    		// stores a null colour.
    		if ("NONE".equalsIgnoreCase(string)) {
    			return null;
    		} else {
    			return new ColorConverter().stringToValue(string);
    		}
    	} else {
    		return ClassUtil.makeInstance(addressedClass, string);
    	}
    }
    
	@Override
	public ContentNode deserialize(String serialized) {
        try {
            Document doc = XMLUtil.stringToDocument(serialized, false);
            Element root = doc.getDocumentElement();
            
            // The root's "class" attribute names the node type class used for every node in the
            // tree. Any failure, including an unknown class, is rethrown as a RuntimeException.
            String className = root.getAttribute("class");
            Class <? extends NodeType> nodeTypeClass = (Class <? extends NodeType>)Class.forName(className);
            
            // Only the first "node" child of the root is read.
            Element first = XMLUtil.getChildElement(root, "node");
            return read(first, nodeTypeClass);
        } catch (Exception ex) {
            throw new RuntimeException("Failed to deserialize content node", ex);
        }
	}

    /**
     * Convenience method for obtaining the document object to which this node belongs.
     * @param node    the node for which the document is desired.
     * @return        the document to which the node belongs.
     */
    private static Document getDocument(Node node) {
        if (node instanceof Document) {
            return (Document)node;
        } else {
            return node.getOwnerDocument();
        }
    }
	
    /**
     * Convert the specified value into string which can be stored within an XML document.
     * @param attributeKey    the key specifying the type of the data value.
     * @param value			  the value to be converted into a string.
     * @return				  the generated string.
     */
    public static String getStringValue(AttributeKey attributeKey, Object value) {
    	// Strings pass through unchanged. value must not be null, because the fallback calls
    	// toString on it.
    	if ((value instanceof String)) {
    		return (String)value;
    	} else {
    		String stringValue;

        	if (value instanceof Enum) {
        		stringValue = EnumConverter.valueToString(value);
        	} else if (value instanceof Color) {
        		stringValue = new ColorConverter().valueToString(value);
        	} else {
        		stringValue = value.toString();
        	}
        	return stringValue;

    	}
    }
    
    /**
     * Read back a node (and it's children) from an XML document.
     * @param element		The XML element representing the node.
     * @param nodeTypeClass	The class of the node type from which the node retrieved from the 
     * 						XML should be drawn.
     * @return 				the imported node.
     */
    public static ContentNode read(Element element, Class <? extends NodeType> nodeTypeClass) {
        String name = element.getAttribute("name");
        String nodeTypeId = element.getAttribute("id");
        // Types and keys are resolved by numeric id only. The "type" and "name" strings written by
        // write are informational. A missing id gives "", and parseInt then throws.
        NodeType nodeType = NodeType.Util.getNodeTypeFromId(nodeTypeClass, Integer.parseInt(nodeTypeId));
        
        // DOM returns "" for an absent attribute, so an empty or missing name reads back as a null
        // name.
        ContentNode node = new ContentNode(nodeType, ((name.length() == 0) ? null : name));
        
        Element attributes = XMLUtil.getChildElement(element, "attributes");
        Element children = XMLUtil.getChildElement(element, "children");
        
        if (attributes != null) {
            for (Element attribute : XMLUtil.getChildElements(attributes, "attribute")) {    
            	String keyIdString = attribute.getAttribute("id");
            	AttributeKey key = NodeType.Util.getAttributeKeyFromId(nodeTypeClass, Integer.parseInt(keyIdString));
            	// ContentNode and ContentNode[] are tested before the general array case, because
            	// ContentNode[] is itself an array type.
            	if (key.getValueType() == ContentNode.class) {
            		Element childElement = XMLUtil.getChildElement(attribute, "node");
            		ContentNode newNode = read(childElement, nodeTypeClass);
            		node.setAttribute(key, newNode);
            	} else if (key.getValueType() == ContentNode[].class) {
            		Element[] childElements = XMLUtil.getChildElements(attribute, "node");
            		Collection <ContentNode> nodes = new ArrayList <ContentNode>();
            		for (Element childElement : childElements) {
            			ContentNode newNode = read(childElement, nodeTypeClass);
            			nodes.add(newNode);
            		}
            		node.setAttribute(key, nodes.toArray(new ContentNode[nodes.size()]));
            	} else if (key.getValueType().isArray()) {
            		Element[] items = XMLUtil.getChildElements(attribute, "value");
            		// Array.newInstance also accepts primitive component types, and Array.set
            		// unboxes each converted value into the array.
            		Object array = Array.newInstance(key.getValueType().getComponentType(), items.length);
            		for (int i = 0; i < items.length; i++) {
            			Array.set(array, i, convertString(key, items[i].getTextContent()));
            		}
            		node.setAttribute(key, array);
            	} else {
	                // getTextContent concatenates all descendant text of the attribute element.
	                String stringValue = attribute.getTextContent();
	        		node.setAttribute(key, convertString(key, stringValue));
            	}
            }
        }
        
        if (children != null) {
            for (Element childNode : XMLUtil.getChildElements(children, "node")) {
                ContentNode child = read(childNode, nodeTypeClass);
                node.addChild(child);
            }
        }
        return node;
    }

	@Override
	public String serialize(ContentNode obj) {
        Document doc = XMLUtil.newDocument();
        
        Element root = doc.createElement("contentModel");
        // Only one class name is stored for the whole tree, so every node must come from the same
        // node type class for read to resolve its ids.
        root.setAttribute("class", obj.getType().getClass().getName());
        doc.appendChild(root);
        
        Element first = doc.createElement("node");
        root.appendChild(first);
        
        write(obj, first);
        try {
            return XMLUtil.documentToString(doc, false);
        } catch (Exception ex) {
            throw new RuntimeException("Failed to serialize content node", ex);
        }
	}
	
    /**
     * Write the specified node and it's children into an XML document.
     * @param node      the node to be written.
     * @param nodeElement      the element of the XML Document tree into which the node should be written.
     */
    public static void write(ContentNode node, Element nodeElement) {
        nodeElement.setAttribute ("name", node.getName());
        nodeElement.setAttribute ("type", node.getType().toString());
        nodeElement.setAttribute ("id", String.valueOf(node.getType().getID()));
        
        if (!node.getAttributeMap().isEmpty()) {
            Element attributes = appendElement(nodeElement, "attributes");
            for (Map.Entry <AttributeKey, Object> attributeEntry : node.getAttributeMap().entrySet()) {
                // Null-valued attributes are omitted entirely, so they read back as unset.
                if (attributeEntry.getValue() != null) {
	                Element attribute = appendElement(attributes, "attribute");
	                
	                attribute.setAttribute("name", attributeEntry.getKey().toString());
	                attribute.setAttribute("id", String.valueOf(attributeEntry.getKey().getId()));
	                
	                if (attributeEntry.getValue() instanceof ContentNode) {
	                	Element element = appendElement(attribute, "node");
	                	write((ContentNode)attributeEntry.getValue(), element);
	                } else if (attributeEntry.getValue() instanceof ContentNode[]) {
	                	for (ContentNode childNode : (ContentNode[])attributeEntry.getValue()) {
	                		Element element = appendElement(attribute, "node");
	                		write(childNode, element);
	                	}
	                } else if (attributeEntry.getValue().getClass().isArray()) {
	                	for (int i = 0; i < Array.getLength(attributeEntry.getValue()); i++) {
	                		appendElement(attribute, "value").setTextContent(getStringValue(attributeEntry.getKey(), Array.get(attributeEntry.getValue(), i)));
	                	}
	                } else {
		                AttributeKey key = attributeEntry.getKey();
		                Object value = attributeEntry.getValue();
		                String stringValue = getStringValue(key, value);
		                attribute.setTextContent(stringValue);
	                }
                }
            }
        }
        
        // The "children" wrapper is only written when there are children. read accepts its
        // absence.
        if (!node.getChildren().isEmpty()) {
            Element children = appendElement(nodeElement, "children");
            for (ContentNode childNode : node.getChildren()) {
                Element childNodeElement = appendElement(children, "node");
                write(childNode, childNodeElement);
            }
        }
    }
}
