/*
 * Compares two Comparable operands by the operator chosen through its symbol. Each constant holds
 * a Relation strategy that calls compareTo on the left operand and tests the sign of the result.
 * The inclusive operators pair an equality check with a strict check inside OrRelation, which
 * succeeds as soon as either part holds. fromString finds a constant by its symbol, and toString
 * returns that same symbol, so printed operators can be looked up again.
 */
package com.dorlera.core.content.type;

import com.dorlera.util.Validator;

public enum RelationalOperator {
    // @formatter:off
    EQUALS                   ("=",                       new EqualRelation()),
    NOT_EQUALS               ("!=",                      new NotEqualRelation()),
    LESS_THAN                ("<",                       new LessThanRelation()),
    /**
     * For 3 <= 5 the equality check fails and the less-than check passes, so the result is true.
     */
    LESS_THAN_EQUAL          ("<=",                      new OrRelation(new EqualRelation(), new LessThanRelation())),
    GREATER_THAN             (">",                       new GreaterThanRelation()),
    GREATER_THAN_EQUAL       (">=",                      new OrRelation(new EqualRelation(), new GreaterThanRelation()));
    // @formatter:on

    private final String label;
    /**
     * Strategy chosen per constant; evaluate delegates every comparison to it.
     */
    private final Relation relation;

    private RelationalOperator(String label, Relation relation) {
        this.label = label;
        this.relation = relation;
    }

    /**
     * Null operands are rejected before delegating, and the result rests on the left operand's
     * compareTo, so operands of unrelated types may throw ClassCastException.
     */
    public boolean evaluate(Comparable leftOperand, Comparable rightOperand) {
        Validator.notNull("leftOperand", leftOperand);
        Validator.notNull("rightOperand", rightOperand);

        return relation.evaluate(leftOperand, rightOperand);
    }

    /**
     * A null or unknown symbol throws IllegalArgumentException; ignoring case has no effect on
     * these symbols.
     */
    public static RelationalOperator fromString(String label) {
        for (RelationalOperator type : values()) {
            if (type.label.equalsIgnoreCase(label)) {
                return type;
            }
        }

        throw new IllegalArgumentException("unknown comparison operator " + label);
    }

    @Override
    public String toString() {
        return label;
    }

    private static interface Relation {
        boolean evaluate(Comparable leftOperand, Comparable rightOperand);
    }

    private static final class EqualRelation implements Relation {
        @Override
        public boolean evaluate(Comparable leftOperand, Comparable rightOperand) {
            Validator.notNull("leftOperand", leftOperand);
            Validator.notNull("rightOperand", rightOperand);

            return leftOperand.compareTo(rightOperand) == 0;
        }
    }

    private static final class GreaterThanRelation implements Relation {
        @Override
        public boolean evaluate(Comparable leftOperand, Comparable rightOperand) {
            Validator.notNull("leftOperand", leftOperand);
            Validator.notNull("rightOperand", rightOperand);

            return leftOperand.compareTo(rightOperand) > 0;
        }
    }

    private static final class LessThanRelation implements Relation {
        @Override
        public boolean evaluate(Comparable leftOperand, Comparable rightOperand) {
            Validator.notNull("leftOperand", leftOperand);
            Validator.notNull("rightOperand", rightOperand);

            return leftOperand.compareTo(rightOperand) < 0;
        }
    }

    private static final class NotEqualRelation implements Relation {
        @Override
        public boolean evaluate(Comparable leftOperand, Comparable rightOperand) {
            Validator.notNull("leftOperand", leftOperand);
            Validator.notNull("rightOperand", rightOperand);

            return leftOperand.compareTo(rightOperand) != 0;
        }
    }


    /**
     * Combines relations with a short-circuit OR, tried in the order they were passed to the
     * constructor.
     */
    private static final class OrRelation implements Relation {
        private final Relation[] relations;

        private OrRelation(Relation... relations) {
            this.relations = relations;
        }

        @Override
        public boolean evaluate(Comparable leftOperand, Comparable rightOperand) {
            Validator.notNull("leftOperand", leftOperand);
            Validator.notNull("rightOperand", rightOperand);

            // Returns at the first relation that holds, so it returns false when none holds or
            // none were given.
            for (Relation relation : relations) {
                if (relation.evaluate(leftOperand, rightOperand)) {
                    return true;
                }
            }

            return false;
        }
    }
}
