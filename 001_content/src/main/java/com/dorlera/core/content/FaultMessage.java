package com.dorlera.core.content;

import java.util.HashMap;
import java.util.Map;

/**
 * Value object used to create a descriptive entry within the {@code NodeFault} list of
 * a content node tree.
 * 
 */
public class FaultMessage {
    /**
     * The key used when referencing the message.
     */
    private final String key;

    /**
     * Arguments that are applied to the message at runtime.
     */
    private final Map<String, Object> variables;

    /**
     * DefaultNodeFault returns this text as its description.
     */
    private final String defaultMessage;

    /**
     * Constructs a message with key, map of variables and default message.
     * 
     * @param key key for the message, see {@link FaultMessage#getKey()}.
     * @param variables message variables, see {@link FaultMessage#getVariables()}.
     * @param defaultMessage description of the message.
     */
    public FaultMessage(String key, Map<String, Object> variables, String defaultMessage) {
        this.key = key;
        // The map is stored as given, not copied. getVariables returns the same instance.
        this.variables = variables;
        this.defaultMessage = defaultMessage;
    }

    /**
     * Constructs a message with key and default message. In addition, it creates a map of variables
     * used within the message.
     * 
     * @param key key for the message, see {@link FaultMessage#getKey()}.
     * @param defaultMessage description of the message.
     * @param mapInfo alternating variable names and values used to fill the map which will be
     *                available via the {@link FaultMessage#getVariables()} method.
     */
    public FaultMessage(String key, String defaultMessage, Object... mapInfo) {
        this.key = key;
        this.variables = new HashMap<>();
        this.defaultMessage = defaultMessage;

        // Arguments come in name/value pairs. For example, ("key", k, "type", t) fills two
        // entries, while an odd count throws.
        if (mapInfo.length % 2 == 1) {
            throw new IllegalArgumentException("mapInfo must be an even number");
        }

        for (int i = 0; i < mapInfo.length; i += 2) {
            Object name = mapInfo[i];
            // Names at even indexes must be Strings. When a name is repeated, the last value wins.
            if (!(name instanceof String)) {
                throw new IllegalArgumentException("odd mapInfo values must be strings");
            }

            Object value = mapInfo[i + 1];
            variables.put((String) name, value);
        }
    }

    /**
     * Returns the description for this message.
     */
    public String getDefaultMessage() {
        return defaultMessage;
    }

    /**
     * Returns the identifier for this message.
     */
    public String getKey() {
        return key;
    }

    /**
     * Returns the variables used in this message.
     */
    public Map<String, Object> getVariables() {
        // Returns the internal mutable map directly.
        return variables;
    }
}
