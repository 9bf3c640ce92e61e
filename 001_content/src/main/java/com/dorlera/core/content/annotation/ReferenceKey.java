package com.dorlera.core.content.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Indicates that an AttributeKey represents a reference and contains type information concerning the
 * possible reference types.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ReferenceKey {

    /**
     * @return the possible reference types for a given reference
     */
    String[] referenceTypes();
}
