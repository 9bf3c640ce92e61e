package com.dorlera.core.ui.filter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * AudioFileFilter is a file filter for use in JFileChooser that restricts file types to audio
 * files.
 */
public class AudioFileFilter extends FileFilter {

    @Override
    public boolean accept(final File file) {
        if (file == null) {
            throw new IllegalArgumentException("Null: f");
        }

        // Directories pass for navigation. Files need an au, mp3 or wav extension, in any case.
        return file.isDirectory() || FileFilterUtil.isAnAudioFile(file);
    }

    @Override
    public String getDescription() {
        // Produces "Audio Files (.au, .mp3, .wav)".
        return FileFilterUtil.createFileFilterDescription("Audio Files",
                FileFilterUtil.getAudioFileExtensions());
    }
}
