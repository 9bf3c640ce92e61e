package com.dorlera.core.ui.controller;

import java.awt.Component;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileView;

import org.jetbrains.annotations.Nullable;

/** This interface provides all user interface capability to client programmers such
 * as helping the user select a file, selecting a file directory,
 * alerting a user to a non-fatal warning condition,
 * displaying a message to a user, etc.  This interface should be thread safe and
 * can be called from a non-UI thread.  At present, implementors of this
 * interface are encouraged to use the Swing modal dialog construct when marshalling calls
 * to the UI thread if at all possible.  In the future, a non-modal dialog construct may
 * be implemented if applications would prefer this functionality.
 *
 */
public interface UserInterfaceController {

    /**
     * Displays an exception to the user.
     * @param exception The exception to display.
     */
    void displayException (Throwable exception);

   /**
     * Launches the default registered browser to display the HyperLink parameter.
     * @param address The address to open in a web browser or a file path to open.
     * @throws Exception
     */
    void displayHyperlink (HyperLink address) throws Exception;

    /**
     * Displays a message to the user.
     * @param message The message to display.
     */
    void displayMessage (String message);

    /**
     * Displays a message to the user and sets the title of the dialog box to
     * the second parameter.
     * @param message The message to display.
     * @param title The string to display as the title.
     */
    void displayMessage (String message, String title);

    /**
     * Displays component to the user.
     * @param title The string to display as the window title.
     * @param component The component to display.
     * @param messageType The message type of the dialog, which selects its icon.
     */
    void displayComponent (String title, javax.swing.JComponent component, int messageType);
   
    /**
     * Displays a warning message to the user.
     * @param message The warning message to display.
     */
    void displayWarning (String message);

    /**
     * Prompts the user for a response.
     * @param message The message to display to the user for the prompt.
     * @return The user's response.
     */
    DialogResponse displayYesNoDialog (String message);

    /**
     * Same as the String form, but shows the given component as the question.
     */
    DialogResponse displayYesNoDialog (JComponent component);

    /**
     * Prompts the user for a yes, no or cancel response.
     * @param message Displays this message to the user for the prompt.
     * @return The user's response.
     */
    DialogResponse displayYesNoCancelDialog (String message);
    
    /**
     * Returns the last selected {@code FileFilter}.  
     * This value is updated by the file selection methods.
     * @return The {@code FileFilter} that was selected the last time
     * this controller showed a file chooser.
     */
    FileFilter getLastSelectedFileFilter();

    /** Select a directory.
     * @param currentDirectoryPath The absolute path to the directory to show or null.
     * @param title The title for the dialog
     * @param approveButtonText The string to be used in the approve button or null.
     * If null, the default title for the button will be used.
     * @return The selected directory if successful, otherwise null.
     */
    @Nullable File selectDirectory (File currentDirectoryPath,
    							    String title,
    							    String approveButtonText);

    /** Select a file.
     * @param currentDirectoryPath The absolute path to the directory to show or null.
     *          If null, the last successfully selected directory will be used.
     * @param filter The {@link FileFilter} to use. Must not be null.
     * @param mustExist Set to true if the file must exist.
     * @param title The title for the file chooser dialog.
     * @param approveButtonText The string to be used in the approve button or null.
     * If null, the default title for the button will be used.
     * @param save If true, the action will save the file. If false the action
     * will open the file.
     * @param fileView The file icon view that will be used to
     * retrieve UI information, such as the icon that represents a file or the
     * type description of a file.  If null, the default not used.
     * @return The selected {@link File} if successful, otherwise null.
     * @see #getLastSelectedFileFilter() 
     */
    @Nullable File selectFile (File currentDirectoryPath,
    						   FileFilter filter,
    						   boolean mustExist,
    						   String title,
                               String approveButtonText,
                               boolean save,
    						   FileView fileView);

