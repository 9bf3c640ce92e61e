/*
 * Gathers every walked node whose type is in a given collection, in the order nodes are entered.
 * All callbacks return true, so the whole tree is visited, and the result is a read-only view of
 * the gathered list.
 */
package com.dorlera.core.content.dispatch;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.NodeType;
import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class FindNodesOfTypeVisitor implements AttributeVisitor {

    private final List<ContentNode> nodesOfType = new ArrayList<ContentNode>();
    private final Collection<? extends NodeType> types;

    public FindNodesOfTypeVisitor(Collection<? extends NodeType> types) {
        this.types = types;
    }

    public FindNodesOfTypeVisitor(NodeType type) {
        Validator.notNull("type", type);
        // A single type is wrapped in a one-element list, so matching uses the same contains
        // check.
        this.types = Arrays.asList(type);
    }

    public boolean enter(ContentNode node) {
        // Membership is decided by the collection's contains, and so by NodeType equality.
        if (types.contains(node.getType())) {
            nodesOfType.add(node);
        }

        return true;
    }

    public boolean enter(AttributeKey attributeKey) {
        return true;
    }

    public Collection<ContentNode> getNodesOfType() {
        return Collections.unmodifiableCollection(nodesOfType);
    }

    public boolean leave(ContentNode node) {
        return true;
    }

    public boolean leave(AttributeKey attributeKey) {
        return true;
    }
}
