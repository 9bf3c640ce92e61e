package com.dorlera.util;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * Static helpers for classes.
 */
public final class ClassUtil {

    private static final Map<Class<?>, Class<?>> PRIMITIVE_TO_WRAPPER = new HashMap<Class<?>, Class<?>>();

    static {
        PRIMITIVE_TO_WRAPPER.put(boolean.class, Boolean.class);
        PRIMITIVE_TO_WRAPPER.put(byte.class, Byte.class);
        PRIMITIVE_TO_WRAPPER.put(char.class, Character.class);
        PRIMITIVE_TO_WRAPPER.put(short.class, Short.class);
        PRIMITIVE_TO_WRAPPER.put(int.class, Integer.class);
        PRIMITIVE_TO_WRAPPER.put(long.class, Long.class);
        PRIMITIVE_TO_WRAPPER.put(float.class, Float.class);
        PRIMITIVE_TO_WRAPPER.put(double.class, Double.class);
    }

    private ClassUtil() {
        throw new AssertionError();
    }

    /** @return the wrapper class of a primitive class, any other class unchanged. */
    public static Class<?> primitiveToWrapperClass(Class<?> clazz) {
        Class<?> wrapper = PRIMITIVE_TO_WRAPPER.get(clazz);
        return wrapper == null ? clazz : wrapper;
    }

    /**
     * Makes an instance of the class from its string form, through a constructor taking a String or else a static
     * {@code valueOf(String)}.
     *
     * @throws IllegalArgumentException if the class has neither or the string is not a valid value.
     */
    @SuppressWarnings("unchecked")
    public static <T> T makeInstance(Class<T> clazz, String value) {
        Validator.notNull("clazz", clazz);
        Class<T> type = (Class<T>) primitiveToWrapperClass(clazz);
        try {
            try {
                return type.getConstructor(String.class).newInstance(value);
            } catch (NoSuchMethodException ex) {
                return (T) type.getMethod("valueOf", String.class).invoke(null, value);
            }
        } catch (InvocationTargetException ex) {
            throw new IllegalArgumentException("Cannot make " + type.getName() + " from: " + value, ex.getCause());
        } catch (ReflectiveOperationException ex) {
            throw new IllegalArgumentException("Cannot make " + type.getName() + " from a String", ex);
        }
    }
}
