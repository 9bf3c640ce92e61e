/*
 * Checks image loading from raw bytes: ImageProviderUtility turns PNG, JPEG and SVG bytes into
 * AdvancedImageIcon objects, reports their size and type, and scales them, while
 * ImageProviderFactory tells SVG from other data. An indexed-colour image checks that scaling
 * keeps the image's palette colours. The last test shows an ImageViewPanel in a real frame and
 * drives its fit options on the event thread, so it needs a display.
 */
package com.dorlera.core.ui.util;

import com.dorlera.core.ui.SwingDriver;
import com.dorlera.core.ui.component.image.ImageViewPanel;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** Raster and SVG bytes become icons of the right size and type; the view panel shows and fits them. */
class ImagesTest {

    /**
     * Width carries a "px" unit and height none; the title and desc elements are expected to
     * surface as the icon's accessible name and description.
     */
    private static final String SVG = "<?xml version=\"1.0\"?>\n"
            + "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"40px\" height=\"20\">"
            + "<title>Bar</title><desc>A red bar</desc><rect width=\"40\" height=\"20\" fill=\"red\"/></svg>";

    /**
     * Encodes a blank RGB image of the given size with ImageIO, so the test knows the exact
     * dimensions it later expects back.
     */
    static byte[] raster(String format, int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), format, out);
        return out.toByteArray();
    }

    @Test
    void rasterAndSvgBytesGiveIconsOfTheirSizeAndType() throws Exception {
        for (String format : new String[] {"png", "jpg"}) {
            byte[] bytes = raster(format, 30, 20);
            AdvancedImageIcon icon = (AdvancedImageIcon) ImageProviderUtility.getImageIcon(bytes);
            assertEquals(ImageType.RASTER_IMAGE, icon.getImageType(), format);
            assertEquals(new Dimension(30, 20), new Dimension(icon.getIconWidth(), icon.getIconHeight()));
            assertEquals(new Dimension(30, 20), ImageProviderUtility.getImageDimension(bytes));
            // 30x20 to 15x10 is exactly half in each direction, so no aspect rounding is involved.
            ImageIcon scaled = ImageProviderUtility.scaleImageIcon(icon, 15, 10, Media.DEFAULT_SCREEN);
            assertEquals(new Dimension(15, 10), new Dimension(scaled.getIconWidth(), scaled.getIconHeight()));
        }

        // Only palette entry 0 is non-zero (red 200), and a new indexed image has every pixel at
        // index 0, so every pixel is (200, 0, 0); 200 is 0xC8, giving the opaque ARGB value
        // 0xFFC80000 checked after scaling 8x8 to 4x4.
        byte[] reds = new byte[256];
        reds[0] = (byte) 200;
        BufferedImage palette = new BufferedImage(8, 8, BufferedImage.TYPE_BYTE_INDEXED,
                new IndexColorModel(8, 256, reds, new byte[256], new byte[256]));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(palette, "png", png);
        AdvancedImageIcon indexed = (AdvancedImageIcon) ImageProviderUtility.getImageIcon(png.toByteArray());
        ImageIcon half = ImageProviderUtility.scaleImageIcon(indexed, 4, 4, Media.DEFAULT_SCREEN);
        assertEquals(0xFFC80000, ((BufferedImage) half.getImage()).getRGB(1, 1), "the image's own palette");
        // Fitting 20x10 into 10x10: the width ratio 10/20 = 0.5 is the tighter one, so both sides
        // halve to 10x5 and the aspect ratio holds.
        ImageIcon fitted = UserInterfaceUtilities.scaleImageIcon(new ImageIcon(new BufferedImage(20, 10,
                BufferedImage.TYPE_INT_RGB)), null, new Dimension(10, 10), Media.DEFAULT_SCREEN);
        assertEquals(new Dimension(10, 5), new Dimension(fitted.getIconWidth(), fitted.getIconHeight()));

        byte[] svg = SVG.getBytes(StandardCharsets.UTF_8);
        AdvancedImageIcon vector = (AdvancedImageIcon) ImageProviderUtility.getImageIcon(svg);
        assertEquals(ImageType.VECTOR_IMAGE, vector.getImageType());
        // The "px" width is read as 40 pixels, alongside the unitless height of 20.
        assertEquals(new Dimension(40, 20), new Dimension(vector.getIconWidth(), vector.getIconHeight()));
        assertEquals("Bar", vector.getAccessibleContext().getAccessibleName());
        assertEquals("A red bar", vector.getAccessibleContext().getAccessibleDescription());
        assertEquals(new Dimension(40, 20), ImageProviderUtility.getImageDimension(svg));
        // Scaling the vector icon to 80x40 for print media doubles both sides.
        ImageIcon larger = ImageProviderUtility.scaleImageIcon(vector, 80, 40, Media.PRINT);
        assertEquals(new Dimension(80, 40), new Dimension(larger.getIconWidth(), larger.getIconHeight()));
    }

    @Test
    void svgDetectionAndUnitsAreChecked() {
        // A bare svg element without an XML declaration counts as SVG; an XML declaration over
        // another root does not, and four zero bytes are not SVG either.
        assertTrue(ImageProviderFactory.isSVGImage("<svg width=\"1\" height=\"1\"/>".getBytes(StandardCharsets.UTF_8)));
        assertFalse(ImageProviderFactory.isSVGImage("<?xml version=\"1.0\"?><html/>".getBytes(StandardCharsets.UTF_8)));
        assertFalse(ImageProviderFactory.isSVGImage(new byte[4]));
        // With the width in inches both calls fail: the icon build with IllegalArgumentException,
        // the dimension read with some RuntimeException.
        byte[] inches = SVG.replace("40px", "2in").getBytes(StandardCharsets.UTF_8);
        assertThrows(IllegalArgumentException.class, () -> ImageProviderUtility.getImageIcon(inches));
        assertThrows(RuntimeException.class, () -> ImageProviderUtility.getImageDimension(inches));
    }

    @Test
    void viewPanelShowsAndFitsTheImage() throws Exception {
        ImageViewPanel panel = new ImageViewPanel();
        JFrame frame = new JFrame("view");
        try {
            // Every Swing change runs through invokeAndWait, so it has happened on the event
            // thread before the assertions read sizes.
            SwingUtilities.invokeAndWait(() -> {
                frame.add(panel);
                frame.setSize(400, 300);
                frame.setVisible(true);
            });
            BufferedImage image = new BufferedImage(600, 200, BufferedImage.TYPE_INT_RGB);
            SwingUtilities.invokeAndWait(() -> {
                panel.setImage(image);
                panel.setFitOption(ImageViewPanel.FitOption.ACTUAL_SIZE);
            });
            // The predicate accepts any label, so this takes the label SwingDriver.find locates
            // inside the panel, the one whose icon the checks below read.
            JLabel label = SwingDriver.find(panel, JLabel.class, l -> true);
            assertEquals(600, label.getIcon().getIconWidth());

            SwingUtilities.invokeAndWait(() -> panel.setFitOption(ImageViewPanel.FitOption.FIT_WINDOW));
            int height = label.getIcon().getIconHeight();
            // The 600x200 image is three times as wide as high; fitted to the window its height
            // matches the panel's, and its width must be within 3 pixels of three times that
            // height.
            assertEquals(panel.getHeight(), height);
            assertEquals(height * 3, label.getIcon().getIconWidth(), 3);

            SwingUtilities.invokeAndWait(() -> {
                panel.setImage(null);
                panel.setFitOption(ImageViewPanel.FitOption.ACTUAL_SIZE);
            });
            // Switching the fit option after clearing must not bring back the old image.
            assertNull(label.getIcon(), "a cleared image stays cleared");
        } finally {
            // Disposed in finally so a failed assertion does not leave the frame open.
            frame.dispose();
        }
    }
}
