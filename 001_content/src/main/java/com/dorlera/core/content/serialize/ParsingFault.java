package com.dorlera.core.content.serialize;

import com.dorlera.util.Validator;

import org.w3c.dom.Element;

/**
 * A problem found while binding XML elements to the content model.
 */
public class ParsingFault {

    /** The element being parsed when the problem occurred. May be null. */
    private final Element element;

    /** The problem. */
    private final String message;

    /**
     * Create a new parsing problem.
     * @param element    the element being parsed when the problem occurred. May be null.
     * @param message    the message.
     */
    public ParsingFault(Element element, String message) {
        Validator.notNull("message", message);
        this.element = element;
        this.message = message;
    }

    /**
     * @return Returns the element. May be null.
     */
    public Element getElement() {
        return this.element;
    }

    /**
     * @return Returns the message.
     */
    public String getMessage() {
        return this.message;
    }
}
