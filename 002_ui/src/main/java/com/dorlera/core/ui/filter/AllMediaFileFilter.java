/*
 * Limits a file chooser to directories plus image, audio, video and PDF files by extension,
 * describing itself with all fourteen extensions.
 */
package com.dorlera.core.ui.filter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import javax.swing.filechooser.FileFilter;

/**
 * AllMediaFileFilter is a file filter for use in JFileChooser that restricts file types to image,
 * audio, video and PDF file types.
 */
public class AllMediaFileFilter extends FileFilter {

    @Override
    public boolean accept(final File file) {
        if (file == null) {
            throw new IllegalArgumentException("Null: f");
        }

        // Encrypted dvt and pvm files are not counted as media and are rejected.
        return file.isDirectory() || FileFilterUtil.isAMediaFile(file);
    }

    @Override
    public String getDescription() {
        // Capacity 3 is only a starting hint; the list grows to fourteen entries.
        final Collection<String> fileExtensions = new ArrayList<String>(3);
        fileExtensions.addAll(Arrays.asList(FileFilterUtil.getImageFileExtensions()));
        fileExtensions.addAll(Arrays.asList(FileFilterUtil.getAudioFileExtensions()));
        fileExtensions.addAll(Arrays.asList(FileFilterUtil.getVideoFileExtensions()));
        fileExtensions.addAll(Arrays.asList(FileFilterUtil.getPDFFileExtensions()));

        // Extensions appear in the order added: images, audio, video, then PDF.
        return FileFilterUtil.createFileFilterDescription("Media Files",
                fileExtensions.toArray(new String[fileExtensions.size()]));
    }
}
