/*
 * Limits a file chooser to directories and to audio or video files, matched by lowercased
 * extension through FileFilterUtil, and labels itself with the combined extension list.
 */
package com.dorlera.core.ui.filter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import javax.swing.filechooser.FileFilter;

/**
 * AllAudioVideoFileFilter is a file filter for use in JFileChooser that restricts file types to
 * audio and video file types.
 */
public class AllAudioVideoFileFilter extends FileFilter {

    @Override
    public boolean accept(final File file) {
        if (file == null) {
            throw new IllegalArgumentException("Null: f");
        }

        // Directories pass so the user can browse into them; file existence is not checked here.
        return file.isDirectory() || FileFilterUtil.isAnAVFile(file);
    }

    @Override
    public String getDescription() {
        final Collection<String> fileExtensions = new ArrayList<String>(3);
        fileExtensions.addAll(Arrays.asList(FileFilterUtil.getAudioFileExtensions()));
        fileExtensions.addAll(Arrays.asList(FileFilterUtil.getVideoFileExtensions()));

        // Yields "Audio & Video Files (.au, .mp3, .wav, .avi, ...)", with audio listed before
        // video.
        return FileFilterUtil.createFileFilterDescription("Audio & Video Files",
                fileExtensions.toArray(new String[fileExtensions.size()]));
    }
}
