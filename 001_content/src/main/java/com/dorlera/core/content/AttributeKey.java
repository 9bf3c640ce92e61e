package com.dorlera.core.content;

/**
 * An attribute key is a predefined index into the attribute map for a content node
 * giving a type and a default value for that attribute.
 * 
 */
public interface AttributeKey {
    /**
     * An integer identity of the key.
     */
    int getId();

    /**
     * A human-readable label for this key.
     */
    String getLabel();

    /**
     * Name of the attribute
     */
    String getName();

    /**
     * The type of the value of the indexed attribute.
     */
    Class<?> getValueType();

    /**
     * The default value of the indexed attribute.
     */
    Object getDefault();
}
