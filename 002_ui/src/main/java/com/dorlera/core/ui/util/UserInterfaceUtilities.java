package com.dorlera.core.ui.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Contains a variety of static utility methods to be used by UI code.
 */
public class UserInterfaceUtilities {
	private static final Logger LOG = Logger.getLogger(UserInterfaceUtilities.class);

	/**
	 * Convenience insets value which can be used to convey that no insets
	 * need to be added around some look.
	 */
	public static final Insets EMPTY_INSETS = new Insets(0, 0, 0, 0);

    /**
     * The Java escape makes this the single-backslash prefix \display, to which one digit is
     * appended.
     */
    private static final String DISPLAY_ID_PREFIX = "\\display";
	
	/**
	 * Image scaling hint used for images on printed pages.
	 */
	public static final int IMAGE_SCALE_PRINT = Image.SCALE_SMOOTH;

	/**
	 * Image scaling hint used for images displayed on the screen.
	 */
	public static final int IMAGE_SCALE_SCREEN = Image.SCALE_DEFAULT;
	
	/**
	 * Default screen resolution in DPI (dots per inch).
	 */
	public static final int SCREEN_DPI = 96;
	
	/**
	 * Widgets were designed for a 72 DPI screen resolution and consequently font 
	 * sizings are also assumed to be for this value of DPI.
	 */
	public static final int STANDARD_DPI = 72;
	
	/**
	 * A convenience Runnable instance that does absolutely nothing.
	 */
	private static final Runnable NO_OP_RUNNABLE = new NoOpRunnable();
	
	
	
	/**
	 * This class cannot be constructed.
	 */
	private UserInterfaceUtilities() {
		// Throws even when called through reflection, so no instance can exist.
		throw new AssertionError("Can not instantiate this class.");
	}
	
	/**
	 * Centers one AWT Component to a parent AWT Component.
	 *
	 * @param owner Parent component to center to
	 * @param child Component to center to parent
	 */
	static public void centerComponent(Component owner, Component child) {
		// The owner location comes from getLocation, so owner and child must share a coordinate
		// space, as top-level windows on the screen do. Sizes are halved with integer division.
		int frameCenterX = owner.getWidth() / 2 + owner.getLocation().x;
		int frameCenterY = owner.getHeight() / 2 + owner.getLocation().y;

		child.setLocation(frameCenterX - (child.getWidth() / 2), frameCenterY - (child.getHeight() / 2));
	}

	/**
	 * Centers the specified widget on the primary display.
	 * @param component The widget to be centered on the display screen.
	 */
	public static void centerComponentOnScreen(Component component) {
		// Uses the primary screen size only. A component larger than the screen gets a negative
		// position.
		final Dimension2D screen = Toolkit.getDefaultToolkit().getScreenSize();
		final Dimension2D componentDimension = component.getSize();
		final int x = (int) ((screen.getWidth() / 2) - (componentDimension.getWidth() / 2));
		final int y = (int) ((screen.getHeight() / 2) - (componentDimension.getHeight() / 2));
		
		component.setLocation(x, y);
	}
	
	/**
	 * Gets the display adapter for the specified name.
	 * This name was traditionally described as a device name, like "\\display0".
	 * However, this value is implementation specific, and there is no existing
	 * way to reliably map this value to a GraphicsDevice.
	 * <b>This value must be the (case insensitive) IDstring of the device.</b>
	 * <br/><br/>
	 * As a shorthand, the first digit may simply be specified, i.e. "0".
	 * @param adaptorName The device ID string or a single digit.
	 * @return The matching graphics device.
	 * @throws IllegalArgumentException If the name is null, invalid or matches no device.
	 */
	public static GraphicsDevice getDisplayAdaptorForName(String adaptorName) {
        if (adaptorName == null) {
            throw new IllegalArgumentException("Null: adaptorName");
        }

        final String msg = "Invalid name for display adaptor '" + adaptorName + '\'';
        // A single character is the digit shorthand. Every longer name, including the empty
        // string, is compared as a full ID.
        final boolean matchByID = (adaptorName.length() == 1);
        final String matchName;

        if (matchByID) {
            if ((adaptorName.charAt(0) < '0') || (adaptorName.charAt(0) > '9')) {
                throw new IllegalArgumentException(msg);
            }
            else {
                // For "0" the name to match is \display0. Digits need no lowercasing, and the
                // prefix is already lowercase.
                matchName = DISPLAY_ID_PREFIX+adaptorName;
            }
        }
        else {
            // Lowercasing uses a fixed locale so the match does not depend on the default locale.
            matchName = adaptorName.toLowerCase(Locale.ENGLISH);
        }

		final GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        for (final GraphicsDevice device : ge.getScreenDevices()) {
            final String id = device.getIDstring().toLowerCase(Locale.ENGLISH);
            if (id.equals(matchName)) {
                return device;
            }                                                
        }

        // Also reached when no screen devices exist.
        throw new IllegalArgumentException(msg);
    }
	
