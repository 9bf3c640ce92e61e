/*
 * Supplies validation labels and messages by passing fault messages, enum labels, keyed labels and
 * messages straight to a wrapped factory, while naming node types and attribute keys after the XML
 * names in the serialization's rule set. The rule set is read again on each call, so labels follow
 * whatever rules that serialization currently holds.
 */
package com.dorlera.core.content.serialize;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.NodeFault;
import com.dorlera.core.content.NodeType;
import com.dorlera.core.content.message.Label;
import com.dorlera.core.content.message.Message;
import com.dorlera.core.content.validation.message.ValidationMessageFactory;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Message factory that uses the labels and element names from the CustomNodeSerialization rules as default label
 * 
 * 
 */
public class CustomNodeSerializationMessageFactory implements ValidationMessageFactory {
    private final ValidationMessageFactory delegate;

    private final CustomNodeSerialization serialization;

    public CustomNodeSerializationMessageFactory(ValidationMessageFactory delegate, CustomNodeSerialization serialization) {
        this.delegate = delegate;
        this.serialization = serialization;
    }

    @Override
    public String createFaultMessage(ContentNode sourceNode, NodeFault fault) {
        return delegate.createFaultMessage(sourceNode, fault);
    }

    @Override
    public Label getEnumLabel(Enum enumValue) {
      return delegate.getEnumLabel(enumValue);
    }

    @Override
    public Label getLabel(NodeType type) {

        // The type's own label is kept only when the rule set has no rule for the type.
        String name = type.getLabel();

        NodeRule rule = serialization.getRuleSet().getRule(type);
        if (rule != null) {
            // use element name
            name = rule.getElementName();
        }

        // The same text is passed for both label arguments.
        return new Label(name, name);
    }

    @Override
    public Label getLabel(String key) {
        return delegate.getLabel(key);

    }

    @Override
    public Label getLabel(AttributeKey key, NodeType type) {
      
      
      // Looks at every rule when type is null, otherwise only that type's rule. It returns from
      // the first attribute rule for the key that names an XML item: an attribute name, a wrapper
      // element name if one is set, or the owning rule's element name for a content rule. If none
      // does, the key's own label is used. With a null type, an earlier rule in getRules order
      // wins over a later one mapping the same key.
      String name = key.getLabel();
      
      Collection<NodeRule> rules = new ArrayList<NodeRule>();
      if (type == null) {
        rules.addAll(serialization.getRuleSet().getRules());
      }
      else {
        NodeRule typeRule = serialization.getRuleSet().getRule(type);
        if (typeRule != null) {
          rules.add(typeRule);
        }
      }
      for (NodeRule rule : rules) {
        for (AttributeRule attributeRule : rule.getAttributeRules(key)) {
          if (attributeRule instanceof AttributeToAttributeRule) {
              // use attribute name
              name = ((AttributeToAttributeRule) attributeRule).getAttributeName();
              return new Label(name, name);
          } else if (attributeRule instanceof WrappedElementAttributeRule) {
              // use wrapper name if present
              WrappedElementAttributeRule wrapped = ((WrappedElementAttributeRule) attributeRule);
              // A wrapper without a name does not return here; the rule is still checked as a
              // content rule below.
              if (wrapped.getWrapperElementName() != null) {
                  name = wrapped.getWrapperElementName();
                  return new Label(name, name);
              }
          }
          if (attributeRule instanceof AttributeToContentRule) {
              // use element name
              name = rule.getElementName();
              return new Label(name, name);
          }
        }
      }

        return new Label(name, name);
    }

    @Override
    public Message getMessage(String key) {
        return delegate.getMessage(key);
    }
}
