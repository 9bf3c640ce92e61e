package com.dorlera.core.ui.filter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * CompilerProjectOrExamFileFilter is a file filter for use in JFileChooser that restricts file types
 * to Compiler Project file ( <i>xxxxx.cpf</i>) or Exam Repository File ( <i>xxxxx.dat</i>), where
 * <i>xxxxx</i> is any character sequence.
 */
public class CompilerProjectOrExamFileFilter extends FileFilter {

    @Override
    public boolean accept(final File file) {
        if (file == null) {
            throw new IllegalArgumentException("Null: f");
        }

        // Non-existent files are rejected. Existing directories pass for navigation.
        boolean isAcceptableFile = file.exists();
        String fileName = file.getName().toLowerCase();
        // A regular file passes with either ".cpf" or ".dat", in any letter case.
        if (file.isFile()
                && !fileName.toLowerCase().endsWith(".cpf")
                && !fileName.toLowerCase().endsWith(".dat")) {
            isAcceptableFile = false;
        }

        return isAcceptableFile;
    }

    @Override
    public String getDescription() {
        return "Compiler Project or Exam Repository Files (*.cpf, *.dat)";
    }
}
