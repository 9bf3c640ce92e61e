/*
 * Holds one attribute entry of a node for JAXB: its key id as an XML attribute and its values as
 * child elements. addValue flattens arrays, wraps nested ContentNode values as ContentNodeWrapper
 * trees and stores every other value as a string in an AttributeValueWrapper.
 */
package com.dorlera.core.content.serialize.jaxb.compress;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.serialize.SimpleContentNodeSerialization;

import java.util.ArrayList;
import java.util.Collection;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "attributeAnnotation")
@XmlAccessorType(XmlAccessType.NONE)
public class AttributeKeyValueWrapper {

    @XmlAttribute(name = "id")
    private int id;

    private String name;

    /**
     * Values, either if the simple type {@link AttributeValueWrapper} or nested {@link ContentNodeWrapper}
     */
    @XmlElementRefs({
            @XmlElementRef(type = AttributeValueWrapper.class),
            @XmlElementRef(type = ContentNodeWrapper.class)
    })
    private Collection<Object> values;

    @SuppressWarnings("unchecked")
    public void addValue(AttributeKey attributeKey, Object value) {
        // A null value adds nothing, so values can stay null if every element is null.
        if (value == null) {
            return;
        }

        // Arrays recurse per element; for example, a two-item String[] yields two
        // AttributeValueWrapper entries, and nested arrays are flattened further.
        if (value.getClass().isArray()) {
            Object[] itemCollection = (Object[]) value;
            for (Object item : itemCollection) {
                this.addValue(attributeKey, item);
            }

            return;
        }

        // The collection is created lazily, so an entry without non-null values keeps null, which
        // ContentNodeWrapper.convert checks before reading.
        if (values == null) {
            values = new ArrayList<>();
        }

        if (value instanceof ContentNode) {
            values.add(ContentNodeWrapper.convert((ContentNode) value));
        } else {
            AttributeValueWrapper wrapper = new AttributeValueWrapper();
            // The string form comes from SimpleContentNodeSerialization per key; its convertString
            // reverses this when reading.
            wrapper.setValue(SimpleContentNodeSerialization.getStringValue(attributeKey, value));
            values.add(wrapper);
        }
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Collection<Object> getValues() {
        return values;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValues(Collection<Object> values) {
        this.values = values;
    }
}
