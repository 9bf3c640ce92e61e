package com.dorlera.core.ui.filter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * FileFilterUtil is a helper class for file filtering.
 */
public class FileFilterUtil {

    /** AVI video file extension : <code>{@value}</code>. */
    public static final String AVI = "avi";

    /** MP2 video file extension : <code>{@value}</code>. */
    public static final String MP2 = "mp2";

    /** MP4 video file extension : <code>{@value}</code>. */
    public static final String MP4 = "mp4";

    /** MPG video file extension : <code>{@value}</code>. */
    public static final String MPG = "mpg";

    /** MPEG video file extension : <code>{@value}</code>. */
    public static final String MPEG = "mpeg";

    /** AU audio file extension : <code>{@value}</code>. */
    public static final String AU = "au";

    /** MP3 audio file extension : <code>{@value}</code>. */
    public static final String MP3 = "mp3";

    /** WAV audio file extension : <code>{@value}</code>. */
    public static final String WAV = "wav";

    /** JPG image file extension : <code>{@value}</code>. */
    public static final String JPG = "jpg";

    /** JPEG image file extension : <code>{@value}</code>. */
    public static final String JPEG = "jpeg";

    /** GIF image file extension : <code>{@value}</code>. */
    public static final String GIF = "gif";

    /** PNG image file extension : <code>{@value}</code>. */
    public static final String PNG = "png";

    /** BMP image file extension : <code>{@value}</code>. */
    public static final String BMP = "bmp";

    /** PDF file extension : <code>{@value}</code>. */
    public static final String PDF = "pdf";

    /** DVT audio video encrypted file extension : <code>{@value}</code>. */
    public static final String DVT = "dvt";

    /** PVM audio video encrypted file extension : <code>{@value}</code>. */
    public static final String PVM = "pvm";

    /**
     * Returns an array of the video file extensions.
     * 
     * @return An array of the video file extensions.
     */
    public static String[] getVideoFileExtensions() {
        // A fresh array on every call, so callers may modify the result freely.
        return new String[] { AVI, MP4, MPG, MPEG, MP2 };
    }

    /**
     * Returns an array of the audio file extensions.
     * 
     * @return An array of the audio file extensions.
     */
    public static String[] getAudioFileExtensions() {
        return new String[] { AU, MP3, WAV };
    }

    /**
     * Returns an array of the PDF file extensions.
     * 
     * @return An array of the PDF file extensions.
     */
    public static String[] getPDFFileExtensions() {
        return new String[] { PDF };
    }

    /**
     * Returns an array of all the encrypted media file extensions.
     * 
     * @return An array of all the encrypted media file extensions.
     */
    public static String[] getEncryptedMediaFileExtensions() {
        return new String[] { DVT, PVM };
    }

    /**
     * Returns an array of the complete supported audio, video and encrypted file extensions.
     * 
     * @param including Whether to include the encrypted audio, video media extensions
     *            ( <code>true</code> to include them).
     * @return An array of all the supported audio and video file extensions.
     */
    public static String[] getAllMediaFileExtensions(final boolean including) {
        // Order is audio, video, then encrypted, matching the order used in descriptions.
        final List<String> fileExtensions = new ArrayList<String>(6);
        fileExtensions.addAll(Arrays.asList(getAudioFileExtensions()));
        fileExtensions.addAll(Arrays.asList(getVideoFileExtensions()));
        if (including) {
            fileExtensions.addAll(Arrays.asList(getEncryptedMediaFileExtensions()));
        }

        return fileExtensions.toArray(new String[fileExtensions.size()]);
    }

    /**
     * Returns an array of the supported image file extensions.
     * 
     * @return An array of the supported image file extensions.
     */
    public static String[] getImageFileExtensions() {
        return new String[] { JPG, JPEG, GIF, PNG, BMP };
    }

    /**
     * Returns <code>true</code> if the supplied file is an video file.
     * 
     * @param file The file to examine.
     * 
     * @return <code>true</code> if the supplied file is an video file.
     */
    public static boolean isAVideoFile(final File file) {
        return hasFileExtension(file, getVideoFileExtensions());
    }

    /**
     * Returns <code>true</code> if the supplied file is an PDF file.
     * 
     * @param file The file to examine.
     * 
     * @return <code>true</code> if the supplied file is an PDF file.
     */
    public static boolean isPDFFile(final File file) {
        return hasFileExtension(file, getPDFFileExtensions());
    }

    /**
     * Returns <code>true</code> if the supplied file is an image file.
     * 
     * @param file The file to examine.
     * 
     * @return <code>true</code> if the supplied file is an image file.
     */
    public static boolean isAnImageFile(final File file) {
        return hasFileExtension(file, getImageFileExtensions());
    }

    /**
     * Returns <code>true</code> if the supplied file is an media (image, video, audio, or PDF)
     * file.
     * 
     * @param file to examine.
     * 
     * @return <code>true</code> if the supplied file is an media (image, video, audio, or PDF) file.
     */
    public static boolean isAMediaFile(final File file) {
        // Encrypted media is not counted as media here. Only isAudioVideoFile with including set
        // checks it.
        return (isAnImageFile(file) || isAVideoFile(file) || isAnAudioFile(file) || isPDFFile(file));
    }

    /**
     * Returns <code>true</code> if the supplied file is an audio or video file.
     * 
     * @param file to examine.
     * @param including Whether to include encrypted files.
     * 
     * @return <code>true</code> if the supplied file is an audio or video file.
     */
    public static boolean isAudioVideoFile(final File file, final boolean including) {
        // With including false this gives the same answer as isAnAVFile.
        if (including) {
            return (isAnAudioFile(file) || isAVideoFile(file) || isAnEncryptedFile(file));
        }
        return (isAnAudioFile(file) || isAVideoFile(file));
    }

