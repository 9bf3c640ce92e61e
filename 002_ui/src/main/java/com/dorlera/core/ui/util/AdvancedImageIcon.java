package com.dorlera.core.ui.util;

import java.awt.Image;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * Extension of the ImageIcon class which provides access to the
 * underlying images type and format.
 */
public final class AdvancedImageIcon extends ImageIcon {
    /**
     * Used to manage the passage of information pertaining to the operation on an object.
     */
    private static final Logger LOG = Logger.getLogger(AdvancedImageIcon.class);

    /**
     * Specifies what type of image this icon represents.
     */
    private final ImageType imageType;

    /**
     * The highest fidelity image data with which this image icon was initialized.
     * This may be a RASTER, or vector representation of the image.  If a vector format
     * (i.e. SVG) the data is retained in its original form, rather than the transformed
     * data created through instantiation of a multi-resolution image.
     */
    private final byte[] imageSource;

    /**
     * Constructs an AdvancedImageIcon.  An icon's image may be present when
     * this object is created or added later using the constructors which do not
     * accept the image.
     *
     * @param image       The image to be used as the initial image's source.
     * @param imageType   Type of image passed in to construct.
     * @param imageSource Source image.
     */
    public AdvancedImageIcon(final Image image, final ImageType imageType, final byte[] imageSource) {
        // The image is used as given; imageSource is kept only for getImageSource and is never
        // decoded here.
        super(image);
        this.imageType = imageType;
        // The array is stored as given, not copied, so later changes by the caller show through
        // getImageSource.
        this.imageSource = imageSource;
    }

    /**
     * Constructs an AdvancedImageIcon.  An icon's image may be present when
     * this object is created or added later using the constructors which do not
     * accept the image.
     *
     * @param imageType   The type of image passed in to construct.
     * @param imageSource The source.
     */
    public AdvancedImageIcon(final ImageType imageType, final byte[] imageSource) {
        // The byte[] constructor of ImageIcon has the AWT toolkit decode the data, so undecodable
        // data leaves this icon reporting -1 for width and height.
        super(imageSource);
        this.imageType = imageType;
        this.imageSource = imageSource;
    }

    /**
     * Gets the type of this image.  This value does not describe the format but
     * the rendering method used.
     *
     * @return The image type.
     */
    public ImageType getImageType() {
        return imageType;
    }

    /**
     * Get the source data for this icon.
     *
     * @return The original image data in use by this icon.
     */
    public byte[] getImageSource() {
    	return imageSource;
    }
}
