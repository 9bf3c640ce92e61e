package com.dorlera.core.content.serialize;

/**
 * some types of annotations denote a tree of data in the form
 * root (type x)
 *   key1 (type a)
 *   ...
 *   keyN (type a)
 * root2 (type x)
 *   key1 (type b)
 *   ...
 *   keyN (type b)
 * and therefore our UI can perform lookups based on the type of the root
 */
public enum AttributeAnnotationType {
	/**
	 * this key and all descendants will be grouped as descendants of this type
	 */
	EXTERNAL_REFERENCE,

	/**
	 * denotes that this is an [identifier] for an option
	 */
	OPTION_IDENT,

	/**
	 * denotes that this is the [text] for an option
	 */
	OPTION_TEXT,

	/**
	 * denotes that this is the [identifier] for a response
	 */
	RESPONSE_IDENT,

	/**
	 * denotes that this is the [text] for a response
	 */
	RESPONSE_TEXT,

	/**
	 * denotes two lists of valid/invalid rules that contain a list of excluded identifiers
	 */
	IDENT_EXCLUSION,
	/**
	 * Constants are written to XML by name, so renaming any constant breaks annotations that are
	 * already serialized.
	 */
	STEM_TEXT
}