	/**
	 * Gets the HTML DPI adjusted font using the specified DPI preference, and the given font.
	 * The specified font's size is assumed to be 72 DPI, as that is the assumed DPI in
	 * HTML.
	 * @param font The font to be adjusted.
	 * @param dpi The provided DPI value.
	 * @return The DPI adjusted font.
	 */
	public static Font getDPIAdjustedFont(Font font, int dpi) {
		if (font == null) {
			throw new IllegalArgumentException("Null: font");
		}

		final int fontSize = getDPIAdjustedFontSize(font.getSize(), dpi);
		// The new font keeps only the name and style. Other attributes of the original are not
		// carried over.
		return new Font(font.getName(), font.getStyle(), fontSize);
	}

	/**
	 * Converts/projects a font size specified in 72 DPI into another DPI
	 * using the specified DPI value.
	 * @param size Font size, in points, for 72 dpi.
	 * @param dpi DPI value.
	 * @return The DPI adjusted value.
	 */
	public static int getDPIAdjustedFontSize(int size, int dpi) {
		if (size < 0) {
			throw new IllegalArgumentException("Negative: size");
		}

		// Example: a 12 point font at 96 DPI becomes round(12 * 96 / 72) = 16.
		return (int) Math.round(size * (((double) dpi) / STANDARD_DPI));
	}

	/**
	 * Gets an ImageIcon that behaves to the specified DPI settings.
	 * @param imageIcon The ImageIcon to be DPI adjusted.
	 * @param media The media type on which this image will be rendered.
	 * @return An ImageIcon that behaves as to the provided DPI setting.
	 */
	public static ImageIcon getDPIAdjustedImageIcon(ImageIcon imageIcon, Media media) {
		ImageIcon adjustedImageIcon;
		
		if (imageIcon == null) {
			throw new IllegalArgumentException("Null: imageIcon");
		}
		else if (media == null) {
			throw new IllegalArgumentException("Null: media");
		}
		else if (media.getDPI() == Media.DEFAULT_SCREEN.getDPI()) {
			// do nothing as the assumed DPI is already the specified DPI
			adjustedImageIcon = imageIcon;
		}
		else {
			// scale the DPI of the image
			final double scale = media.getDPI() / (double) Media.DEFAULT_SCREEN.getDPI();
			// Scaling is relative to DEFAULT_SCREEN: PRINT gives 72 / 96 = 0.75. A TARGET_SCREEN
			// whose resolution is 96 takes the unchanged branch above.
			adjustedImageIcon = scaleImageIcon(imageIcon, scale, media);
		}
		
		return adjustedImageIcon;		
	}

    /**
	 * Gets the ImageIcon with supporting the underlying ImageType.
	 *
	 * @param imageFile Image data to use in the ImageIcon
	 * @return The AdvancedImageIcon that is configured with the properties of
	 *         the image.
	 */
	public static ImageIcon getImageIcon(byte[] imageFile) {
        return ImageProviderUtility.getImageIcon(imageFile);
    }

	
	
