/*
 * Builds a fixed sample content tree for tests and checks that two trees match node by node.
 * section, text and figure each create one typed node with its attributes, and document assembles
 * them into the sample. assertSameTree walks an expected and an actual tree together, recursing
 * into child lists and into attributes that hold node arrays.
 */
package com.dorlera.example;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.type.HorizontalAlignment;
import com.dorlera.core.content.type.Orientation;

import java.awt.Color;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

/**
 * Test helper: a valid tree of the sample model, and a structural comparison of two trees.
 */
public final class SampleTrees {

    private SampleTrees() {
    }

    /** document "Guide" > section "Intro" (2 figures) > text, and section "Usage" > text. */
    public static ContentNode document() {
        ContentNode document = new ContentNode(SampleNodeType.DOCUMENT, "doc");
        document.setAttribute(SampleKey.TITLE, "Guide");
        // The color has alpha 40 as well as its RGB values, so a color that comes back equal must
        // keep all four components.
        document.setAttribute(SampleKey.COLOR, new Color(10, 20, 30, 40));

        ContentNode intro = section("intro", "Intro");
        intro.setAttribute(SampleKey.ALIGNMENT, HorizontalAlignment.CENTER);
        intro.setAttribute(SampleKey.VISIBLE, Boolean.FALSE);
        intro.setAttribute(SampleKey.WIDTH, 400);
        intro.setAttribute(SampleKey.HEIGHT, 300);
        // The figures sit side by side: the first spans x 0 to 120 and the second starts at x 200,
        // both inside the section's width of 400.
        intro.setAttribute(SampleKey.FIGURES, new ContentNode[] {
                figure("chart", "Chart", 0, 0, 120),
                figure("photo", "Photo", 200, 0, 120)});
        // Figures are held as a node-array attribute, not as children, so the intro section has
        // exactly one child, this text node.
        intro.addChild(text("t1", "<p>Hello <b>world</b></p>"));
        document.addChild(intro);

        ContentNode usage = section("usage", "Usage");
        usage.addChild(text("t2", "<p>Use it.</p>"));
        document.addChild(usage);
        return document;
    }

    public static ContentNode section(String name, String title) {
        ContentNode section = new ContentNode(SampleNodeType.SECTION, name);
        section.setAttribute(SampleKey.TITLE, title);
        return section;
    }

    public static ContentNode text(String name, String styledText) {
        ContentNode text = new ContentNode(SampleNodeType.TEXT, name);
        text.setAttribute(SampleKey.STYLED_TEXT, styledText);
        return text;
    }

    /**
     * Only name, title, position and width vary; every figure gets height 50 and the orientations
     * in the order horizontal, vertical.
     */
    public static ContentNode figure(String name, String title, int x, int y, int width) {
        ContentNode figure = new ContentNode(SampleNodeType.FIGURE, name);
        figure.setAttribute(SampleKey.TITLE, title);
        figure.setAttribute(SampleKey.X, x);
        figure.setAttribute(SampleKey.Y, y);
        figure.setAttribute(SampleKey.WIDTH, width);
        figure.setAttribute(SampleKey.HEIGHT, 50);
        figure.setAttribute(SampleKey.ORIENTATIONS, new Orientation[] {Orientation.HORIZONTAL, Orientation.VERTICAL});
        return figure;
    }

    /** Asserts that both trees hold the same types, attributes and children; names too when asked. */
    public static void assertSameTree(ContentNode expected, ContentNode actual, boolean names) {
        assertNotNull(actual, "missing node for " + expected);
        assertEquals(expected.getType(), actual.getType());
        if (names) {
            assertEquals(expected.getName(), actual.getName());
        }
        // Key sets must match before any value is read, so an extra or a missing key on the actual
        // side fails here rather than as a null mismatch.
        assertEquals(expected.getAttributeMap().keySet(), actual.getAttributeMap().keySet(), "keys of " + expected);
        for (Map.Entry<AttributeKey, Object> entry : expected.getAttributeMap().entrySet()) {
            Object value = entry.getValue();
            Object other = actual.getLocalAttribute(entry.getKey());
            // Node arrays such as FIGURES are compared by length and then element by element with
            // this same check, not by reference.
            if (value instanceof ContentNode[]) {
                ContentNode[] nodes = (ContentNode[]) value;
                assertEquals(nodes.length, ((ContentNode[]) other).length);
                for (int i = 0; i < nodes.length; i++) {
                    assertSameTree(nodes[i], ((ContentNode[]) other)[i], names);
                }
            } else if (value instanceof Object[]) {
                // Other arrays, such as ORIENTATIONS, are compared element by element, since
                // equals on arrays compares identity.
                assertArrayEquals((Object[]) value, (Object[]) other);
            } else {
                assertEquals(value, other, entry.getKey().toString());
            }
        }
        // Children are matched by position, so the same children in another order fail.
        assertEquals(expected.childCount(), actual.childCount(), "children of " + expected);
        for (int i = 0; i < expected.childCount(); i++) {
            assertSameTree(expected.child(i), actual.child(i), names);
        }
    }
}
