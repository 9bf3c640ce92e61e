/*
 * Lists the attribute keys of the sample model. Each constant stores an id, a name, a display
 * label, a value type and a default, and the getters return them unchanged. The node types in
 * SampleNodeType name these keys in their validators.
 */
package com.dorlera.example;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.type.HorizontalAlignment;
import com.dorlera.core.content.type.Orientation;

import java.awt.Color;

/**
 * The attribute keys of the sample content model (entries as the EnumHelper writes them).
 */
public enum SampleKey implements AttributeKey {
    /**
     * A null default means the key has none; TITLE, STYLED_TEXT, REFERENCE, X, Y and HEIGHT all
     * start without a value.
     */
    TITLE(110371416, "title", "Title", String.class, null),
    /**
     * The default of 100 lies within the 1 and 1000 bounds that FIGURE checks on WIDTH.
     */
    WIDTH(113126854, "width", "Width", Integer.class, 100),
    VISIBLE(466743410, "visible", "Visible", Boolean.class, Boolean.TRUE),
    COLOR(94842723, "color", "Color", Color.class, Color.BLACK),
    ALIGNMENT(1767875043, "alignment", "Alignment", HorizontalAlignment.class, HorizontalAlignment.LEFT),
    STYLED_TEXT(172355865, "styled_text", "Styled Text", String.class, null),
    /**
     * Array value types hold several values: FIGURES takes content nodes, which SECTION limits to
     * FIGURE, and ORIENTATIONS takes Orientation values.
     */
    FIGURES(-859123185, "figures", "Figures", ContentNode[].class, null),
    ORIENTATIONS(-1674853213, "orientations", "Orientations", Orientation[].class, null),
    X(120, "x", "X", Integer.class, null),
    Y(121, "y", "Y", Integer.class, null),
    HEIGHT(-1221029593, "height", "Height", Integer.class, null),
    /**
     * The comma before the semicolon is allowed after the last constant.
     */
    REFERENCE(-925155509, "reference", "Reference", String.class, null),;

    private final int id;
    private final String name;
    private final String label;
    private final Class<?> valueType;
    private final Object defaultValue;

    SampleKey(int id, String name, String label, Class<?> valueType, Object defaultValue) {
        this.id = id;
        this.name = name;
        this.label = label;
        this.valueType = valueType;
        this.defaultValue = defaultValue;
    }

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

    public Class<?> getValueType() {
        return valueType;
    }

    public Object getDefault() {
        return defaultValue;
    }
}
