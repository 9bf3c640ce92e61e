package com.dorlera.core.content.serialize;

/**
 * An attribute rule that allows an element to be enclosed in a wrapper element.
 */
public interface WrappedElementAttributeRule {
    /**
     * @return    the name of the wrapper element.
     */
    public String getWrapperElementName();
}
