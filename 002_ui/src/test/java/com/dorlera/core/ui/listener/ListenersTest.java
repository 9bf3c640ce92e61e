/*
 * Checks that the listener classes turn Swing input into calls on an EventExecutor, here a lambda
 * that records each event's name in a list. Button clicks, single and double mouse clicks and
 * toggle state changes are driven in turn, and the recorded names are compared in order. A
 * vetoable selection model and two size listeners are checked on their own.
 */
package com.dorlera.core.ui.listener;

import com.dorlera.core.ui.component.VetoableListSelectionModel;
import com.dorlera.core.ui.event.Event;
import com.dorlera.core.ui.event.EventExecutor;

import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** Listeners hand their events to the executor; a veto keeps the selection; size listeners hold limits. */
class ListenersTest {

    enum Name { OPEN, SHOW, HIDE }

    private final List<Name> executed = new ArrayList<>();
    /**
     * The recording executor shared by every listener in this class; the list is cleared where
     * earlier entries would get in the way.
     */
    private final EventExecutor<Name> executor = event -> executed.add((Name) event.getName());

    private static Event<Name> event(Name name) {
        return () -> name;
    }

    /**
     * A MOUSE_CLICKED event with the given click count, so both click listeners can be fed one and
     * two clicks without a real mouse.
     */
    private static MouseEvent click(JPanel panel, int count) {
        return new MouseEvent(panel, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, count, false);
    }

    @Test
    void listenersHandTheirEventsToTheExecutor() {
        JButton button = new JButton("Open");
        button.addActionListener(new EventActionListener<>(executor, event(Name.OPEN)));
        button.doClick();
        assertEquals(List.of(Name.OPEN), executed);

        JPanel panel = new JPanel();
        EventSingleClickListener<Name> single = new EventSingleClickListener<>(executor, event(Name.SHOW));
        EventDoubleClickListener<Name> twice = new EventDoubleClickListener<>(executor, event(Name.HIDE));
        single.mouseClicked(click(panel, 1));
        single.mouseClicked(click(panel, 2));
        twice.mouseClicked(click(panel, 1));
        twice.mouseClicked(click(panel, 2));
        // Each listener reacts only to its own count: SHOW for one click, HIDE for two, so exactly
        // one of each follows the earlier OPEN.
        assertEquals(List.of(Name.OPEN, Name.SHOW, Name.HIDE), executed);

        JToggleButton toggle = new JToggleButton("Show");
        // Selecting the toggle fires SHOW and applies the first model, relabelling it "Hide";
        // deselecting fires HIDE and applies the second, restoring "Show".
        toggle.addItemListener(new DualEventItemListener<>(executor,
                event(Name.SHOW), new DualEventItemListener.Model("Hide", "Hides it", null),
                event(Name.HIDE), new DualEventItemListener.Model("Show", "Shows it", null)));
        // Clears the OPEN, SHOW and HIDE recorded above so only the toggle's events are compared.
        executed.clear();
        toggle.doClick();
        assertEquals("Hide", toggle.getText());
        assertEquals("Hides it", toggle.getToolTipText());
        toggle.doClick();
        assertEquals("Show", toggle.getText());
        assertEquals(List.of(Name.SHOW, Name.HIDE), executed);
    }

    @Test
    void aRefusingValidatorKeepsTheSelection() {
        VetoableListSelectionModel selection = new VetoableListSelectionModel();
        // A one-element array, so the lambda validator sees changes made after it was created.
        boolean[] allow = {true};
        VetoableListSelectionModel.SelectionValidator validator = () -> allow[0];
        selection.addSelectionValidator(validator);
        selection.setSelectionInterval(2, 2);
        allow[0] = false;
        selection.setSelectionInterval(4, 4);
        selection.addSelectionInterval(5, 5);
        selection.removeSelectionInterval(2, 2);
        // While the validator refuses, set, add and remove are all dropped, so index 2 stays
        // selected and 4 and 5 never are.
        assertTrue(selection.isSelectedIndex(2));
        assertFalse(selection.isSelectedIndex(4));
        assertFalse(selection.isSelectedIndex(5));
        selection.removeSelectionValidator(validator);
        // Once the validator is removed, the same change goes through.
        selection.setSelectionInterval(4, 4);
        assertTrue(selection.isSelectedIndex(4));
    }

    @Test
    void sizeListenersHoldAComponentToItsLimits() {
        JPanel panel = new JPanel();
        panel.setMinimumSize(new Dimension(100, 50));
        panel.setMaximumSize(new Dimension(300, 200));
        panel.setSize(40, 80);
        // Listeners are called directly with built events. Worked numbers: 40x80 against a 100x50
        // minimum becomes 100x80, since only the width was short.
        new ComponentMinSizeListener().componentResized(new ComponentEvent(panel, ComponentEvent.COMPONENT_RESIZED));
        assertEquals(new Dimension(100, 80), panel.getSize());
        panel.setSize(500, 120);
        // 500x120 against a 300x200 maximum becomes 300x120; the height was already within bounds.
        new ComponentMaxSizeListener().componentShown(new ComponentEvent(panel, ComponentEvent.COMPONENT_SHOWN));
        assertEquals(new Dimension(300, 120), panel.getSize());
    }
}
