/*
 * Exercises a depth-first walk over the sample document tree, using the stock visitors. One shared
 * dispatcher runs each visitor, and the test then queries the visitor for what it collected. The
 * fields build a fresh tree for each test instance, so under JUnit's default per-method lifecycle
 * the attribute edits made in one test do not reach another. The tests cover collecting nodes and
 * values, halting the walk from a visitor callback, deriving unused string values, and moving the
 * faults of referenced nodes onto the node that references them.
 */
package com.dorlera.core.content;

import com.dorlera.core.content.dispatch.AttributeVisitor;
import com.dorlera.core.content.dispatch.DepthFirstDispatcher;
import com.dorlera.core.content.dispatch.FindAttributeValuesVisitor;
import com.dorlera.core.content.dispatch.FindNodesOfTypeVisitor;
import com.dorlera.core.content.dispatch.FindOwnerVisitor;
import com.dorlera.core.content.dispatch.FindScopedValueVisitor;
import com.dorlera.core.content.dispatch.UniqueStringValueVisitor;
import com.dorlera.core.content.validation.context.ContentNodeUtil;
import com.dorlera.core.content.validation.visitor.AcceptContentVisitor;
import com.dorlera.core.content.validation.visitor.CompositeValidationVisitor;
import com.dorlera.example.SampleKey;
import com.dorlera.example.SampleNodeType;
import com.dorlera.example.SampleTrees;
import com.dorlera.util.Pair;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** Searching a tree depth first. */
class DispatchTest {

    private final DepthFirstDispatcher dispatcher = new DepthFirstDispatcher();
    private final ContentNode document = SampleTrees.document();
    private final ContentNode intro = document.child(0);
    /**
     * The intro section holds its figures in an attribute rather than as children, yet the
     * assertions below show that the walk still reaches them.
     */
    private final ContentNode[] figures = intro.getAttribute(SampleKey.FIGURES);

    @Test
    void visitorsReturnTheMatchingNodesAndValues() {
        FindNodesOfTypeVisitor figureFinder = new FindNodesOfTypeVisitor(SampleNodeType.FIGURE);
        assertTrue(dispatcher.dispatch(document, figureFinder));
        // The figures come back in array order from intro's FIGURES attribute, so the dispatcher
        // descends into node-valued attributes as well as into children; a true result means no
        // visitor halted the walk.
        assertEquals(Arrays.asList(figures), new ArrayList<>(figureFinder.getNodesOfType()));

        FindNodesOfTypeVisitor textFinder = new FindNodesOfTypeVisitor(
                Arrays.asList(SampleNodeType.TEXT, SampleNodeType.DOCUMENT));
        dispatcher.dispatch(document, textFinder);
        // When the visitor is given two types, the results still come in walk order: the document
        // itself first, then intro's text child, then the text child of the second section.
        assertEquals(Arrays.asList(document, intro.child(0), document.child(1).child(0)),
                new ArrayList<>(textFinder.getNodesOfType()));

        FindAttributeValuesVisitor titles = new FindAttributeValuesVisitor(SampleKey.TITLE);
        dispatcher.dispatch(document, titles);
        // Values come out in pre-order: the document title, then intro's, then intro's two
        // figures, then the second section. A node's attribute-held figures are therefore visited
        // before its later siblings.
        assertEquals(Arrays.asList("Guide", "Intro", "Chart", "Photo", "Usage"), new ArrayList<>(titles.getValues()));

        assertEquals(SampleKey.FIGURES, ContentNodeUtil.findKey(intro, figures[1]));
        // findKey searches only the given node's own attributes, so it gives null on the document
        // even though the figure sits one level lower; FindOwnerVisitor finds that owner by
        // walking the tree.
        assertNull(ContentNodeUtil.findKey(document, figures[1]), "only the owner's own attributes are searched");
        FindOwnerVisitor owner = new FindOwnerVisitor(figures[1]);
        dispatcher.dispatch(document, owner);
        assertSame(intro, owner.getOwner(), "found below the starting node");

        document.setAttribute(SampleKey.COLOR, Color.RED);
        figures[0].setAttribute(SampleKey.COLOR, Color.RED);
        FindScopedValueVisitor scoped = new FindScopedValueVisitor(
                new FindScopedValueVisitor.NodeScopeCriteria(null, SampleKey.COLOR, Color.RED),
                Arrays.asList(new Pair<NodeType, AttributeKey>(SampleNodeType.SECTION, SampleKey.TITLE)));
        dispatcher.dispatch(document, scoped);
        // The criteria open a scope at any node type (null) whose COLOR is RED, and inside that
        // scope SECTION titles are collected. The red figure inside intro opens an inner scope; if
        // leaving it also closed the document's scope, "Usage" would be missing.
        assertEquals(Arrays.asList("Intro", "Usage"), new ArrayList<>(scoped.getValues()), "a nested scope ends alone");
    }

