/*
 * Checks ContentNode editing: adding, inserting, swapping, replacing and removing children with
 * their parent links, node-valued attributes and the owner they set on the held nodes, defaults
 * supplied by the attribute key, and the edits that are refused. Nodes come from the SampleTrees
 * builders, and each test starts from its own new section.
 */
package com.dorlera.core.content;

import com.dorlera.core.content.validation.context.ValidationContextImpl;
import com.dorlera.core.content.validation.visitor.AcceptContentVisitor;
import com.dorlera.example.SampleKey;
import com.dorlera.example.SampleNodeType;
import com.dorlera.example.SampleTrees;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** Editing a content tree. */
class ContentNodeTest {

    @Test
    void editingChildrenKeepsParentsAndOrder() {
        ContentNode section = SampleTrees.section("s", "S");
        ContentNode a = SampleTrees.text("a", "<p>a</p>");
        ContentNode b = SampleTrees.text("b", "<p>b</p>");
        ContentNode c = SampleTrees.text("c", "<p>c</p>");

        section.addChild(a);
        // Index 0 puts b before a; the list after each step shows the order the edit must leave.
        section.insertChild(b, 0);
        assertEquals(Arrays.asList(b, a), section.getChildren());
        assertSame(section, b.getParent());

        section.swapChildren(a, b);
        assertEquals(Arrays.asList(a, b), section.getChildren());

        // The replaced child loses its parent and the new one gains it.
        section.replaceChild(1, c);
        assertEquals(Arrays.asList(a, c), section.getChildren());
        assertNull(b.getParent());
        assertSame(section, c.getParent());
        // Replacing a child with itself must leave it attached rather than detaching it as the
        // outgoing node.
        section.replaceChild(1, c);
        assertSame(section, c.getParent(), "replaced by itself");

        // removeChild returns the removed node and clears its parent.
        assertSame(a, section.removeChild(0));
        assertNull(a.getParent());
        assertEquals(1, section.childCount());
        // The type filter returns only children of that type, and an empty list when none match.
        assertEquals(Arrays.asList(c), section.getChildren(SampleNodeType.TEXT));
        assertTrue(section.getChildren(SampleNodeType.FIGURE).isEmpty());
    }

    @Test
    void nodeValuedAttributesKeepTheirOwner() {
        ContentNode section = SampleTrees.section("s", "S");
        ContentNode figure = SampleTrees.figure("f", "F", 0, 0, 10);
        // A node held in an attribute gets the holder as attribute owner and owner, but no parent,
        // since it is not a child.
        section.setAttribute(SampleKey.FIGURES, new ContentNode[] {figure});
        assertSame(section, figure.getAttributeOwner());
        assertSame(section, figure.getOwner());
        assertNull(figure.getParent());

        ContentNode second = SampleTrees.figure("g", "G", 0, 0, 10);
        // Insertion at index 0 places the new figure before the existing one.
        section.addToAttribute(SampleKey.FIGURES, 0, Arrays.asList(second));
        assertArrayEquals(new ContentNode[] {second, figure}, section.safeArray(SampleKey.FIGURES));
        assertSame(section, second.getAttributeOwner());

        // Setting the attribute to null drops the old figure's owner, and safeArray then gives an
        // empty array instead of null.
        section.setAttribute(SampleKey.FIGURES, null);
        assertNull(figure.getAttributeOwner());
        assertEquals(0, section.safeArray(SampleKey.FIGURES).length);
    }

    @Test
    void replacedNodesLoseTheirOwner() {
        ContentNode section = SampleTrees.section("s", "S");
        ContentNode[] figures = new ContentNode[4];
        for (int i = 0; i < figures.length; i++) {
            figures[i] = SampleTrees.figure("f" + i, "F" + i, 0, 0, 10);
        }
        section.setAttribute(SampleKey.FIGURES, new ContentNode[] {figures[0], figures[2], figures[1]});
        // Worked: the first array holds figures 0, 2, 1 and the second 1, 3; figures 0 and 2 drop
        // out and lose their owner, 1 stays owned across both, and 3 gains the section.
        section.setAttribute(SampleKey.FIGURES, new ContentNode[] {figures[1], figures[3]});
        assertNull(figures[0].getAttributeOwner());
        assertNull(figures[2].getAttributeOwner());
        assertSame(section, figures[1].getAttributeOwner());
        assertSame(section, figures[3].getAttributeOwner());

        // Removing through the validation context also clears the removed node's owner.
        new ValidationContextImpl(new AcceptContentVisitor()).removeFromAttribute(section, figures[3]);
        assertNull(figures[3].getAttributeOwner());
    }

    @Test
    void defaultsComeFromTheKey() {
        ContentNode figure = new ContentNode(SampleNodeType.FIGURE);
        // With nothing set locally, getAttribute falls back to the key's default of 100 while
        // getLocalAttribute shows nothing; removing the local 5 restores the default.
        assertEquals(Integer.valueOf(100), figure.getAttribute(SampleKey.WIDTH));
        assertNull(figure.getLocalAttribute(SampleKey.WIDTH));
        figure.setAttribute(SampleKey.WIDTH, 5);
        assertEquals(Integer.valueOf(5), figure.getAttribute(SampleKey.WIDTH));
        figure.removeAttribute(SampleKey.WIDTH);
        assertEquals(Integer.valueOf(100), figure.getAttribute(SampleKey.WIDTH));
    }

    @Test
    void badEditsAreRefused() {
        ContentNode section = SampleTrees.section("s", "S");
        ContentNode text = SampleTrees.text("t", "<p/>");
        // The section is expected to have no children here, so inserting at 1 and replacing at 0
        // or -1 are out of range; swapping a node that is not a child and calling safeArray on
        // TITLE, not an array key, are refused too.
        assertThrows(IllegalArgumentException.class, () -> section.insertChild(text, 1));
        assertThrows(IllegalArgumentException.class, () -> section.replaceChild(0, text));
        assertThrows(IllegalArgumentException.class, () -> section.replaceChild(-1, text));
        assertThrows(IllegalArgumentException.class, () -> section.swapChildren(text, text));
        assertThrows(IllegalArgumentException.class, () -> section.safeArray(SampleKey.TITLE));
    }
}
