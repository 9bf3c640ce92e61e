package com.dorlera.core.ui.filter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * ExamRepositoryFileFilter is a file filter for use in JFileChooser that restricts file types
 * to Exam Repository file (<i>xxxxx.dat</i>), where <i>xxxxx</i> is any character sequence.
 */
public final class ExamRepositoryFileFilter extends FileFilter {

    @Override
    public boolean accept(final File file) {
        if (file == null) {
            throw new IllegalArgumentException("Null: f");
        }

        // Non-existent files are rejected. Existing directories pass so the chooser can navigate.
        boolean isAcceptableFile = file.exists();
        // Regular files pass only with ".dat", in any letter case.
        if (file.isFile()
                && !file.getName().toLowerCase().endsWith(".dat")) {
            isAcceptableFile = false;
        }

        return isAcceptableFile;
    }

    @Override
    public String getDescription() {
        return "Exam Repository Files (*.dat)";
    }
}
