/*
 * Counts the digits after the decimal point in the text form of one attribute. It reports an error
 * when that count falls outside the inclusive range minValue to maxValue. Only acceptContent
 * checks anything: acceptAttribute is overridden to accept every single value, so the check
 * happens only when the whole node is validated. The fault and the description share a template
 * whose parameter names match those passed to FaultMessage.
 */
package com.dorlera.core.content.validation;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.BaseNodeValidator;
import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.DefaultNodeFault;
import com.dorlera.core.content.FaultMessage;
import com.dorlera.core.content.NodeFault;
import com.dorlera.util.Validator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Validator that checks the number of decimal places of an attribute value lies within a range.
 * 
 * 
 */
public final class PrecisionValidator extends BaseNodeValidator {

    private static final String FAULT_KEY = PrecisionValidator.class.getSimpleName() + ".fault"; //$NON-NLS-1$
    private static final FaultMessageInformation MESSAGE_INFO = new FaultMessageInformation(FAULT_KEY, Arrays.asList("keyToCheck", "minValue", "maxValue", "value")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

    private final AttributeKey keyToCheck;
    private final int          maxValue;
    private final int          minValue;

    /**
     * No ordering between the bounds is enforced. If minValue exceeds maxValue, every present
     * value fails.
     */
    public PrecisionValidator(AttributeKey keyToCheck, int minValue, int maxValue) {
        super(keyToCheck);
        Validator.notNull("keyToCheck", keyToCheck);
        this.keyToCheck = keyToCheck;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    /**
     * @see com.dorlera.core.content.BaseNodeValidator#acceptAttribute(com.dorlera.core.content.ContentNode,
     *      com.dorlera.core.content.AttributeKey, java.lang.Object)
     */
    @Override
    public Collection<NodeFault> acceptAttribute(ContentNode node, AttributeKey key, Object value) {
        // Accepts every individual attribute value, leaving precision to be judged in
        // acceptContent.
        return Collections.emptyList();
    }

    /**
     * @see com.dorlera.core.content.validation.NodeValidator#acceptContent(com.dorlera.core.content.ContentNode)
     */
    @Override
    public Collection<NodeFault> acceptContent(ContentNode node) {
        Object value = node.getAttribute(keyToCheck);
        // A missing attribute passes whatever the bounds are.
        if (value == null) {
            return Collections.emptyList();
        }
        String text = value.toString();
        // A Number whose toString uses scientific notation is rewritten as plain digits without
        // trailing zeros. For example, Double 1.0E-5 becomes "0.00001", giving precision 5, and
        // 1.5E10 becomes "15000000000", giving 0. Numbers without "E", such as Double 2.5, keep
        // their own text.
        if (value instanceof Number && text.contains("E")) {
            text = new BigDecimal(text).stripTrailingZeros().toPlainString();
        }
        // Splits on a literal dot. "12.345" gives ["12","345"] and precision 3. "12" gives one
        // part and precision 0. "12." also gives one part, because split drops trailing empty
        // strings. Text with two dots gives three parts, which also counts as 0.
        String[] strings = text.split("[\\.]");
        int valuePrecision = 0;
        if (strings.length == 2) {
            valuePrecision = strings[1].length();
        }
        // Both ends are inclusive. With bounds 0 and 2, "3.14" passes and "3.141" fails.
        if ((minValue > valuePrecision) || (maxValue < valuePrecision)) {
            List<NodeFault> faults = new ArrayList<NodeFault>();
            // keyToCheck is embedded through its toString.
            String message = "Precision for \"" + keyToCheck + "\" must be greater than or equal to " + minValue //$NON-NLS-1$ //$NON-NLS-2$
                    + " and less than or equal to " + maxValue + '.'; //$NON-NLS-1$
            FaultMessage faultMessage = new FaultMessage(FAULT_KEY, message, "keyToCheck", keyToCheck, //$NON-NLS-1$
                    "minValue", minValue, "maxValue", maxValue, "value", value); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
            faults.add(new DefaultNodeFault(NodeFault.Severity.ERROR, faultMessage, keyToCheck));
            return faults;
        }
        return Collections.emptyList();
    }

    /**
     * @see com.dorlera.core.content.validation.NodeValidator#getValidationDescriptions()
     */
    @Override
    public Collection<ValidationDescription> getValidationDescriptions() {
        return Arrays
                .asList(new ValidationDescription("precision must be between " + minValue + " and " + maxValue, Arrays.asList(MESSAGE_INFO), keyToCheck)); //$NON-NLS-1$ //$NON-NLS-2$
    }

}
