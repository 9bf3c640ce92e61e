package com.dorlera.core.ui.filter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * CompilerProjectFileFilter is a file filter for use in JFileChooser that restricts file types to
 * Compiler Project file (<i>xxxxx.cpf</i>), where <i>xxxxx</i> is any character sequence.
 */
public class CompilerProjectFileFilter extends FileFilter {

    @Override
    public boolean accept(final File file) {
        if (file == null) {
            throw new IllegalArgumentException("Null: f");
        }

        // Non-existent files are rejected. Existing directories pass so the chooser can navigate.
        boolean isAcceptableFile = file.exists();
        // Regular files pass only with ".cpf", in any letter case.
        if (file.isFile()
                && !file.getName().toLowerCase().endsWith(".cpf")) {
            isAcceptableFile = false;
        }

        return isAcceptableFile;
    }

    @Override
    public final String getDescription() {
        return "Compiler Project Files (*.cpf)";
    }

}