    /** Select a file using the any of the specified {@link FileFilter}s.  The
     * file chooser will only allow selection of files that match the selected
     * file filter.  After this method returns, the selected file filter can be
     * determined with a call to {@link #getLastSelectedFileFilter() }.
     * @param currentDirectoryPath The absolute path to the directory to show or null.
     *          If null, the last successfully selected directory will be used.
     * @param filters The {@link FileFilter}s to use. Must not be null.  If this
     * array only has a single element, the result of this method is the same as
     * {@link #selectFile(java.io.File, javax.swing.filechooser.FileFilter, boolean, java.lang.String, java.lang.String, boolean, javax.swing.filechooser.FileView) }.
     * @param mustExist Set to true if the file must exist.
     * @param title The title for the dialog
     * @param approveButtonText The string to be used in the approve button or
     * null. If null, the default title for the button will be used.
     * @param save If true, the action will save the file. If false the action
     * will open the file.
     * @param fileView The file icon view that will be used to
     * retrieve UI information, such as the icon that represents a file or the
     * type description of a file.  If null, the default not used.
     * @return The selected {@link File} if successful, otherwise null.
     * @see #getLastSelectedFileFilter() 
     * @throws IllegalArgumentException If the filters array is null.
     */
    @Nullable File selectFile (File currentDirectoryPath,
                               FileFilter filters[],
                               boolean mustExist,
                               String title,
                               String approveButtonText,
                               boolean save,
                               FileView fileView);

    /** Select multiple files.
     * @param currentDirectoryPath The absolute path to the directory to show or null.
     * @param filter The {@link FileFilter} to use. Must not be null.
     * @param mustExist Set to true if the file must exist.
     * @param title The title for the dialog
     * @param approveButtonText The string to be used in the approve button or
     * null. If null, the default title for the button will be used.
     * @param fileView The file icon view that will be used to
     * retrieve UI information, such as the icon that represents a file or the
     * type description of a file.  If null, the default not used.
     * @return The selected result if successful, otherwise null.
     * @throws IllegalArgumentException If the filters array is null.
     */
    @Nullable File[] selectFiles (File currentDirectoryPath,
                                  FileFilter filter,
                                  boolean mustExist,
                                  String title,
                                  String approveButtonText,
                                  FileView fileView);

    /** Select multiple files using multiple selection {@link FileFilter}s.
     * The accept all file filters option is by default enabled.
     * @param currentDirectoryPath The absolute path to the directory to show or null.
     * @param filters The {@link FileFilter}s to use. Must not be null.
     * @param mustExist Set to true if the files must exist.
     * @param title The title for the dialog
     * @param approveButtonText The string to be used in the approve button or
     * null. If null, the default title for the button will be used.
     * @param fileView The file icon view that will be used to
     * retrieve UI information, such as the icon that represents a file or the
     * type description of a file.  If null, the default not used.
     * @return The selected result if successful, otherwise null.
     * @throws IllegalArgumentException If the filters array is null.
     */
    @Nullable File[] selectFiles (File currentDirectoryPath,
                                  FileFilter[] filters,
                                  boolean mustExist,
                                  String title,
                                  String approveButtonText,
                                  FileView fileView);

    /** Select multiple files using multiple selection {@link FileFilter}s.
     * The accept all file filters option may be enabled or disabled by setting
     * the parameter.
     * @param currentDirectoryPath The absolute path to the directory to show or null.
     * @param filters The {@link FileFilter}s to use. Must not be null.
     * @param mustExist Set to true if the files must exist.
     * @param title The title for the dialog
     * @param approveButtonText The string to be used in the approve button or
     * null. If null, the default title for the button will be used.
     * @param fileView The file icon view that will be used to
     * retrieve UI information, such as the icon that represents a file or the
     * type description of a file.  If null, the default not used.
     * @param acceptAllFileFilterEnabled Set to true to enable the "all files"
     * selection option.  Set to false disable the option.
     * @return The selected result if successful, otherwise null.
     * @throws IllegalArgumentException If the filters array is null.
     */
    @Nullable File[] selectFiles (File currentDirectoryPath,
            FileFilter[] filters,
            boolean mustExist,
            String title,
            String approveButtonText,
            FileView fileView,
            boolean acceptAllFileFilterEnabled);

