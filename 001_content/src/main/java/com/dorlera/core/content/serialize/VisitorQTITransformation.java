package com.dorlera.core.content.serialize;

import com.dorlera.core.content.dispatch.DepthFirstXMLNodeDispatcher;
import com.dorlera.core.content.dispatch.Visitor;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Transformation of QTI XML Document using a visitor pattern.
 */
public class VisitorQTITransformation implements QTITransformation {

    /** The dispatcher used to traverse the document tree */
    private static final DepthFirstXMLNodeDispatcher DISPATCHER = new DepthFirstXMLNodeDispatcher();
    
    /** The visitor for handling XML nodes */
    private final TransformingNodeVisitor visitor;
    
    /**
     * Create a new transformer.
     *
     * @param visitor    the XML node visitor used for visiting the XML nodes of the document
     *                   being transformed.
     */
    public VisitorQTITransformation(TransformingNodeVisitor visitor) {
        // The dispatcher is shared by all instances. The visitor belongs to this transformation
        // and keeps whatever state it gathers.
        this.visitor = visitor;
    }
    
    @Override
    public boolean changeOccurred() {
        // This reports the visitor's own state, so it reflects every transform call made on this
        // instance.
        return this.visitor.changeOccurred();
    }

    @Override
    public void transform(Document document) {
        // The visitor first sees every node from the root element down, and only then does
        // transform run once. Any changes made in transform happen after the traversal has
        // finished.
        VisitorQTITransformation.DISPATCHER.dispatch(document.getDocumentElement(), this.visitor);
        this.visitor.transform();
    }
    
    /**
     * A visitor class which performs transformation tasks across the document.
     */
    public interface TransformingNodeVisitor extends Visitor<Node> {
        
        /**
         * @return    true if the transformation caused a change in the document. 
         *              false otherwise.
         */
        public boolean changeOccurred();
        
        /**
         * Perform the transformation on the nodes that have been visited.
         */
        public void transform();
    }
}
