package com.dorlera.core.content.serialize.jaxb.compress;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlValue;

/**
 * A simple attribute value in its string form, beside the nested {@link ContentNodeWrapper}s of an attribute.
 */
@XmlRootElement(name = "v")
@XmlAccessorType(XmlAccessType.NONE)
public class AttributeValueWrapper {

    @XmlValue
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
