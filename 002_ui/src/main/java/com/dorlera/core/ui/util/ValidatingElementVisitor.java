package com.dorlera.core.ui.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/*
 * Collects the elements, attributes and attribute values of a DOM tree that are not allowed.
 */

public class ValidatingElementVisitor {

    private final List<String> notAllowedAttributes;
    private final Map<String, List<String>> notAllowedAttributeValues;
    private final List<String> notAllowedElements;
    /**
     * These are sets, so an element or attribute that appears many times is reported once.
     */
    private final Set<String> violatorAttributes = new HashSet<>();
    /**
     * Only the last offending value seen for each attribute name is kept.
     */
    private final Map<String, String> violatorAttributeValues = new HashMap<>();
    private final Set<String> violatorElements = new HashSet<>();

    public ValidatingElementVisitor(List<String> notAllowedElements,
                                    List<String> notAllowedAttributes,
                                    Map<String, List<String>> notAllowedAttributeValues) {
        this.notAllowedElements = notAllowedElements;
        this.notAllowedAttributes = notAllowedAttributes;
        this.notAllowedAttributeValues = notAllowedAttributeValues;
    }

    /**
     * Records the element name, its attribute names and its attribute values when they are not allowed.
     * An attribute value is a violation when it contains any of the not allowed values for that attribute.
     *
     * @param node the element to process
     * @return always {@code true}, so the children are visited too
     */
    public boolean enter(@NotNull Element node) {

        // The match is on the node name exactly as parsed, with any prefix and case preserved.
        if (!notAllowedElements.isEmpty() && notAllowedElements.contains(node.getNodeName())) {
            violatorElements.add(node.getNodeName());
        }

        // When both lists are empty, attributes are not scanned at all.
        if (!notAllowedAttributes.isEmpty() || !notAllowedAttributeValues.isEmpty()) {

            NamedNodeMap map = node.getAttributes();

            for (int i = 0; i < map.getLength(); i++) {
                Node attributeNode = map.item(i);
                String name = attributeNode.getNodeName();
                if (notAllowedAttributes.contains(name)) {
                    violatorAttributes.add(name);
                }
                if (notAllowedAttributeValues.containsKey(name)) {
                    String attributeValue = attributeNode.getNodeValue();
                    List<String> values = notAllowedAttributeValues.get(name);
                    for (String notAllowedValue : values) {
                        // This is a substring match. For example, with "url(" listed for fill, the
                        // value "url(#g1)" is a violation.
                        if (attributeValue.contains(notAllowedValue)) {
                            violatorAttributeValues.put(name, attributeValue);
                            // One match is enough to record the attribute.
                            break;
                        }
                    }
                }
            }
        }
        return true;
    }

    public boolean leave(Element node) {
        return true;
    }

    public List<String> getViolatorAttributes() {
        // This is a copy of the set, in no defined order.
        return new ArrayList<>(violatorAttributes);
    }

    public Map<String, String> getViolatorAttributeValues() {
        return violatorAttributeValues;
    }

    public List<String> getViolatorElements() {
        return new ArrayList<>(violatorElements);
    }
}
