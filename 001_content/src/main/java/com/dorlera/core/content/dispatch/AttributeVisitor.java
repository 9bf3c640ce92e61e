/*
 * Visitor for content nodes that also receives enter and leave calls for each attribute key.
 */
package com.dorlera.core.content.dispatch;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.ContentNode;

public interface AttributeVisitor extends Visitor<ContentNode> {

    public boolean enter(AttributeKey attributeKey);
    public boolean leave(AttributeKey attributeKey);
}
