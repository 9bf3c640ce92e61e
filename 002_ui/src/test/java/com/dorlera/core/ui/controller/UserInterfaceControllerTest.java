/*
 * Drives UserInterfaceControllerImpl's message and question dialogs, file choosers, cursors and
 * hyperlinks against a real frame. Each dialog call blocks the test thread, so the tests first arm
 * SwingDriver.whenShown, whose background thread acts on the next matching dialog once it shows,
 * and only then call the controller. Text shown in an option pane is read back from the root pane
 * property that SwingDriver.click stores before pressing its button.
 */
package com.dorlera.core.ui.controller;

import com.dorlera.core.ui.SwingDriver;
import com.dorlera.core.ui.filter.PDFFileFilter;
import com.dorlera.core.ui.filter.ImageFileFilter;

import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/** Application dialogs, choosers, cursors and links through the controller. */
class UserInterfaceControllerTest {

    private final JFrame frame = new JFrame("controller");
    /**
     * Built over the test's frame, which is also where the cursor assertions look.
     */
    private final UserInterfaceControllerImpl controller = new UserInterfaceControllerImpl(frame);

    @AfterEach
    void closeFrame() {
        frame.dispose();
    }

    /**
     * Reads the "message" client property that SwingDriver.click stores; it stays null when the
     * dialog held no option pane.
     */
    private static Object message(AtomicReference<JDialog> dialog) {
        return dialog.get().getRootPane().getClientProperty("message");
    }

    /**
     * Arms a watcher for a dialog holding a JFileChooser that selects the file and approves it as
     * a user would; it must run before the blocking chooser call.
     */
    private static void choose(File file) {
        SwingDriver.whenShown(JFileChooser.class, dialog -> {
            JFileChooser chooser = SwingDriver.find(dialog, JFileChooser.class, c -> true);
            chooser.setSelectedFiles(new File[] {file});
            chooser.approveSelection();
        });
    }

    @Test
    void dialogsShowTheirTextAndAnswer() {
        // The watcher is armed before the call, since displayMessage does not return until the
        // dialog is closed.
        AtomicReference<JDialog> shown = SwingDriver.whenShown(SwingDriver.click("OK"));
        controller.displayMessage("Saved.", "Save");
        assertEquals("Save", shown.get().getTitle());
        assertEquals("Saved.", message(shown));

        shown = SwingDriver.whenShown(SwingDriver.click("OK"));
        controller.displayException(new IllegalStateException("disk full"));
        // The exception text is expected at the end, after a fixed heading line.
        assertTrue(((String) message(shown)).endsWith("Error Description:\ndisk full"));

        SwingDriver.whenShown(SwingDriver.click("Yes"));
        assertEquals(UserInterfaceController.DialogResponse.ACCEPT, controller.displayYesNoDialog("Delete?"));
        SwingDriver.whenShown(SwingDriver.click("No"));
        assertEquals(UserInterfaceController.DialogResponse.NO, controller.displayYesNoDialog("Delete?"));
        SwingDriver.whenShown(SwingDriver.click("Cancel"));
        assertEquals(UserInterfaceController.DialogResponse.CANCEL, controller.displayYesNoCancelDialog("Save?"));
        // Escape on the option pane closes the dialog without any button; displayYesNoDialog
        // reports that as CANCEL, not NO.
        SwingDriver.whenShown(dialog -> SwingDriver.find(dialog, JOptionPane.class, p -> true).dispatchEvent(
                new KeyEvent(dialog, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED)));
        assertEquals(UserInterfaceController.DialogResponse.CANCEL, controller.displayYesNoDialog("Delete?"));
    }

    @Test
    void choosersReturnTheChoiceAndRememberPathAndFilter(@TempDir Path dir) throws Exception {
        File pdf = Files.createFile(dir.resolve("report.pdf")).toFile();
        FileFilter pdfs = new PDFFileFilter();

        choose(pdf);
        assertEquals(pdf, controller.selectFile(dir.toFile(), new FileFilter[] {pdfs, new ImageFileFilter()}, true,
                "Open", "Open", false, null));
        // The driver never changes the chooser's filter, and the test expects the first filter
        // passed to be the one remembered.
        assertSame(pdfs, controller.getLastSelectedFileFilter());

        choose(dir.resolve("missing.pdf").toFile());
        // Two watchers wait at once: the chooser one matches only a dialog with a JFileChooser,
        // this one only the warning's JOptionPane.
        AtomicReference<JDialog> warning = SwingDriver.whenShown(JOptionPane.class, SwingDriver.click("OK"));
        // A path that does not exist is refused with a warning, and selectFile then returns null.
        assertNull(controller.selectFile(null, pdfs, true, "Open", "Open", false, null), "a missing file is refused");
        assertTrue(((String) message(warning)).startsWith("File not found: "));

        File sub = Files.createDirectory(dir.resolve("sub")).toFile();
        choose(sub);
        assertEquals(sub, controller.selectDirectory(null, "Folder", "Use"));

        choose(pdf);
        File[] files = controller.selectFiles(dir.toFile(), pdfs, true, "Open", "Open", null);
        assertArrayEquals(new File[] {pdf}, files);

        // This watcher has no content type, so it clicks Cancel on the first dialog that shows,
        // the chooser itself; cancelling yields null.
        SwingDriver.whenShown(SwingDriver.click("Cancel"));
        assertNull(controller.selectFilesOrDirectories(dir.toFile(), pdfs, false, "Pick", "Pick", true));
    }

    @Test
    void cursorsSwitchAndBadLinksAreRefused() {
        controller.showWaitCursor();
        assertEquals(Cursor.WAIT_CURSOR, frame.getCursor().getType());
        controller.showDefaultCursor();
        assertEquals(Cursor.DEFAULT_CURSOR, frame.getCursor().getType());

        // A hyperlink to a path with no file behind it is rejected by an unchecked exception whose
        // message names the path.
        RuntimeException bad = assertThrows(RuntimeException.class,
                () -> controller.displayHyperlink(new HyperLink("/no/such/page.html")));
        assertEquals("Invalid file path: /no/such/page.html", bad.getMessage());
    }
}
