package com.dorlera.core.content.serialize;

/**
 * interface to handle translation of an object between its domain form and an  xml form.
 *
 * specifying an instance of this class as a property on an AttributeRule 
 * implementation allows translation of the value before serialization and after
 * deserialization.
 */
public interface AttributeTransformation<IN,OUT> {
	/**
	 * This should be the inverse of toXML, so that a value survives a round trip through XML.
	 */
	public IN toObject(OUT xml);

	public OUT toXML(IN object);
}
