package com.dorlera.core.content.util;

import com.dorlera.util.HTTPToClassPathResolver;
import com.dorlera.util.Validator;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xml.serialize.BaseMarkupSerializer;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * A utility class with static methods for XML manipulation.
 */
public class XMLUtil {

    /**
     * Validating builders get this handler, so errors and even warnings abort the parse.
     */
    private static final ErrorHandler DEFAULT_ERROR_HANDLER = new ExceptionThrower();

    /**
     * Set on every builder made by makeDocumentBuilder, validating or not.
     */
    private static final EntityResolver DEFAULT_RESOLVER = new HTTPToClassPathResolver(new String[0]);

    /**
     * Shared and mutable: makeDocumentBuilder resets all its settings on each call and is
     * synchronized, so builders must only be made there.
     */
    private static final DocumentBuilderFactory FACTORY = DocumentBuilderFactory.newInstance();

    private static final String NULL_STRING = "null";

    /**
     * Standard JAXP property names, set as factory attributes, not as features.
     */
    private static final String SCHEMA_LANGUAGE_FEATURE = "http://java.sun.com/xml/jaxp/properties/schemaLanguage";
    private static final String SCHEMA_SOURCE_FEATURE = "http://java.sun.com/xml/jaxp/properties/schemaSource";

    private static final TransformerFactory TRANSFORMER_FACTORY = TransformerFactory.newInstance();

    private XMLUtil() {
        throw new AssertionError();
    }

    /**
     * @param outFile the file to which to write the XML.
     * @param element a DOM Element with the content to write to the file as XML text.
     * @throws IllegalArgumentException if the file or element is null.
     * @throws RuntimeException         if an IOException occurs.
     */
    public static void DOMToXML(File outFile, Element element) {
        if (outFile == null) {
            throw new IllegalArgumentException("No target file.");
        }
        if (element == null) {
            throw new IllegalArgumentException("No element.");
        }

        // try-with-resources closes the writer even if serialize throws; an IOException is
        // rethrown unchecked with its cause.
        try (final FileWriter writer = new FileWriter(outFile)) {
            final OutputFormat format = new OutputFormat();
            // Lines wrap at 80 characters and nested elements are indented.
            format.setLineWidth(80);
            format.setIndenting(true);
            final BaseMarkupSerializer ser = new XMLSerializer(writer, format);
            ser.serialize(element);
        } catch (final IOException ex) {
            throw new RuntimeException(ex.toString(), ex);
        }
    }

