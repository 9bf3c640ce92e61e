/*
 * Checks the attribute resolvers over the sample document tree. A SimpleAttributeResolver answers
 * tree questions such as owner and membership, and the other resolvers wrap it or a
 * NoDispatchAttributeResolver. CustomDispatchAttributeResolver adds default dispatchers per node
 * type and key, CachingAttributeResolver keeps values until a change notification, and the
 * override and remap resolvers read a value from another node or under another key. Each expected
 * value traces back to the sample tree or to a dispatcher's rule.
 */
package com.dorlera.core.content;

import com.dorlera.core.content.resolver.AttributeResolver;
import com.dorlera.core.content.resolver.CachingAttributeResolver;
import com.dorlera.core.content.resolver.NoDispatchAttributeResolver;
import com.dorlera.core.content.resolver.OverrideAndRemapAttributeResolver;
import com.dorlera.core.content.resolver.OverrideNodeAttributeResolver;
import com.dorlera.core.content.resolver.RemappingAttributeResolver;
import com.dorlera.core.content.resolver.SimpleAttributeResolver;
import com.dorlera.core.content.resolver.defaults.CompositeAttributeDefaultDispatcher;
import com.dorlera.core.content.resolver.defaults.CustomAttributeDefaultDispatcher;
import com.dorlera.core.content.resolver.defaults.CustomDefaultAttributeDefaultDispatcher;
import com.dorlera.core.content.resolver.defaults.CustomDispatchAttributeResolver;
import com.dorlera.core.content.resolver.defaults.IndexBasedDefaultAttributeDispatcher;
import com.dorlera.core.content.resolver.defaults.OwnerValueAttributeDefaultDispatcher;
import com.dorlera.core.content.resolver.defaults.RootRelativeNodePathFoundDispatcher;
import com.dorlera.core.content.resolver.defaults.StaticAttributeDefaultDispatcher;
import com.dorlera.core.content.type.HorizontalAlignment;
import com.dorlera.core.content.validation.context.ValidationContextImpl;
import com.dorlera.core.content.validation.visitor.AcceptContentVisitor;
import com.dorlera.example.OtherModel;
import com.dorlera.example.SampleKey;
import com.dorlera.example.SampleNodeType;
import com.dorlera.example.SampleTrees;

import java.awt.Color;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** Resolving attribute values with defaults. */
class AttributeResolverTest {

    /**
     * JUnit builds a new instance for each test, so these fields give each test a fresh tree and
     * edits such as removing X or setting TITLE do not leak between tests.
     */
    private final ContentNode document = SampleTrees.document();
    private final ContentNode intro = document.child(0);
    /**
     * The figures are held in an attribute of intro, not as its children, yet getOwner below still
     * reports intro for them.
     */
    private final ContentNode[] figures = intro.getAttribute(SampleKey.FIGURES);
    private final ContentNode text = intro.child(0);

    private static Map<AttributeKey, CustomAttributeDefaultDispatcher> map(AttributeKey key,
                                                                           CustomAttributeDefaultDispatcher dispatcher) {
        return Collections.singletonMap(key, dispatcher);
    }

