/*
 * Contract for converting a ContentNode tree to a string and back.
 */
package com.dorlera.core.content.serialize;

import com.dorlera.core.content.ContentNode;

public interface ContentNodeSerialization {
	public ContentNode deserialize(final String source);

	public String serialize(final ContentNode node);
}
