package com.dorlera.core.content.serialize.jaxb;

import java.awt.Color;

/**
 * Converts a {@link Color} to and from a string of its red, green, blue and alpha components: {@code "255,0,0,128"}.
 */
public class ColorConverter {

    /**
     * @return the colour of the string form, null for null.
     * @throws IllegalArgumentException if the string does not hold four numbers.
     */
    public Color stringToValue(String value) {
        if (value == null) {
            return null;
        }
        String[] parts = value.split(",");
        if (parts.length != 4) {
            throw new IllegalArgumentException("Not a colour: " + value);
        }
        int[] components = new int[4];
        for (int i = 0; i < parts.length; i++) {
            components[i] = Integer.parseInt(parts[i].trim());
        }
        return new Color(components[0], components[1], components[2], components[3]);
    }

    /** @return the string form of the colour, null for null. */
    public String valueToString(Object value) {
        if (value == null) {
            return null;
        }
        Color color = (Color) value;
        return color.getRed() + "," + color.getGreen() + "," + color.getBlue() + "," + color.getAlpha();
    }
}
