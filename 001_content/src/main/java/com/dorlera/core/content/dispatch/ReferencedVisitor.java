/*
 * Adds enter and leave callbacks that receive a reference id, the current node and the referring
 * node.
 */
package com.dorlera.core.content.dispatch;

import com.dorlera.core.content.ContentNode;

public interface ReferencedVisitor extends AttributeVisitor {
    public boolean enter(String referenceId, ContentNode currentNode, ContentNode refererObject);
    public boolean leave(String referenceId, ContentNode currentNode, ContentNode refererObject);
}
