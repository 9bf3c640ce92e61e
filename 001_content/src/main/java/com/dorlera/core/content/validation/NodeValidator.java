package com.dorlera.core.content.validation;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.NodeFault;
import com.dorlera.util.Validator;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**
 * Defines interface for validation of content before it is processed
 * 
 * 
 */
public interface NodeValidator {
    /**
     * Accepts or rejects a specific attribute value
     * 
     * @param node
     *            The node the attribute is associated with
     * @param key
     *            The key of the attribute
     * @param value
     *            The value of the attribute
     * @return The fault information about problems (or an empty collection if there are no problems)
     */
    public Collection<NodeFault> acceptAttribute(ContentNode node, AttributeKey key, Object value);

    /**
     * Accepts or rejects a given child of a parent node
     * 
     * @param parent
     *            The parent node of the child
     * @param child
     *            The child to be added
     * @return The fault information about problems (or an empty collection if there are no problems)
     */
    public Collection<NodeFault> acceptChild(ContentNode parent, ContentNode child);

    /**
     * Accept or reject content
     * 
     * @param node
     *            The node to be validated
     * @return The list of things wrong with the content (or an empty list)
     */
    public Collection<NodeFault> acceptContent(ContentNode node);

    /**
     * Get the validation descriptions for this validation object
     * 
     * @return The validation descriptions
     */
    public Collection<ValidationDescription> getValidationDescriptions();

    /**
     * Determines whether an attribute is allowed
     * 
     * @param key
     *            The key of the attribute to be checked
     * @return True if allowed and false otherwise
     */
    public boolean isAttributeAllowed(AttributeKey key);

    /**
     * Determines whether a specific child is allowed
     * 
     * @param parent
     * @param child
     * @return True if it is allowed false otherwise
     */
    public boolean isChildAllowed(ContentNode parent, ContentNode child);


    /**
     * Gets the values this validator restricts an attribute to.
     * @param key The key of the attribute that is being tested for allowed values
     * @return The collection of allowable values
     */
    public Collection<?> getValueRestrictions(AttributeKey key);

    /**
     * Class to contain the validation description information
     * 
     * 
     */
    public static class ValidationDescription {
        /**
         * Only faultMessages is null-checked. The description may be null.
         */
        private final String description;
        private final Collection<AttributeKey> relatedKeys;
        private final Collection<FaultMessageInformation> faultMessages;

        /**
         * Constructor
         * 
         * @param description
         *            The description of the validation
         * @param faultMessages
         *            The fault messages
         * @param relatedKeys
         *            The related keys
         */
        public ValidationDescription(String description, Collection<FaultMessageInformation> faultMessages,
                AttributeKey... relatedKeys) {
            Validator.notNull("faultMessages", faultMessages); //$NON-NLS-1$
            this.description = description;
            // The list wraps the varargs array. Calling with no keys gives an empty list, and add
            // or remove is not supported.
            this.relatedKeys = Arrays.asList(relatedKeys);
            // Stored as given, with no copy.
            this.faultMessages = faultMessages;
        }

        /**
         * Constructor
         * 
         * @param description
         *            The description of the validation
         * @param faultMessages
         *            The fault messages
         * @param relatedKeys
         *            The related keys
         */
        public ValidationDescription(String description, Collection<FaultMessageInformation> faultMessages,
                Collection<AttributeKey> relatedKeys) {
            Validator.notNull("faultMessages", faultMessages); //$NON-NLS-1$
            this.description = description;
            // This is an unmodifiable view, not a copy, so later changes to the caller's
            // collection show through. A null collection throws here.
            this.relatedKeys = Collections.unmodifiableCollection(relatedKeys);
            this.faultMessages = faultMessages;
        }

        /**
         * @return the description
         */
        public String getDescription() {
            return description;
        }

        /**
         * @return the relatedKeys
         */
        public Collection<AttributeKey> getRelatedKeys() {
            return relatedKeys;
        }

        /**
         * @return the faultMessages
         */
        public Collection<FaultMessageInformation> getFaultMessages() {
            return faultMessages;
        }
    }

}