	/**
	 * Gets the Location of a given component as it relates to a parent component.
	 * @param parent The parent component.
	 * @param child The child whose location will be returned.
	 * @return A value which contains the location of the child in relation to
	 * the parent.
	 */
	private static Rectangle getLocationFrom(Component parent, Component child) {
		if (parent == null) {
			throw new IllegalArgumentException("Null: parent");
		}
		else if (child == null) {
			throw new IllegalArgumentException("Null: child");
		}
		
		double x = 0;
		double y = 0;

		Component component = child;
		// parent must be child itself or one of its ancestors. Otherwise the walk reaches a null
		// parent and throws NullPointerException.
		while (!component.equals(parent)) {
			final Point2D location = component.getLocation();
			x += location.getX();
			y += location.getY();
			component = component.getParent();
		}

		// The origin is the summed offsets truncated to int. The size is the child's own.
		return new Rectangle(((int) x), ((int) y), child.getWidth(), child.getHeight());
	}

	/**
	 * Gets the scale factor to transform the actual dimensions into the specified 
	 * target dimensions while maintaining the actual images aspect ratio.
	 * @param actualSize The actual size of the image as represented by pixels.
	 * @param targetSize The target size of the image.
	 * @return The scale factor necessary to transform the actual image size into
	 * the specified target size.
	 */
	public static double getScaleFactor(Dimension actualSize, Dimension targetSize) {
		if (actualSize == null) {
			throw new IllegalArgumentException("Null: actualSize");
		}
		else if (targetSize == null) {
			throw new IllegalArgumentException("Null: targetSize");
		}
		
        final double actualHeight = actualSize.height;
		final double actualWidth = actualSize.width;
		final double maxHeight = targetSize.height;
		final double maxWidth = targetSize.width;
		final double hScaleFactor = maxHeight / actualHeight;
		final double wScaleFactor = maxWidth / actualWidth;
		
		double scaleFactor;
		// Takes the smaller ratio so the result fits both bounds. Example: 200x100 into 100x100
		// gives ratios 1.0 and 0.5, so 0.5 is used.
		if (Math.abs(hScaleFactor) < Math.abs(wScaleFactor)) {
			scaleFactor = hScaleFactor;
		}
		else {
			scaleFactor = wScaleFactor;
		}
		
		return scaleFactor;
	}

    /**
	 * Gets the union of all display device bounds for all local display adaptors.
	 * @see Toolkit#getScreenSize
	 * @return The union of all display device bounds.
	 */
	public static Rectangle getVirtualDisplayBounds() {
        // Starts from a zero-size rectangle at the origin. union treats it as a point, so the
        // result always includes (0, 0).
        Rectangle virtualBounds = new Rectangle();
        final GraphicsEnvironment graphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
        final GraphicsDevice[] screenDevices = graphicsEnvironment.getScreenDevices();
        for (final GraphicsDevice gd : screenDevices) {
            final GraphicsConfiguration[] gc = gd.getConfigurations();
            for (final GraphicsConfiguration aGc : gc) {
                virtualBounds = virtualBounds.union(aGc.getBounds());
            }
        }
        return virtualBounds;
    }

    /**
	 * Executes a <code>Runnable</code> on the AWT thread.  A convenience method to
	 * set this logic.  The run method will be executed immediately if the current
	 * thread is the AWT Thread, otherwise the AWT thread is invoked.
	 *
     * @param runnable Object to be run on the AWT event dispatching thread.
     * @throws IllegalArgumentException If runnable is null.
	 * @see SwingUtilities#invokeLater
	 * @see SwingUtilities#isEventDispatchThread
	 */
	public static void invokeLaterOnEDT(Runnable runnable) {
		if (runnable == null) {
			throw new IllegalArgumentException("Null: runnable");
		}
		else {
			// On the event dispatch thread the runnable has finished before this returns. From any
			// other thread it runs later, so its effects may not be visible yet.
			if (SwingUtilities.isEventDispatchThread()) {
				runnable.run();
			}
			else {
				SwingUtilities.invokeLater(runnable);
			}
		}
	}

