/*
 * Implements the user interface controller around one application frame, sending each dialog
 * through executeRunnable so the Swing call runs on the event dispatch thread whether or not the
 * caller is already on it. Dialog results come back out of the anonymous Runnables through
 * one-element arrays, because locals captured by inner classes must be final. The file chooser
 * methods share two mutable fields, the last directory and the last filter. A null starting
 * directory falls back to the last directory, and getLastSelectedFileFilter reports the last
 * filter. Overloads with one filter or fewer options wrap their arguments and delegate to the
 * fullest form.
 */
package com.dorlera.core.ui.controller;

import java.awt.Component;
import java.awt.Cursor;
import java.io.File;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileView;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

public final class UserInterfaceControllerImpl implements UserInterfaceController {
    /**
     * Receives the full stack trace from displayException and each warning text from
     * displayWarning.
     */
    private static final Category LOGGER = Logger.getLogger (UserInterfaceControllerImpl.class);
    /**
     * Messages longer than this keep only their last 99 characters, prefixed with an ellipsis, so
     * the dialog stays readable.
     */
    private static final int MAX_EXCEPTION_MESSAGE_LENGTH = 99;
    private static final Object OPTION_YES = "Yes";
    private static final Object OPTION_NO = "No";
    /**
     * The order matters: showOptionDialog returns the index of the chosen option, so "Yes" at 0
     * maps to ACCEPT (id 0) and "No" at 1 maps to NO (id 1) through DialogResponse.fromID.
     */
    private static final Object[] YES_NO_OPTIONS = { OPTION_YES, OPTION_NO };

    /**
     * Parent for every dialog except the last selectFilesOrDirectories overload, which takes its
     * own parent; the cursor methods skip their work when it is null.
     */
    private final JFrame applicationFrame;
    /**
     * Starting directory for the next chooser when the caller passes null; each chooser method
     * overwrites it after its dialog closes, whether or not the user approved.
     */
    private File lastValidPath;
    /**
     * Filter that was active when the most recent chooser closed; it stays null until a chooser
     * has been shown.
     */
    private FileFilter lastSelectedFileFilter;

    /*=================================================*
     *                                                 *
     *  CONSTRUCTORS                                   *
     *                                                 *
     *=================================================*/
    /** Create a topLevelWindow based controller for all user interface operations.
     * @param applicationFrame The original {@link JFrame} that this application
     * is built upon.  Must not be null.
     */
    public UserInterfaceControllerImpl (JFrame applicationFrame) {
        // No null check is made here.
        this.applicationFrame = applicationFrame;
    }

