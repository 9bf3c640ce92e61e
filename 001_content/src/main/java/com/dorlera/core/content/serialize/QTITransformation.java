package com.dorlera.core.content.serialize;

import org.w3c.dom.Document;

/**
 * Defines a transformation which can be performed on an XML document conforming to the IMS 
 * QTI schemas.
 */
public interface QTITransformation {
    
    /**
     * @return    true if the transformation caused a change in the document. 
     *              false otherwise.
     */
    public boolean changeOccurred();
    
    /**
     * Transform the specified document. 
     * @param document    the document to be transformed.
     */
    public void transform(Document document);
}
