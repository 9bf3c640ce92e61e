/*
 * Names the two layout directions, with no behaviour of their own.
 */
package com.dorlera.core.content.type;

public enum Orientation {
    // @formatter:off
    HORIZONTAL,
    VERTICAL
    // @formatter:on
}
