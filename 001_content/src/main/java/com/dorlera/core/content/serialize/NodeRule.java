package com.dorlera.core.content.serialize;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.NodeType;
import com.dorlera.core.content.util.XMLUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
 * Specifies how a node type of the content model is bound to an XML element and back,
 * using a set of attribute rules which map the node's attributes onto the XML structure.
 */
@XmlRootElement(name = "nodeRule")
@XmlAccessorType(XmlAccessType.NONE)
public class NodeRule {
    
    /**
     * The set of binding rules specifying the mappings between XML structure and node
     * attributes.
     */
    @XmlElementRefs({@XmlElementRef(type = AttributeToAttributeRule.class) , 
                    @XmlElementRef(type = AttributeToContentRule.class),
                    @XmlElementRef(type = AttributeToElementsRule.class)})
    @XmlElementWrapper(name = "attributeRules")
    private Collection <AttributeRule> attributeRules = new ArrayList<AttributeRule>();
    
    /**
     * The name of the QTI XML element this node is associated with.
     */
    @XmlAttribute(name = "elementName")
    private String elementName;
    
    /**
     * A list of attribute annotations describing how particular attributes of the node
     * are to be interpreted.
     */
    @XmlElement(name = "attributeAnnotation")
    private Collection <AttributeAnnotation> attributeAnnotations;
    
    /**
     * The content model node type which this rule pertains to.
     */
    @XmlJavaTypeAdapter(NodeTypeConverter.class)
    @XmlAttribute(name= "type")
    private NodeType nodeType;
    
    /**
     * If set, specifies that, upon serialization, the value of the XML element name should be
     * located in the specified attribute key (which of course must be single string valued).
     * The value of then that attribute of the ContentNode when encoded to the specified serialization
     * will be used in preference to the fixed elementName (set above) when creating an XML element
     * to serialize the node to.
     */
    @XmlAttribute(name = "elementNameToKeyName")
    private String elementNameToKeyName;
    
    /**
     * Add the specified binding rule. 
     * @param attributeRule    the binding rule being specified
     */
    public void addAttributeRule(AttributeRule attributeRule) {
        this.attributeRules.add(attributeRule);
    }
    
    /**
     * Adds an annotation describing how an attribute of the node type is to be interpreted.
     * @param annotation    the annotation specifying the mapping of the attribute
     */
    public void addExternalReferenceKey(AttributeAnnotation annotation) {
        // The list stays null until the first annotation is added or unmarshalled. The getters
        // below treat null as empty.
        if (attributeAnnotations == null) {
            attributeAnnotations = new ArrayList<AttributeAnnotation>();
        }
        attributeAnnotations.add(annotation);
    }
    
