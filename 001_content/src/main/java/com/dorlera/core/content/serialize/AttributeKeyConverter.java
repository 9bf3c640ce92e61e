/*
 * Lets JAXB read and write AttributeKey fields as strings by passing each value to an
 * EnumConverter built for the class given to the constructor.
 */
package com.dorlera.core.content.serialize;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.serialize.jaxb.EnumConverter;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class AttributeKeyConverter extends XmlAdapter<String, AttributeKey> {

	private final EnumConverter converter;

	@SuppressWarnings("unchecked")
	public AttributeKeyConverter(Class clazz) {
		converter = new EnumConverter<>(clazz);
	}

	@Override
	public String marshal(AttributeKey v) throws Exception {
		// The cast means only keys that are enum constants can be marshalled; any other
		// AttributeKey causes a ClassCastException.
		return converter.marshal((Enum) v);
	}

	@Override
	public AttributeKey unmarshal(String v) throws Exception {
		return (AttributeKey) converter.unmarshal(v);
	}
}
