package com.dorlera.core.content.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an AttributeKey whose value is styled text.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface StyledText {
}
