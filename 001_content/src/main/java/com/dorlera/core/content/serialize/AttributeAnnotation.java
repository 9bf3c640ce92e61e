/*
 * Holds one annotation as a JAXB-mapped pair of an AttributeAnnotationType and an AttributeKey.
 * Both are written as XML attributes, and the key is converted to and from text by
 * AttributeKeyConverter.
 */
package com.dorlera.core.content.serialize;

import com.dorlera.core.content.AttributeKey;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlRootElement(name = "attributeAnnotation")
@XmlAccessorType(XmlAccessType.NONE)
public class AttributeAnnotation {
	@XmlJavaTypeAdapter(AttributeKeyConverter.class)
	@XmlAttribute(name = "key")
	private AttributeKey key;

	@XmlAttribute(name = "type")
	private AttributeAnnotationType type;

	/**
	 * JAXB needs a no-argument constructor to create instances while unmarshalling; code uses the
	 * two-argument constructor.
	 */
	private AttributeAnnotation() {
	}

	public AttributeAnnotation(final AttributeAnnotationType type, final AttributeKey key) {
		this.type = type;
		this.key = key;
	}

	public AttributeKey getKey() {
		return key;
	}

	public AttributeAnnotationType getType() {
		return type;
	}

	public void setKey(final AttributeKey key) {
		this.key = key;
	}

	public void setType(final AttributeAnnotationType type) {
		this.type = type;
	}

}
