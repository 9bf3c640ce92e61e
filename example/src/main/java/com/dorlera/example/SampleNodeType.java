/*
 * Defines the four node types of the sample model and delegates every NodeType check to one
 * CompositeNodeValidator per constant. The constant arguments set the attribute rules. The static
 * block then adds the links between types, which the validators keep as shared state read back
 * through getPermittedChildren and the accept and is-allowed methods. getKeyType ties every type
 * to SampleKey.
 */
package com.dorlera.example;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.NodeFault;
import com.dorlera.core.content.NodeType;
import com.dorlera.core.content.validation.ChildCountValidator;
import com.dorlera.core.content.validation.ComparableRangeValidator;
import com.dorlera.core.content.validation.CompositeNodeValidator;
import com.dorlera.core.content.validation.OptionalAttributeNodeValidator;
import com.dorlera.core.content.validation.RequiredAttributeNodeValidator;
import com.dorlera.core.content.validation.StringLengthNodeValidator;

import java.util.Collection;

import static com.dorlera.example.SampleKey.*;

/**
 * The node types of the sample content model: a document of sections, a section of texts with figures.
 * Each type hands its validation to a {@link CompositeNodeValidator}.
 */
public enum SampleNodeType implements NodeType {
    /**
     * TITLE is required and its length is checked against 1 and 40; COLOR is optional; the child
     * count check uses the bounds 1 and 10.
     */
    DOCUMENT(1, "document", "Document", new CompositeNodeValidator(
            new RequiredAttributeNodeValidator(TITLE),
            new OptionalAttributeNodeValidator(COLOR),
            new StringLengthNodeValidator(1, 40, true, TITLE),
            new ChildCountValidator(1, 10))),
    /**
     * TITLE is required; ALIGNMENT, VISIBLE, WIDTH, HEIGHT and FIGURES may be set.
     */
    SECTION(2, "section", "Section", new CompositeNodeValidator(
            new RequiredAttributeNodeValidator(TITLE),
            new OptionalAttributeNodeValidator(ALIGNMENT, VISIBLE, WIDTH, HEIGHT, FIGURES))),
    /**
     * STYLED_TEXT is required and REFERENCE optional; the static block adds no child types for
     * TEXT.
     */
    TEXT(3, "text", "Text", new CompositeNodeValidator(
            new RequiredAttributeNodeValidator(STYLED_TEXT),
            new OptionalAttributeNodeValidator(REFERENCE))),
    /**
     * Every attribute is optional, and WIDTH is also checked against the bounds 1 and 1000.
     */
    FIGURE(4, "figure", "Figure", new CompositeNodeValidator(
            new OptionalAttributeNodeValidator(TITLE, X, Y, WIDTH, HEIGHT, COLOR, ORIENTATIONS),
            new ComparableRangeValidator<Integer>(WIDTH, 1, 1000)));

    static {
        // These links sit in a static block because a constant's arguments cannot name a constant
        // declared after it, as DOCUMENT would name SECTION. The block runs once all four
        // constants exist.
        DOCUMENT.validator.addPermittedChildren(SECTION);
        SECTION.validator.addPermittedChildren(TEXT);
        // Values of a section's FIGURES attribute are limited to FIGURE nodes; no other type gets
        // such a restriction here.
        SECTION.validator.addAttributeNodeTypeRestriction(FIGURES, FIGURE);
    }

    private final int id;
    private final String name;
    private final String label;
    /**
     * The static block changes this after construction, so it holds more rules than the
     * constructor received.
     */
    private final CompositeNodeValidator validator;

    SampleNodeType(int id, String name, String label, CompositeNodeValidator validator) {
        this.id = id;
        this.name = name;
        this.label = label;
        this.validator = validator;
    }

    public int getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Reads the validator's list, so it includes the children added in the static block.
     */
    public Collection<NodeType> getPermittedChildren() {
        return validator.getPermittedChildren();
    }

    public Class<? extends AttributeKey> getKeyType() {
        return SampleKey.class;
    }

    /**
     * This and the methods below hand their arguments to the validator and return its result
     * unchanged.
     */
    public Collection<NodeFault> acceptAttribute(ContentNode node, AttributeKey key, Object value) {
        return validator.acceptAttribute(node, key, value);
    }

    public Collection<NodeFault> acceptChild(ContentNode parent, ContentNode child) {
        return validator.acceptChild(parent, child);
    }

    public Collection<NodeFault> acceptContent(ContentNode node) {
        return validator.acceptContent(node);
    }

    public Collection<ValidationDescription> getValidationDescriptions() {
        return validator.getValidationDescriptions();
    }

    public boolean isAttributeAllowed(AttributeKey key) {
        return validator.isAttributeAllowed(key);
    }

    public boolean isChildAllowed(ContentNode parent, ContentNode child) {
        return validator.isChildAllowed(parent, child);
    }

    public Collection<?> getValueRestrictions(AttributeKey key) {
        return validator.getValueRestrictions(key);
    }
}
