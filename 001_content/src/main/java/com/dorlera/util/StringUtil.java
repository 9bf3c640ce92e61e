package com.dorlera.util;

/**
 * Static helpers for strings.
 */
public final class StringUtil {

    private StringUtil() {
        throw new AssertionError();
    }

    /** @return {@code true} when the string is null or has no characters. */
    public static boolean isEmpty(String string) {
        return string == null || string.length() == 0;
    }
}
