/*
 * Drives edits through ValidationContextImpl and its wrappers. It checks which edits are refused,
 * what listeners on the context's notifier hear and in what order, and the fault maps returned by
 * validateTree. Each edit call returns the faults it found: some faults stop the change, while
 * others, such as an out-of-range width, are reported but the value is still stored. Notifications
 * can be queued and then arrive as a single batch when the tree is validated. Wrappers either
 * override fault severities or merge in the faults of extra validate-only contexts.
 */
package com.dorlera.core.content;

import com.dorlera.core.content.type.Orientation;
import com.dorlera.core.content.validation.FaultSeverityResolver;
import com.dorlera.core.content.validation.RequiredAttributeNodeValidator;
import com.dorlera.core.content.validation.context.CompositeDelegateValidationContext;
import com.dorlera.core.content.validation.context.ContentModelAdapter;
import com.dorlera.core.content.validation.context.ContentModelChangeNotifier;
import com.dorlera.core.content.validation.context.CustomSeverityValidationContext;
import com.dorlera.core.content.validation.context.ValidationContext;
import com.dorlera.core.content.validation.context.ValidationContextImpl;
import com.dorlera.core.content.validation.context.change.ContentModelChangeEvent;
import com.dorlera.core.content.validation.context.change.RemoveFromAttributeEvent;
import com.dorlera.core.content.validation.visitor.AcceptContentVisitor;
import com.dorlera.core.content.validation.visitor.UniqueAttributeVisitor;
import com.dorlera.example.SampleKey;
import com.dorlera.example.SampleNodeType;
import com.dorlera.example.SampleTrees;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** Editing through a validation context. */
class ValidationContextTest {

    /** Records what a listener hears, one line an event. */
    private static final class Recorder extends ContentModelAdapter {
        final List<String> heard = new ArrayList<>();
        /**
         * The heard list is a one-line-per-callback trace. The events list keeps batched events so
         * that their item and index can be checked later.
         */
        final List<ContentModelChangeEvent> events = new ArrayList<>();

        @Override
        public void childAdded(ContentNode node) {
            heard.add("added " + node.getName());
        }

        @Override
        public void childRemoved(ContentNode node) {
            heard.add("removed " + node.getName());
        }

        @Override
        public void attributeChanged(ContentNode node, AttributeKey key, Object oldValue, Object newValue) {
            heard.add("changed " + key);
        }

        @Override
        public void addedToAttribute(ContentNode owner, AttributeKey ownerKey, Object newItem) {
            heard.add("into " + ownerKey + " " + ((ContentNode) newItem).getName());
        }

        @Override
        public void removedFromAttribute(ContentNode owner, AttributeKey ownerKey, Object item) {
            heard.add("out of " + ownerKey + " " + ((ContentNode) item).getName());
        }

        @Override
        public void changes(Collection<ContentModelChangeEvent> events) {
            // A queued batch shows up here as a single line, "N changes", rather than one line per
            // edit.
            heard.add(events.size() + " changes");
            this.events.addAll(events);
        }
    }

    @Test
    void invalidChildrenAreRefusedListenersHearChangesAndTheTreeIsValidated() {
        ValidationContextImpl context = new ValidationContextImpl(new AcceptContentVisitor());
        Recorder recorder = new Recorder();
        context.getNotifier().addListener(recorder);

        ContentNode document = new ContentNode(SampleNodeType.DOCUMENT, "doc");
        ContentNode text = SampleTrees.text("t", "<p/>");
        // A text node is not allowed under a document, so it is refused and never attached.
        assertFalse(context.addChild(document, text).isEmpty());
        assertEquals(0, document.childCount());

        ContentNode section = new ContentNode(SampleNodeType.SECTION, "s");
        assertTrue(context.addChild(document, section).isEmpty());
        assertSame(document, section.getParent());
        context.setAttribute(section, SampleKey.TITLE, "One");
        // Setting the same value again adds no second "changed TITLE" to the trace.
        context.setAttribute(section, SampleKey.TITLE, "One");
        ContentNode figure = SampleTrees.figure("f", "F", 0, 0, 10);
        assertTrue(context.addToAttribute(section, SampleKey.FIGURES, figure).isEmpty());
        context.removeFromAttribute(section, figure);
        // Adding to the unset array is heard as a FIGURES change and then as "into FIGURES f".
        // Removing the last item leaves null rather than an empty array, and is heard as a plain
        // FIGURES change with no "out of" line.
        assertNull(section.getLocalAttribute(SampleKey.FIGURES));
        context.removeChild(document, section);
        assertEquals(Arrays.asList("added s", "changed TITLE", "changed FIGURES", "into FIGURES f", "changed FIGURES",
                "removed s"), recorder.heard);

        // The document has no title and, with the section removed, no sections either, so it is
        // the only source and its two faults come in this order.
        Map<ValidationSource, Collection<NodeFault>> faults = context.validateTree(document);
        assertEquals(Collections.singleton(new ValidationSource(document)), faults.keySet());
        List<String> keys = new ArrayList<>();
        for (NodeFault fault : faults.get(new ValidationSource(document))) {
            keys.add(fault.getFaultMessage().getKey());
        }
        assertEquals(Arrays.asList(RequiredAttributeNodeValidator.FAULT_KEY, "ChildCountValidator.fault"), keys);
    }

