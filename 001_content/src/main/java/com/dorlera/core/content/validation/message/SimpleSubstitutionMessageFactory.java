/*
 * Wraps another message factory. The delegate produces the fault text, and this class then fills
 * its placeholders from the fault's variables; every label and message lookup goes straight to the
 * delegate. Node types, content nodes and attribute keys become label titles, and any other value
 * becomes its string form.
 */
package com.dorlera.core.content.validation.message;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.NodeFault;
import com.dorlera.core.content.NodeType;
import com.dorlera.core.content.message.Label;
import com.dorlera.core.content.message.Message;

import java.util.Map;

public class SimpleSubstitutionMessageFactory implements ValidationMessageFactory {
	private final ValidationMessageFactory delegate;
	
	public SimpleSubstitutionMessageFactory(ValidationMessageFactory delegate){
		this.delegate = delegate;
	}

	

	@Override
	public String createFaultMessage(ContentNode sourceNode, NodeFault fault) {
		String result = delegate.createFaultMessage(sourceNode, fault);
		// Placeholders whose name has no variable are left in the text. Example: a variable named
		// node holding a content node whose type label has the title Person turns "${node} is
		// invalid" into "Person is invalid".
		for(Map.Entry<String, Object> entry:fault.getFaultMessage().getVariables().entrySet()){
			if(entry.getValue() instanceof NodeType){
				NodeType nt = (NodeType)entry.getValue();
				result = result.replace("${messageFactory.getLabel(" + entry.getKey() +")}", getLabel(nt).getTitle());
				result = result.replace("${" + entry.getKey() +"}", getLabel(nt).getTitle());
			}
			else if(entry.getValue() instanceof ContentNode){
				NodeType nt = ((ContentNode)entry.getValue()).getType();
				result = result.replace("${messageFactory.getLabel(" + entry.getKey() +")}", getLabel(nt).getTitle());
				result = result.replace("${" + entry.getKey() +"}", getLabel(nt).getTitle());
			}
			else if(entry.getValue() instanceof AttributeKey){
				AttributeKey ak = (AttributeKey)entry.getValue();
				// Attribute labels are resolved against the type of the source node, so the same
				// key can get a title specific to that type.
				result = result.replace("${messageFactory.getLabel(" + entry.getKey() +")}", getLabel(ak, sourceNode.getType()).getTitle());
				result = result.replace("${" + entry.getKey() +"}", getLabel(ak, sourceNode.getType()).getTitle());
			}
			else{
				// Other values, null included, fill only the ${name} form; String.valueOf turns
				// null into the text null.
				result = result.replace("${" + entry.getKey() +"}", String.valueOf(entry.getValue()));
			}
		}
		return result;
	}

	@Override
	public Label getEnumLabel(Enum e) {
		return delegate.getEnumLabel(e);
	}

	@Override
	public Label getLabel(NodeType nt) {
		return delegate.getLabel(nt);
	}

	@Override
	public Label getLabel(String key) {
		return delegate.getLabel(key);
	}

	@Override
	public Label getLabel(AttributeKey key, NodeType nt) {
		return delegate.getLabel(key, nt);
	}

	@Override
	public Message getMessage(String key) {
		return delegate.getMessage(key);
	}

}
