/*
 * Checks how an XML message catalog loaded from the classpath turns faults and labels into display
 * text, and how the substitution and simple factories differ from it. The text helper validates a
 * node with its own type's acceptContent and asks a factory for the text of the single resulting
 * fault. The tests follow the catalog lookup from type-specific entries down to general ones, read
 * the labels of types, keys and enums, and rewrite the default messages in the fault map of a
 * validated tree.
 */
package com.dorlera.core.content;

import com.dorlera.core.content.message.Label;
import com.dorlera.core.content.type.HorizontalAlignment;
import com.dorlera.core.content.validation.context.ValidationContextImpl;
import com.dorlera.core.content.validation.message.SimpleSubstitutionMessageFactory;
import com.dorlera.core.content.validation.message.SimpleValidationMessageFactory;
import com.dorlera.core.content.validation.message.ValidationMessageFactory;
import com.dorlera.core.content.validation.message.xml.XMLValidationMessageFactory;
import com.dorlera.core.content.validation.visitor.AcceptContentVisitor;
import com.dorlera.example.SampleKey;
import com.dorlera.example.SampleNodeType;
import com.dorlera.example.SampleTrees;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** Fault and label texts from the example's catalog, in its lookup order, with substitution. */
class MessageFactoryTest {

    /**
     * This is loaded once for the whole class. Its constructor throws a RuntimeException when the
     * resource is absent, as the label test's last assertion shows.
     */
    private static final XMLValidationMessageFactory CATALOG =
            new XMLValidationMessageFactory("com/dorlera/example/messages.xml");

    private static String text(ValidationMessageFactory factory, ContentNode node) {
        // The helper asks for one text per fault and requires exactly one; if that check fails,
        // the assertion message lists every text found.
        List<String> texts = ValidationMessageFactory.Util.getMessages(factory, node,
                new ArrayList<>(node.getType().acceptContent(node)));
        assertEquals(1, texts.size(), texts.toString());
        return texts.get(0);
    }

    @Test
    void faultTextsFollowTheCatalogLookupOrder() {
        ContentNode untitled = new ContentNode(SampleNodeType.SECTION);
        // An untitled section matches an entry written for the section type.
        assertEquals("Please give the section a title.", text(CATALOG, untitled));

        ContentNode document = new ContentNode(SampleNodeType.DOCUMENT);
        document.addChild(untitled);
        // The document's only fault is its missing title, since its one section satisfies the
        // child count and the section itself is not validated here. That fault falls back to the
        // key-and-attribute entry that is also read directly below.
        assertEquals("Please give a title.", text(CATALOG, document));

        document.setAttribute(SampleKey.TITLE, "Guide");
        document.removeChildren(new ArrayList<>(document.getChildren()));
        // Once the title is set and the children are removed, the child count is the only fault
        // left.
        assertEquals("A document needs one to ten sections.", text(CATALOG, document));

        ContentNode text = new ContentNode(SampleNodeType.TEXT);
        assertEquals("A value for ${missing} is required.", text(CATALOG, text));
        // The XML factory leaves the ${missing} placeholder as it is; wrapped in
        // SimpleSubstitutionMessageFactory, the placeholder becomes the title of the missing key's
        // label.
        assertEquals("A value for Styled Text is required.", text(new SimpleSubstitutionMessageFactory(CATALOG), text));

        ContentNode figure = new ContentNode(SampleNodeType.FIGURE);
        NodeFault range = SampleNodeType.FIGURE.acceptAttribute(figure, SampleKey.WIDTH, 0).iterator().next();
        // For a WIDTH of 0, the catalog gives the same text as the fault's own default message.
        assertEquals(range.getFaultMessage().getDefaultMessage(), CATALOG.createFaultMessage(figure, range));
    }

    @Test
    void labelsComeFromTheCatalogOrDefaults() {
        Label section = CATALOG.getLabel(SampleNodeType.SECTION);
        assertEquals("Section", section.getTitle());
        assertEquals("A titled part of the document", section.getDescription());
        assertEquals("type.section", section.getLabelKey());
        Label text = CATALOG.getLabel(SampleNodeType.TEXT);
        assertEquals("Text", text.getTitle());
        // A type with no catalog entry still gets a title but has no label key.
        assertNull(text.getLabelKey());

        // The TITLE label depends on the node type: "Caption" for figures and "Title" for
        // sections; with a null type it resolves to the key.title entry.
        assertEquals("Caption", CATALOG.getLabel(SampleKey.TITLE, SampleNodeType.FIGURE).getTitle());
        assertEquals("Title", CATALOG.getLabel(SampleKey.TITLE, SampleNodeType.SECTION).getTitle());
        assertEquals("key.title", CATALOG.getLabel(SampleKey.TITLE, null).getLabelKey());
        assertEquals("Width", CATALOG.getLabel(SampleKey.WIDTH, null).getTitle());
        assertEquals("Centred", CATALOG.getEnumLabel(HorizontalAlignment.CENTER).getTitle());
        // Unknown enum constants and unknown message ids give null rather than throwing.
        assertNull(CATALOG.getEnumLabel(HorizontalAlignment.LEFT));
        assertEquals("Please give a title.", CATALOG.getMessage("RequiredAttributeNodeValidator.fault.title").getMessage());
        assertNull(CATALOG.getMessage("nothing"));
        assertThrows(RuntimeException.class, () -> new XMLValidationMessageFactory("no/such/catalog.xml"));

        SimpleValidationMessageFactory simple = new SimpleValidationMessageFactory();
        // The simple factory builds titles from names, so STYLED_TEXT becomes "Styled Text" and
        // LEFT stays "LEFT"; it cannot look a label up by its key.
        assertEquals("Styled Text", simple.getLabel(SampleKey.STYLED_TEXT, SampleNodeType.TEXT).getTitle());
        assertEquals("LEFT", simple.getEnumLabel(HorizontalAlignment.LEFT).getTitle());
        assertThrows(UnsupportedOperationException.class, () -> simple.getLabel("type.section"));
    }

    @Test
    void defaultFaultMessagesAreReplacedInAValidatedTree() {
        ContentNode document = SampleTrees.document();
        ContentNode usage = document.child(1);
        usage.removeAttribute(SampleKey.TITLE);
        Map<ValidationSource, Collection<NodeFault>> faults =
                new ValidationContextImpl(new AcceptContentVisitor()).validateTree(document);

        // The factory rewrites the faults in place inside the map it is given, so no new map is
        // returned.
        ValidationMessageFactory.Util.transformDefaultFaultMessage(CATALOG, faults);

        NodeFault fault = faults.get(new ValidationSource(usage)).iterator().next();
        // Only the default message changes, to the section-specific text; the fault's key, invalid
        // attributes and severity are kept.
        assertEquals("Please give the section a title.", fault.getFaultMessage().getDefaultMessage());
        assertEquals("RequiredAttributeNodeValidator.fault", fault.getFaultMessage().getKey());
        assertEquals(Arrays.asList(SampleKey.TITLE), new ArrayList<>(fault.getInvalidAttributes()));
        assertEquals(NodeFault.Severity.ERROR, fault.getSeverity());
    }
}
