/*
 * Dispatches content nodes to an AttributeVisitor and adds an overload that starts from one
 * attribute key.
 */
package com.dorlera.core.content.dispatch;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.ContentNode;

public interface ContentModelDispatcher extends Dispatcher<ContentNode, AttributeVisitor> {
    public boolean dispatch(AttributeKey attributeKey, AttributeVisitor visitor);
}