    @Test
    void customDefaultsResolveThroughTheTree() {
        SimpleAttributeResolver simple = new SimpleAttributeResolver();
        simple.setRootNode(document);
        assertSame(intro, simple.getOwner(figures[1]));
        assertSame(intro, simple.getOwner(text));
        assertTrue(simple.contains(figures[0]));
        // A node that was never added to the tree is not contained, even though its type exists in
        // the tree.
        assertFalse(simple.contains(new ContentNode(SampleNodeType.TEXT)));

        // Removing the local X lets the index-based dispatcher supply this figure's value below.
        figures[1].removeAttribute(SampleKey.X);
        Map<NodeType, Map<AttributeKey, Object>> sectionWidth = new HashMap<>();
        sectionWidth.put(SampleNodeType.SECTION, Collections.singletonMap(SampleKey.WIDTH, 640));
        Map<NodeType, Map<AttributeKey, CustomAttributeDefaultDispatcher>> dispatchers = new HashMap<>();
        dispatchers.put(SampleNodeType.FIGURE, new HashMap<>());
        dispatchers.get(SampleNodeType.FIGURE).put(SampleKey.COLOR,
                new OwnerValueAttributeDefaultDispatcher(Arrays.asList(SampleKey.COLOR)));
        // The expected values give the rule: index among the owner's FIGURE nodes times 100, plus
        // 10.
        dispatchers.get(SampleNodeType.FIGURE).put(SampleKey.X, new IndexBasedDefaultAttributeDispatcher(10, 100,
                Arrays.asList((NodeType) SampleNodeType.FIGURE), false));
        dispatchers.put(SampleNodeType.SECTION, map(SampleKey.WIDTH,
                new CustomDefaultAttributeDefaultDispatcher(sectionWidth)));
        // The composite tries its dispatchers in order: first a root-relative search for a FIGURE
        // whose TITLE is "Map", yielding "Map"; if none is found, the static "Chart".
        dispatchers.put(SampleNodeType.TEXT, map(SampleKey.REFERENCE, new CompositeAttributeDefaultDispatcher(
                Arrays.asList(new RootRelativeNodePathFoundDispatcher<String>(SampleNodeType.FIGURE, SampleKey.TITLE,
                        Arrays.asList((Object) "Map"), "Map", null), new StaticAttributeDefaultDispatcher("Chart")))));
        AttributeResolver resolver = new CustomDispatchAttributeResolver(simple, dispatchers);

        assertEquals(new Color(10, 20, 30, 40), resolver.getAttributeValue(figures[0], SampleKey.COLOR));
        assertEquals(Integer.valueOf(0), resolver.getAttributeValue(figures[0], SampleKey.X), "a local value wins");
        // Worked: figures[1] is index 1, so 1 × 100 + 10 = 110, while figures[0] keeps its own 0.
        assertEquals(Integer.valueOf(110), resolver.getAttributeValue(figures[1], SampleKey.X));
        assertEquals(Integer.valueOf(400), resolver.getAttributeValue(intro, SampleKey.WIDTH));
        // The second section is expected to have no width of its own, so the section default of
        // 640 applies, while intro keeps its 400.
        assertEquals(Integer.valueOf(640), resolver.getAttributeValue(document.child(1), SampleKey.WIDTH));
        assertEquals("Chart", resolver.getAttributeValue(text, SampleKey.REFERENCE));
        figures[1].setAttribute(SampleKey.TITLE, "Map");
        // Giving a figure the title "Map" makes the first dispatcher match, so the composite no
        // longer falls through to "Chart".
        assertEquals("Map", resolver.getAttributeValue(text, SampleKey.REFERENCE));
        assertEquals(HorizontalAlignment.LEFT, resolver.getAttributeValue(document.child(1), SampleKey.ALIGNMENT),
                "without a dispatcher the key's default");
        AttributeResolver byIndex = new CustomDispatchAttributeResolver(simple,
                Collections.<NodeType, Map<AttributeKey, CustomAttributeDefaultDispatcher>>singletonMap(SampleNodeType.TEXT,
                        map(SampleKey.REFERENCE, new IndexBasedDefaultAttributeDispatcher(1, 1,
                                Arrays.asList((NodeType) SampleNodeType.FIGURE), false))));
        // The text node in the second section has no FIGURE nodes to count, so the index
        // dispatcher yields null rather than a number.
        assertNull(byIndex.getDefaultAttributeValue(document.child(1).child(0), SampleKey.REFERENCE), "no figures to count");

        // Each dispatcher documents its own rule, and the expected text must match its string
        // character for character, spelling included.
        assertEquals("Use closest anscestor value, if specified",
                resolver.getDefaultDocumentation(SampleNodeType.FIGURE, SampleKey.COLOR).getDescription());
        assertEquals("Default value of 640",
                resolver.getDefaultDocumentation(SampleNodeType.SECTION, SampleKey.WIDTH).getDescription());
        assertEquals("Default value of the 0 based index location within the owner times 100 plus 10",
                resolver.getDefaultDocumentation(SampleNodeType.FIGURE, SampleKey.X).getDescription());
        // A composite joins its parts' descriptions with " or ".
        assertTrue(resolver.getDefaultDocumentation(SampleNodeType.TEXT, SampleKey.REFERENCE).getDescription()
                .endsWith(" or Default value of Chart"));
        // With no dispatcher for FIGURE WIDTH the documentation falls back to the key's default of
        // 100; FIGURE TITLE has neither, so null.
        assertEquals("Default value of 100",
                resolver.getDefaultDocumentation(SampleNodeType.FIGURE, SampleKey.WIDTH).getDescription());
        assertNull(resolver.getDefaultDocumentation(SampleNodeType.FIGURE, SampleKey.TITLE));
    }

