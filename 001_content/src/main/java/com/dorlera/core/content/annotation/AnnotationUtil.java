/*
 * Reads runtime annotations placed on attribute key constants, which must be enum constants. Each
 * helper casts the key to Enum and fetches the public field named after the constant, because
 * annotations on an enum constant sit on that field. isReference and isStyledText test for the two
 * marker annotations, and getAnnotationValues calls a named String[] member of an annotation.
 */
package com.dorlera.core.content.annotation;

import com.dorlera.core.content.AttributeKey;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import org.apache.log4j.Logger;

public final class AnnotationUtil {
    private static final Logger LOG = Logger.getLogger(AnnotationUtil.class);

    private static boolean isAnnotationPresent(final Enum key, final Class<? extends Annotation> clazz) {
        try {
            return key.getClass().getField(key.name()).isAnnotationPresent(clazz);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException("Failed to find enum on enum???");
        }
    }

    public static boolean isAnnotationPresent(final AttributeKey key, final Class<? extends Annotation> clazz) {
        // Throws ClassCastException if the key is not an enum.
        return isAnnotationPresent((Enum) key, clazz);
    }

    public static boolean isReference(final AttributeKey key) {
        return isAnnotationPresent((Enum) key, ReferenceKey.class);
    }

    /**
     * Invokes the annotation member named methodName, for example referenceTypes on ReferenceKey.
     * A missing annotation, a non-enum key, an unknown member or a result that is not String[] all
     * yield an empty list.
     */
    public static Collection<String> getAnnotationValues(final AttributeKey key, Class<? extends Annotation> clazz, final String methodName) {
        try {
            final Enum anEnum = (Enum) key;
            final Annotation annotation = anEnum.getClass().getField(anEnum.name()).getAnnotation(clazz);
            if (annotation == null) {
                return Collections.emptyList();
            }
            final Method method = annotation.annotationType().getMethod(methodName);
            final String[] result = (String[]) method.invoke(annotation);
            return Arrays.asList(result);
        } catch (Exception e) {
            //essentially, there are no values...     
            return Collections.emptyList();
        }
    }


    public static boolean isStyledText(final AttributeKey key) {
        return isAnnotationPresent((Enum) key, StyledText.class);
    }
}
