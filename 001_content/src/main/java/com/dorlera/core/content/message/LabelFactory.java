/*
 * Declares Label lookups by node type, enum constant, string key, or attribute key with node type,
 * and Message lookup by key.
 */
package com.dorlera.core.content.message;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.NodeType;

public interface LabelFactory {

  Label getLabel(NodeType nodeType);

  Label getEnumLabel(Enum enumValue);

  Label getLabel(String key);

  Label getLabel(AttributeKey key, NodeType nodeType);

  Message getMessage(String key);
}
