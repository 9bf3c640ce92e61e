/*
 * Adapts ContentNodeIO to ContentNodeSerialization for one NodeType class, which decides how type
 * and attribute ids resolve when reading. The static factory builds a
 * BackwardsCompatibleSerialization that pairs this format with JAXBContentNodeSerialization for
 * the same class.
 */
package com.dorlera.core.content.serialize.jaxb.compress;

import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.NodeType;
import com.dorlera.core.content.serialize.BackwardsCompatibleSerialization;
import com.dorlera.core.content.serialize.ContentNodeSerialization;
import com.dorlera.core.content.serialize.jaxb.JAXBContentNodeSerialization;

import java.util.Arrays;

public class JAXBCompressedContentNodeSerialization implements ContentNodeSerialization {

    private final Class<? extends NodeType> nodeTypeClass;

    public JAXBCompressedContentNodeSerialization(Class<? extends NodeType> nodeTypeClass) {
        this.nodeTypeClass = nodeTypeClass;
    }

    @Override
    public ContentNode deserialize(String source) {
        return ContentNodeIO.deserialize(source, this.nodeTypeClass);
    }


    /**
     * The compressed format is passed as the primary serialization and the plain JAXB one in the
     * list; BackwardsCompatibleSerialization decides how the two are used.
     */
    public static ContentNodeSerialization getBackwardsCompatibleSerialization(Class<? extends NodeType> nodeTypeClass) {

        JAXBCompressedContentNodeSerialization compressedContentNodeSerialization = new JAXBCompressedContentNodeSerialization(nodeTypeClass);
        JAXBContentNodeSerialization jaxbContentNodeSerialization = new JAXBContentNodeSerialization(nodeTypeClass);

        return new BackwardsCompatibleSerialization(compressedContentNodeSerialization, Arrays.asList(jaxbContentNodeSerialization));
    }


    @Override
    public String serialize(ContentNode node) {
        // Writes unformatted XML.
        return ContentNodeIO.serialize(node);
    }
}