    @Test
    void valuesOfTheWrongTypeAreNotStored() {
        ValidationContext context = new ValidationContextImpl(new AcceptContentVisitor());
        ContentNode figure = new ContentNode(SampleNodeType.FIGURE);
        // A String for the integer WIDTH is refused and not stored, but 5000 is stored even though
        // it is out of range; by the range check below, 1001 is already too wide.
        assertFalse(context.setAttribute(figure, SampleKey.WIDTH, "wide").isEmpty());
        assertNull(figure.getLocalAttribute(SampleKey.WIDTH));
        assertFalse(context.setAttribute(figure, SampleKey.WIDTH, 5000).isEmpty());
        assertEquals(Integer.valueOf(5000), figure.getLocalAttribute(SampleKey.WIDTH));
        ContentNode section = SampleTrees.section("s", "S");
        // A text node cannot go into FIGURES, whether added as a list at an index or singly.
        // Nothing is stored, and the single add reports the node-type fault.
        assertFalse(context.addToAttribute(section, SampleKey.FIGURES, Arrays.asList(SampleTrees.text("t", "x")), 0)
                .isEmpty());
        assertNull(section.getLocalAttribute(SampleKey.FIGURES));
        assertEquals("AttributeNodeTypeValidator.fault", context.addToAttribute(section, SampleKey.FIGURES,
                SampleTrees.text("t", "x")).iterator().next().getFaultMessage().getKey());
    }

    @Test
    void queuedNotificationsArriveTogetherWhenTheTreeIsValidated() {
        ValidationContextImpl context = new ValidationContextImpl(new AcceptContentVisitor());
        ContentModelChangeNotifier notifier = context.getNotifier();
        Recorder recorder = new Recorder();
        notifier.addListener(recorder);
        // From here on, edits are held back instead of reaching the recorder.
        notifier.queueNotifications();

        ContentNode document = SampleTrees.document();
        context.addChild(document, SampleTrees.section("extra", "Extra"));
        context.setAttribute(document, SampleKey.TITLE, "Renamed");
        assertTrue(recorder.heard.isEmpty());

        context.validateTree(document);
        // Validating delivers the two held edits as one batch and stops queuing, so the next edit
        // is heard at once as a second line.
        assertEquals(Arrays.asList("2 changes"), recorder.heard);
        context.setAttribute(document, SampleKey.TITLE, "Again");
        assertEquals(2, recorder.heard.size());

        ContentNode intro = document.child(0);
        ContentNode[] figures = intro.getAttribute(SampleKey.FIGURES);
        // Queuing has to be switched back on, because the validation above ended it.
        notifier.queueNotifications();
        context.removeFromAttribute(intro, figures[1]);
        // An enum value can be removed from an array attribute just as a node can; HORIZONTAL
        // remains in ORIENTATIONS afterwards.
        context.removeFromAttribute(figures[0], Orientation.VERTICAL);
        context.validateTree(document);
        assertArrayEquals(new Orientation[] {Orientation.HORIZONTAL},
                (Object[]) figures[0].getLocalAttribute(SampleKey.ORIENTATIONS));
        List<Object> removed = new ArrayList<>();
        for (ContentModelChangeEvent event : recorder.events) {
            if (event instanceof RemoveFromAttributeEvent) {
                removed.add(((RemoveFromAttributeEvent) event).getItem() + "@" + ((RemoveFromAttributeEvent) event).getIndex());
            }
        }
        // Each removal event records the removed item with the position it held, which is 1 for
        // the second figure and 1 for VERTICAL.
        assertEquals(Arrays.asList(figures[1] + "@1", "VERTICAL@1"), removed);
    }

