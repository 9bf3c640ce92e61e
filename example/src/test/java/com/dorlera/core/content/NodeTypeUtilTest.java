package com.dorlera.core.content;

import com.dorlera.example.SampleKey;
import com.dorlera.example.SampleNodeType;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** C2: looking up and self-checking a model. */
class NodeTypeUtilTest {

    @Test
    void findsTypesAndKeysByIdAndName() {
        assertEquals(SampleNodeType.SECTION, NodeType.Util.getNoteTypeFromId(SampleNodeType.class, 2));
        assertEquals(SampleNodeType.FIGURE, NodeType.Util.getNoteTypeFromName(SampleNodeType.class, "figure"));
        assertNull(NodeType.Util.getNoteTypeFromName(SampleNodeType.class, "nothing"));
        assertEquals(SampleKey.WIDTH, NodeType.Util.getAttributeKeyFromId(SampleNodeType.class, 113126854));
        assertEquals(SampleKey.WIDTH, NodeType.Util.getAttributeKeyFromKeyId(SampleKey.class, 113126854));
        assertEquals(SampleKey.STYLED_TEXT, NodeType.Util.getAttributeKeyFromName(SampleNodeType.class, "styled_text"));
        assertEquals(SampleKey.class, NodeType.Util.getKeyType(SampleNodeType.class));
        assertEquals(Arrays.asList(SampleKey.values()), NodeType.Util.getAttributeKeys(SampleNodeType.class));
        assertEquals(Arrays.asList(SampleKey.STYLED_TEXT, SampleKey.REFERENCE),
                NodeType.Util.getAttributeKeys(SampleNodeType.TEXT));
    }

    @Test
    void validateNodeTypeAcceptsTheSampleModel() {
        assertDoesNotThrow(() -> NodeType.Util.validateNodeType(SampleNodeType.class));
    }

    @Test
    void duplicatesAreRefused() {
        IllegalStateException types = assertThrows(IllegalStateException.class,
                () -> NodeType.Util.checkForDuplicates(Arrays.asList(SampleNodeType.TEXT, SampleNodeType.TEXT)));
        assertTrue(types.getMessage().contains("id's=[3]"), types.getMessage());
        IllegalStateException keys = assertThrows(IllegalStateException.class,
                () -> NodeType.Util.checkForDuplicateKeys(Arrays.asList(SampleKey.X, SampleKey.Y, SampleKey.X)));
        assertTrue(keys.getMessage().contains("names=[x]"), keys.getMessage());
    }
}
