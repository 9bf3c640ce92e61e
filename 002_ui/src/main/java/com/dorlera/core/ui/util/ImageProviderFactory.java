package com.dorlera.core.ui.util;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class ImageProviderFactory {

    private static final Logger LOG = Logger.getLogger(ImageProviderFactory.class);
    private static final int MIN_SIZE = 10;
    private static final String SVG_TAG = "svg";
    private static final String SVG_SIGNATURE = "<svg";
    private static final String XML_SIGNATURE = "<?xml";
    private static final DocumentBuilder builder;

    static {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setValidating(false);
            dbf.setNamespaceAware(true);

            String namespaces = "http://xml.org/sax/features/namespaces";
            dbf.setFeature(namespaces, false);

            String validation = "http://xml.org/sax/features/validation";
            dbf.setFeature(validation, false);

            String nonvalidatingDtd = "http://apache.org/xml/features/nonvalidating/load-dtd-grammar";
            dbf.setFeature(nonvalidatingDtd, false);

            String externalDtd = "http://apache.org/xml/features/nonvalidating/load-external-dtd";
            // Keeps a DOCTYPE that names an external DTD from being fetched during parsing.
            dbf.setFeature(externalDtd, false);

            // Image data is untrusted; never resolve external entities.
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

            builder = dbf.newDocumentBuilder();
        } catch (Exception e) {
            throw new RuntimeException("Failed to build XML Document Builder " + e.getMessage());
        }
    }

    private Map<ImageType, ImageProvider> imageProviderMap;

    public void setImageProviderMap(@NotNull Map<ImageType, ImageProvider> providerMap) {
        // The map is held by reference, so later changes to it change which providers are found.
        imageProviderMap = providerMap;
    }


    /**
     * Determines the image type of the specified file passed in.
     *
     * @param imageFile See the image source.
     * @return The image type.
     */
    private static ImageType determineImageType(byte[] imageFile) {
        ImageType imageType;

        if (isSVGImage(imageFile)) {
            imageType = ImageType.VECTOR_IMAGE;
        } else {
            imageType = ImageType.RASTER_IMAGE;
        }

        return imageType;
    }

    /**
     * Determines if specified image data is part or complete SVG.
     *
     * @param imageFile The file to check for SVG content.
     * @return true if the data is a valid SVG.
     */
    public static boolean isSVGImage(byte[] imageFile) {
        boolean isSVG = false;

        if (builder == null) {
            throw new RuntimeException("Class static initializations failed.");
        }

        // Data of MIN_SIZE bytes or fewer is not sniffed and counts as raster. A null array throws
        // NullPointerException here.
        if (imageFile.length > MIN_SIZE) {
            // The first ten bytes are decoded with the platform charset and trimmed, so leading
            // whitespace inside that window is tolerated.
            final String header = new String(imageFile, 0, MIN_SIZE).trim();

            // Only data with an XML prolog is parsed in full. A parse failure is logged and the
            // data counts as raster.
            if (header.startsWith(XML_SIGNATURE)) {
                final InputStream inputStream = new ByteArrayInputStream(imageFile);
                try {
                    final Document doc = builder.parse(inputStream);
                    final Element root = doc.getDocumentElement();
                    // Namespace processing is off, so the tag name keeps any prefix, and a root
                    // such as svg:svg does not match.
                    isSVG = SVG_TAG.equalsIgnoreCase(root.getTagName());
                }
                catch (final Exception ignore) {
                    LOG.info("Error parsing svg file" + ignore.getMessage());
                }
            } else {         //NOPMD
                // Without a prolog, the root tag must open the data. A DOCTYPE or comment before
                // it makes the data count as raster.
                isSVG = header.startsWith(SVG_SIGNATURE);
            }
        }
        else {
            LOG.error("Image byte[] length is " + imageFile.length);
        }

        return isSVG;
    }

	/**
	 * Find Image Provider of specified image data.
	 *
	 * @param imageFile The file to find out image provider.
	 * @return The image provider registered for the detected image type.
	 */
	public ImageProvider findImageProvider(byte[] imageFile) {
        final ImageType imageType = determineImageType(imageFile);
        // Returns null when no provider is registered for the detected type. The map must be set
        // first, or this throws NullPointerException.
        return imageProviderMap.get(imageType);
    }

	/**
	 * Get image provider of image type
	 * 
	 * @return image provider of image type
	 */
	public ImageProvider getProviderForImageType(ImageType type) {
		return imageProviderMap.get(type);
	}
}