    @Test
    void severitiesCanBeOverriddenOrDropped() {
        ContentNode document = SampleTrees.document();
        ContentNode usage = document.child(1);
        usage.removeAttribute(SampleKey.TITLE);
        // Only required-attribute faults are lowered to WARNING, and every other fault keeps its
        // own severity.
        FaultSeverityResolver lenient = (node, fault) ->
                RequiredAttributeNodeValidator.FAULT_KEY.equals(fault.getFaultMessage().getKey())
                        ? NodeFault.Severity.WARNING : fault.getSeverity();
        ValidationContext warnings = new CustomSeverityValidationContext(
                new ValidationContextImpl(new AcceptContentVisitor()), lenient, true);
        Map<ValidationSource, Collection<NodeFault>> faults = warnings.validateTree(document);
        NodeFault downgraded = faults.get(new ValidationSource(usage)).iterator().next();
        assertEquals(NodeFault.Severity.WARNING, downgraded.getSeverity());
        assertFalse(downgraded.isError());
        assertEquals(NodeFault.Severity.ERROR,
                warnings.addChild(document, SampleTrees.text("t", "x")).iterator().next().getSeverity());

        ValidationContext ignoring = new CustomSeverityValidationContext(
                new ValidationContextImpl(new AcceptContentVisitor()), (node, fault) -> NodeFault.Severity.IGNORE, true);
        // With true, ignored faults are dropped, yet usage stays in the map with an empty
        // collection; calling get on a missing key would have given null instead.
        assertTrue(ignoring.validateTree(document).get(new ValidationSource(usage)).isEmpty());
        ContentNode text = SampleTrees.text("t", "x");
        assertTrue(ignoring.addChildren(document, Arrays.asList(text), 0).isEmpty());
        assertTrue(ignoring.addToAttribute(usage, SampleKey.FIGURES, Arrays.asList(text), 0).isEmpty());
        // With false, ignored faults are kept and carry the IGNORE severity.
        ValidationContext keeping = new CustomSeverityValidationContext(
                new ValidationContextImpl(new AcceptContentVisitor()), (node, fault) -> NodeFault.Severity.IGNORE, false);
        assertEquals(NodeFault.Severity.IGNORE,
                keeping.validateTree(document).get(new ValidationSource(usage)).iterator().next().getSeverity());
    }

    @Test
    void compositeContextMergesTheFaultsOfValidateOnlyContexts() {
        ContentNode document = SampleTrees.document();
        ContentNode usage = document.child(1);
        usage.removeAttribute(SampleKey.TITLE);
        document.child(0).setAttribute(SampleKey.TITLE, "Same");
        document.addChild(SampleTrees.section("again", "Same"));
        ValidationContext unique = new ValidationContextImpl(
                new UniqueAttributeVisitor(SampleKey.TITLE, Arrays.asList((NodeType) SampleNodeType.SECTION),
                        SampleNodeType.DOCUMENT));
        CompositeDelegateValidationContext composite = new CompositeDelegateValidationContext(
                new ValidationContextImpl(new AcceptContentVisitor()), Arrays.asList(unique));
        Recorder recorder = new Recorder();
        composite.getNotifier().addListener(recorder);

        Map<ValidationSource, Collection<NodeFault>> faults = composite.validateTree(document);
        // Usage, which has no title, and intro, one of the two sections titled "Same", are among
        // the three sources.
        assertEquals(3, faults.size(), faults.toString());
        assertTrue(faults.containsKey(new ValidationSource(usage)));
        assertTrue(faults.containsKey(new ValidationSource(document.child(0))));

        ContentNode moved = SampleTrees.section("moved", "Moved");
        assertTrue(composite.addChild(document, moved, 0).isEmpty());
        // The index argument places the new section first.
        assertSame(moved, document.child(0));
    }

    @Test
    void aChildAddedAgainToItsParentMovesToTheEnd() {
        ContentNode document = SampleTrees.document();
        ContentNode usage = document.child(1);
        // Adding a child that is already under this parent is accepted: the child is moved and
        // appended, so the count stays at 2 and usage becomes the last child again.
        assertTrue(new ValidationContextImpl(new AcceptContentVisitor()).addChild(document, usage).isEmpty());
        assertEquals(2, document.childCount());
        assertSame(usage, document.child(1));
    }
}