    /**
     * Returns <code>true</code> if the supplied file is an encrypted file.
     * 
     * @param file to examine.
     * 
     * @return <code>true</code> if the supplied file is an encrypted file.
     */
    public static boolean isAnEncryptedFile(final File file) {
        return hasFileExtension(file, getEncryptedMediaFileExtensions());
    }

    /**
     * Returns <code>true</code> if the supplied file is an audio file.
     * 
     * @param file to examine.
     * 
     * @return <code>true</code> if the supplied file is an audio file.
     */
    public static boolean isAnAudioFile(final File file) {
        return hasFileExtension(file, getAudioFileExtensions());
    }

    /**
     * Returns <code>true</code> if the supplied file is an audio video file.
     * 
     * @param file the file to examine.
     * @return <code>true</code> if the supplied file is an audio video file.
     */
    public static boolean isAnAVFile(final File file) {
        return (isAnAudioFile(file) || isAVideoFile(file));
    }

    /**
     * Return <code>true</code> if the supplied file is an audio, video or PDF file.
     * 
     * @param file the file to examine.
     * 
     * @return <code>true</code> of the supplied file is of audio, video or PDF file type.
     */
    public static boolean isAnEncryptableFile(final File file) {
        // Images and already encrypted files are excluded, so an encrypted file never counts as
        // encryptable.
        return isAnAVFile(file) || isPDFFile(file);
    }

    /**
     * Return <code>true</code> if the supplied file names clash.
     * 
     * @param file1 one file name.
     * @param file2 other file name.
     * @param ignoreFolderStructure if <code>true</code> then do not consider the folder structure
     *            of the file names when checking for clash.
     * @return <code>true</code> of the supplied file names clash.
     */
    public static boolean doAVFileNamesClash(final File file1, final File file2,
            final boolean ignoreFolderStructure) {
        // Both files must be non-null. The base names are compared case-sensitively, though
        // extensions are ignored.
        if (ignoreFolderStructure) {
            // Ignoring folders, "a/clip.mp4" and "b/clip.wav" clash because both reduce to "clip".
            return getFileNameWithoutExtension(file1.getName()).equals(
                    getFileNameWithoutExtension(file2.getName()));
        }
        // With folders counted, those same two files reduce to "a/clip" and "b/clip" and do not
        // clash.
        String path1 = file1.getPath();
        String path2 = file2.getPath();
        return getFileNameWithoutExtension(path1).equals(getFileNameWithoutExtension(path2));
    }

    /**
     * Returns <code>true</code> if the supplied file has one of the supplied extensions.
     * 
     * @param file The file to examine.
     * 
     * @param fileExtensions The file extensions to examine.
     * 
     * @return <code>true</code> if the supplied file has one of the supplied extensions.
     */
    public static boolean hasFileExtension(final File file, final String[] fileExtensions) {
        // The extension is lowercased, so entries must be lowercase to match. A file with no
        // extension never matches.
        String extension = getExtension(file);
        if (extension != null) {
            for (String fileExtension : fileExtensions) {
                if (extension.equals(fileExtension)) {
                    return true;
                }
            }
        } else {
            return false;
        }

        return false;
    }

    /**
     * Returns a description String that means a list of the <code>fileExtensions</code> is
     * acceptable for the given <code>fileType</code>.
     * 
     * @param fileType The textual file description to use.
     * @param fileExtensions The set of acceptable file extensions to associate with the textual
     *            description.
     * @return A description String that means a list of the <code>fileExtensions</code> is
     *         acceptable for the given <code>fileType</code>.
     */
    static String createFileFilterDescription(final String fileType, final String[] fileExtensions) {
        // For ("Audio Files", {au, mp3, wav}) this builds "Audio Files (.au, .mp3, .wav)". A comma
        // follows every entry but the last.
        StringBuilder descriptionBuffer = new StringBuilder(fileType + " (");
        for (int i = 0; i < fileExtensions.length; i++) {
            descriptionBuffer.append('.');
            descriptionBuffer.append(fileExtensions[i]);
            if (i < fileExtensions.length - 1) {
                descriptionBuffer.append(", ");
            }
        }
        descriptionBuffer.append(')');

        return descriptionBuffer.toString();
    }

    /**
     * Returns the filename part without the extension.
     * 
     * @param fileName file name.
     * 
     * @return File name part without the extension
     */
    private static String getFileNameWithoutExtension(final String fileName) {
        // The extension is found from the last path segment but removed from the full string.
        // Lowercasing keeps the length the same.
        File file = new File(fileName);
        String ext = getExtension(file);
        if (ext == null) {
            return fileName;
        }
        // For "dir/clip.MP4": extension "mp4", so 12 - 3 - 1 = 8, giving "dir/clip".
        int l = fileName.length() - ext.length() - 1;
        return fileName.substring(0, l);
    }

    /**
     * Return the extension of the supplied file.
     * 
     * @param file the file name of interest.
     * 
     * @return the extension of the file.
     */
    private static String getExtension(final File file) {
        String ext = null;
        String name = file.getName();
        // The last dot wins, so "a.tar.gz" gives "gz".
        int i = name.lastIndexOf('.');

        // A leading dot (".hidden") or a trailing dot ("name.") yields no extension, and the
        // result is null.
        if ((i > 0) && (i < name.length() - 1)) {
            ext = name.substring(i + 1).toLowerCase();
        }
        return ext;
    }

    /**
     * Prevent object construction by declaring a private constructor.
     */
    private FileFilterUtil() {
    }
}
