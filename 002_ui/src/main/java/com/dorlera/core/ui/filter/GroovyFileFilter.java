package com.dorlera.core.ui.filter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * GroovyFileFilter is a file filter for use in JFileChooser that restricts file types to
 * Groovy file (<i>xxxxx.groovy</i>), where <i>xxxxx</i> is any character sequence.
 */
public class GroovyFileFilter extends FileFilter {

    @Override
    public boolean accept(final File file) {
        if (file == null) {
            throw new IllegalArgumentException("Null: f");
        }

        // Non-existent files are rejected. Existing directories pass so the chooser can navigate.
        boolean isAcceptableFile = file.exists();
        // Regular files pass only with ".groovy", in any letter case.
        if (file.isFile() && !file.getName().toLowerCase().endsWith(".groovy")) {
            isAcceptableFile = false;
        }

        return isAcceptableFile;
    }

    @Override
    public final String getDescription() {
        return "Groovy Files (*.groovy)";
    }
}
