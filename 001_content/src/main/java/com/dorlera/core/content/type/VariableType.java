/*
 * Converts any object into a Comparable of one of four types by parsing the text from its
 * toString. Null input and text that cannot be converted both yield null instead of an exception,
 * so callers must check the result. toString returns the display name given to each constant.
 */
package com.dorlera.core.content.type;

import com.dorlera.util.ClassUtil;
import com.dorlera.util.Validator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public enum VariableType {
    BOOLEAN("Boolean"),
    DOUBLE("Decimal"),
    INTEGER("Integer"),
    STRING("String");

    // Hex digits are rejected so that strings like "0x1p3" or "1f" do not parse as decimals.
    @NotNull
    private static final String illegalDoubleChars = "abcdefABCDEFxXpP";

    private final String value;

    VariableType(String value) {
        Validator.notNull("value", value);

        this.value = value;

    }

    @Nullable
    public Comparable convert(Object object) {
        if (object == null) {
            return null;
        }

        try {
            String stringValue = object.toString();

            // Only "true" or "false", ignoring case, convert; text such as "yes" or "1" gives
            // null.
            if (BOOLEAN.equals(this)) {
                if ("true".equalsIgnoreCase(stringValue)) {
                    return true;
                }
                else if ("false".equalsIgnoreCase(stringValue)) {
                    return false;
                }

                return null;
            }
            else if (DOUBLE.equals(this)) {
                // Any listed letter rejects the text, so "1.5" is parsed while "1e3" and "NaN"
                // give null.
                for (char c : illegalDoubleChars.toCharArray()) {
                    if (stringValue.indexOf(c) >= 0) {
                        return null;
                    }
                }

                return ClassUtil.makeInstance(Double.class, stringValue);
            }
            else if (INTEGER.equals(this)) {
                return ClassUtil.makeInstance(Integer.class, stringValue);
            }
            else if (STRING.equals(this)) {
                return ClassUtil.makeInstance(String.class, stringValue);
            }
        }
        catch (Exception ignore) {
        }

        // Reached when a conversion throws, because the catch swallows every exception.
        return null;
    }

    @Override
    public String toString() {
        return value;
    }
}
