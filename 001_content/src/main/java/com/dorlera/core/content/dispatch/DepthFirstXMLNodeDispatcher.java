package com.dorlera.core.content.dispatch;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Dispatches a visitor through a depth first traversal of an XML node tree, as {@link DepthFirstDispatcher} does
 * for a content tree.
 */
public final class DepthFirstXMLNodeDispatcher implements Dispatcher<Node, Visitor<Node>> {

    public boolean dispatch(Node node, Visitor<Node> visitor) {
        if (visitor.enter(node)) {
            /* copy the children first: the visitor may change the tree */
            NodeList children = node.getChildNodes();
            List<Node> copy = new ArrayList<Node>(children.getLength());
            for (int i = 0; i < children.getLength(); i++) {
                copy.add(children.item(i));
            }
            for (Node child : copy) {
                if (!dispatch(child, visitor)) {
                    return false;
                }
            }
        }

        return visitor.leave(node);
    }
}
