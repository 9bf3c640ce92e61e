package com.dorlera.core.content.serialize;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.NodeType;
import com.dorlera.util.Validator;

/**
 * A problem with a rule which is being used to bind XML elements to the content model or vice
 * versa.
 */
public class RuleFault {
    
    /** The key being processed by the rule when the problem occurred. May be null */
    private final AttributeKey key;
    
    /** The problem. */
    private final String message;
    
    /** The node type with which the rule is associated. May be null. */
    private final NodeType type;
    
    /**
     * Create a new rule problem.
     * @param type       the node type with which the rule being processed is associated. May be null.
     * @param key        the key being processed by the rule when the rule problem occurred. May be null
     * @param message    the message.
     */
    public RuleFault(NodeType type, AttributeKey key, String message) {
        // Only the message is required. The type and key may be null, and toString then prints
        // "null" for them.
        Validator.notNull("message", message);
        this.key = key;
        this.message = message;
        this.type = type;
    }

    /**
     * @return Returns the key.
     */
    public AttributeKey getKey() {
        return this.key;
    }

    /**
     * @return Returns the message.
     */
    public String getMessage() {
        return this.message;
    }

    /**
     * @return the type
     */
    public NodeType getType() {
        return this.type;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // For example, with no key this gives "TYPE - null - message".
        return this.type + " - " + this.key + " - " + this.message;
    }
}