    /**
     * Takes a {@code Document} as a method argument and saves it to disk.
     */
    public static synchronized void documentToFile(Document document, File file) throws TransformerException {
        // Output always goes through getTransformer(true): indented, no XML declaration.
        if (document == null) {
            throw new IllegalArgumentException("Null: document");
        }
        if (file == null) {
            throw new IllegalArgumentException("Null: file");
        }
        OutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(file));
            getTransformer(true).transform(new DOMSource(document), new StreamResult(os));
        } catch (FileNotFoundException ex) {
            throw new IllegalArgumentException("File path is not valid: " + file.getAbsolutePath(), ex);
        } catch (IOException ex) {
            throw new IllegalStateException("Could not close file " + file.getAbsolutePath(), ex);
        } finally {
            // Flush before close so buffered bytes reach the file; an exception thrown here,
            // inside finally, replaces any exception from the transform.
            if (os != null) {
                try {
                    os.flush();
                    os.close();
                } catch (IOException ex) {
                    throw new IllegalStateException("Failed to close file " + file.getAbsolutePath(), ex);
                }
            }
        }
    }

    /**
     * Takes a {@code Document} as a method argument and returns its text as a string.
     */
    public static synchronized String documentToString(Document document, boolean indent) throws TransformerException {
        if (document == null) {
            throw new IllegalArgumentException("No document.");
        }

        final Writer stringWriter = new StringWriter();
        // Same transformer settings as documentToFile, except that indenting is the caller's
        // choice.
        getTransformer(indent).transform(new DOMSource(document), new StreamResult(stringWriter));
        return stringWriter.toString();
    }

    /**
     * Returns null when the attribute is absent; atts must not be null.
     */
    public static String extractAttribute(NamedNodeMap atts, String name) {
        final Node attribute = atts.getNamedItem(name);
        return attribute == null ? null : attribute.getNodeValue();
    }

    /**
     * Validation here means DTD validation; the flags pick one of the four prebuilt builder
     * variants.
     */
    public static Document fileToDocument(File xmlFile, boolean enableValidation, boolean allowXInclude)
            throws IOException {
        if (xmlFile == null) {
            throw new IllegalArgumentException("No input file.");
        }

        // SAXException is wrapped as IllegalStateException; IOException passes through unchanged.
        try {
            final InputSource source = new InputSource(new FileInputStream(xmlFile));
            final DocumentBuilder builder;
            if (enableValidation) {
                builder = allowXInclude ? getBuilderDtdXi() : getBuilderDtd();
            } else {
                builder = allowXInclude ? getBuilderXi() : getBuilder();
            }
            return builder.parse(source);
        } catch (final SAXException ex) {
            throw new IllegalStateException("Parsing XML failed.", ex);
        }
    }

    /**
     * Validates against W3C XML Schema; a non-empty schemas array is passed as the schemaSource
     * property, otherwise the parser relies on schema locations given in the document.
     */
    public static Document fileToDocument(File xmlFile, Object[] schemas, boolean allowXInclude) throws IOException {
        if (xmlFile == null) {
            throw new IllegalArgumentException("No input file.");
        }

        try {
            final DocumentBuilder parser = makeDocumentBuilder(true, true, allowXInclude, schemas);
            return parser.parse(xmlFile);
        } catch (final SAXParseException ex) {
            throw new IllegalStateException(String.format("Parse of \"%s\" failed at line %d column %d.", xmlFile,
                    ex.getLineNumber(), ex.getColumnNumber()), ex);
        } catch (final SAXException ex) {
            throw new IllegalStateException("Parsing XML failed.", ex);
        }
    }

    /**
     * Each getBuilder variant returns a new builder; none is cached.
     */
    public static DocumentBuilder getBuilder() {
        return makeDocumentBuilder(false, false, false, null);
    }

    public static DocumentBuilder getBuilderDtd() {
        return makeDocumentBuilder(true, false, false, null);
    }

    public static DocumentBuilder getBuilderDtdXi() {
        return makeDocumentBuilder(true, false, true, null);
    }

    public static DocumentBuilder getBuilderXi() {
        return makeDocumentBuilder(false, false, true, null);
    }

    /**
     * @param parent    the parent node.
     * @param childName the name of the child element to find, compared ignoring case.
     * @return the child if found; otherwise null.
     */
    public static Element getChildElement(Node parent, String childName) {
        // Only direct children are searched and the first match in document order wins. A null
        // childName matches nothing, and a prefixed name such as "x:item" does not match "item".
        if (parent == null) {
            throw new IllegalArgumentException("No parent node.");
        }
        final NodeList children = parent.getChildNodes();
        final int limit = children.getLength();
        for (int i = 0; i < limit; i++) {
            final Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equalsIgnoreCase(childName)) {
                return (Element) child;
            }
        }
        return null;
    }

    /**
     * @param parent    the node whose child elements are searched.
     * @param childName the name of the child element, compared ignoring case.
     * @param key       the name of the attribute to match.
     * @param value     the attribute value to match, compared ignoring case.
     * @return the first matching child element; otherwise null.
     */
    public static Element getChildElementWithAttributeValue(Node parent, String childName, String key, String value) {
        // childName and value may be null, but then no element matches, because
        // equalsIgnoreCase(null) is false.
        Validator.notNull("parent", parent);
        Validator.notNull("key", key);
        final NodeList children = parent.getChildNodes();
        final int limit = children.getLength();
        for (int i = 0; i < limit; i++) {
            final Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equalsIgnoreCase(childName)) {
                Element childElement = (Element) child;
                // hasAttribute comes first because getAttribute returns "" for a missing
                // attribute, which would otherwise match value "".
                if (childElement.hasAttribute(key) && childElement.getAttribute(key).equalsIgnoreCase(value)) {
                    return childElement;
                }
            }
        }
        return null;
    }

    /**
     * Returns only the child elements for a given parent element.
     *
     * @param parent the parent
     * @return a non-null but possibly empty array, possibly containing the parent
     * element's children.
     */
    public static Element[] getChildElements(Node parent) {
        Validator.notNull("parentElement", parent);
        final NodeList children = parent.getChildNodes();
        // Sized for all children, an upper bound on the element count.
        final List<Element> result = new ArrayList<Element>(children.getLength());
        final int limit = children.getLength();
        for (int i = 0; i < limit; i++) {
            final Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                result.add((Element) child);
            }
        }
        return result.toArray(new Element[result.size()]);
    }

    /**
     * Returns only the child elements for a given parent element matching the given name.
     *
     * @param parent the parent
     * @param childName the name of the child elements, compared ignoring case
     * @return a non-null but possibly empty array, possibly containing the parent
     * element's children.
     */
    public static Element[] getChildElements(Node parent, String childName) {
        Validator.notNull("parentElement", parent);
        final NodeList children = parent.getChildNodes();
        final List<Element> result = new ArrayList<Element>(10);
        final int limit = children.getLength();
        for (int i = 0; i < limit; i++) {
            final Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equalsIgnoreCase(childName)) {
                result.add((Element) child);
            }
        }
        return result.toArray(new Element[result.size()]);
    }

    /**
     * @param parent the parent node.
     * @param childName the name of the children to find. May be null, in which case all
     *                  child elements are found.
     * @return the matching child elements, possibly empty but never null.
     */
    public static List<Node> getChildren(Node parent, String childName) {
        Validator.notNull("parent", parent);
        final NodeList children = parent.getChildNodes();
        final List<Node> result = new ArrayList<Node>(children.getLength());
        final int limit = children.getLength();
        for (int i = 0; i < limit; i++) {
            final Node child = children.item(i);
            // Unlike the other lookups, the name is matched case-sensitively here.
            if (child.getNodeType() == Node.ELEMENT_NODE && (childName == null || childName.equals(child.getNodeName
                    ()))) {
                result.add(child);
            }
        }
        return result;
    }

    /**
     * @param parent the parent node.
     * @return all child nodes of the parent, possibly empty but never null.
     */
    public static List<Node> getChildren(Node parent) {
        // Keeps every node type, so whitespace text between elements and comments appear in the
        // list.
        Validator.notNull("parent", parent);
        final NodeList children = parent.getChildNodes();
        final List<Node> result = new ArrayList<Node>(children.getLength());
        final int limit = children.getLength();
        for (int i = 0; i < limit; i++) {
            final Node child = children.item(i);
            result.add(child);
        }
        return result;
    }

    public static String getElementTextContent(Document doc, String name) {
        Validator.notNull("doc", doc);
        Validator.notNull("name", name);
        // Searches the whole document, not only the root's children; zero matches and several
        // matches both throw.
        final NodeList nodeList = doc.getElementsByTagName(name);
        if (nodeList.getLength() != 1) {
            throw new IllegalStateException("Ambiguous or unknown name: " + name);
        }
        final Node node = nodeList.item(0);
        return node.getTextContent();
    }

    /**
     * @param indent whether or not to use indentation.
     * @return a new Transformer that omits the XML declaration.
     */
    public static Transformer getTransformer(boolean indent) {
        try {
            final Transformer transformer = TRANSFORMER_FACTORY.newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            transformer.setOutputProperty(OutputKeys.INDENT, indent ? "yes" : "no");
            // Processor-specific key; an amount of 0 puts each element on its own line without
            // leading spaces.
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "0");
            return transformer;
        } catch (final Exception ex) {
            throw new RuntimeException("Failed to create document transformer", ex);
        }
    }

    // translates class names to XML-name-compatible names
    public static String getValidName(final String name) {
        // "java.util.Map$Entry" becomes "java_util_Map_Entry" and "a b/c" becomes "a-b-c"; only
        // '[' is replaced, so "int[]" becomes "int_]". Null gives "null".
        return name == null ? NULL_STRING : name.replace('.', '_').replace(' ', '-').replace('$', '_').replace('[', '_').replace('/', '-');
    }

    /**
     * Get a document from a stream.
     *
     * @param stream the input stream.
     * @return the document.
     */
    public static synchronized Document inputStreamToDocument(InputStream stream, boolean validate) throws IOException,
            SAXException {
        if (stream == null) {
            throw new IllegalArgumentException("No stream.");
        }
        return (validate ? getBuilderDtd() : getBuilder()).parse(stream);
    }

    private static synchronized DocumentBuilder makeDocumentBuilder(boolean validate, boolean useXmlSchema, boolean xIncludeAware,
                                                       Object[] schemas) {
        // Every setting is set again on each call because the factory is shared; a builder keeps
        // the settings it was created with, so later calls do not change it.
        FACTORY.setValidating(validate);
        FACTORY.setXIncludeAware(xIncludeAware);
        FACTORY.setNamespaceAware(true);
        // Both schema attributes are cleared first so a schema from an earlier call does not carry
        // into this builder.
        FACTORY.setAttribute(SCHEMA_SOURCE_FEATURE, null);
        FACTORY.setAttribute(SCHEMA_LANGUAGE_FEATURE, null);

        if (useXmlSchema) {
            FACTORY.setAttribute(SCHEMA_LANGUAGE_FEATURE, XMLConstants.W3C_XML_SCHEMA_NS_URI);

            if (schemas != null && schemas.length > 0) {
                FACTORY.setAttribute(SCHEMA_SOURCE_FEATURE, schemas);
            }
        }

        DocumentBuilder builder;
        try {
            // External general and parameter entities are switched off for every builder,
            // validating or not.
            FACTORY.setFeature("http://xml.org/sax/features/external-general-entities", false);
            FACTORY.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            builder = FACTORY.newDocumentBuilder();
        } catch (final Exception ex) {
            throw new RuntimeException("Failed to create document builder", ex);
        }
        builder.setEntityResolver(DEFAULT_RESOLVER);
        // Non-validating builders keep the parser's default error handling.
        if (validate) {
            builder.setErrorHandler(DEFAULT_ERROR_HANDLER);
        }
        return builder;
    }

    public static synchronized Document newDocument() {
        return getBuilder().newDocument();
    }

    public static synchronized Document stringToDocument(String s, boolean validate) throws IOException,
            SAXException {
        final DocumentBuilder builder = getBuilder();
        return stringToDocument(s, validate, builder);
    }

    public static Document stringToDocument(String s, boolean validate, DocumentBuilder builder) throws SAXException,
            IOException {
        if (s == null) {
            throw new IllegalArgumentException("No input.");
        }
        if (s.length() == 0) {
            throw new IllegalArgumentException("Empty input string.");
        }

        final Document document;
        // A DocumentBuilder is not thread-safe, so callers sharing one are serialised here.
        synchronized (builder) {
            // With validate set, a new DTD-validating builder parses and the passed builder serves
            // only as the lock.
            document = (validate ? getBuilderDtd() : builder).parse(new InputSource(new StringReader(s)));
        }
        return document;
    }

    public static Document stringToDocument(String s, Object[] schemas, boolean allowXInclude) throws SAXException, IOException {
        if (s == null) {
            throw new IllegalArgumentException("No input.");
        }
        if (s.length() == 0) {
            throw new IllegalArgumentException("Empty input string.");
        }

        // Always validates against XML Schema; a new builder is made for each call.
        final DocumentBuilder parser = makeDocumentBuilder(true, true, allowXInclude, schemas);
        return parser.parse(new InputSource(new StringReader(s)));
    }

    /**
     * Turns every report, warnings included, into a thrown exception, so parsing stops at the
     * first problem.
     */
    private static class ExceptionThrower implements ErrorHandler {
        public void error(SAXParseException exception) throws SAXException {
            throw exception;
        }

        public void fatalError(SAXParseException exception) throws SAXException {
            throw exception;
        }

        public void warning(SAXParseException exception) throws SAXException {
            throw exception;
        }
    }
}
