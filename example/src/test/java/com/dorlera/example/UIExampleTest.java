/*
 * Starts the UI example through its main method, finds its visible frame by title, and checks that
 * the image view shows the sample scaled to fit while keeping its 2:1 aspect ratio.
 */
package com.dorlera.example;

import com.dorlera.core.ui.component.image.ImageViewPanel;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** The UI example opens its frame with the sample SVG in the image view. */
class UIExampleTest {

    @Test
    void theFrameShowsTheSampleImage() throws Exception {
        UIExample.main(new String[0]);
        // Waiting for an empty task on the event thread lets work already queued there finish
        // before the frames are searched.
        SwingUtilities.invokeAndWait(() -> { });
        JFrame frame = (JFrame) Arrays.stream(Frame.getFrames())
                .filter(f -> "UI example".equals(f.getTitle()) && f.isVisible()).findFirst().orElseThrow(AssertionError::new);
        try {
            ImageViewPanel view = (ImageViewPanel) Arrays.stream(frame.getContentPane().getComponents())
                    .filter(c -> c instanceof ImageViewPanel).findFirst().orElseThrow(AssertionError::new);
            JLabel label = find(view);
            assertNotNull(label.getIcon());
            // The 320 by 160 sample has ratio 2.0; the 0.05 tolerance allows for rounding after
            // scaling, so 301 by 150 (about 2.007) still passes.
            assertEquals(2.0, label.getIcon().getIconWidth() / (double) label.getIcon().getIconHeight(), 0.05,
                    "the 320x160 sample");
            assertTrue(label.getIcon().getIconWidth() <= view.getWidth(), "fits the view's width");
            assertTrue(label.getIcon().getIconHeight() <= view.getHeight(), "fits the view's height");
            assertNotEquals(new Point(0, 0), frame.getLocation(), "placed on the screen");
        } finally {
            // Disposing in finally closes the frame even when an assertion fails.
            frame.dispose();
        }
    }

    /**
     * Depth-first search that returns the first JLabel in component order, or null when the
     * container holds none.
     */
    private static JLabel find(java.awt.Container container) {
        for (Component component : container.getComponents()) {
            if (component instanceof JLabel) {
                return (JLabel) component;
            }
            if (component instanceof java.awt.Container) {
                JLabel label = find((java.awt.Container) component);
                if (label != null) {
                    return label;
                }
            }
        }
        return null;
    }
}
