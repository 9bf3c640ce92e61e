package com.dorlera.core.content.serialize;

import com.dorlera.core.content.NodeType;

import java.util.ArrayList;
import java.util.Collection;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A set of rules for binding XML elements to nodes in the content model and vice versa.
 */
@XmlRootElement(name = "rules")
@XmlAccessorType(XmlAccessType.NONE)
public class NodeRuleSet {
    
    /**
     * The class of the node type for which binding rules are being specified.
     */
    @XmlAttribute(name = "typeClass")
    private Class <? extends NodeType> nodeTypeClass;
    
    /** The rules */
    @XmlElement(name = "nodeRule")
    private Collection <NodeRule> rules = new ArrayList <NodeRule>();
    
    /**
     * @return    the class of the node type for which rules are being specified.
     */
    public Class<? extends NodeType> getNodeTypeClass() {
        return this.nodeTypeClass;
    }
    
    /**
     * @param nodeTypeClass the nodeTypeClass to set
     */
    public void setNodeTypeClass(Class<? extends NodeType> nodeTypeClass) {
        this.nodeTypeClass = nodeTypeClass;
    }
    
    /**
     * Add a node rule to the rule set.
     * @param rule    the rule to be added.
     */
    public void addNodeRule(NodeRule rule) {
        // Duplicates are not checked. A later rule for the same type or element name is shadowed
        // by the earlier one in both getRule lookups.
        rules.add(rule);
    }
    
    /**
     * Retrieve the rule for the specified node type.
     * @param nodeType    the node type for which a rule is desired.
     * @return            the rule associated with the specified node type, or null
     *                      if no such rule can be found. 
     */
    public NodeRule getRule(NodeType nodeType) {
        // This is a linear search in insertion order where the first match wins. nodeType must not
        // be null.
        for (NodeRule rule : this.rules) {
            if (nodeType.equals(rule.getNodeType())) {
                return rule;
            }
        }
        return null;
    }
    
    /**
     * Retrieve the rule for the node associated with the specified XML element.
     * @param elementName    the element name for which a rule is desired.
     * @return               the rule associated with the specified element name, or null
     *                        if no such rule can be found. 
     */
    public NodeRule getRule(String elementName) {
        for (NodeRule rule : this.rules) {
            // Only the fixed elementName is matched, so a rule using elementNameToKeyName is found
            // only by that fixed name. elementName must not be null.
            if (elementName.equals(rule.getElementName())) {
                return rule;
            }
        }
        return null;
    }
    
    public Collection <NodeRule> getRules() {
        return rules;
    }
    
}
