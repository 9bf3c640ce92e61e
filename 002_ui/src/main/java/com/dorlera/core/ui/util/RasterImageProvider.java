package com.dorlera.core.ui.util;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

final class RasterImageProvider implements ImageProvider {

    private static final Logger LOG = Logger.getLogger(RasterImageProvider.class);

    @Override
    public ImageIcon getImageIcon(byte[] imageFile) {
        ImageIcon icon;


        try {
            // For a bitmap based image use the JDK to read the file and create the
            // AdvancedImageIcon.
            final Image image = ImageIO.read(new ByteArrayInputStream(imageFile));
            // Any exception while reading or wrapping the image falls back to toolkit decoding of
            // the same bytes in the catch below.
            icon = new AdvancedImageIcon(
                    image,
                    ImageType.RASTER_IMAGE,
                    imageFile);
        }
        catch (final Exception ignore) {
            // Unable to process the image file using the JDK.
            // Attempt to process image using standard library call
            // to process image.
            icon = new AdvancedImageIcon(
                    ImageType.RASTER_IMAGE,
                    imageFile);
        }

        return icon;
    }

    @Override
    public Dimension getImageDimension(byte[] imageFile) {
        Dimension dimension = null;
        ImageIcon icon = getImageIcon(imageFile);
        if (icon != null) {
            // Undecodable data gives -1 for both sides rather than a null dimension.
            dimension = new Dimension(icon.getIconWidth(), icon.getIconHeight());
        }
        return dimension;
    }

    @Override
    public ImageIcon scaleImageIcon(final AdvancedImageIcon advancedImageIcon, int targetWidth, int targetHeight, Media media) {
        AdvancedImageIcon result = advancedImageIcon;
        int width = advancedImageIcon.getIconWidth();
        int height = advancedImageIcon.getIconHeight();

        // ImageIcon reports -1 when no image is loaded. Such icons are returned unscaled.
        if (width > 0 && height > 0) {
            final Image originalImage = advancedImageIcon.getImage();

            // It is not possible to resize a transparent GIF which contains an IndexedColorModel.
            // If this is the case sidestep the issues by scaling the images.
            IndexColorModel colorModel = null;
            int imgType = BufferedImage.TYPE_INT_ARGB;

            // Images that are not a BufferedImage, such as toolkit-decoded ones, keep the ARGB
            // default.
            if (originalImage instanceof BufferedImage) {
                final BufferedImage bufferedImage = (BufferedImage) originalImage;

                // This is a special case. Bitmask transparent images with an 8 bit indexed color space cause a crash or incorrect image 
                // rendering when resized by the AdvanceImageIcon
                if ((bufferedImage.getTransparency() == Transparency.BITMASK) && (bufferedImage.getType() == BufferedImage.TYPE_BYTE_INDEXED)) {
                    // The scaled instance is not a BufferedImage, so a later rescale of the
                    // returned icon takes the ARGB path.
                    final Image scaledImage = originalImage.getScaledInstance(targetWidth,
                            targetHeight, media.getImageScalingHint());

                    return new AdvancedImageIcon(scaledImage, advancedImageIcon.getImageType(), advancedImageIcon.getImageSource());
                }

                // Store a possible index color model.
                imgType = bufferedImage.getType();

                // A BufferedImage cannot be constructed with TYPE_CUSTOM, so such images are drawn
                // into ARGB instead.
                if (imgType == BufferedImage.TYPE_CUSTOM) {
                    imgType = BufferedImage.TYPE_INT_ARGB;
                }

                // Opaque images drop the unused alpha channel.
                if ((imgType == BufferedImage.TYPE_INT_ARGB) &&
                        (bufferedImage.getTransparency() == Transparency.OPAQUE)) {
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
                scaledImage = new BufferedImage(targetWidth, targetHeight, imgType);
            }
            else {
                scaledImage = new BufferedImage(targetWidth, targetHeight, imgType,
                        colorModel);
            }

            // Scale the image using the specified interpolation method.
            final Graphics2D g2d = scaledImage.createGraphics();
            g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                    media.getInterpolationRenderingHint());

            g2d.drawImage(originalImage, 0, 0, targetWidth, targetHeight, null);
            g2d.dispose();
            // The original type and source bytes are carried over, so the result can be rescaled
            // by the same provider and its source read back.
            result = new AdvancedImageIcon(scaledImage, advancedImageIcon.getImageType(), advancedImageIcon.getImageSource());
        }
        return result;
    }
}
