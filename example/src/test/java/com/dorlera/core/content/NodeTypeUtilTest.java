/*
 * Checks the static lookups in NodeType.Util over the sample model's enums, and the self-check
 * that throws IllegalStateException for a malformed model.
 */
package com.dorlera.core.content;

import com.dorlera.example.OtherModel;
import com.dorlera.example.SampleKey;
import com.dorlera.example.SampleNodeType;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** Looking up and self-checking a model. */
class NodeTypeUtilTest {

    @Test
    void findsTypesAndKeysByIdAndName() {
        assertEquals(SampleNodeType.SECTION, NodeType.Util.getNodeTypeFromId(SampleNodeType.class, 2));
        assertEquals(SampleNodeType.FIGURE, NodeType.Util.getNodeTypeFromName(SampleNodeType.class, "figure"));
        // A name lookup gives null for an unknown name instead of throwing.
        assertNull(NodeType.Util.getNodeTypeFromName(SampleNodeType.class, "nothing"));
        assertEquals(SampleKey.WIDTH, NodeType.Util.getAttributeKeyFromId(SampleNodeType.class, 113126854));
        // The same key id resolves both through the node type class and directly through the key
        // class.
        assertEquals(SampleKey.WIDTH, NodeType.Util.getAttributeKeyFromKeyId(SampleKey.class, 113126854));
        assertEquals(SampleKey.STYLED_TEXT, NodeType.Util.getAttributeKeyFromName(SampleNodeType.class, "styled_text"));
        assertEquals(SampleKey.class, NodeType.Util.getKeyType(SampleNodeType.class));
        assertEquals(Arrays.asList(SampleKey.values()), NodeType.Util.getAttributeKeys(SampleNodeType.class));
        // For a single type, only the keys its validators allow are returned, in this order.
        assertEquals(Arrays.asList(SampleKey.STYLED_TEXT, SampleKey.REFERENCE),
                NodeType.Util.getAttributeKeys(SampleNodeType.TEXT));
    }

    @Test
    void validateNodeTypeRefusesDuplicatesAndUnrestrictedNodeValuedKeys() {
        assertDoesNotThrow(() -> NodeType.Util.validateNodeType(SampleNodeType.class));
        IllegalStateException duplicate = assertThrows(IllegalStateException.class,
                () -> NodeType.Util.validateNodeType(OtherModel.DuplicateType.class));
        // The duplicate failure lists each clashing id inside brackets, while the other failure
        // names the node-valued key that has no type restriction.
        assertTrue(duplicate.getMessage().contains("id's=[1]"), duplicate.getMessage());
        IllegalStateException unrestricted = assertThrows(IllegalStateException.class,
                () -> NodeType.Util.validateNodeType(OtherModel.OtherType.class));
        assertTrue(unrestricted.getMessage().endsWith("restriction configured for FIGURES"), unrestricted.getMessage());
    }
}
