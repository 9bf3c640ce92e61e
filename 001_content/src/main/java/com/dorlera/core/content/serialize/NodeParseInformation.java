/*
 * Exposes what one parse produced: its faults, the source element behind each node, and line
 * numbers for nodes or elements.
 */
package com.dorlera.core.content.serialize;

import com.dorlera.core.content.ContentNode;

import java.util.List;

import org.w3c.dom.Element;

/**
 * Extra parse information from a ContentSerialisation
 * 
 */
public interface NodeParseInformation {

    List<ParsingFault> getParsingFaults();

    Element getSourceElement(ContentNode node);

    int getSourceLineNumber(ContentNode node);
    
    int getSourceLineNumber(Element element);

}
