/*
 * Maps each logical operator to a lowercase label, which toString prints and fromString matches
 * without regard to case.
 */
package com.dorlera.core.content.type;

public enum LogicalOperator {
    // @formatter:off
    AND ("and"),
    NOT ("not"),
    OR ("or");
    // @formatter:on

    private final String label;

    private LogicalOperator(String label) {
        this.label = label;
    }

    /**
     * Scans the constants in order, so "Or" yields OR, while null or an unmatched label throws
     * IllegalArgumentException.
     */
    public static LogicalOperator fromString(String label) {
        for (LogicalOperator type : values()) {
            if (type.label.equalsIgnoreCase(label)) {
                return type;
            }
        }

        throw new IllegalArgumentException("unknown logical operator " + label);
    }

    @Override
    public String toString() {
        return label;
    }

}
