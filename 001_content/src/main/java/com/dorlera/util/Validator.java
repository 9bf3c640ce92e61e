/*
 * Checks method arguments up front. Each method returns normally when its check passes, and
 * otherwise throws a message that starts with the failed rule and the argument name.
 */
package com.dorlera.util;

import java.util.Collection;

/**
 * Static argument checks: each throws an {@link IllegalArgumentException} naming the argument that fails.
 */
public final class Validator {

    /**
     * Throwing here stops even reflective instantiation of this static-only class.
     */
    private Validator() {
        throw new AssertionError();
    }

    public static void notNull(String name, Object value) {
        if (value == null) {
            throw new IllegalArgumentException("Null: " + name);
        }
    }

    /**
     * notNull runs first, so a null string fails with "Null:" before its length is read, never
     * with a NullPointerException; the array and collection forms below keep the same order.
     */
    public static void notEmpty(String name, String value) {
        notNull(name, value);
        if (value.length() == 0) {
            throw new IllegalArgumentException("Empty: " + name);
        }
    }

    public static void notEmpty(String name, Object[] values) {
        notNull(name, values);
        if (values.length == 0) {
            throw new IllegalArgumentException("Empty: " + name);
        }
    }

    public static void notEmpty(String name, Collection<?> values) {
        notNull(name, values);
        if (values.isEmpty()) {
            throw new IllegalArgumentException("Empty: " + name);
        }
    }

    /**
     * Zero passes; only values below zero fail.
     */
    public static void notNegative(String name, int value) {
        if (value < 0) {
            throw new IllegalArgumentException("Negative: " + name + " = " + value);
        }
    }

    /**
     * A null expected matches only a null actual; otherwise expected's own equals decides. So with
     * expected "a" and actual null the check fails without a NullPointerException.
     */
    public static void isEqual(String name, Object expected, Object actual) {
        if (expected == null ? actual != null : !expected.equals(actual)) {
            throw new IllegalArgumentException("Not equal: " + name + ", expected " + expected + " but was " + actual);
        }
    }
}
