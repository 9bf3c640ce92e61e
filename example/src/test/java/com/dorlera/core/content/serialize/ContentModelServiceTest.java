package com.dorlera.core.content.serialize;

import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.NodeFault;
import com.dorlera.core.content.ValidationSource;
import com.dorlera.core.content.validation.message.ValidationMessageFactory;
import com.dorlera.example.ContentExample;
import com.dorlera.example.SampleKey;
import com.dorlera.example.SampleNodeType;
import com.dorlera.example.SampleTrees;

import java.util.Collection;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** The content model service, wired by the example's Spring XML. */
class ContentModelServiceTest {

    private final ContentModelService service = new ContentModelServiceImpl(ContentExample.SPRING_XML);

    @Test
    void savesLoadsValidatesAndNamesThroughTheCallersBeans() {
        ContentNode document = SampleTrees.document();
        String xml = service.toXML(document);
        ContentModelService.NodeResult result = service.toNode(xml);
        // The XML round trip gives back the same tree with no parse faults, and the parsed root
        // keeps its source element.
        SampleTrees.assertSameTree(document, result.getNode(), false);
        assertTrue(result.getParseInformation().getParsingFaults().isEmpty());
        assertNotNull(result.getParseInformation().getSourceElement(result.getNode()));

        ContentNode usage = document.child(1);
        usage.removeAttribute(SampleKey.TITLE);
        Map<ValidationSource, Collection<NodeFault>> faults = service.validateTree(document);
        // Validation through the service uses the rules wired from the XML, so the missing title
        // is reported on usage.
        assertFalse(faults.get(new ValidationSource(usage)).isEmpty());

        ValidationMessageFactory messages = service.getValidationMessageFactory();
        assertEquals("section", messages.getLabel(SampleNodeType.SECTION).getTitle(), "element names label the types");
        // A key held as element content takes its element's name for its label.
        assertEquals("text", messages.getLabel(SampleKey.STYLED_TEXT, SampleNodeType.TEXT).getTitle(),
                "a key held as element content is labelled by its element");
        // With no node type given, a key is labelled by its own name.
        assertEquals("orientations", messages.getLabel(SampleKey.ORIENTATIONS, null).getTitle());
        // Enum values are labelled through a message key of the form "enum.<Type>.<CONSTANT>".
        assertEquals("Centred", messages.getLabel("enum.HorizontalAlignment.CENTER").getTitle());
    }
}
