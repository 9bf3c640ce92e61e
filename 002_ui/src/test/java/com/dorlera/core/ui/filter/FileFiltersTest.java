/*
 * Checks every file chooser filter against the extensions it should take. A table maps each filter
 * to its expected extensions. The test creates one real file per extension found in any row, plus
 * two that no row lists, and asks every filter about every file, so each row doubles as a list of
 * what that filter must refuse. Directories, description text, letter case and a few
 * FileFilterUtil helpers are checked separately.
 */
package com.dorlera.core.ui.filter;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.filechooser.FileFilter;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/** Each filter accepts its extensions and directories, refuses the rest, and describes itself. */
class FileFiltersTest {

    /**
     * A LinkedHashMap keeps the rows in the order written, so filters are checked, and fail, in a
     * fixed sequence; extensions such as "xml" and "dat" appear in several rows because different
     * filters share them.
     */
    private static Map<FileFilter, List<String>> filters() {
        Map<FileFilter, List<String>> filters = new LinkedHashMap<>();
        filters.put(new AccessDatabaseFileFilter(), Arrays.asList("mdb"));
        filters.put(new AllAudioVideoFileFilter(), Arrays.asList("au", "mp3", "wav", "avi", "mp4", "mpg", "mpeg", "mp2"));
        filters.put(new AllExchangeFileFilter(), Arrays.asList("xo", "rsc", "mft", "crd"));
        filters.put(new AllMediaFileFilter(), Arrays.asList("au", "mp3", "wav", "avi", "mp4", "mpg", "mpeg", "mp2",
                "jpg", "jpeg", "gif", "png", "bmp", "pdf"));
        filters.put(new AudioFileFilter(), Arrays.asList("au", "mp3", "wav"));
        filters.put(new CompilerProjectFileFilter(), Arrays.asList("cpf"));
        filters.put(new CompilerProjectOrExamFileFilter(), Arrays.asList("cpf", "dat"));
        filters.put(new CompilerResultFileFilter(), Arrays.asList("xml"));
        filters.put(new ExamRepositoryFileFilter(), Arrays.asList("dat"));
        filters.put(new GroovyFileFilter(), Arrays.asList("groovy"));
        filters.put(new HTMLFileFilter(), Arrays.asList("html", "htm"));
        filters.put(new ImageFileFilter(), Arrays.asList("jpg", "jpeg", "gif", "png", "bmp"));
        filters.put(new ItemMaskFileFilter(), Arrays.asList("csv"));
        filters.put(new LOFTItemPoolFileFilter(), Arrays.asList("txt"));
        filters.put(new LOFTProjectFileFilter(), Arrays.asList("lpf"));
        filters.put(new LOFTSourceFileFilter(), Arrays.asList("xml"));
        filters.put(new ObjectBankFileFilter(), Arrays.asList("dat"));
        filters.put(new PDFFileFilter(), Arrays.asList("pdf"));
        filters.put(new PreVUEFileFilter(), Arrays.asList("vue"));
        filters.put(new PreVUEViewableFileFilter(), Arrays.asList("vue", "dat"));
        filters.put(new ProfileFileFilter(), Arrays.asList("xml"));
        filters.put(new QTISourceFileFilter(), Arrays.asList("xml"));
        filters.put(new ResourceContainerFileFilter(), Arrays.asList("zip"));
        filters.put(new ResultFileFilter(), Arrays.asList("xo", "rsc"));
        filters.put(new ScoringInformationFileFilter(), Arrays.asList("xml"));
        filters.put(new SimulatorParameterFileFilter(), Arrays.asList("xml"));
        filters.put(new SimulatorProjectFileFilter(), Arrays.asList("spf"));
        filters.put(new VideoFileFilter(), Arrays.asList("avi", "mp4", "mpg", "mpeg", "mp2"));
        return filters;
    }

    @Test
    void eachFilterAcceptsItsExtensionsAndDirectories(@TempDir Path dir) throws Exception {
        Map<FileFilter, List<String>> filters = filters();
        // The TreeSet merges all rows and drops duplicates, so each file is created once; "txt2"
        // checks that a filter taking "txt" does not match it as a prefix, and "unknown" must be
        // refused by all.
        Set<String> extensions = new TreeSet<>(Arrays.asList("unknown", "txt2"));
        filters.values().forEach(extensions::addAll);
        for (String extension : extensions) {
            // Files are really created, since some filters refuse a file that does not exist, as
            // the ExamRepositoryFileFilter check below shows.
            Files.createFile(dir.resolve("a." + extension));
        }
        // A directory whose name ends in ".pdf" must be accepted by every filter, including those
        // that do not list pdf, so directory acceptance does not depend on the name.
        File folder = Files.createDirectory(dir.resolve("folder.pdf")).toFile();

        for (Map.Entry<FileFilter, List<String>> entry : filters.entrySet()) {
            FileFilter filter = entry.getKey();
            String name = filter.getClass().getSimpleName();
            assertTrue(filter.accept(folder), name);
            for (String extension : extensions) {
                // Expected acceptance is simply membership in the row: for ImageFileFilter, a.png
                // must be accepted and a.pdf refused.
                assertEquals(entry.getValue().contains(extension), filter.accept(dir.resolve("a." + extension).toFile()),
                        name + " ." + extension);
            }
            assertFalse(filter.getDescription().isEmpty(), name);
        }
        // Description format: a label followed, in parentheses, by the extensions, each with a
        // leading dot.
        assertEquals("Image Files (.jpg, .jpeg, .gif, .png, .bmp)", new ImageFileFilter().getDescription());
        // A file that does not exist, with an upper-case extension, is still accepted by
        // ImageFileFilter.
        assertTrue(new ImageFileFilter().accept(new File("missing.PNG")), "extensions match in any case");
        assertFalse(new ExamRepositoryFileFilter().accept(new File("missing.dat")), "some filters need the file");
    }

    @Test
    void fileFilterUtilClassifiesAndComparesNames() {
        assertTrue(FileFilterUtil.isAnEncryptedFile(new File("clip.dvt")));
        // The boolean argument decides whether ".pvm" counts as audio/video; with false it does
        // not.
        assertTrue(FileFilterUtil.isAudioVideoFile(new File("clip.pvm"), true));
        assertFalse(FileFilterUtil.isAudioVideoFile(new File("clip.pvm"), false));
        assertTrue(FileFilterUtil.isAnEncryptableFile(new File("guide.pdf")));
        // A name without a dot and a name that is only ".png" are both expected not to count as
        // media files.
        assertFalse(FileFilterUtil.isAMediaFile(new File("noextension")));
        assertFalse(FileFilterUtil.isAMediaFile(new File(".png")));
        // With true, ten media extensions are expected.
        assertEquals(10, FileFilterUtil.getAllMediaFileExtensions(true).length);
        // Files in different folders with the same base name but different extensions clash only
        // when the flag is true.
        assertTrue(FileFilterUtil.doAVFileNamesClash(new File("a/clip.mp3"), new File("b/clip.wav"), true));
        assertFalse(FileFilterUtil.doAVFileNamesClash(new File("a/clip.mp3"), new File("b/clip.wav"), false));
    }
}
