/*
 * Walks a content tree depth first: each node is entered, then its attribute keys, then its
 * children, and then it is left. Attribute values holding a node or a node array are walked as
 * subtrees, so nodes reachable through attributes are visited too. A false from leave, or from any
 * nested walk, ends the whole walk and is passed up.
 */
package com.dorlera.core.content.dispatch;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.ContentNode;

import java.util.ArrayList;
import java.util.Stack;

import org.apache.log4j.Logger;

public final class DepthFirstDispatcher implements ContentModelDispatcher {

    private static final Logger LOG = Logger.getLogger(DepthFirstDispatcher.class);

    /**
     * Nodes currently being walked; the top is the node whose attribute key is being dispatched.
     */
    private final Stack<ContentNode> nodeStack = new Stack<ContentNode>();

    public boolean dispatch(AttributeKey attribute, AttributeVisitor visitor) {
        // A false from enter skips the key's value, but leave is still called and gives the
        // result.
        if (visitor.enter(attribute) && !dispatchIfContentNode(attribute, visitor)) {
            return false;
        }

        return visitor.leave(attribute);
    }

    public boolean dispatch(ContentNode node, AttributeVisitor visitor) {
        nodeStack.push(node);

        // A false from enter skips attributes and children, yet leave is still called and decides
        // the result.
        if (visitor.enter(node)) {
            for (AttributeKey key : node.getAttributeMap().keySet()) {
                if (!dispatch(key, visitor)) {
                    nodeStack.pop();
                    return false;
                }
            }

            // Iterating a copy lets a visitor change the child list while it is being walked.
            for (ContentNode child : new ArrayList<ContentNode>(node.getChildren())) {
                if (!dispatch(child, visitor)) {
                    nodeStack.pop();
                    return false;
                }
            }
        }

        boolean completed = visitor.leave(node);
        nodeStack.pop();
        return completed;
    }

    private boolean dispatchIfContentNode(AttributeKey key, AttributeVisitor visitor) {
        Object attributeValue = nodeStack.peek().getAttribute(key);

        if (attributeValue instanceof ContentNode) {
            return dispatch((ContentNode)attributeValue, visitor);
        } else if (attributeValue instanceof ContentNode[]) {
            for (ContentNode node : (ContentNode[])attributeValue) {
                if (!dispatch(node, visitor)) {
                    return false;
                }
            }
        }
        return true;
    }
}
