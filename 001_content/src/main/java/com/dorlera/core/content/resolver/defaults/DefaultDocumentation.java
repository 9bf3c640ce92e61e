package com.dorlera.core.content.resolver.defaults;

/**
 * Describes, for documentation, where the default value of an attribute comes from.
 */
public class DefaultDocumentation {

    private final String description;

    public DefaultDocumentation(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