    /** Select multiple files and directories.
     * @param currentDirectoryPath The absolute path to the directory to show or null.
     * @param filter The {@link FileFilter} to use. Must not be null.
     * @param mustExist Set to true if the file must exist.
     * @param title The title for the dialog
     * @param approveButtonText The string to be used in the approve button or
     * null. If null, the default title for the button will be used.
     * @param acceptAllFileFilterEnabled Set to true to enable the "all files"
     * selection option.  Set to false disable the option.
     * @return The selected result if successful, otherwise null.
     * @throws IllegalArgumentException If the filter is null.
     */
    @Nullable File[] selectFilesOrDirectories (File currentDirectoryPath,
                                               FileFilter filter,
                                               boolean mustExist,
                                               String title,
                                               String approveButtonText,
                                               boolean acceptAllFileFilterEnabled);
    /** Select multiple files and directories using a {@link FileFilter}.
     * The accept all file filters option may be enabled or disabled by setting
     * the parameter.
     * @param currentDirectoryPath The absolute path to the directory to show or null.
     * @param filters The {@link FileFilter}s to use. Must not be null.
     * @param mustExist Set to true if the files must exist.
     * @param title The title for the dialog.
     * @param approveButtonText The string to be used in the approve button or
     * null. If null, the default title for the button will be used.
     * @param acceptAllFileFilterEnabled Set to true to enable the "all files"
     * selection option.  Set to false disable the option.
     * @param parent The parent component of the dialog. Must not be null.
     * @return The selected result if successful, otherwise null.
     * @throws IllegalArgumentException If the filters array or the parent is null.
     */
    @Nullable File[] selectFilesOrDirectories ( File currentDirectoryPath,
                                                FileFilter[] filters,
                                                boolean mustExist,
                                                String title,
                                                String approveButtonText,
                                                boolean acceptAllFileFilterEnabled,
                                                Component parent);

    /** Set the cursor to default.
     */
    void showDefaultCursor();

    /** Set the cursor to a wait cursor.
     */
    void showWaitCursor();

    /**
     * The ids match JOptionPane's YES_OPTION (0), NO_OPTION (1) and CANCEL_OPTION (2). A value
     * returned by a JOptionPane dialog can therefore be converted directly with fromID.
     */
    enum DialogResponse {

        /**
         * Indicates a positive response to the question.
         */
        ACCEPT ("ACCEPT", 0),

        /**
         * Indicates a cancellation in response to the question.
         */
        CANCEL ("CANCEL", 2),

        /**
         * Indicates a negative response to the question.
         */
        NO ("NO", 1),

        ;
        /**
         * Boxed ids are compared with equals in fromID, never with ==.
         */
        private final Integer id;
        private final String name;

        /**
         * Both arguments are required. A null id or name makes the enum class fail to initialise.
         */
        private DialogResponse (final String name, final Integer id) {
            if (id == null) {
                throw new IllegalArgumentException ("Null: id");
            }

            if (name == null) {
                throw new IllegalArgumentException ("Null: name");
            }

            this.name = name;
            this.id = id;
        }

        /**
         * A null id matches no constant and is not CLOSED_OPTION, so it ends in the
         * IllegalArgumentException.
         */
        public static DialogResponse fromID (Integer id) {
            for (final DialogResponse value : values()) {
                if (value.id.equals (id)) {
                    return value;
                }
            }

            // Closing the dialog window returns CLOSED_OPTION (-1). That is treated as CANCEL,
            // even for yes/no dialogs that show no cancel button.
            if (Integer.valueOf (JOptionPane.CLOSED_OPTION).equals (id)) return CANCEL;
            throw new IllegalArgumentException ("Unrecognized response");
        }

        /**
         * Example result: "NO Response:NO".
         */
        @Override
        public String toString() {
            return super.toString() + " Response:" + this.name;
        }
    }
}
