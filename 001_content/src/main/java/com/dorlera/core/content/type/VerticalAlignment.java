/*
 * Names three vertical alignment positions: top, middle and bottom.
 */
package com.dorlera.core.content.type;

public enum VerticalAlignment {
    // @formatter:off
    TOP,
    MIDDLE,
    BOTTOM
    // @formatter:on
}