	/**
	 * Determines whether the location of the specified {@code Component} 
	 * resides in visible virtual display space.
	 * @param component The specified {@code Component} to be validated.
	 * @return True if the {@code Component} location does not reside in 
	 * visible virtual display space.
	 */
	public static boolean isOffscreen(Component component) {
		final Rectangle virtualBounds = getVirtualDisplayBounds();
		// Rectangle.intersects is false for empty rectangles, so a zero-size component always
		// counts as offscreen. Bounds are in parent coordinates, which suits top-level windows.
		return !(virtualBounds.intersects(component.getBounds()));
	}
	
	/**
	 * Scales the Font size by the provided scale factor.
	 * @param font The font to scale.
	 * @param scaleFactor The scale factor of the font.
	 * @throws IllegalArgumentException If parameter font is null.
	 * @return A Font with a scaled Font size.
	 */
	public static Font scaleFont(Font font, double scaleFactor) {
		if (font == null) {
            throw new IllegalArgumentException("Null: font");
        }

		Font result;

        // True for any factor but 1. NaN compares false both ways, so it also returns the font
        // unchanged. Example: size 10 at 1.25 becomes 12, truncated.
        if ((scaleFactor > 1) || (scaleFactor < 1)) {
            final int newFontSize = (int) (font.getSize() * scaleFactor);
            result = new Font(font.getName(), font.getStyle(), newFontSize);
        }
		else {
			result = font;
		}
		
		return result;
	}

	/**
	 * Scales the image associated with the specified ImageIcon using the specified
	 * scale factor and the default on-screen media for rendering hints.
	 * 
	 * @param imageIcon The ImageIcon to be scaled.
	 * @param scaleFactor The scale factor to use while scaling the image.
	 * @return An ImageIcon that has been modified per the specified scaleFactor.  If 
	 * the ImageIcon has an invalid width or height value, the provided icon is returned.
	 * @throws IllegalArgumentException If parameter imageIcon is null.
	 */
	public static ImageIcon scaleImageIcon(final ImageIcon imageIcon, final double scaleFactor) {
		return scaleImageIcon(imageIcon, scaleFactor, Media.DEFAULT_SCREEN);
	}

	/**
	 * Scales the image associated with the specified ImageIcon using the specified
	 * scale factor.
	 * 
	 * @param imageIcon The ImageIcon to be scaled.
	 * @param scaleFactor The scale factor to use while scaling the image.
	 * @param media The rendering media type.
	 * @return An ImageIcon that has been modified per the specified scaleFactor.  If 
	 * the ImageIcon has an invalid width or height value, the provided icon is returned.
	 * @throws IllegalArgumentException If parameter imageIcon is null.
	 */
	public static ImageIcon scaleImageIcon(
			final ImageIcon imageIcon, 
			final double scaleFactor, 
			final Media media) {
		if (imageIcon == null) {
			throw new IllegalArgumentException("Null: imageIcon");
		}
		else if (media == null) {
			throw new IllegalArgumentException("Null: media");
		}
		
		ImageIcon result = imageIcon;
		// A factor of exactly 1, or NaN, returns the icon itself.
		if ((scaleFactor > 1) || (scaleFactor < 1)) {
			// Scale the icon.
            final int width = imageIcon.getIconWidth();
            final int height = imageIcon.getIconHeight();

            // ImageIcon reports -1 when no image is loaded. Such icons are returned unscaled.
            if ((width > 0) && (height > 0)) {
                // New sizes are truncated: 150x80 at 0.75 becomes 112x60.
                final int newWidth = (int) (width * scaleFactor);
                final int newHeight = (int) (height * scaleFactor);

                // advanced icons are scaled by their image provider, others are resized directly
                if (imageIcon instanceof AdvancedImageIcon) {
                    final AdvancedImageIcon advancedImageIcon = (AdvancedImageIcon) imageIcon;
                    result = ImageProviderUtility.scaleImageIcon(advancedImageIcon, newWidth, newHeight, media);
                } else {
                    LOG.info("ImageIcon " + imageIcon.getDescription() + " was not advanced image icon");
                    result = resizeImage(imageIcon, newWidth, newHeight, media);
                }
            }
		}
		
		return result;
	}

