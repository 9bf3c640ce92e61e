package com.dorlera.core.ui.filter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * AccessDatabaseFileFilter is a file filter for use in JFileChooser that restricts file types to
 * Microsoft Access Database file types.
 */
public class AccessDatabaseFileFilter extends FileFilter {

    @Override
    public boolean accept(final File file) {
        if (file == null) {
            throw new IllegalArgumentException("Null: f");
        }

        // Non-existent files are rejected. Directories pass so the chooser can navigate. Regular
        // files need ".mdb" in any letter case.
        boolean isAcceptableFile = file.exists();
        String fileName = file.getName().toLowerCase();
        if (file.isFile() && !fileName.endsWith(".mdb")) {
            isAcceptableFile = false;
        }

        return isAcceptableFile;
    }

    @Override
    public String getDescription() {
        return "Microsoft Access Database (*.mdb)";
    }
}
