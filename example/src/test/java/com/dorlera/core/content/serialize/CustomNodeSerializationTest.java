package com.dorlera.core.content.serialize;

import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.dispatch.Visitor;
import com.dorlera.core.content.transformation.StringReplaceTransformation;
import com.dorlera.core.content.transformation.StringTransformingContentNodeSerialization;
import com.dorlera.core.content.transformation.TransformingContentNodeSerialization;
import com.dorlera.example.SampleKey;
import com.dorlera.example.SampleNodeType;
import com.dorlera.example.SampleTrees;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import static org.junit.jupiter.api.Assertions.*;

/** Rule-based XML binding with the example's rules, and transformations of the text. */
class CustomNodeSerializationTest {

    private static final String RULES = "com/dorlera/example/rules.xml";

    private final CustomNodeSerialization serialization = new CustomNodeSerialization(RULES, new NoOpQTITransformation());

    @Test
    void serializeThenDeserializeGivesTheSameTree() {
        ContentNode document = SampleTrees.document();
        document.child(1).child(0).setAttribute(SampleKey.STYLED_TEXT,
                "Before <p>Hello <b>world</b> again</p> between <p><b>bold</b> <i>italic</i></p> after");
        String xml = serialization.serialize(document);
        assertTrue(xml.contains("<figures>"), xml);
        assertTrue(xml.contains("orientations=\"HORIZONTAL,VERTICAL\""), xml);

        ContentNode read = serialization.deserialize(xml);
        SampleTrees.assertSameTree(document, read, false);
        assertEquals(Collections.emptyList(), serialization.getLastNodeParseInformation().getParsingFaults());
        assertEquals("<p>Hello <b>world</b></p>", read.child(0).child(0).getAttribute(SampleKey.STYLED_TEXT));
        int sectionLine = xml.substring(0, xml.indexOf("<section")).split("\n", -1).length;
        assertEquals(sectionLine, serialization.getLastNodeParseInformation().getSourceLineNumber(read.child(0)));
        assertEquals(xml, serialization.serialize(read));
    }

    @Test
    void badInputYieldsParsingFaultsWithSourceLines() {
        String xml = "<document title=\"Guide\">\n"
                + "  <section title=\"A\" bogus=\"1\">\n"
                + "    <unknown/>\n"
                + "  </section>\n"
                + "  <text/>\n"
                + "</document>";
        ContentNode document = serialization.deserialize(xml);
        assertEquals(1, document.childCount(), "the text is no child of a document");
        NodeParseInformation information = serialization.getLastNodeParseInformation();
        List<String> faults = new ArrayList<>();
        for (ParsingFault fault : information.getParsingFaults()) {
            faults.add(information.getSourceLineNumber(fault.getElement()) + " " + fault.getMessage());
        }
        assertEquals(Arrays.asList("2 Invalid attribute bogus", "3 Invalid element unknown", "5 Invalid element text"),
                faults);

        assertNull(serialization.deserialize("<chapter/>"));
        assertEquals("Invalid element chapter",
                serialization.getLastNodeParseInformation().getParsingFaults().get(0).getMessage());
        assertNull(serialization.deserialize("<document"));
        ParsingFault broken = serialization.getLastNodeParseInformation().getParsingFaults().get(0);
        assertNull(broken.getElement());
        assertTrue(broken.getMessage().startsWith("Failed to parse xml"));
    }

    @Test
    void validateFindsMissingRules() {
        assertEquals(Collections.emptyList(), new ArrayList<>(serialization.validate()));
        NodeRuleSet rules = serialization.getRuleSet();
        NodeRule text = rules.getRule(SampleNodeType.TEXT);
        text.removeAttributeRule(text.getAttributeRules(SampleKey.REFERENCE).iterator().next());
        rules.getRules().remove(rules.getRule(SampleNodeType.FIGURE));

        List<String> faults = new ArrayList<>();
        for (RuleFault fault : serialization.validate()) {
            faults.add(fault.getType() + " " + fault.getKey() + " " + fault.getMessage());
        }
        assertEquals(Arrays.asList("TEXT REFERENCE No rule defined for key", "FIGURE null No rule defined for type"),
                faults);
        assertNull(new NodeRuleSet().getRule(SampleNodeType.TEXT), "a set without rules");
    }

    @Test
    void annotationQueriesReturnTheAnnotatedData() {
        ContentNode document = SampleTrees.document();
        Collection<AttributeAnnotation> annotations = serialization.getAttributeAnnotations(document.child(0));
        assertEquals(1, annotations.size());
        assertEquals(SampleKey.TITLE, annotations.iterator().next().getKey());
        assertEquals(AttributeAnnotationType.EXTERNAL_REFERENCE, annotations.iterator().next().getType());
        assertTrue(serialization.getAttributeAnnotations(document).isEmpty());

        assertEquals(Arrays.asList("<p>Hello <b>world</b></p>", "<p>Use it.</p>"),
                serialization.getDataByAnnotation(document, AttributeAnnotationType.STEM_TEXT));
        assertEquals(Arrays.asList("<p>Use it.</p>"), serialization.getScopedDataByAnnotation(document,
                AttributeAnnotationType.EXTERNAL_REFERENCE, "Usage", AttributeAnnotationType.STEM_TEXT));
    }

    /** Renames the older "chapter" elements to "section" before parsing. */
    private static final class ChapterToSection implements VisitorQTITransformation.TransformingNodeVisitor {
        private final List<Element> chapters = new ArrayList<>();

        public boolean enter(Node node) {
            if ("chapter".equals(node.getNodeName())) {
                chapters.add((Element) node);
            }
            return true;
        }

        public boolean leave(Node node) {
            return true;
        }

        public boolean changeOccurred() {
            return !chapters.isEmpty();
        }

        public void transform() {
            for (Element chapter : chapters) {
                chapter.getOwnerDocument().renameNode(chapter, null, "section");
            }
        }
    }

    @Test
    void transformationsApplyBeforeParsing() {
        String legacy = "<document title=\"Old\"><chapter title=\"One\"><text><p>Hi</p></text></chapter></document>";
        CustomNodeSerialization transforming = new CustomNodeSerialization(RULES,
                new VisitorQTITransformation(new ChapterToSection()));
        ContentNode document = transforming.deserialize(legacy);
        assertEquals(SampleNodeType.SECTION, document.child(0).getType());
        assertEquals("<p>Hi</p>", document.child(0).child(0).getAttribute(SampleKey.STYLED_TEXT));
        assertEquals(0, serialization.deserialize(legacy).childCount());

        ContentNodeSerialization replacing = new StringTransformingContentNodeSerialization(serialization,
                Arrays.asList(new StringReplaceTransformation(Collections.singletonMap("chapter", "section"))));
        ContentNode replaced = replacing.deserialize(legacy);
        assertEquals("One", replaced.child(0).getAttribute(SampleKey.TITLE));
        assertEquals(serialization.serialize(replaced), replacing.serialize(replaced));

        ContentNodeSerialization hiding = new TransformingContentNodeSerialization(replacing, Arrays.asList(node -> {
            node.child(0).setAttribute(SampleKey.VISIBLE, Boolean.FALSE);
            return node;
        }));
        assertEquals(Boolean.FALSE, hiding.deserialize(legacy).child(0).getAttribute(SampleKey.VISIBLE));
    }
}
