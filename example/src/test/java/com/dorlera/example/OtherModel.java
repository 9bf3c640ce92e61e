package com.dorlera.example;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.NodeFault;
import com.dorlera.core.content.NodeType;

import java.awt.Color;
import java.util.Collection;
import java.util.Collections;

/**
 * Test-only models beside the sample one: {@link OtherType} of {@link OtherKey}s, whose node-valued key is left
 * unrestricted, and {@link DuplicateType}, whose types share one id.
 */
public final class OtherModel {

    private OtherModel() {
    }

    /** A node type that permits every {@link OtherKey}, restricts nothing and finds no fault. */
    interface PlainType extends NodeType {
        String name();

        default int getID() {
            return name().hashCode();
        }

        default String getName() {
            return name().toLowerCase();
        }

        default String getLabel() {
            return name();
        }

        default Collection<NodeType> getPermittedChildren() {
            return Collections.emptyList();
        }

        default Class<? extends AttributeKey> getKeyType() {
            return OtherKey.class;
        }

        default Collection<NodeFault> acceptAttribute(ContentNode node, AttributeKey key, Object value) {
            return Collections.emptyList();
        }

        default Collection<NodeFault> acceptChild(ContentNode parent, ContentNode child) {
            return Collections.emptyList();
        }

        default Collection<NodeFault> acceptContent(ContentNode node) {
            return Collections.emptyList();
        }

        default Collection<ValidationDescription> getValidationDescriptions() {
            return Collections.emptyList();
        }

        default boolean isAttributeAllowed(AttributeKey key) {
            return true;
        }

        default boolean isChildAllowed(ContentNode parent, ContentNode child) {
            return false;
        }

        default Collection<?> getValueRestrictions(AttributeKey key) {
            return Collections.emptyList();
        }
    }

    public enum OtherType implements PlainType {
        FIGURE
    }

    public enum DuplicateType implements PlainType {
        FIRST, SECOND;

        public int getID() {
            return 1;
        }
    }

    public enum OtherKey implements AttributeKey {
        TITLE(String.class),
        FIGURES(ContentNode[].class),
        LOW(int.class),
        HIGH(long.class),
        AMOUNT(Number.class),
        COLORS(Color[].class);

        private final Class<?> valueType;

        OtherKey(Class<?> valueType) {
            this.valueType = valueType;
        }

        public int getId() {
            return ordinal();
        }

        public String getLabel() {
            return name();
        }

        public String getName() {
            return name().toLowerCase();
        }

        public Class<?> getValueType() {
            return valueType;
        }

        public Object getDefault() {
            return null;
        }
    }
}
