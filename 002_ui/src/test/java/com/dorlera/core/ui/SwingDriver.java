package com.dorlera.core.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helper: acts on the next modal dialog as a user would, from outside the blocked caller.
 */
public final class SwingDriver {

    private SwingDriver() {
    }

    /** Runs the action on the event thread once a dialog shows; the returned reference holds the dialog. */
    public static AtomicReference<JDialog> whenShown(Consumer<JDialog> action) {
        return whenShown(Component.class, action);
    }

    /** As {@link #whenShown(Consumer)}, for a dialog that holds a component of the given type. */
    public static AtomicReference<JDialog> whenShown(Class<? extends Component> content, Consumer<JDialog> action) {
        AtomicReference<JDialog> shown = new AtomicReference<>();
        // Polls from its own thread, because the caller is blocked inside the modal dialog's
        // setVisible until the dialog closes.
        Thread thread = new Thread(() -> {
            long end = System.currentTimeMillis() + 10000;
            // Gives up after 10 seconds, and the returned reference then stays null.
            while (System.currentTimeMillis() < end) {
                for (Window window : Window.getWindows()) {
                    // Window.getWindows also lists hidden windows, so only a showing dialog that
                    // holds the wanted component counts.
                    if (window instanceof JDialog && window.isShowing()
                            && find((JDialog) window, content, c -> true) != null) {
                        shown.set((JDialog) window);
                        // The action runs on the event thread, as Swing requires. Each call acts
                        // on the first matching dialog only, then stops.
                        SwingUtilities.invokeLater(() -> action.accept((JDialog) window));
                        return;
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException ex) {
                    return;
                }
            }
        });
        // A daemon thread, so a dialog that never appears cannot keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
        return shown;
    }

    /** Clicks the button with the given text, keeping an option pane's message as the root pane's "message". */
    public static Consumer<JDialog> click(String text) {
        return dialog -> {
            JOptionPane pane = find(dialog, JOptionPane.class, p -> true);
            if (pane != null) {
                // The message is saved on the root pane because the click closes the dialog, and
                // tests read it afterwards.
                dialog.getRootPane().putClientProperty("message", pane.getMessage());
            }
            // If no button has this text, find returns null and the click throws on the event
            // thread.
            find(dialog, AbstractButton.class, b -> text.equals(b.getText())).doClick();
        };
    }

    /** Finds the first component of the type that matches, depth first. */
    public static <T extends Component> T find(Container container, Class<T> type, java.util.function.Predicate<T> test) {
        // Only descendants are tested, never the container passed in. Each component is checked
        // before its own children.
        for (Component component : container.getComponents()) {
            if (type.isInstance(component) && test.test(type.cast(component))) {
                return type.cast(component);
            }
            if (component instanceof Container) {
                T found = find((Container) component, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
