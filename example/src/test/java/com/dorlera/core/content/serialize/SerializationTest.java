package com.dorlera.core.content.serialize;

import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.serialize.jaxb.JAXBContentNodeSerialization;
import com.dorlera.core.content.serialize.jaxb.compress.JAXBCompressedContentNodeSerialization;
import com.dorlera.core.content.util.XMLUtil;
import com.dorlera.example.OtherModel.OtherKey;
import com.dorlera.example.OtherModel.OtherType;
import com.dorlera.example.SampleKey;
import com.dorlera.example.SampleNodeType;
import com.dorlera.example.SampleTrees;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/** Plain XML and JAXB round trips, with the backwards-compatible fallback. */
class SerializationTest {

    @Test
    void plainXmlRoundTripsATree() {
        ContentNode document = SampleTrees.document();
        SimpleContentNodeSerialization serialization = new SimpleContentNodeSerialization();
        String xml = serialization.serialize(document);
        assertTrue(xml.contains("class=\"com.dorlera.example.SampleNodeType\""), xml);

        SampleTrees.assertSameTree(document, serialization.deserialize(xml), true);
        byte[] utf8 = xml.getBytes(StandardCharsets.UTF_8);
        SampleTrees.assertSameTree(document, SerializationUtil.deserializeUTF8(serialization, utf8), true);
        SampleTrees.assertSameTree(document,
                SerializationUtil.deserializeUTF8(serialization, new ByteArrayInputStream(utf8)), true);
        assertThrows(RuntimeException.class, () -> serialization.deserialize("<contentModel class=\"no.Such\"/>"));

        ContentNode colored = new ContentNode(OtherType.FIGURE, "c");
        colored.setAttribute(OtherKey.COLORS, new Color[] {new Color(1, 2, 3, 4)});
        SampleTrees.assertSameTree(colored, serialization.deserialize(serialization.serialize(colored)), true);
    }

    @Test
    void xmlFilesAreParsedWithTheirOwnValidation(@TempDir Path dir) throws Exception {
        Path valid = Files.write(dir.resolve("a.xml"), "<a>text</a>".getBytes(StandardCharsets.UTF_8));
        Path schema = Files.write(dir.resolve("a.xsd"), ("<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">"
                + "<xs:element name=\"a\" type=\"xs:string\"/></xs:schema>").getBytes(StandardCharsets.UTF_8));
        assertNotNull(XMLUtil.fileToDocument(valid.toFile(), new Object[] {schema.toFile()}, false));
        Path dtd = Files.write(dir.resolve("b.xml"), "<!DOCTYPE b [<!ELEMENT b (#PCDATA)>]><b>y</b>"
                .getBytes(StandardCharsets.UTF_8));
        assertEquals("y", XMLUtil.fileToDocument(dtd.toFile(), true, false).getDocumentElement().getTextContent());
    }

    @Test
    void valuesConvertToAndFromStrings() {
        assertNull(SimpleContentNodeSerialization.convertString(SampleKey.COLOR, "none"));
        assertEquals(Integer.valueOf(12), SimpleContentNodeSerialization.convertString(SampleKey.WIDTH, "12"));
        assertThrows(IllegalArgumentException.class,
                () -> SimpleContentNodeSerialization.convertString(SampleKey.ALIGNMENT, "MIDDLE"));
        assertThrows(IllegalArgumentException.class,
                () -> SimpleContentNodeSerialization.convertString(SampleKey.WIDTH, "wide"));
        assertThrows(IllegalArgumentException.class,
                () -> SimpleContentNodeSerialization.convertString(SampleKey.COLOR, "1,2"));
    }

    @Test
    void compactJaxbRoundTripsNamesAndArrays() {
        ContentNode document = SampleTrees.document();
        JAXBCompressedContentNodeSerialization compressed = new JAXBCompressedContentNodeSerialization(SampleNodeType.class);
        String xml = compressed.serialize(document);
        assertTrue(xml.contains("<nd "), xml);
        SampleTrees.assertSameTree(document, compressed.deserialize(xml), true);
    }

    @Test
    void backwardsCompatibleSerializationAlsoReadsTheOlderFormat() {
        ContentNode document = SampleTrees.document();
        String older = new JAXBContentNodeSerialization(SampleNodeType.class).serialize(document);
        assertTrue(older.contains("<contentNode "), older);

        ContentNodeSerialization compatible =
                JAXBCompressedContentNodeSerialization.getBackwardsCompatibleSerialization(SampleNodeType.class);
        SampleTrees.assertSameTree(document, compatible.deserialize(older), true);
        assertThrows(IllegalStateException.class, () -> compatible.deserialize("<unknown/>"));
        String entity = "<!DOCTYPE contentNode [<!ENTITY t \"Guide\">]><contentNode typeId=\"1\" name=\"&t;\"/>";
        assertThrows(RuntimeException.class, () -> new JAXBContentNodeSerialization(SampleNodeType.class).deserialize(entity));
    }
}
