/*
 * Parses SVG bytes into a Batik DOM document and rejects it with a RuntimeException when it holds
 * configured unsupported elements, attributes or attribute values. It then reads the root
 * element's width and height, which must be unitless or in px, and renders through
 * SVGTranscoderBatik into an AdvancedImageIcon that carries the source bytes plus the title and
 * first desc text as accessible name and description. getImageDimension prefers the root
 * attributes and falls back to a full render. scaleImageIcon re-parses the stored bytes and
 * renders at the target size.
 */
package com.dorlera.core.ui.util.batik;

import com.dorlera.core.ui.util.AdvancedImageIcon;
import com.dorlera.core.ui.util.DepthFirstElementDispatcher;
import com.dorlera.core.ui.util.ImageType;
import com.dorlera.core.ui.util.Media;
import com.dorlera.core.ui.util.ValidatingElementVisitor;
import com.dorlera.core.ui.util.VectorImageProvider;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.batik.dom.svg.SAXSVGDocumentFactory;
import org.apache.batik.dom.svg.SVGOMDocument;
import org.apache.batik.transcoder.TranscoderException;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.util.XMLResourceDescriptor;
import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Document;
import org.w3c.dom.svg.SVGDocument;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class  SVGImageProviderBatik implements VectorImageProvider {

    public static final String SVG_DIMENSION_ERROR_MSG = "Unable ascertain image dimensions from SVG file";
    /**
     * These three lists are stored as given and handed to a new ValidatingElementVisitor on every
     * validation.
     */
    private final Map<String, List<String>> unsupportedAttributeValues;
    private final List<String> unsupportedSVGAttributes;
    private final List<String> unsupportedSVGElement;

    public SVGImageProviderBatik(List<String> unsupportedSVGElement,
                                 List<String> unsupportedSVGAttributes,
                                 Map<String, List<String>> unsupportedAttributeValues) {
        this.unsupportedSVGElement = unsupportedSVGElement;
        this.unsupportedSVGAttributes = unsupportedSVGAttributes;
        this.unsupportedAttributeValues = unsupportedAttributeValues;
    }

    // Builds the DOM document first, so the content can be validated and the
    // width and height attributes of the root element can be read before rendering.
    @Override
    public ImageIcon getImageIcon(byte[] imageFile) {
        try {
            SVGOMDocument document = createDocument(imageFile);
            // A value of 0 tells getImageBuffer to keep the SVG's own size.
            float width = 0;
            float height = 0;
            // A violation throws rather than returning false, so unsupported content never reaches
            // rendering.
            verifyForNonSupportedSVGConstructs(document);
            String widthProperty = getProperty("width", document);
            String heightProperty = getProperty("height", document);
            // If either attribute is missing, both stay 0 and the natural size is used; a unit
            // such as "10cm" throws IllegalArgumentException, which the IOException catch does not
            // handle.
            if (!widthProperty.isEmpty() && !heightProperty.isEmpty()) {
                width = getDimensionValue(widthProperty);
                height = getDimensionValue(heightProperty);
            }
            return buildImageIcon(document, width, height, imageFile);
        } catch (IOException ioe) {
            throw new RuntimeException(ioe.getMessage());
        }
    }

    /**
     * scaleImageIcon also calls this, with its int targets widened to float.
     */
    public ImageIcon buildImageIcon(SVGOMDocument document, float width, float height, byte[] imageFile) {
        try {
            String accessibleName = document.getTitle();
            String accessibleDesc = getAccessibleDescription(document);
            BufferedImage image = getImageBuffer(width, height, document);
            // The original bytes are kept in the icon so that scaleImageIcon can later re-parse
            // and re-render from the source.
            AdvancedImageIcon icon = new AdvancedImageIcon(image, ImageType.VECTOR_IMAGE, imageFile);

            // An empty or missing title or description leaves the accessible context unchanged.
            if (accessibleName != null && !accessibleName.isEmpty()) {
                icon.getAccessibleContext().setAccessibleName(accessibleName);
            }
            if (accessibleDesc != null && !accessibleDesc.isEmpty()) {
                icon.getAccessibleContext().setAccessibleDescription(accessibleDesc);
            }
            return icon;
        } catch (TranscoderException te) {
            throw new RuntimeException(te.getMessage());
        }
    }

    // If width or height is 0, the natural dimension of the SVG is used.
    // Otherwise the image is transcoded with the given dimension.
    private static BufferedImage getImageBuffer(Float width, Float height, SVGOMDocument document) throws TranscoderException {
        SVGTranscoderBatik transcoder = new SVGTranscoderBatik();
        // Both values must be nonzero; with width 32 and height 0, the SVG renders at its natural
        // size.
        if (width != 0 && height != 0) {
            transcoder.setDimensions(width, height);
        }
        TranscoderInput input = new TranscoderInput(document);
        // A null output is acceptable because SVGTranscoderBatik.writeImage only stores the image
        // and ignores the output.
        transcoder.transcode(input, null);
        return transcoder.getImage();
    }

    // Create the SVG document.
    public static SVGOMDocument createDocument(byte[] bytes) throws IOException {
        InputSource inputSource = new InputSource(new ByteArrayInputStream(bytes));
        String parser = XMLResourceDescriptor.getXMLParserClassName();
        // Resolves an external entity that the factory cannot supply to empty content instead of
        // returning null, which would let the parser open the system identifier itself.
        SAXSVGDocumentFactory factory = new SAXSVGDocumentFactory(parser) {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) throws SAXException {
                InputSource source = super.resolveEntity(publicId, systemId);
                return source != null ? source : new InputSource(new StringReader(""));
            }
        };
        return (SVGOMDocument) factory.createDocument(null, inputSource.getByteStream());
    }

    @Override
    public Dimension getImageDimension(byte[] imageFile) {
        try {
            // This parse only serves the attribute lookup; the fallback parses the bytes again
            // inside getImageIcon.
            SVGDocument document = createDocument(imageFile);
            Dimension dimension;
            try {
                // This path skips the unsupported-construct check; only the rendering fallback
                // runs it.
                dimension = getAttributeDimension(document);
                if (dimension == null) { // fall back to the size of the rendered image icon
                    Icon imageIcon = getImageIcon(imageFile);
                    if (imageIcon != null) {
                        dimension = new Dimension(imageIcon.getIconWidth(), imageIcon.getIconHeight());
                    }
                }
            } catch (Exception ignored) {
                dimension = null;
            }
            if (dimension == null) {
                throw new RuntimeException(SVG_DIMENSION_ERROR_MSG);
            } else return dimension;
        } catch (IOException io) {
            throw new RuntimeException(io.getMessage());
        }
    }

    // Returns null unless both the width and the height attribute of the root element are set.
    private static Dimension getAttributeDimension(SVGDocument document) {
        Dimension dimension = null;
        try {
            String widthProperty = getProperty("width", document);
            String heightProperty = getProperty("height", document);
            if (!widthProperty.isEmpty() && !heightProperty.isEmpty()) {
                Float width = getDimensionValue(widthProperty);
                Float height = getDimensionValue(heightProperty);
                // intValue truncates, so "12.9px" gives 12.
                dimension = new Dimension(width.intValue(), height.intValue());
            }
        } catch (Exception ex) {
            throw new RuntimeException("Unable get dimensions from SVG XML body", ex);
        }
        return dimension;
    }

    public static Float getDimensionValue(String stringValue) {
        Float value;
        // For example, "24" gives 24.0, while "24px" and "24 PX" strip the suffix, trim "24 " and
        // give 24.0. "24em" throws. Float.valueOf in the px branch accepts forms the regex
        // rejects, so "1e2px" gives 100.0, while "1e2" alone throws.
        if (isNumeric(stringValue)) {
            value = floatValue(stringValue);
        } else {
            if (stringValue.toLowerCase().endsWith("px")) {
                value = floatValue(stringValue.substring(0, stringValue.length() - 2).trim());
            } else {
                throw new IllegalArgumentException("Only SVG dimension units of 'px' or dimensionless are supported. Invalid value: " + stringValue);
            }
        }
        return value;
    }

    public static boolean isNumeric(String stringValue) {
        // An optional sign, then digits, then an optional fraction with at least one digit; "5.",
        // ".5" and values with spaces do not match.
        return stringValue.matches("(-|\\+)?[0-9]+(\\.[0-9]+)?");
    }

    public static Float floatValue(String stringValue) {
        return Float.valueOf(stringValue);
    }

    public static String getProperty(String property, SVGDocument document) {
        // A DOM getAttribute returns an empty string for an absent attribute, which is what
        // callers test with isEmpty.
        return document.getRootElement().getAttribute(property);
    }

    @Nullable
    public static String getAccessibleDescription(SVGDocument document) {
        String value = null;
        // Only the first desc element in the whole document is used, and only its first child
        // node; if that child is an element, its node value is null, which buildImageIcon skips.
        if (document.getElementsByTagName("desc").getLength() > 0
                && document.getElementsByTagName("desc").item(0).getChildNodes().getLength() > 0) {
            value = document.getElementsByTagName("desc").item(0).getChildNodes().item(0).getNodeValue();
        }
        return value;
    }

    @Override
    public ImageIcon scaleImageIcon(AdvancedImageIcon advancedImageIcon, int targetWidth, int targetHeight, Media media) {
        try {
            int width = advancedImageIcon.getIconWidth();
            int height = advancedImageIcon.getIconHeight();
            // A zero or negative size icon is returned unchanged without re-rendering.
            if (width <= 0 || height <= 0) {
                return advancedImageIcon; // escape
            }
            // The stored bytes are parsed again and rendered at the target size; a target of 0 in
            // either dimension falls back to the natural size.
            SVGOMDocument document = createDocument(advancedImageIcon.getImageSource());
            return buildImageIcon(document, targetWidth, targetHeight, advancedImageIcon.getImageSource());
        } catch (IOException ioe) {
            throw new RuntimeException(ioe.getMessage());
        }
    }

    /**
     * Returns true only when nothing is found; otherwise it throws, so it never returns false.
     */
    public boolean verifyForNonSupportedSVGConstructs(Document doc) {

        // A fresh visitor is needed for each call because the visitor accumulates violations in
        // its own collections across every element it enters.
        final DepthFirstElementDispatcher elementDispatcher = new DepthFirstElementDispatcher();
        final ValidatingElementVisitor visitor = new ValidatingElementVisitor(unsupportedSVGElement,
                unsupportedSVGAttributes, unsupportedAttributeValues);
        elementDispatcher.dispatch(doc.getDocumentElement(), visitor);
        List<String> elementViolators = visitor.getViolatorElements();
        List<String> attributeViolators = visitor.getViolatorAttributes();
        // The visitor keeps one offending value per attribute name, the last one recorded.
        Map<String, String> attributeValueViolators = visitor.getViolatorAttributeValues();

        if (elementViolators.isEmpty() && attributeViolators.isEmpty() && attributeValueViolators.isEmpty()) {
            return true;
        }
        // For example, an element named script and an attribute named onload would give "SVG file
        // contains the following unsupported tags [script] the following unsupported attributes
        // [onload]".
        StringBuilder msg = new StringBuilder();
        msg.append("SVG file contains");
        if (!elementViolators.isEmpty()) {
            msg.append(" the following unsupported tags ").append(elementViolators.toString());
        }
        if (!attributeViolators.isEmpty()) {
            msg.append(" the following unsupported attributes ").append(attributeViolators.toString());
        }
        if (!attributeValueViolators.isEmpty()) {
            msg.append(" the following unsupported attribute values ").append(attributeValueViolators.toString());
        }
        throw new RuntimeException(msg.toString());
    }
}