    /**
     * Convert the specified XML element into a node in the content model.
     *
     * @param nodeElementMap   a map in which, against each generated node, we will store the original
     *                          XML fragments to which each can be associated.
     * @param ruleSet          the rule set specifying the rules used by the parser.
     * @param element          the element being translated.
     * @param parsingFaults    set into which warnings generated during parsing will be stored.
     * @return                 the generated node.
     */
    public ContentNode convertToNode(Map<ContentNode,Element> nodeElementMap, NodeRuleSet ruleSet, 
                                      Element element, List<ParsingFault> parsingFaults) {
        // The node is registered against its source element before any attribute rule or child
        // conversion runs, so the entry already exists when the rules, which also receive the map,
        // are executed.
        ContentNode node = new ContentNode(getNodeType(), null);
        nodeElementMap.put(node, element);
        
        // When a key name is configured, the element name actually read is stored on the node so
        // that convertToXml can write the same name back. If the name does not resolve to a key on
        // this node type, the element name is not kept.
        if (this.elementNameToKeyName != null) {
            AttributeKey key = NodeType.Util.getAttributeKeyFromName(this.getNodeType().getClass(), this.elementNameToKeyName);
            if (key != null) {
                node.setAttribute(key, element.getNodeName());
            }
        }
        
        // Execute attribute rules, converting XML attributes into attributes on the node.
        List <AttributeToElementsRule> contentRules = new ArrayList<AttributeToElementsRule>();
        // All attribute rules run, in collection order, before the checks below. Those checks only
        // add faults and never stop the conversion.
        for (AttributeRule attributeRule : this.getAttributeRules()) {
            attributeRule.convertToNode(ruleSet, element, node, nodeElementMap, parsingFaults);
        }
        
        // Find any unrecognized attributes
        NamedNodeMap attributes = element.getAttributes();
        // An XML attribute counts as recognized only if some AttributeToAttributeRule names it
        // exactly (case-sensitive). Any other attribute adds a fault, whatever the other rules did
        // with it.
        for (int i = 0; i < attributes.getLength(); i++) {
            boolean recognized = false;
            String attributeName = attributes.item(i).getNodeName();
            
            // Has the attribute been matched up with a rule that maps it to a node attribute?
            for (AttributeRule attributeRule : getAttributeRules()) {
                if (attributeRule instanceof AttributeToAttributeRule) {
                    AttributeToAttributeRule legitimateAttribute = (AttributeToAttributeRule)attributeRule;
                    if (legitimateAttribute.getAttributeName().equals(attributeName)) {
                        recognized = true;
                        break;
                    }
                }
            }
            
            if (!recognized) {
                parsingFaults.add(new ParsingFault(element, "Invalid attribute " + attributeName));
            }
        }
        
        // Find any unrecognized XML elements
        for (Element childElement : XMLUtil.getChildElements(element)) {
            boolean recognized = false;
            String elementName = childElement.getNodeName();
            
            NodeRule childRule = ruleSet.getRule(elementName);
            if (childRule != null) {
                if (this.getNodeType().getPermittedChildren().contains(childRule.getNodeType())) {
                    recognized = true;
                }
            }
            
            // Has the element been matched up with a rule that maps it to an attribute of this node,
            // allowing it as sub-element for that reason
            if (!recognized) {
                // The first matching rule wins. An unwrapped XML-content rule accepts every child
                // element, because the markup is that attribute's value rather than child nodes.
                for (AttributeRule attributeRule : getAttributeRules()) {
                    
                    // Styled (xml) content held in this element is markup of an attribute, not child elements
                    if (attributeRule instanceof AttributeToContentRule && ((AttributeToContentRule) attributeRule).isXmlContent()
                            && ((AttributeToContentRule) attributeRule).getWrapperElementName() == null) {
                        recognized = true;
                        break;
                    }
                    // First, check if the element is wrapped named after this attribute and hence legit
                    if (attributeRule instanceof WrappedElementAttributeRule) {
                        String wrappedName = ((WrappedElementAttributeRule)attributeRule).getWrapperElementName();
                        // An element named like a rule's wrapper is accepted without looking at
                        // what it contains.
                        if (elementName.equals(wrappedName)) {
                            recognized = true;
                            break;
                        }
                    }
                    // Second, check we have a node restriction on this content node which 
                    // permits this element
                    if (attributeRule instanceof AttributeToElementsRule) {
                        AttributeToElementsRule elementRule = (AttributeToElementsRule)attributeRule;
                        // For an unwrapped element rule, the child must carry the element name of
                        // one of the node types allowed by the key's value restrictions.
                        if (elementRule.getWrapperElementName() == null) {
                            // This unchecked cast assumes that the restrictions for a node-valued
                            // key are node types.
                            Collection <NodeType> childTypes = (Collection<NodeType>) (Collection) this.getNodeType().getValueRestrictions(attributeRule.getKey()); 
                            for (NodeType childType : childTypes) {
                                // Every restricted child type must have a rule in the set. If one
                                // is missing, getRule returns null and the next line throws.
                                NodeRule childTypeRule = ruleSet.getRule(childType);
                                if (childTypeRule.getElementName().equals(elementName)) {
                                    recognized = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            
            if (!recognized) {
                parsingFaults.add(new ParsingFault(childElement, "Invalid element " + elementName));
            }
        }
        
        // Recursively convert any child elements.
        for (Element childElement : XMLUtil.getChildElements(element)) {
            String childElementName = childElement.getNodeName();
            
            NodeRule rule = ruleSet.getRule(childElementName);
            if (rule != null) {
                // If allowed by the model, convert and attach the child element.
                if (this.getNodeType().getPermittedChildren().contains(rule.getNodeType())) {
                    ContentNode childNode = rule.convertToNode(nodeElementMap, ruleSet, childElement, parsingFaults);
                    node.addChild(childNode);
                } 
            }
        }
                    
        return node;
    }

    /**
     * Convert the data stored in the specified node to XML using this rule, appending a new element 
     * to the specifies parent element.
     * @param ruleSet           the rule set specifying the rules used by the generator.
     * @param node              the node being rendered to XML.
     * @param parentElement     the parent element to which the generated XML should be appended as a
     *                          new child.
     */
    public void convertToXml(NodeRuleSet ruleSet, ContentNode node, Element parentElement) {
        // The new element must be created by the parent's own document before it can be appended
        // there.
        Document doc = parentElement.getOwnerDocument();
        
        // A name stored on the node (see convertToNode) takes precedence over the fixed
        // elementName. A null value or an unresolved key falls back to the fixed name. A
        // non-String value fails the cast.
        String name = getElementName();
        if (this.elementNameToKeyName != null) {
            AttributeKey key = NodeType.Util.getAttributeKeyFromName(this.getNodeType().getClass(), this.elementNameToKeyName);
            if (key != null) {
                String dynamicName = (String)node.getAttribute(key);
                if (dynamicName != null) {
                    name = dynamicName;
                }
            }
        }

        // Create the element
        Element element = doc.createElement(name);
        // The element is attached before it is filled, and attribute rules write before the
        // children, so attribute-derived content comes first in document order.
        parentElement.appendChild(element);
        
        // Serialize the node's data into it.
        for (AttributeRule rule : getAttributeRules()) {
            rule.convertToXml(ruleSet, node, element);
        }
        for (ContentNode child : node.getChildren()) {
            // Every child's type must have a rule in the set, otherwise getRule returns null here
            // and the call throws.
            ruleSet.getRule(child.getType()).convertToXml(ruleSet, child, element);
        }
    }
    
    /**
     * Create a rule based upon the data (data types and attribute IDs) available in
     * the specified node type.
     * @param nodeType    the node type for which this rule should be based.
     * @return    the generated rule.
     */
    public static NodeRule createFromType (NodeType nodeType) {
        // The element name is the type's name. Node-valued keys become element rules, a key named
        // "styled_text" becomes unwrapped XML content, and every other key becomes an XML
        // attribute with the key's name.
        NodeRule rule = new NodeRule();
        rule.setNodeType(nodeType);
        rule.setElementName(nodeType.getName());
        
        for (AttributeKey key : NodeType.Util.getAttributeKeys(nodeType)) {
            // The value-type test comes first, so a node-valued key named "styled_text" still gets
            // an element rule.
            if (ContentNode.class.equals(key.getValueType()) ||
                ContentNode[].class.equals(key.getValueType())) {
                AttributeToElementsRule attributeRule = new AttributeToElementsRule();
                attributeRule.setKey(key);
                rule.addAttributeRule(attributeRule);
            } else if ("styled_text".equals(key.getName())) {
                AttributeToContentRule attributeRule = new AttributeToContentRule();
                attributeRule.setKey(key);
                attributeRule.setXmlContent(true);
                rule.addAttributeRule(attributeRule);
            } else {
                AttributeToAttributeRule attributeRule = new AttributeToAttributeRule();
                attributeRule.setKey(key);
                attributeRule.setAttributeName(key.getName());
                rule.addAttributeRule(attributeRule);
            }
        }
        
        return rule;
    }
    
    /**
     * @return Returns the attribute rules.
     */
    public Collection<AttributeRule>  getAttributeRules() {
        // This is the live collection, so changes made through it affect conversion.
        return attributeRules;
    }
    
    /**
     * Get only those rules which apply to a specific attribute key.
     * @param key    the key specifying the attribute for which applicable rules should be retrieved.
     * @return    the retrieved rules.
     */
    public Collection<AttributeRule> getAttributeRules(AttributeKey key) {
        // A new list is built on every call. The key must not be null, and rules whose key is null
        // never match.
        Collection <AttributeRule> rules = new ArrayList <AttributeRule>();
        for (AttributeRule rule : this.attributeRules) {
            if (key.equals(rule.getKey())) {
                rules.add(rule);
            }
        }
        return rules;
    }
    
    /**
     * @return Returns the name associated with the QTI XML element that maps with the 
     * 			content model node.
     */
    public String getElementName() {
        return this.elementName;
    }
    
    /**
     * @return    a collection of the explicitly defined attribute annotations, or an empty
     *              collection if none are defined.
     */
    public Collection <AttributeAnnotation> getAttributeAnnotations() {
        // The empty list is immutable. Add annotations through addExternalReferenceKey instead.
        if (this.attributeAnnotations == null) {
            return Collections.emptyList();
        } else {
            return this.attributeAnnotations;
        }
    }
    
    /**
     * Returns a list of keys that have annotations of the specified type.
     * @param annotationType    the annotation type for which keys with matching 
     *                          annotations should be returned.
     * @return                  a list of keys with the required annotations.
     */
    public Collection <AttributeKey> getKeysByAnnotationType(AttributeAnnotationType annotationType) {
        if (this.attributeAnnotations == null) {
            return Collections.emptyList();
        } else {
            Collection <AttributeKey> matches = new ArrayList <AttributeKey>();
            for (AttributeAnnotation annotation : this.attributeAnnotations) {
                if (annotationType.equals(annotation.getType())) {
                    matches.add(annotation.getKey());
                }
            }
            return matches;
        }
    }
    
    /**
     * @return Returns the nodeType.
     */
    public NodeType getNodeType() {
        return this.nodeType;
    }
    
    /**
     * Remove the specified binding rule.
     * @param attributeRule    the binding rule to be removed.
     */
    public void removeAttributeRule(AttributeRule attributeRule) {
        this.attributeRules.remove(attributeRule);
    }
    
    /**
     * @param bindingRules The attribute rules to set.
     */
    public void setAttributeRules(Collection<AttributeRule> bindingRules) {
        // The collection is kept by reference, not copied. It must be mutable for addAttributeRule
        // and removeAttributeRule to work, and those calls change the caller's collection.
        this.attributeRules = bindingRules;
    }
    
    /**
     * @param elementName The name to set.
     */
    public void setElementName(String elementName) {
        this.elementName = elementName;
    }
    
    /**
     * @param nodeType The nodeType to set.
     */
    public void setNodeType(NodeType nodeType) {
        this.nodeType = nodeType;
    }
}
