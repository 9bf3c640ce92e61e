package com.dorlera.core.content;

import com.dorlera.core.content.validation.context.ValidationContextImpl;
import com.dorlera.core.content.validation.visitor.AcceptContentVisitor;
import com.dorlera.core.content.validation.visitor.InvalidNameReferenceVisitor;
import com.dorlera.core.content.validation.visitor.RectangleCollisionVisitor;
import com.dorlera.core.content.validation.visitor.RectangleMustFitRectangleVisitor;
import com.dorlera.core.content.validation.visitor.UniqueAttributeVisitor;
import com.dorlera.core.content.validation.visitor.ValidationVisitor;
import com.dorlera.core.content.validation.visitor.ValueUsedOnceVisitor;
import com.dorlera.example.SampleKey;
import com.dorlera.example.SampleNodeType;
import com.dorlera.example.SampleTrees;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** Whole-tree checks, each run as the validation context runs them. */
class ValidationVisitorTest {

    private static final List<NodeType> FIGURE = Arrays.asList((NodeType) SampleNodeType.FIGURE);
    private static final List<NodeType> SECTION = Arrays.asList((NodeType) SampleNodeType.SECTION);

    /**
     * Runs the visitor as a context would and keeps only the nodes whose fault collection is not
     * empty.
     */
    private static Set<ContentNode> faulty(ValidationVisitor visitor, ContentNode root) {
        Map<ValidationSource, Collection<NodeFault>> faults = new ValidationContextImpl(visitor).validateTree(root);
        Set<ContentNode> nodes = new HashSet<>();
        for (Map.Entry<ValidationSource, Collection<NodeFault>> entry : faults.entrySet()) {
            if (!entry.getValue().isEmpty()) {
                nodes.add(entry.getKey().getNode());
            }
        }
        return nodes;
    }

    private static Set<ContentNode> set(ContentNode... nodes) {
        return new HashSet<>(Arrays.asList(nodes));
    }

    @Test
    void eachVisitorReportsTheNodesThatBreakItsRule() {
        ContentNode document = SampleTrees.document();
        assertEquals(set(), faulty(new AcceptContentVisitor(), document));
        ContentNode intro = document.child(0);
        ContentNode usage = document.child(1);
        ContentNode[] figures = intro.getAttribute(SampleKey.FIGURES);

        RectangleCollisionVisitor collision = new RectangleCollisionVisitor(SECTION, SampleKey.FIGURES, FIGURE,
                SampleKey.X, SampleKey.Y, SampleKey.WIDTH, SampleKey.HEIGHT, true);
        assertEquals(set(), faulty(collision, document));
        figures[1].setAttribute(SampleKey.X, 50);
        // Moving the second figure to X 50 makes the two overlap, and both figures are reported.
        assertEquals(set(figures), faulty(collision, document));

        RectangleMustFitRectangleVisitor fit = new RectangleMustFitRectangleVisitor(SECTION, null, null, FIGURE,
                SampleKey.WIDTH, SampleKey.HEIGHT, "Figure too large", false);
        assertEquals(set(), faulty(fit, document));
        figures[0].setAttribute(SampleKey.WIDTH, 500);
        // The too-wide figure is reported on its section, not on the figure itself.
        assertEquals(set(intro), faulty(fit, document));

        UniqueAttributeVisitor unique = new UniqueAttributeVisitor(SampleKey.TITLE, SECTION, SampleNodeType.DOCUMENT);
        assertEquals(set(), faulty(unique, document));
        usage.setAttribute(SampleKey.TITLE, "intro");
        // The two titles differ only by case, so they clash only once matching ignores case, and
        // then both sections are reported.
        assertEquals(set(), faulty(unique, document));
        unique.setCaseSensitive(false);
        assertEquals(set(intro, usage), faulty(unique, document));

        ValueUsedOnceVisitor once = new ValueUsedOnceVisitor(SECTION, SampleKey.VISIBLE, SampleNodeType.DOCUMENT,
                Boolean.FALSE);
        assertEquals(set(), faulty(once, document));
        usage.setAttribute(SampleKey.VISIBLE, Boolean.FALSE);
        // intro already holds FALSE, so a second section holding it makes both faulty.
        assertEquals(set(intro, usage), faulty(once, document));

        InvalidNameReferenceVisitor references = new InvalidNameReferenceVisitor(SampleNodeType.TEXT,
                SampleKey.REFERENCE, FIGURE, SampleKey.TITLE, "No figure named");
        ContentNode text = usage.child(0);
        text.setAttribute(SampleKey.REFERENCE, "Photo");
        assertEquals(set(), faulty(references, document));
        text.setAttribute(SampleKey.REFERENCE, "Map");
        // A reference must match some figure's TITLE, so "Map" marks the text node while "Photo"
        // does not.
        assertEquals(set(text), faulty(references, document));
    }

    @Test
    void severityFollowsTheErrorFlag() {
        ContentNode document = SampleTrees.document();
        ContentNode intro = document.child(0);
        ((ContentNode[]) intro.getAttribute(SampleKey.FIGURES))[1].setAttribute(SampleKey.X, 0);
        RectangleCollisionVisitor warning = new RectangleCollisionVisitor(SECTION, SampleKey.FIGURES, FIGURE,
                SampleKey.X, SampleKey.Y, SampleKey.WIDTH, SampleKey.HEIGHT, false);
        Map<ValidationSource, Collection<NodeFault>> all = new ValidationContextImpl(warning).validateTree(document);
        assertFalse(all.isEmpty());
        for (Collection<NodeFault> faults : all.values()) {
            for (NodeFault fault : faults) {
                assertEquals(NodeFault.Severity.WARNING, fault.getSeverity());
                // Each collision fault names both overlapping figures.
                assertEquals(2, fault.getInvalidDescendants().size());
            }
        }
    }
}