    /**
	 * Scales the image associated with the specified ImageIcon.  If a target size is
	 * given the image is scaled to exactly that size, unless it already has it.
	 * Otherwise a scale factor computed from the actual and target size is applied.
	 * @param imageIcon The ImageIcon to be scaled.
	 * @param targetSize A Dimension value that specifies the target size to scale the 
	 * image to.
	 * @param actualSize A Dimension value that is used to compute a scale factor when
	 * no target size is given.
	 * @param media Rendering media type.
	 * @return An ImageIcon that has been modified per the target size or scaled size as indicated
	 * by the specified parameters.
	 */
	public static ImageIcon scaleImageIcon(
			final ImageIcon imageIcon, 
			final Dimension targetSize, 
			final Dimension actualSize,
			final Media media) {
		ImageIcon result;

		if (imageIcon == null) {
			throw new IllegalArgumentException("Null: imageIcon");
		}
		else if (media == null) {
			throw new IllegalArgumentException("Null: media");
		}
		else {
            final int height = imageIcon.getIconHeight();
            final int width = imageIcon.getIconWidth();

            // determine whether the image is already the size of the target size
            if (targetSize != null) {
                // Target sizes are taken as ints, and the aspect ratio is not kept on this path.
                final int targetHeight = (int) targetSize.getHeight();
                final int targetWidth = (int) targetSize.getWidth();
                // An icon already at the target size is returned as the same object.
                if ((targetHeight == height) && (targetWidth == width)) {
                    // already the size
                    result = imageIcon;
                } else {
                    if (imageIcon instanceof AdvancedImageIcon) {
                        final AdvancedImageIcon advancedImageIcon = (AdvancedImageIcon) imageIcon;
                        result = ImageProviderUtility.scaleImageIcon(advancedImageIcon, targetWidth, targetHeight, media);
                    } else {
                        LOG.info("ImageIcon " + imageIcon.getDescription() + " was not advanced image icon");
                        result = resizeImage(imageIcon, targetWidth, targetHeight, media);
                    }
                }
            } else {
                // Without a target size, actualSize serves as the bounding box for the icon's own
                // size, and the aspect ratio is kept. A null actualSize then throws
                // IllegalArgumentException.
                final double scaleFactor = getScaleFactor(new Dimension(width, height), actualSize);
                result = scaleImageIcon(imageIcon, scaleFactor, media);
            }

        }

        return result;
    }


	/**
     * Resize an AWT image
     *
     * @param imageIcon ImageIcon to resize
     * @param newWidth  Target image width
     * @param newHeight Target image height
     * @param media     Media on which this image will be rendered
     * @return ImageIcon Resized image
     */
    private static ImageIcon resizeImage(final ImageIcon imageIcon, final int newWidth, final int newHeight, Media media) {
        ImageIcon result = imageIcon;
        final int width = imageIcon.getIconWidth();
        final int height = imageIcon.getIconHeight();

        if (width > 0 && height > 0) {
            final Image originalImage = imageIcon.getImage();

            // It is not possible to resize a transparent GIF which contains an IndexedColorModel.
            // If this is the case sidestep the issues by scaling the images.
            IndexColorModel colorModel = null;
            // Sources that are not a BufferedImage, such as toolkit-decoded images, are drawn into
            // ARGB.
            int imgType = BufferedImage.TYPE_INT_ARGB;

            if (originalImage instanceof BufferedImage) {
                final BufferedImage bufferedImage = (BufferedImage) originalImage;

                // This is a special case. Bitmask transparent images with an 8 bit indexed color space cause a crash or incorrect image
                // rendering when resized by the AdvanceImageIcon
                if ((bufferedImage.getTransparency() == Transparency.BITMASK) && (bufferedImage.getType() == BufferedImage.TYPE_BYTE_INDEXED)) {
                    // The scaled instance is not a BufferedImage, so a later resize of the result
                    // takes the ARGB path.
                    final Image scaledImage = originalImage.getScaledInstance(newWidth,
                            newHeight, media.getImageScalingHint());

                    return new ImageIcon(scaledImage);
                }

                // Store a possible index color model.
                imgType = bufferedImage.getType();

                // A BufferedImage cannot be created with TYPE_CUSTOM, so ARGB is used instead.
                if (imgType == BufferedImage.TYPE_CUSTOM) {
                    imgType = BufferedImage.TYPE_INT_ARGB;
                }

                if ((imgType == BufferedImage.TYPE_INT_ARGB) &&
                        (bufferedImage.getTransparency() == Transparency.OPAQUE)) {
                    // Opaque images drop the unused alpha channel.
                    imgType = BufferedImage.TYPE_INT_RGB;
                }

                // The four-argument BufferedImage constructor accepts only these two types and
                // needs the source palette.
                if (imgType == BufferedImage.TYPE_BYTE_BINARY || imgType == BufferedImage.TYPE_BYTE_INDEXED) {
                    colorModel = (IndexColorModel) bufferedImage.getColorModel();
                }
            }

            final BufferedImage scaledImage;
            // Must know the image type in order to buffer the scaled image
            if (colorModel == null) {
                scaledImage = new BufferedImage(newWidth, newHeight, imgType);
            }
            else {
                scaledImage = new BufferedImage(newWidth, newHeight, imgType,
                        colorModel);
            }

            // Scale the image using the specified interpolation method.
            final Graphics2D g2d = scaledImage.createGraphics();
            g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                    media.getInterpolationRenderingHint());

            g2d.drawImage(originalImage, 0, 0, newWidth, newHeight, null);
            g2d.dispose();
            // Returns a plain ImageIcon, so later scaling of this result also goes through
            // resizeImage rather than an image provider.
            result = new ImageIcon(scaledImage);
        }

