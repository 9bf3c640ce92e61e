/*
 * Exercises the static builders of UIComponentFactory, the sizing helpers of
 * UserInterfaceUtilities and ScreenDimension, and the multi-line tooltip UI. Each control is
 * built, then its text, tooltip, icon and listener are read back or fired. The layout checks feed
 * small sizes whose expected results can be worked out by hand. The screen checks read the default
 * graphics device, so this class needs a display, which one assertion's message gives as an Xvfb
 * screen of 1280x1024.
 */
package com.dorlera.core.ui.factory;

import com.dorlera.core.ui.screen.ScreenDimension;
import com.dorlera.core.ui.tooltip.MultiLineToolTipUI;
import com.dorlera.core.ui.util.UserInterfaceUtilities;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolTip;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** Standard controls carry what they are given; layout helpers size and centre. */
class ComponentsTest {

    /**
     * A 4x4 in-memory image, so the icon needs no file and buildButton can be checked to keep the
     * very same instance.
     */
    private final ImageIcon icon = new ImageIcon(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB));

    @Test
    void controlsCarryTextTooltipIconAndListener() throws Exception {
        List<String> heard = new ArrayList<>();
        JButton button = UIComponentFactory.buildButton("Run", "Runs it", icon, e -> heard.add("run"));
        assertEquals("Run", button.getText());
        assertEquals("Runs it", button.getToolTipText());
        assertSame(icon, button.getIcon());
        button.doClick();
        assertEquals(List.of("run"), heard);
        // An empty tooltip string is expected to leave the tooltip unset, so getToolTipText
        // returns null rather than "".
        assertNull(UIComponentFactory.buildLabel("Name", null, "").getToolTipText(), "an empty tooltip sets none");

        JComboBox<?> combo = UIComponentFactory.buildComboBox("Pick", new Object[] {"a", "b"}, e -> heard.add("item"));
        // Changing the selection to index 1 fires the combo's listener, which records "item".
        combo.setSelectedIndex(1);
        assertEquals(2, combo.getItemCount());
        assertTrue(heard.contains("item"));

        JToggleButton toggle = UIComponentFactory.buildToggleButton("Bold", "Bold text", null, e -> heard.add("toggle"));
        toggle.doClick();
        assertTrue(heard.contains("toggle"));
        assertFalse(UIComponentFactory.buildTextField("Type", false).isEditable());

        // With '#' and a count of 3 the field is expected to take three digits and show 5 columns;
        // "12a" fails to commit while "123" commits, and 'x' is refused when the field is built.
        JFormattedTextField digits = UIComponentFactory.buildFormattedTextField('#', 3, 5, "Digits");
        assertEquals(5, digits.getColumns());
        digits.setText("12a");
        assertThrows(java.text.ParseException.class, digits::commitEdit);
        digits.setText("123");
        digits.commitEdit();
        assertEquals("123", digits.getValue());
        assertThrows(IllegalArgumentException.class, () -> UIComponentFactory.buildFormattedTextField('x', 3, 5, null));
    }

    @Test
    void layoutHelpersSizeAndCentre() {
        JPanel owner = new JPanel();
        owner.setBounds(100, 100, 400, 200);
        JLabel child = new JLabel();
        child.setSize(100, 50);
        UserInterfaceUtilities.centerComponent(owner, child);
        // Worked numbers: x = 100 + (400 - 100) / 2 = 250 and y = 100 + (200 - 50) / 2 = 175, so
        // the child sits centred over the owner's bounds.
        assertEquals(new Point(250, 175), child.getLocation());

        // Fitting 200x100 into 100x100 gives ratios 100/200 = 0.5 and 100/100 = 1; the expected
        // 0.5 is the smaller one, and scaling both sides by it gives the 100x50 checked next.
        assertEquals(0.5, UserInterfaceUtilities.getScaleFactor(new Dimension(200, 100), new Dimension(100, 100)));
        assertEquals(new Dimension(100, 50),
                UserInterfaceUtilities.scaleToDimensions(new Dimension(200, 100), new Dimension(100, 100)));
        // The expected 18 equals 12 × 108 / 72.
        assertEquals(18, UserInterfaceUtilities.getDPIAdjustedFontSize(12, 108));

        assertEquals(ScreenDimension.XGA_1024x768, ScreenDimension.forName("XGA"));
        // An unknown name yields null rather than an exception.
        assertNull(ScreenDimension.forName("nothing"));
        java.awt.GraphicsDevice device = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
        assertTrue(ScreenDimension.FULL_SCREEN.isNativeDimension(device));
        // Relies on the default screen being 1280x1024: 640x480 fits inside it, 2560x2048 does
        // not.
        assertTrue(ScreenDimension.VGA_640x480.isValid(device), "the Xvfb screen is 1280x1024");
        assertFalse(ScreenDimension.QSXGA_2560x2048.isValid(device));
    }

    @Test
    void multiLineTooltipsGrowWithTheirText() {
        // Registered before the tooltip is constructed, because a JComponent looks up its UI class
        // in UIManager when it is created.
        UIManager.put("ToolTipUI", MultiLineToolTipUI.class.getName());
        JToolTip tip = new JToolTip();
        assertTrue(tip.getUI() instanceof MultiLineToolTipUI);
        tip.setTipText("short");
        Dimension one = tip.getPreferredSize();
        StringBuilder longText = new StringBuilder();
        // Four hundred words, 2000 characters, so the UI must spread the text over several lines
        // and the height must grow.
        for (int i = 0; i < 400; i++) {
            longText.append("word ");
        }
        tip.setTipText(longText.toString());
        Dimension many = tip.getPreferredSize();
        assertTrue(many.height > one.height, one + " " + many);
        tip.setTipText("");
        // Empty text is expected to give a fixed 4 by 2 preferred size.
        assertEquals(new Dimension(4, 2), tip.getPreferredSize());
    }
}
