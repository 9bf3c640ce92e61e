package com.dorlera.util;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A fluent builder over one DOM element; the children it appends get builders of their own.
 */
public class DOMBuilder {

    private final Element element;

    /** Makes a new Document whose root element has the given name. */
    public DOMBuilder(String rootName) {
        Validator.notEmpty("rootName", rootName);
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            element = document.createElement(rootName);
            document.appendChild(element);
        } catch (ParserConfigurationException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private DOMBuilder(Element element) {
        this.element = element;
    }

    /** Appends a new child element and returns its builder. */
    public DOMBuilder appendChild(String name) {
        Validator.notEmpty("name", name);
        Element child = element.getOwnerDocument().createElement(name);
        element.appendChild(child);
        return new DOMBuilder(child);
    }

    /** Appends the chain of nested elements, each inside the one before, and returns the deepest one's builder. */
    public DOMBuilder appendAsDescendents(String[] names) {
        Validator.notEmpty("names", names);
        DOMBuilder builder = this;
        for (String name : names) {
            builder = builder.appendChild(name);
        }
        return builder;
    }

    public void setAttribute(String name, String value) {
        element.setAttribute(name, value);
    }

    public void setTextContent(String text) {
        element.setTextContent(text);
    }

    public Document getDocument() {
        return element.getOwnerDocument();
    }
}
