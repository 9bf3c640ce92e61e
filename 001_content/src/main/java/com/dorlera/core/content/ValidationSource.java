/*
 * Wraps a non-null content node to identify where a validation came from, with equality and
 * hashing based only on the node's id.
 */
package com.dorlera.core.content;

import com.dorlera.util.Validator;

/**
 * The source of a validation, identified by its node
 */
public final class ValidationSource {
    private final ContentNode node;

    public ValidationSource(final ContentNode node) {
        Validator.notNull("node", node);
        this.node = node;
    }

    public boolean equals(final Object obj) {
        if (!(obj instanceof ValidationSource)) {
            return false;
        }
        final ValidationSource other = (ValidationSource) obj;
        // Two sources built on different node objects with the same id are equal.
        if (node.getId() != other.node.getId()) {
            return false;
        }

        return true;
    }

    public ContentNode getNode() {
        return node;
    }

    public int hashCode() {
        // For example, id 5 gives 37 * 17 + 5 = 634.
        int result = 17;
        result = 37 * result + node.getId();
        return result;
    }

    public String toString() {
        return super.toString() + '[' + node.getType() + '(' + node.getId() + ")]";
    }
}
