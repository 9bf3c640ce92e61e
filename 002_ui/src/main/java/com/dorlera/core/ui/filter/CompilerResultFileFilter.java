package com.dorlera.core.ui.filter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * CompilerResultFileFilter is a file filter for use in JFileChooser that restricts file types to
 * Compiler Result file (<i>xxxxx.xml</i>), where <i>xxxxx</i> is any character sequence.
 */
public class CompilerResultFileFilter extends FileFilter {

    @Override
    public boolean accept(final File file) {
        if (file == null) {
            throw new IllegalArgumentException("Null: f");
        }

        // Non-existent files are rejected. Existing directories pass so the chooser can navigate.
        boolean isAcceptableFile = file.exists();
        // Regular files pass only with ".xml", in any letter case.
        if (file.isFile() && !file.getName().toLowerCase().endsWith(".xml")) {
            isAcceptableFile = false;
        }

        return isAcceptableFile;
    }

    @Override
    public final String getDescription() {
        return "Compiler Result Files (*.xml)";
    }
}
