/*
 * Opens each stock dialog and checks its content and what it records about the user's answer. show
 * makes a dialog visible through invokeAndWait, so the test thread waits until the watcher armed
 * just before it has pressed a button or closed the window; the assertions after show then read
 * the state the dialog kept. ProgressDialog is checked without being shown, its cancel button
 * clicked directly on the event thread.
 */
package com.dorlera.core.ui.dialog;

import com.dorlera.core.ui.SwingDriver;
import com.dorlera.core.ui.controller.UserInterfaceController.DialogResponse;

import java.awt.event.WindowEvent;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** The stock dialogs open with their content and report what the user did. */
class DialogsTest {

    private final JFrame frame = new JFrame("dialogs");

    @AfterEach
    void closeFrame() {
        frame.dispose();
    }

    /**
     * invokeAndWait returns only after setVisible has run on the event thread; for a modal dialog
     * that is once it has been closed.
     */
    private static void show(JDialog dialog) throws Exception {
        SwingUtilities.invokeAndWait(() -> dialog.setVisible(true));
    }

    @Test
    void aboutDialogShowsProductAndLogoAndCloses() throws Exception {
        AboutDialog about = new AboutDialog(frame, "Compiler", "2.1");
        // The title is built from the product name and version passed to the constructor, and the
        // logo is found as a label that has an icon.
        assertEquals("About Acme Testing Compiler v.2.1", about.getTitle());
        assertNotNull(SwingDriver.find(about.getContentPane(), JLabel.class, l -> l.getIcon() != null));
        SwingDriver.whenShown(SwingDriver.click("OK"));
        show(about);
        assertFalse(about.isVisible());
    }

    @Test
    void keyValueDialogReportsTheTrimmedPairAndTheAnswer() throws Exception {
        KeyValuePairDialog pair = new KeyValuePairDialog(frame, "Token", "Key", "Value");
        pair.setKey("old");
        SwingDriver.whenShown(dialog -> {
            // The fields are told apart by their current text: the key field holds "old" from
            // setKey, the value field is still empty.
            SwingDriver.find(dialog, JTextField.class, f -> "old".equals(f.getText())).setText(" size ");
            SwingDriver.find(dialog, JTextField.class, f -> "".equals(f.getText())).setText("12 ");
            SwingDriver.click("OK").accept(dialog);
        });
        show(pair);
        // OK gives ACCEPT, and the key and value come back trimmed: " size " as "size" and "12 "
        // as "12".
        assertEquals(DialogResponse.ACCEPT, pair.getSelectedResponse());
        assertEquals("size", pair.getTokenKey());
        assertEquals("12", pair.getTokenValue());

        // reset empties the key, so the same dialog can be shown again.
        pair.reset();
        assertEquals("", pair.getTokenKey());
        SwingDriver.whenShown(SwingDriver.click("Cancel"));
        show(pair);
        assertEquals(DialogResponse.CANCEL, pair.getSelectedResponse());

        pair.reset();
        // Closing the window without pressing a button leaves the response null, which is distinct
        // from CANCEL.
        SwingDriver.whenShown(dialog -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
        show(pair);
        assertNull(pair.getSelectedResponse(), "closed, not answered");
    }

    @Test
    void listDialogShowsItsMessageAndItems() throws Exception {
        ListDialog list = new ListDialog(frame);
        list.setMessage("Problems found:");
        list.addListItem("first");
        list.addListItem("second");
        // The message label exists as soon as setMessage is called, before the dialog is shown.
        assertNotNull(SwingDriver.find(list.getContentPane(), JLabel.class, l -> "Problems found:".equals(l.getText())));
        AtomicReference<Integer> items = new AtomicReference<>();
        // The item count is read on the event thread while the dialog is open and handed back
        // through the AtomicReference.
        SwingDriver.whenShown(dialog -> {
            items.set(SwingDriver.find(dialog, JList.class, l -> true).getModel().getSize());
            SwingDriver.click("OK").accept(dialog);
        });
        show(list);
        assertEquals(Integer.valueOf(2), items.get());
        assertFalse(list.isVisible());
    }

    @Test
    void progressDialogTracksProgressAndCancel() throws Exception {
        ProgressDialog progress = new ProgressDialog();
        progress.setMin(0);
        progress.setMax(10);
        progress.setProgress(4);
        progress.setMessage("Copying", "files");
        // With min 0, max 10 and progress 4, a progress past max, a min above max and a max of -1
        // below both min and progress are each rejected.
        assertThrows(IllegalArgumentException.class, () -> progress.setProgress(11));
        assertThrows(IllegalArgumentException.class, () -> progress.setMin(20));
        assertThrows(IllegalArgumentException.class, () -> progress.setMax(-1));

        JButton cancel = SwingDriver.find(progress.getContentPane(), JButton.class, b -> "Cancel".equals(b.getText()));
        // Clicking through invokeAndWait means the cancel flag is set before the assertions run;
        // cancelling disables the button until resetCancelSelected enables it again.
        SwingUtilities.invokeAndWait(cancel::doClick);
        assertTrue(progress.isCancelSelected());
        assertFalse(cancel.isEnabled());
        progress.resetCancelSelected();
        assertFalse(progress.isCancelSelected());
        assertTrue(cancel.isEnabled());
        // The progress dialog was made without the frame, so it is disposed here rather than by
        // closeFrame.
        progress.dispose();
    }
}