    @Test
    void theCacheResetsWhenTheModelChanges() {
        ValidationContextImpl context = new ValidationContextImpl(new AcceptContentVisitor());
        SimpleAttributeResolver simple = new SimpleAttributeResolver();
        simple.setRootNode(document);
        // The cache listens to the context's notifier, so edits made through the context reset it.
        CachingAttributeResolver caching = new CachingAttributeResolver(simple, context.getNotifier());

        assertEquals("Intro", caching.getAttributeValue(intro, SampleKey.TITLE));
        intro.setAttribute(SampleKey.TITLE, "Quiet");
        // A direct setAttribute bypasses the notifier, so the cached "Intro" is still returned.
        assertEquals("Intro", caching.getAttributeValue(intro, SampleKey.TITLE), "unnotified edits are not seen");
        context.setAttribute(intro, SampleKey.TITLE, "Loud");
        assertEquals("Loud", caching.getAttributeValue(intro, SampleKey.TITLE));

        // After destroy the cache no longer listens, so "Loud", cached earlier, is kept despite
        // the later edit.
        caching.destroy();
        context.setAttribute(intro, SampleKey.TITLE, "Gone");
        assertEquals("Loud", caching.getAttributeValue(intro, SampleKey.TITLE));
    }

    @Test
    void overridingAndRemappingResolveOnAnotherNodeOrKey() {
        NoDispatchAttributeResolver plain = new NoDispatchAttributeResolver();
        // With no dispatchers, a fresh figure's WIDTH is the key's default, 100.
        assertEquals(Integer.valueOf(100), plain.getAttributeValue(new ContentNode(SampleNodeType.FIGURE),
                SampleKey.WIDTH));

        OverrideNodeAttributeResolver override = new OverrideNodeAttributeResolver(plain, figures[1]);
        // Every node asked about is answered from figures[1], so figures[0] reports its title
        // "Photo" and figures[1] as the owner.
        assertEquals("Photo", override.getAttributeValue(figures[0], SampleKey.TITLE));
        assertSame(figures[1], override.getOwner(figures[0]));

        // Maps FIGURE to itself and WIDTH to HEIGHT, so WIDTH reads the figure's HEIGHT, 50, and
        // TITLE, absent from the key map, yields null.
        RemappingAttributeResolver remap = new RemappingAttributeResolver(plain,
                Collections.singletonMap((NodeType) SampleNodeType.FIGURE, (NodeType) SampleNodeType.FIGURE),
                Collections.singletonMap((AttributeKey) SampleKey.WIDTH, (AttributeKey) SampleKey.HEIGHT),
                Collections.emptyList());
        assertEquals(Integer.valueOf(50), remap.getAttributeValue(figures[0], SampleKey.WIDTH));
        assertNull(remap.getAttributeValue(figures[0], SampleKey.TITLE), "unmapped keys resolve to nothing");

        OverrideAndRemapAttributeResolver both = new OverrideAndRemapAttributeResolver(figures[1], plain);
        // Combines both: figures[0]'s X is read from figures[1], which holds 200.
        assertEquals(Integer.valueOf(200), both.getAttributeValue(figures[0], SampleKey.X));
        ContentNode other = new ContentNode(OtherModel.OtherType.FIGURE);
        // A node of another model is answered by matching key names, so OtherKey.TITLE reads
        // figures[1]'s SampleKey.TITLE.
        assertEquals("Photo", both.getAttributeValue(other, OtherModel.OtherKey.TITLE), "remapped by name");
        assertEquals(Integer.valueOf(200), both.getAttributeValue(other, SampleKey.X), "the override's own keys pass");
    }
}
