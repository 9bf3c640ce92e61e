/*
 * Mirrors a ContentNode tree as JAXB objects and converts it in both directions. Writing walks the
 * node depth-first, storing its type id and name, one wrapper per child and one
 * AttributeKeyValueWrapper per attribute. Reading looks up type and key ids in a NodeType class,
 * recurses into child and nested node wrappers, and parses string values back into typed ones.
 * Empty collections stay null, and the reading side checks for that.
 */
package com.dorlera.core.content.serialize.jaxb.compress;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.NodeType;
import com.dorlera.core.content.serialize.SimpleContentNodeSerialization;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "nd")
@XmlAccessorType(XmlAccessType.NONE)
public class ContentNodeWrapper {

    @XmlAttribute(name = "id")
    private int id;

    private String type;

    @XmlAttribute(name = "name")
    private String name;

    @XmlElementWrapper(name = "ats")
    @XmlElement(name = "at")
    private Collection<AttributeKeyValueWrapper> attributes;

    /**
     * Children use the same element name as the root element, so every level of the tree has the
     * same XML shape.
     */
    @XmlElement(name = "nd")
    private Collection<ContentNodeWrapper> children;


    public static ContentNodeWrapper convert(ContentNode node) {

        ContentNodeWrapper wrapper = new ContentNodeWrapper();

        // The type is identified in XML by its numeric id, which convert(Class, ...) maps back
        // through NodeType.Util.
        wrapper.id = node.getType().getID();
        wrapper.type = node.getType().getName();
        wrapper.name = node.getName();

        for (ContentNode child : node.getChildren()) {
            // The list is created on the first child, so a leaf node leaves children null and
            // writes no child elements.
            if (wrapper.children == null) {
                wrapper.children = new ArrayList<ContentNodeWrapper>();
            }

            wrapper.children.add(convert(child));
        }

        for (Map.Entry<AttributeKey, Object> entry : node.getAttributeMap().entrySet()) {
            // The list is likewise created only when the node has attributes, so a node without
            // attributes writes no ats element.
            if (wrapper.attributes == null) {
                wrapper.attributes = new ArrayList<AttributeKeyValueWrapper>();
            }

            AttributeKeyValueWrapper keyWrapper = new AttributeKeyValueWrapper();

            keyWrapper.setId(entry.getKey().getId());
            keyWrapper.setName(entry.getKey().getName());

            keyWrapper.addValue(entry.getKey(), entry.getValue());

            wrapper.attributes.add(keyWrapper);
        }


        return wrapper;
    }

    public static ContentNode convert(Class<? extends NodeType> typeClass, ContentNodeWrapper wrapper) {

        NodeType type = NodeType.Util.getNodeTypeFromId(typeClass, wrapper.id);

        if (type == null) {
            throw new IllegalStateException("Could not find type for id " + wrapper.id);
        }

        String name = wrapper.name;

        ContentNode node = new ContentNode(type, name);

        if (wrapper.children != null) {

            for (ContentNodeWrapper child : wrapper.children) {
                node.addChild(convert(typeClass, child));
            }
        }

        if (wrapper.getAttributes() != null) {
            for (AttributeKeyValueWrapper attributeKeyValueWrapper : wrapper.getAttributes()) {

                AttributeKey key = NodeType.Util.getAttributeKeyFromId(typeClass, attributeKeyValueWrapper.getId());

                // An array-typed key is rebuilt as an array of its component type from all stored
                // values; for example, a String[] key with two values yields a String[2]. A key
                // with no values yields an empty array instead of leaving the attribute unset.
                if (key.getValueType().isArray()) {

                    List<Object> converted = new ArrayList<Object>();

                    if (attributeKeyValueWrapper.getValues() != null) {
                        for (Object valueWrapper : attributeKeyValueWrapper.getValues()) {
                            converted.add(unwrap(key, typeClass, valueWrapper));
                        }
                    }

                    // The array's size matches the list, so toArray fills it directly and the
                    // attribute keeps its declared array class instead of Object[].
                    final Object array = Array.newInstance(key.getValueType().getComponentType(), converted.size());

                    node.setAttribute(key, converted.toArray((Object[]) array));
                } else {
                    if (attributeKeyValueWrapper.getValues() != null) {
                        // A non-array key takes only the first stored value, and an entry with no
                        // values leaves the attribute unset.
                        Object valueWrapper = attributeKeyValueWrapper.getValues().iterator().next();
                        node.setAttribute(key, unwrap(key, typeClass, valueWrapper));
                    }
                }
            }
        }

        return node;
    }


    private Collection<AttributeKeyValueWrapper> getAttributes() {
        return this.attributes;
    }

    /**
     * Reverses AttributeKeyValueWrapper.addValue: a nested node wrapper becomes a ContentNode
     * resolved with the same typeClass, and any other value is parsed from its string by
     * convertString for the key.
     */
    private static Object unwrap(AttributeKey key, Class<? extends NodeType> typeClass, Object wrapperObject) {

        if (wrapperObject instanceof ContentNodeWrapper) {
            return ContentNodeWrapper.convert(typeClass, (ContentNodeWrapper) wrapperObject);
        } else if (wrapperObject instanceof AttributeValueWrapper) {
            return SimpleContentNodeSerialization.convertString(key, ((AttributeValueWrapper) wrapperObject).getValue());
        }

        throw new IllegalArgumentException("unknown wrapper class" + wrapperObject.getClass());
    }
}
