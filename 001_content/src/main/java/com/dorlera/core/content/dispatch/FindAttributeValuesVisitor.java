/*
 * Collects every non-null value of one attribute key across a walked tree, in the order nodes are
 * entered. Every callback returns true, so the walk never stops or skips a subtree.
 */
package com.dorlera.core.content.dispatch;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.ContentNode;
import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class FindAttributeValuesVisitor implements AttributeVisitor {

    private final List<Object> values = new ArrayList<Object>();
    private final AttributeKey key;


    public FindAttributeValuesVisitor(AttributeKey key) {
        Validator.notNull("key", key);
        this.key = key;
    }

    public boolean enter(ContentNode node) {
        Object value = node.getAttribute(key);

        // Nodes without the attribute add nothing, so the result counts only set values.
        if (value != null) {
            values.add(value);
        }

        return true;
    }


    public boolean enter(AttributeKey attributeKey) {
        return true;
    }

    public Collection<Object> getValues() {
        // Read-only view of the list, so values added by later walks still show through it.
        return Collections.unmodifiableCollection(values);
    }

    public boolean leave(ContentNode node) {
        return true;
    }

    public boolean leave(AttributeKey attributeKey) {
        return true;
    }
}