    @Test
    void aVisitorCanHaltTheWalk() {
        List<String> entered = new ArrayList<>();
        // Every callback returns true except leave on intro, so the walk stops once intro and
        // everything under it has been left.
        AttributeVisitor stopAtIntro = new AttributeVisitor() {
            public boolean enter(ContentNode node) {
                entered.add(node.getName());
                return true;
            }

            public boolean leave(ContentNode node) {
                return node != intro;
            }

            public boolean enter(AttributeKey key) {
                return true;
            }

            public boolean leave(AttributeKey key) {
                return true;
            }
        };
        assertFalse(dispatcher.dispatch(document, stopAtIntro));
        // Intro's figures and its text child are entered before intro is left, and the second
        // section is never entered, so dispatch reports false.
        assertEquals(Arrays.asList("doc", "intro", "chart", "photo", "t1"), entered);
    }

    @Test
    void uniqueValuesAreMadeFromTheValuesInUse() {
        // "Chart" is already a figure title, so a counter is appended to make "Chart1"; "Map" is
        // unused and comes back unchanged.
        assertEquals("Chart1", UniqueStringValueVisitor.getUniqueValues(document, SampleNodeType.FIGURE, "Chart",
                SampleKey.TITLE));
        assertEquals("Map", UniqueStringValueVisitor.getUniqueValues(document, SampleNodeType.FIGURE, "Map",
                SampleKey.TITLE));
        figures[0].setAttribute(SampleKey.TITLE, "A");
        // When "A" is in use, the result is the next letter, "B", rather than "A1".
        assertEquals("B", UniqueStringValueVisitor.getUniqueValues(document, SampleNodeType.FIGURE, "A",
                SampleKey.TITLE));

        ContentNode copy = SampleTrees.figure("copy", "Photo", 0, 0, 1);
        UniqueStringValueVisitor.setUniqueValues(document, Collections.singleton(SampleNodeType.FIGURE), copy,
                SampleKey.TITLE, "_", false);
        // setUniqueValues writes the result into the given node and joins the base and counter
        // with "_": "Photo" is taken, so the copy becomes "Photo_1".
        assertEquals("Photo_1", copy.getAttribute(SampleKey.TITLE));

        ContentNode copies = SampleTrees.section("copies", "Copies");
        ContentNode[] twins = {SampleTrees.figure("a", "Photo", 0, 0, 1), SampleTrees.figure("b", "Photo", 0, 0, 1)};
        copies.setAttribute(SampleKey.FIGURES, twins);
        // With true, the figures held in the section's attribute are renamed too, and each new
        // name counts as taken for the next, so the twins get _1 and _2 rather than both _1.
        UniqueStringValueVisitor.setUniqueValues(document, Collections.singleton(SampleNodeType.FIGURE), copies,
                SampleKey.TITLE, "_", true);
        assertEquals(Arrays.asList("Photo_1", "Photo_2"),
                Arrays.asList(twins[0].getAttribute(SampleKey.TITLE), twins[1].getAttribute(SampleKey.TITLE)));
    }

    @Test
    void faultsOfReferencedNodesMoveToTheLocalReferencingNode() {
        ContentNode other = SampleTrees.section("other", "Other");
        other.removeAttribute(SampleKey.TITLE);
        other.addChild(new ContentNode(SampleNodeType.TEXT, "empty"));
        CompositeValidationVisitor visitor = new CompositeValidationVisitor(new AcceptContentVisitor());
        visitor.setTransformReferenceSources(true);
        dispatcher.dispatch(document, visitor);
        visitor.enter("other", intro, other);
        // Dispatching other between enter and leave with intro marks it as reached through intro;
        // with reference sources transformed, its missing title and its empty text child are both
        // filed under intro, which is the only source with faults.
        dispatcher.dispatch(other, visitor);
        visitor.leave("other", intro, other);

        Map<ValidationSource, Collection<NodeFault>> faults = visitor.getNodeFaults();
        assertEquals(Collections.singleton(new ValidationSource(intro)), faults.keySet());
        assertEquals(2, faults.get(new ValidationSource(intro)).size(), "the faults of both referenced nodes");
    }
}
