/*
 * Names five horizontal alignment choices, with no behaviour of their own.
 */
package com.dorlera.core.content.type;

public enum HorizontalAlignment {
    LEFT,
    LEADING,
    CENTER,
    RIGHT,
    TRAILING
}
