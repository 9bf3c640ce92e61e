package com.dorlera.example;

import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.serialize.CustomNodeSerialization;
import com.dorlera.core.content.serialize.NoOpQTITransformation;
import com.dorlera.core.content.util.EnumHelper;

import java.awt.Component;
import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/** The programs and the example, started as a user starts them. */
class ContentProgramsTest {

    private static String printed(Runnable program) {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            program.run();
        } finally {
            System.setOut(out);
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }

    @Test
    void ruleSetGeneratorPrintsRulesThatCanBeLoaded() throws Exception {
        String rules = printed(() -> CustomNodeSerialization.main(new String[] {SampleNodeType.class.getName()}));
        assertTrue(rules.startsWith("<rules typeClass=\"com.dorlera.example.SampleNodeType\">"), rules);

        File classes = new File(ContentProgramsTest.class.getResource("/com/dorlera/example").toURI());
        Files.write(new File(classes, "generated-rules.xml").toPath(), rules.getBytes(StandardCharsets.UTF_8));
        CustomNodeSerialization generated = new CustomNodeSerialization("com/dorlera/example/generated-rules.xml",
                new NoOpQTITransformation());
        assertTrue(generated.validate().isEmpty());
        ContentNode document = SampleTrees.document();
        SampleTrees.assertSameTree(document, generated.deserialize(generated.serialize(document)), false);
    }

    @Test
    void modelDocumenterWritesLinkedPagesForEveryTypeAndKey(@TempDir Path out) throws Exception {
        Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                System.getProperty("java.class.path"), "com.dorlera.core.content.document.ContentModelDocumenter",
                out.toString(), SampleNodeType.class.getName()).inheritIO().start();
        assertEquals(0, process.waitFor());

        Path pages = out.resolve("SampleNodeType");
        for (SampleNodeType type : SampleNodeType.values()) {
            assertTrue(Files.exists(pages.resolve("nodetype/" + type.name() + ".html")), type.name());
        }
        for (SampleKey key : SampleKey.values()) {
            assertTrue(Files.exists(pages.resolve("attributeKey/" + key.name() + ".html")), key.name());
        }
        String index = new String(Files.readAllBytes(pages.resolve("index.html")), StandardCharsets.UTF_16);
        assertTrue(index.contains("nodeType-frame.html") && index.contains("attributekey-frame.html"), index);
        String section = new String(Files.readAllBytes(pages.resolve("nodetype/SECTION.html")), StandardCharsets.UTF_16);
        assertTrue(section.contains("href=\"../attributeKey/FIGURES.html\""), section);
        assertTrue(section.contains("href=\"TEXT.html\""), section);
    }

    @Test
    void enumHelperShowsTheEntryLine() throws Exception {
        EnumHelper.main(new String[0]);
        JFrame frame = (JFrame) Arrays.stream(Frame.getFrames()).filter(f -> "test".equals(f.getTitle()) && f.isVisible())
                .findFirst().orElseThrow(AssertionError::new);
        try {
            Component[] parts = frame.getContentPane().getComponents();
            JTextField name = (JTextField) parts[0];
            JComboBox<?> type = (JComboBox<?>) parts[1];
            JTextField line = (JTextField) parts[3];
            SwingUtilities.invokeAndWait(() -> {
                name.setText("line_height");
                type.setSelectedItem("Integer.class");
                ((JButton) parts[2]).doClick();
            });
            assertEquals("LINE_HEIGHT(" + "line_height".hashCode() + ", \"line_height\", \"Line Height\", Integer.class, null),",
                    line.getText());
        } finally {
            frame.dispose();
        }
    }

    @Test
    void theExamplePrintsFaultTextsAndReloadsItsTree() {
        String output = printed(() -> ContentExample.main(new String[0]));
        assertTrue(output.contains("refused: A text cannot go in a document."), output);
        assertTrue(output.contains("section 'untitled': Please give the section a title."), output);
        assertTrue(output.contains("<b>world</b>"), output);
        assertTrue(output.endsWith("Loaded back: 0 parsing faults, same XML: true" + System.lineSeparator()), output);
    }
}
