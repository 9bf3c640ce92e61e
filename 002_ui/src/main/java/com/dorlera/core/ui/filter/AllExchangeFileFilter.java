package com.dorlera.core.ui.filter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * AllExchangeFileFilter is a file filter for use in JFileChooser that restricts file types to those
 * associated with the compiler test driver and delivery manager.
 */
public class AllExchangeFileFilter extends FileFilter {

    /** Acknowledgment of Delivery File Extension. */
    private static final String DELIVERY_INFORMATION = "delvinfo";

    /** Delivery Manager Command File Extension. */
    private static final String DELIVERY_MANAGER_COMMAND = "receive";

    /** Delivery Manager Status File Extension. */
    private static final String DELIVERY_MANAGER_STATUS = "status";

    /** Illegal Entity List File Extension. */
    private static final String ILLEGAL_ENTITY = "iel";

    /** Exam Manifest Job File Extension. */
    private static final String MANIFEST = "mft";

    /** Compiler Mask Communications File Extension. */
    private static final String MASK = "mask";

    /** Compiler ReScore Result Communications File Extension. */
    private static final String RESCORE_RESULT = "rsc";

    /** Compiler Result File Extension. */
    private static final String RESULT = "xo";

    /** Compiler Startup Control Marker File Extension. */
    private static final String STARTUP = "startup";

    /** Compiler Test Driver Command File Extension. */
    private static final String TEST_DRIVER_COMMAND = "send";

    /** Host Credentials File Extension. */
    private static final String HOST_CREDENTIALS = "crd";

    /** Compiler Test Driver Status File Extension. */
    private static final String STATUS = "status";

    /** Compiler Test Driver Control File Extension. */
    private static final String CONTROL = "control";

    /** Compiler Test Driver Illegal Entity List File Extension. */
    private static final String IEL_FILE = "iel";

    /** Compiler Result Asset Information File Extension. */
    private static final String ASSET_INFORMATION = "wks";

    /** Item Update File Extension. */
    private static final String ITEM_UPDATE = "iuf";

    /** The array of acceptable file extensions for exchange files. */
    private static final String[] EXCHANGE_FILE_EXTENSIONS = {
    DELIVERY_INFORMATION,
    DELIVERY_MANAGER_COMMAND,
    DELIVERY_MANAGER_STATUS,
    ILLEGAL_ENTITY,
    MANIFEST,
    MASK,
    RESCORE_RESULT,
    RESULT,
    STARTUP,
    TEST_DRIVER_COMMAND,
    HOST_CREDENTIALS,
    STATUS,
    CONTROL,
    IEL_FILE,
    ASSET_INFORMATION,
    ITEM_UPDATE };

    /**
     * Non-existent files are rejected. Existing directories pass so the chooser can navigate into
     * them.
     */
    @Override
    public boolean accept(final File file) {
        if (file == null) {
            throw new IllegalArgumentException("Null: file");
        }

        boolean isAcceptableFile = file.exists();
        // Regular files pass only with one of the listed extensions.
        if (file.isFile() && !isExchangeFileExtension(file)) {
            isAcceptableFile = false;
        }

        return isAcceptableFile;
    }

    @Override
    public String getDescription() {
        return "Exchange Files";
    }

    /**
     * Returns <code>true</code> if the supplied file is an exchange file.
     * 
     * @param file The file to examine.
     * 
     * @return <code>true</code> if the supplied file is an exchange file.
     */
    private static boolean isExchangeFileExtension(final File file) {
        // The name is lowercased and the entries are lowercase, so matching ignores case. A file
        // matches if any entry matches, so repeated entries do not change the result.
        for (String extension : EXCHANGE_FILE_EXTENSIONS) {
            // The dot prefix makes "x.status" match but not "xstatus".
            if (file.getName().toLowerCase().endsWith("." + extension)) {
                return true;
            }
        }

        return false;
    }
}
