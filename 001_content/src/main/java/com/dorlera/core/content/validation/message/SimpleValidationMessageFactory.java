/*
 * Supplies messages and labels without a catalog. Fault text is the fault's default message, and
 * each label uses the node type's or attribute key's own label as both title and tooltip.
 */
package com.dorlera.core.content.validation.message;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.NodeFault;
import com.dorlera.core.content.NodeType;
import com.dorlera.core.content.message.Label;
import com.dorlera.core.content.message.Message;

/**
 * Uses the default fault message
 */
public class SimpleValidationMessageFactory implements ValidationMessageFactory {

	@Override
	public String createFaultMessage(ContentNode node,
			NodeFault fault) {
		return fault.getFaultMessage().getDefaultMessage();
	}

	@Override
	public Label getLabel(AttributeKey key, NodeType type) {
		return new Label(key.getLabel(), key.getLabel());
	}

	@Override
	public Label getLabel(NodeType nt) {
		return new Label(nt.getLabel(), nt.getLabel());
	}

	@Override
	public Label getEnumLabel(Enum e) {
		// A null enum yields a label with empty text rather than null.
		String s = e == null ? "" : e.toString();
		return new Label(s, s);
	}

	@Override
	public Label getLabel(String key) {
		// Lookups by string key are not supported here and always throw.
		throw new UnsupportedOperationException();
	}

	@Override
	public Message getMessage(String key) {
		throw new UnsupportedOperationException();
	}

	

}