    @Override
    public void displayException (Throwable exception) {
        // Null is rejected before anything is logged or shown.
        if (exception == null) {
            throw new IllegalArgumentException ("Null: exception");
        }

        // Logging sits in its own try so a failing appender cannot stop the dialog from being
        // shown.
        try {
            LOGGER.error ("An application error has occurred.  Please contact Example Corp support services.", exception);
        } catch (Throwable ignored) {
            // no op
        }

        // This outer try swallows any Throwable, including a RuntimeException rethrown by
        // executeRunnable, so after the null check displayException never throws.
        try {
        String msg = exception.getMessage();
        final String displayableMessage;
        if (msg == null) {
            displayableMessage = "No message description available.";
        } else if (msg.length() > MAX_EXCEPTION_MESSAGE_LENGTH) {
            int length = msg.length();
            displayableMessage = '\u2026' + msg.substring (length - MAX_EXCEPTION_MESSAGE_LENGTH, length);
        } else {
            displayableMessage = msg;
        }

        // Captures the final displayableMessage, so the text is fixed before the runnable is
        // handed to another thread.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                JOptionPane.showMessageDialog (applicationFrame,
                                               "An application error has occurred.  Please contact Example Corp support services." +
                                               "\n\nError Description:\n" + displayableMessage,
                                               "Application Error",
                                               JOptionPane.ERROR_MESSAGE);
            }
        };

        executeRunnable (runnable);
        } catch (Throwable ignored) {
        // no op
        }
    }

    @Override
    public void displayHyperlink (final HyperLink link) throws Exception {
        if (link == null) {
            throw new IllegalArgumentException ("Null: link");
        }

        // Runs on the calling thread, not through executeRunnable, and any exception from follow
        // reaches the caller unchanged.
        link.follow();
    }

    @Override
    public void displayComponent (final String title,
                                  final JComponent component,
                                  final int messageType) {

        if (component == null) {
            throw new IllegalArgumentException ("Null: component");
        }

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // messageType selects the icon shown, for example JOptionPane.ERROR_MESSAGE or
                // INFORMATION_MESSAGE.
                JOptionPane.showMessageDialog (applicationFrame, component, title, messageType);
            }
        };

        executeRunnable (runnable);
    }

    @Override
    public void displayMessage (String message) {
        // Delegates with an empty title, so the dialog has no title text.
        displayMessage (message, "");
    }

    @Override
    public void displayMessage (final String message, final String title) {
        if (message == null) {
            throw new IllegalArgumentException ("Null: message");
        }

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                JOptionPane.showMessageDialog (applicationFrame, message, title, JOptionPane.INFORMATION_MESSAGE);
            }
        };

        executeRunnable (runnable);
    }

    @Override
    public void displayWarning (final String message) {
        if (message == null) {
            throw new IllegalArgumentException ("Null: message");
        }

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The warning is logged inside the runnable, so it is written only when the dialog
                // actually runs.
                LOGGER.warn (message);
                JOptionPane.showMessageDialog (applicationFrame, message, "", JOptionPane.WARNING_MESSAGE);
            }
        };

        executeRunnable (runnable);
    }

    @Override
    public UserInterfaceController.DialogResponse displayYesNoDialog (String question) {
        return getDialogResponse (question);
    }

    @Override
    public UserInterfaceController.DialogResponse displayYesNoDialog (JComponent component) {
        return getDialogResponse (component);
    }

    /**
     * Shared by both yes/no overloads. The question is an Object because JOptionPane renders a
     * String as text and a component as itself.
     */
    private UserInterfaceController.DialogResponse getDialogResponse (final Object question) {
        if (question == null) {
            throw new IllegalArgumentException ("Null: question");
        }

        // Carries the answer out of the runnable. It stays null if the wait in executeRunnable is
        // interrupted before the dialog finishes, and then this method returns null.
        final DialogResponse[] response = new DialogResponse[1];

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Closing the window makes showOptionDialog return JOptionPane.CLOSED_OPTION (-1),
                // which fromID turns into CANCEL. If fromID throws inside invokeAndWait, the
                // failure reaches the caller as a RuntimeException from executeRunnable.
                response[0] = DialogResponse.fromID (
                        JOptionPane.showOptionDialog (
                        /* parent       */ applicationFrame,
                        /* message      */ question,
                        /* title        */ "",
                        /* option type  */ JOptionPane.YES_NO_OPTION,
                        /* message type */ JOptionPane.WARNING_MESSAGE,
                        /* icon         */ null,
                        /* options      */ YES_NO_OPTIONS,
                        /* default      */ OPTION_NO));
            }
        };

        executeRunnable (runnable);
        return response[0];
    }

    @Override
    public UserInterfaceController.DialogResponse displayYesNoCancelDialog (String question) {

        if (question == null) {
            throw new IllegalArgumentException ("Null: question");
        }

        final UserInterfaceController.DialogResponse[] response = new UserInterfaceController.DialogResponse[1];

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // showConfirmDialog returns YES_OPTION 0, NO_OPTION 1, CANCEL_OPTION 2 or
                // CLOSED_OPTION -1, which fromID maps to ACCEPT, NO, CANCEL and CANCEL.
                response[0] = UserInterfaceController.DialogResponse.fromID (
                   JOptionPane.showConfirmDialog (
                  /* parent      */  applicationFrame,
                  /* message     */  question,
                  /* title       */  "",
                  /* option type */   JOptionPane.YES_NO_CANCEL_OPTION));
            }
        };

        executeRunnable (runnable);
        return response[0];
    }    

    @Override
    public FileFilter getLastSelectedFileFilter() {
        return lastSelectedFileFilter;
    }

    /* 
     * IF we are not in the UI thread, this method will make a wait req. on the event thread. This method will not return until the runnable has been executed.
     * You cannot block until the UI event thread is finished processing all other pending events or race conditions may exist.
     */
    private static void executeRunnable (Runnable runnable) {
        // On the event thread the runnable runs directly, because SwingUtilities.invokeAndWait
        // throws an Error when called from that thread.
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            try {
                SwingUtilities.invokeAndWait (runnable);
            } catch (InterruptedException ex) {
                // Restores the interrupt flag and returns normally, so the caller cannot tell
                // whether the runnable ran; callers detect this by a null result slot.
                Thread.currentThread().interrupt();
            } catch (InvocationTargetException ex) {
                // Unwraps the exception thrown inside the runnable so the caller sees the original
                // cause rather than the reflection wrapper.
                throw new RuntimeException (ex.getCause());
            }
        }
    }

    @Nullable
    @Override
    public File selectDirectory (
            File currentDirectoryPath,
            String title,
            String approveButtonText) {

        // If both the argument and lastValidPath are null, JFileChooser starts in the user's
        // default directory.
        final File dir = currentDirectoryPath == null ? lastValidPath : currentDirectoryPath;
        final JFileChooser chooser = new JFileChooser (dir);
        chooser.setFileSelectionMode (JFileChooser.DIRECTORIES_ONLY);
        chooser.setDialogTitle (title);
        chooser.setApproveButtonText (approveButtonText);

        // An Integer array rather than an int array, so null can mean that the dialog never
        // completed.
        final Integer[] returnVal = new Integer[1];
        final Runnable runnable = new Runnable() {
            @Override public void run() {
                returnVal[0] = chooser.showOpenDialog (applicationFrame);
            }
        };

        executeRunnable (runnable);
        // The null test guards the unboxing comparison when executeRunnable was interrupted.
        if (returnVal[0] != null && returnVal[0] == JFileChooser.APPROVE_OPTION) {
            // In directory mode the chosen directory itself becomes the next starting point, not
            // its parent.
            lastValidPath = chooser.getSelectedFile();
            lastSelectedFileFilter = chooser.getFileFilter();
            return chooser.getSelectedFile();
        }

        // On cancel or error, the directory the user was browsing is remembered instead.
        lastValidPath = chooser.getCurrentDirectory();
        lastSelectedFileFilter = chooser.getFileFilter();
        return null;
    }

    @Nullable
    @Override
    public File selectFile(
            File currentDirectoryPath,
            FileFilter filter,
            boolean mustExist,
            String title,
            String approveButtonText,
            boolean save,
            FileView fileView) {

        // Wraps the single filter in a one-element array so both overloads share one
        // implementation.
        return selectFile (currentDirectoryPath, new FileFilter[] {filter}, mustExist, title, approveButtonText, save, fileView);
   }

    @Nullable
    @Override
    public File selectFile (
            File currentDirectoryPath,
            FileFilter[] filters,
            boolean mustExist,
            String title,
            String approveButtonText,
            boolean save,
            FileView fileView) {

        if (filters == null) {throw new IllegalArgumentException ("Null: filter");}
        // An empty array is rejected because filters[0] is used as the initial selection below.
        if (filters.length == 0) {throw new IllegalArgumentException ("Zero Length: filters");}

        final File dir = currentDirectoryPath == null ? lastValidPath : currentDirectoryPath;
        final JFileChooser chooser = new JFileChooser (dir);
        for (final FileFilter filter : filters) {
            // Null entries are skipped when the chooser list is built.
            if (filter != null) {
                chooser.addChoosableFileFilter (filter);
            }
        }

        // The first array element is preselected whatever order the chooser lists the filters in.
        chooser.setFileFilter (filters [0]);
        chooser.setDialogTitle (title);
        chooser.setApproveButtonText (approveButtonText);

        if (fileView != null) {
            chooser.setFileView (fileView);
        }

        final Integer[] returnValue = new Integer[1];
        final Runnable runnable = new Runnable() {
            @Override public void run () {
                returnValue[0] = chooser.showOpenDialog (applicationFrame);
            }
        };

        executeRunnable (runnable);
        // Both fields are updated before the result is checked, so a cancelled dialog still moves
        // the remembered directory and filter.
        lastValidPath = chooser.getCurrentDirectory();
        lastSelectedFileFilter = chooser.getFileFilter();

        if (returnValue[0] != null && returnValue[0] == JFileChooser.APPROVE_OPTION) {
            File selectedFile = chooser.getSelectedFile();
            // Checks run in order. For example, with save true and mustExist false, a file that
            // does not exist yet is returned, while an existing read-only file produces a warning
            // and null.
            if (mustExist && !selectedFile.exists()) {
                displayWarning ("File not found: " + selectedFile.getAbsolutePath()); //NON-NLS
                return null;
            } else if (save && selectedFile.exists() && !selectedFile.canWrite()) {
                displayWarning ("File read only: " + selectedFile.getAbsolutePath()); //NON-NLS
                return null;
            } else {
                return selectedFile;
            }
        } else {
            return null;
        }
    }

    @Nullable
    @Override
    public File[] selectFiles (
            File currentDirectoryPath,
            FileFilter filter,
            boolean mustExist,
            String title,
            String approveButtonText,
            FileView fileView) {

        // Wraps the filter and passes on to the array overload, which enables the accept-all
        // filter.
        return selectFiles (currentDirectoryPath, new FileFilter[] {filter}, mustExist, title, approveButtonText, fileView);
    }

    @Nullable
    @Override
    public File[] selectFiles (
            File currentDirectoryPath,
            FileFilter[] filters,
            boolean mustExist,
            String title,
            String approveButtonText,
            FileView fileView) {

        // Delegates with the accept-all filter enabled, as the interface documents for this
        // overload.
        return selectFiles (currentDirectoryPath, filters, mustExist, title, approveButtonText, fileView, true);
    }

    @Nullable
    @Override
    public File[] selectFiles (
            File currentDirectoryPath,
            FileFilter[] filters,
            boolean mustExist,
            String title,
            String approveButtonText,
            FileView fileView,
            boolean acceptAllFileFilterEnabled) {

        if (filters == null) {throw new IllegalArgumentException ("Null: filter");}
        if (filters.length == 0) {throw new IllegalArgumentException ("Zero Length: filters");}

        final File dir = currentDirectoryPath == null ? lastValidPath : currentDirectoryPath;
        final JFileChooser chooser = new JFileChooser (dir);
        for (final FileFilter filter : filters) {
            if (filter != null) {
                chooser.addChoosableFileFilter (filter);
            }
        }

        chooser.setFileFilter (filters [0]);
        // Passing false removes the "All Files" entry, so only the supplied filters can be chosen.
        chooser.setAcceptAllFileFilterUsed (acceptAllFileFilterEnabled);
        chooser.setDialogTitle (title);
        chooser.setApproveButtonText (approveButtonText);
        // Multi-selection makes getSelectedFiles return every chosen file rather than just one.
        chooser.setMultiSelectionEnabled (true);

        if (fileView != null) {
            chooser.setFileView (fileView);
        }

        final Integer[] returnVal = new Integer[1];
        final Runnable runnable = new Runnable() {
            @Override public void run() {
                returnVal[0] = chooser.showOpenDialog (applicationFrame);
            }
        };

        executeRunnable (runnable);
        lastValidPath = chooser.getCurrentDirectory();
        lastSelectedFileFilter = chooser.getFileFilter();

        if (returnVal[0] != null && returnVal[0] == JFileChooser.APPROVE_OPTION) {
            File[] selectedFiles = chooser.getSelectedFiles();
            // One missing file rejects the whole selection; the warning names only the first
            // missing file, and null is returned.
            for (final File selectedFile : selectedFiles) {
                if (mustExist && !selectedFile.exists()) {
                    displayWarning ("File not found: " + selectedFile.getAbsolutePath()); //NON-NLS
                    return null;
                }
            }

            return selectedFiles;
        } else {
            return null;
        }
    }

    @Nullable
    @Override
    public File[] selectFilesOrDirectories (
            File currentDirectoryPath,
            FileFilter filter,
            boolean mustExist,
            String title,
            String approveButtonText,
            boolean acceptAllFileFilterEnabled) {

        // Checked here because wrapping a null filter in an array would otherwise pass the array
        // checks of the full overload.
        if (filter == null) {
            throw new IllegalArgumentException ("Null: filter");
        }

        // Uses the application frame as the dialog parent.
        return selectFilesOrDirectories (
                /* current directory   */ currentDirectoryPath,
                /* filters             */ new FileFilter[] {filter},
                /* must exist          */ mustExist,
                /* title               */ title,
                /* approve button text */ approveButtonText,
                /* accept all filter   */ acceptAllFileFilterEnabled,
                /* parent              */ applicationFrame);
    }

    @Nullable
    @Override
    public File[] selectFilesOrDirectories (
            File currentDirectoryPath,
            FileFilter[] filters,
            boolean mustExist,
            String title,
            String approveButtonText,
            boolean acceptAllFileFilterEnabled,
            Component parent) {

        if (filters == null) {
            throw new IllegalArgumentException ("Null: filters");
        }

        if (filters.length == 0) {
            throw new IllegalArgumentException ("Zero Length: filters");
        }

        // The parent is required because it replaces applicationFrame as the owner of this dialog.
        if (parent == null) {
            throw new IllegalArgumentException ("Null: parent");
        }

        final File dir = currentDirectoryPath == null ? lastValidPath : currentDirectoryPath;
        final JFileChooser fileChooser = new JFileChooser (dir);
        // Lets the user pick directories as well as files in one selection.
        fileChooser.setFileSelectionMode (JFileChooser.FILES_AND_DIRECTORIES);
        fileChooser.setAcceptAllFileFilterUsed (acceptAllFileFilterEnabled);
        // Unlike selectFiles, this loop does not skip null entries, so every element of filters
        // must be non-null.
        for (final FileFilter filter : filters) {
            fileChooser.addChoosableFileFilter (filter);
        }

        fileChooser.setFileFilter (filters [0]);
        fileChooser.setDialogTitle (title);
        fileChooser.setApproveButtonText (approveButtonText);
        fileChooser.setMultiSelectionEnabled (true);

        final Integer[] returnVal = new Integer[1];
        final Runnable runnable = new Runnable () {
            @Override
            public void run() {
                returnVal[0] = fileChooser.showOpenDialog (parent);
            }
        };

        executeRunnable (runnable);
        // As in the other choosers, the directory and filter are recorded before the approve
        // check, so cancelling still updates them.
        lastValidPath = fileChooser.getCurrentDirectory();
        lastSelectedFileFilter = fileChooser.getFileFilter();

        if (returnVal [0] != null && returnVal [0] == JFileChooser.APPROVE_OPTION) {
            File[] selectedFiles = fileChooser.getSelectedFiles();

            for (File selectedFile : selectedFiles) {
                 // Applies the same all-or-nothing existence rule to directories as to files.
                 if (mustExist && !selectedFile.exists()) {
                    displayWarning ("File not found: " + selectedFile.getAbsolutePath()); //NON-NLS
                    return null;
                 }
            }

            return selectedFiles;
        } else {
            return null;
        }
    }

    @Override
    public void showDefaultCursor() {
        // Runs on the calling thread, not through executeRunnable, and does nothing when no frame
        // was supplied.
        if (applicationFrame != null) {
            applicationFrame.setCursor (new Cursor (Cursor.DEFAULT_CURSOR));
        }
    }

    @Override
    public void showWaitCursor() {
        if (applicationFrame != null) {
            // Only the frame's own cursor changes; the frame must later be reset with
            // showDefaultCursor.
            applicationFrame.setCursor (new Cursor (Cursor.WAIT_CURSOR));
        }
    }
}