        return result;
    }

    /**
     * Scales the actual size to fit the target size while keeping its aspect ratio.
     *
     * @param actualSize The dimensions of a shape to be scaled.
     * @param targetSize The dimensions the shape should fit into.
     * @return The scaled dimension.
     * @throws IllegalArgumentException If either dimension is <code>null</code>.
     */
    public static Dimension scaleToDimensions(final Dimension actualSize, final Dimension targetSize) {
        if (actualSize == null) {
            throw new IllegalArgumentException("Null: actualSize");
        } else if (targetSize == null) {
            throw new IllegalArgumentException("Null: targetSize");
        }

        final double scaleFactor = getScaleFactor(actualSize, targetSize);
        // Example: 200x100 fitted into 100x100 uses factor 0.5 and gives 100x50. Both sides are
        // truncated to int.
        return new Dimension((int) (actualSize.width * scaleFactor),
                (int) (actualSize.height * scaleFactor));
    }
	
	/**
	 * Scrolls a component into view if and when a JScrollPane ancestor is found.
	 * @param component The component in question.
	 */
	public static void scrollToComponent(Component component) {
		if (component == null) {
			throw new IllegalArgumentException("Null: component");
		}

		// Uses the nearest JScrollPane ancestor. A component outside any scroll pane is left
		// alone.
		final JScrollPane scrollPane = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, component);
        if (scrollPane != null) {
            final Rectangle focusRectangle = getLocationFrom(scrollPane, component);
            scrollPane.getViewport().scrollRectToVisible(focusRectangle);
            scrollPane.getViewport().repaint();
        }
	}
	
	/**
	 * Waits for the AWT-EventQueue.
	 * Ensures all events currently residing in the AWT-EventQueue will complete before
	 * this method will return.
	 */
	public static void waitForSwing() {		
		try {
			// invokeAndWait throws an Error when called on the event dispatch thread. The
			// Throwable catch below turns that into an immediate return.
			SwingUtilities.invokeAndWait(NO_OP_RUNNABLE);
		}
		catch (InterruptedException ex) {
			// Restores the interrupt flag so callers can still see the interruption.
			Thread.currentThread().interrupt();
		}
		catch (Throwable ignore) {
			// ignored
		}
	}

    // simple no op runnable for the waitForSwing method
    private static final class NoOpRunnable implements Runnable
    {
        /**
         * Queued behind all pending events, so its completion shows that they have run.
         */
        @Override
        public void run()
        {}
    }
}
