/*
 * Checks each non-blank String attribute under the constructor's keys against a regular
 * expression. The configured ignore substrings are removed first, and one error is reported for
 * each key whose remaining text does not match as a whole. The compiled pattern is held as a
 * single Matcher, which validateAttributes resets for every value, so each call mutates that one
 * field. getValidationDescriptions reads the pattern text back from the same Matcher.
 */
package com.dorlera.core.content.validation;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.BaseNodeValidator;
import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.DefaultNodeFault;
import com.dorlera.core.content.FaultMessage;
import com.dorlera.core.content.NodeFault;
import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This validator compares the attribute with the specified regular expression pattern and reports a fault if the
 * pattern does not match.
 * 
 * 
 */
public final class RegularExpressionNodeValidator extends BaseNodeValidator {
    private static final String FAULT_KEY = RegularExpressionNodeValidator.class.getSimpleName() + ".fault"; //$NON-NLS-1$
    private static final FaultMessageInformation MESSAGE_INFO = new FaultMessageInformation(FAULT_KEY, Arrays.asList("pattern", "value")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    /**
     * Default ignore list for the constructor that takes none; nothing is removed before matching.
     */
    private static final List<String> EMPTY = Collections.emptyList();

    private final Matcher matcher;
    private final Collection<String> ignoreStrings;

    public RegularExpressionNodeValidator(String patternString, AttributeKey... keys) {
        this(patternString, EMPTY, keys);
    }

    public RegularExpressionNodeValidator(String patternString, Collection<String> ignoreStrings, AttributeKey... keys) {
        super(keys);
        Validator.notEmpty("keys", keys);
        Validator.notNull("ignoreStrings", ignoreStrings);
        // An invalid pattern throws PatternSyntaxException here, at construction, rather than
        // during validation.
        Pattern pattern = Pattern.compile(patternString);
        // The Matcher is bound to empty text only to hold the pattern; each value is supplied
        // later through reset.
        this.matcher = pattern.matcher(""); //$NON-NLS-1$
        // The caller's collection is kept as given, so later changes to it affect subsequent
        // validations.
        this.ignoreStrings = ignoreStrings;
    }

    /**
     * @see com.dorlera.core.content.validation.NodeValidator#acceptContent(com.dorlera.core.content.ContentNode)
     */
    @Override
    public Collection<NodeFault> acceptContent(ContentNode node) {
        Validator.notNull("node", node);
        return validateAttributes(node);
    }

    /**
     * @see com.dorlera.core.content.validation.NodeValidator#getValidationDescriptions()
     */
    @Override
    public Collection<ValidationDescription> getValidationDescriptions() {
        return Arrays.asList(new ValidationDescription("Ensures text matches the following pattern " + matcher.pattern().pattern(), Arrays //$NON-NLS-1$
                .asList(MESSAGE_INFO), getPermittedKeys()));
    }

    /**
     * Validate attributes within the specified node
     * 
     * @param node
     *            The active attributed node
     * @return The collection of faults
     */
    private Collection<NodeFault> validateAttributes(ContentNode node) {
        Validator.notNull("node", node);

        Collection<AttributeKey> keys = getPermittedKeys();
        Collection<NodeFault> result = new ArrayList<NodeFault>(keys.size());
        for (AttributeKey key : keys) {
            String value = (String) node.getAttribute(key);
            // Null and whitespace-only values such as "   " are skipped. The trim is used only for
            // this test; the untrimmed text is what gets matched.
            if (value == null || value.trim().length() <= 0) {
                continue;
            }
            // Each ignore string is removed literally, not as a regex, in iteration order. For
            // example, with ignore ["-"] and pattern "\\d+", "123-456" becomes "123456" and
            // matches.
            for (String ignore : ignoreStrings) {
                value = value.replace(ignore, ""); //$NON-NLS-1$
            }

            matcher.reset(value);
            // matches() requires the entire text to fit the pattern. With "\\d+", "abc1" fails
            // even though it contains a digit.
            if (matcher.matches()) {
                continue; // Passed validation
            }
            String message = "Text must match the following pattern \"" + matcher.pattern().pattern() + "\"."; //$NON-NLS-1$ //$NON-NLS-2$
            // The reported value is the text after ignore strings were removed, not the stored
            // attribute.
            FaultMessage faultMessage = new FaultMessage(FAULT_KEY, message, "key", key, "pattern", matcher.pattern().pattern(), "value", value); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            result.add(new DefaultNodeFault(NodeFault.Severity.ERROR, faultMessage, key));
        }
        return result;
    }

}
