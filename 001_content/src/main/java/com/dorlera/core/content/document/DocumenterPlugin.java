package com.dorlera.core.content.document;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.NodeType;
import com.dorlera.core.content.validation.message.ValidationMessageFactory;
import com.dorlera.core.content.validation.visitor.ValidationVisitor;
import com.dorlera.util.DOMBuilder;

import java.util.List;

/**
 * A pluggable means to support documentation of your schema.
 */
public interface DocumenterPlugin {

    /**
     * Writes documentation for the given node type into builder.
     */
    public void document(DOMBuilder builder, NodeType type);

    /**
     * Writes documentation for a single attribute key into builder.
     */
    public void document(DOMBuilder builder, AttributeKey key);

    /**
     * Returns a list of descriptions for validation visitors used by this plugin
     *
     * @return List of descriptions
     */
    List<ValidationVisitor.VisitorValidationDescription> getVisitorValidationDescriptions();

    /**
     * Returns the ValidationMessageFactory for this plugin
     *
     * @return ValidationMessageFactory
     */
    ValidationMessageFactory getMessageFactory();

}
