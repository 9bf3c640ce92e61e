/*
 * Reads and writes ContentNode trees as XML through one JAXB context built for ContentNodeWrapper.
 * Reading parses with a StAX reader whose factory disables DTDs and external entities, unmarshals
 * into wrappers and converts them to nodes using the given NodeType class. Writing converts a node
 * to wrappers and marshals it with one static marshaller under its lock. Checked failures are
 * rethrown as RuntimeException.
 */
package com.dorlera.core.content.serialize.jaxb.compress;

import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.NodeType;

import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;

import org.apache.log4j.Logger;

public final class ContentNodeIO {


    private static final Logger LOG = Logger.getLogger(ContentNodeIO.class);

    private static final Marshaller MARSHALLER;
    public static final JAXBContext JAXB_CONTEXT;

    static {
        try {
            JAXB_CONTEXT = JAXBContext.newInstance(ContentNodeWrapper.class);
            MARSHALLER = JAXB_CONTEXT.createMarshaller();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }


    private ContentNodeIO() {
        throw new UnsupportedOperationException("New instances are not allowed");
    }

    /**
     * Creates an XML input factory that resolves neither DTDs nor external entities.
     */
    public static XMLInputFactory createSecureInputFactory() {
        XMLInputFactory factory = XMLInputFactory.newInstance();
        factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
        return factory;
    }


    public static ContentNode deserialize(InputStream inputStream, Class<? extends NodeType> nodeTypeClass) {
        try {

            // A new unmarshaller is made per call because JAXB unmarshallers are not thread-safe,
            // while the shared context is.
            Unmarshaller unmarshaller = JAXB_CONTEXT.createUnmarshaller();
            ContentNodeWrapper wrapper = (ContentNodeWrapper) unmarshaller.unmarshal(
                    createSecureInputFactory().createXMLStreamReader(inputStream));

            // Type and attribute ids in the XML are resolved against nodeTypeClass, so the same
            // text read with another NodeType class can map to other types or fail.
            return ContentNodeWrapper.convert(nodeTypeClass, wrapper);
        } catch (JAXBException | XMLStreamException ex) {
            throw new RuntimeException(ex);
        }
    }

    public static ContentNode deserialize(Reader reader, Class<? extends NodeType> nodeTypeClass) {
        try {

            Unmarshaller unmarshaller = JAXB_CONTEXT.createUnmarshaller();
            ContentNodeWrapper wrapper = (ContentNodeWrapper) unmarshaller.unmarshal(
                    createSecureInputFactory().createXMLStreamReader(reader));

            return ContentNodeWrapper.convert(nodeTypeClass, wrapper);
        } catch (JAXBException | XMLStreamException ex) {
            throw new RuntimeException(ex);
        }
    }


    public static ContentNode deserialize(String source, Class<? extends NodeType> nodeTypeClass) {
        return deserialize(new StringReader(source), nodeTypeClass);
    }

    public static String serialize(ContentNode node) {
        return serialize(node, false);
    }

    public static String serialize(ContentNode node, boolean formatted) {
        try {
            StringWriter output = new StringWriter();

            // The marshaller is shared across threads, so setting the formatting flag and
            // marshalling must happen together under its lock; otherwise a call could write with
            // another call's formatting or run the marshaller concurrently.
            synchronized (MARSHALLER) {
                MARSHALLER.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, formatted);
                MARSHALLER.marshal(ContentNodeWrapper.convert(node), output);
            }


            return output.toString();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }


}
