/*
 * Calls validators directly, without a context: the model's composite validators are reached
 * through each node type's acceptAttribute, acceptChild and acceptContent, and stock validators
 * are built inside the tests. Each call returns a collection of faults that is empty when the
 * value, child or content passes. The message key of each fault names the validator and the case
 * that raised it. The last test checks how relational and logical operators are parsed and
 * evaluated, and how variable types convert strings.
 */
package com.dorlera.core.content;

import com.dorlera.core.content.type.HorizontalAlignment;
import com.dorlera.core.content.type.LogicalOperator;
import com.dorlera.core.content.type.RelationalOperator;
import com.dorlera.core.content.type.VariableType;
import com.dorlera.core.content.validation.AttributeComparisonValidator;
import com.dorlera.core.content.validation.BoundsValidator;
import com.dorlera.core.content.validation.ComparableRangeValidator;
import com.dorlera.core.content.validation.CompositeNodeValidator;
import com.dorlera.core.content.validation.LogicalValidator;
import com.dorlera.core.content.validation.MinimumArraySizeValidation;
import com.dorlera.core.content.validation.OptionalAttributeNodeValidator;
import com.dorlera.core.content.validation.RegularExpressionNodeValidator;
import com.dorlera.core.content.validation.RequiredAttributeNodeValidator;
import com.dorlera.core.content.validation.RestrictValuesValidation;
import com.dorlera.core.content.validation.UniqueChildAttributeValidator;
import com.dorlera.example.OtherModel.OtherKey;
import com.dorlera.example.OtherModel.OtherType;
import com.dorlera.example.SampleKey;
import com.dorlera.example.SampleNodeType;
import com.dorlera.example.SampleTrees;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** Validating values and children through the model's composite validators and the stock validators. */
class ValidationTest {

    /**
     * Requires exactly one fault; if there is not exactly one, the failure message lists them all.
     */
    private static NodeFault only(Collection<NodeFault> faults) {
        assertEquals(1, faults.size(), String.valueOf(faults));
        return faults.iterator().next();
    }

    @Test
    void badValuesAndChildrenYieldFaultsAndGoodOnesNone() {
        ContentNode figure = new ContentNode(SampleNodeType.FIGURE);
        // 500 is inside WIDTH's range and 1001 is outside it, and the resulting fault marks WIDTH
        // as invalid.
        assertTrue(SampleNodeType.FIGURE.acceptAttribute(figure, SampleKey.WIDTH, 500).isEmpty());

        NodeFault range = only(SampleNodeType.FIGURE.acceptAttribute(figure, SampleKey.WIDTH, 1001));
        assertEquals("ComparableRangeValidator.fault", range.getFaultMessage().getKey());
        assertTrue(range.getInvalidAttributes().contains(SampleKey.WIDTH));

        // a wrong type is reported once, however many validators of the type permit the key
        NodeFault type = only(SampleNodeType.TEXT.acceptAttribute(figure, SampleKey.REFERENCE, 3));
        assertEquals("CompositeNodeValidator.invalidValueType", type.getFaultMessage().getKey());
        assertEquals(NodeFault.Severity.ERROR, type.getSeverity());

        // FIGURE's validators do not permit STYLED_TEXT, so the composite reports the key itself
        // as invalid.
        NodeFault key = only(SampleNodeType.FIGURE.acceptAttribute(figure, SampleKey.STYLED_TEXT, "x"));
        assertEquals("CompositeNodeValidator.invalidKey", key.getFaultMessage().getKey());

        ContentNode document = new ContentNode(SampleNodeType.DOCUMENT);
        ContentNode text = SampleTrees.text("t", "<p/>");
        NodeFault child = only(SampleNodeType.DOCUMENT.acceptChild(document, text));
        assertEquals("CompositeNodeValidator.invalidChild", child.getFaultMessage().getKey());
        // The refused child is carried among the fault's invalid descendants.
        assertTrue(child.getInvalidDescendants().contains(text));
        assertTrue(SampleNodeType.DOCUMENT.acceptChild(document, SampleTrees.section("s", "S")).isEmpty());

        ContentNode other = new ContentNode(OtherType.FIGURE);
        assertTrue(new CompositeNodeValidator(new OptionalAttributeNodeValidator(OtherKey.AMOUNT))
                .acceptAttribute(other, OtherKey.AMOUNT, 2.5).isEmpty(), "a subtype of the key's type");
    }

    @Test
    void contentIsCheckedByEveryValidatorOfTheType() {
        ContentNode document = new ContentNode(SampleNodeType.DOCUMENT);
        List<String> keys = new ArrayList<>();
        // Every validator of the type runs, so both faults are collected rather than only the
        // first.
        for (NodeFault fault : SampleNodeType.DOCUMENT.acceptContent(document)) {
            keys.add(fault.getFaultMessage().getKey());
        }
        // no title and no section
        assertTrue(keys.contains(RequiredAttributeNodeValidator.FAULT_KEY), keys.toString());
        assertTrue(keys.contains("ChildCountValidator.fault"), keys.toString());

        document.setAttribute(SampleKey.TITLE, "   ");
        document.addChild(SampleTrees.section("s", "S"));
        // A title made only of spaces gets past the required check but fails the length rule, and
        // the added section clears the child-count fault.
        assertEquals("StringLengthNodeValidator.fault",
                only(SampleNodeType.DOCUMENT.acceptContent(document)).getFaultMessage().getKey());
        document.setAttribute(SampleKey.TITLE, "Guide");
        assertTrue(SampleNodeType.DOCUMENT.acceptContent(document).isEmpty());
    }

    @Test
    void baseValidatorRulesOnKeysTypesAndNames() {
        RestrictValuesValidation restrict = new RestrictValuesValidation(SampleKey.ALIGNMENT,
                HorizontalAlignment.LEFT, HorizontalAlignment.RIGHT);
        ContentNode section = SampleTrees.section("same", "S");
        assertTrue(restrict.acceptAttribute(section, SampleKey.ALIGNMENT, HorizontalAlignment.RIGHT).isEmpty());
        assertEquals("RestrictValuesValidation.fault", only(restrict.acceptAttribute(section, SampleKey.ALIGNMENT,
                HorizontalAlignment.CENTER)).getFaultMessage().getKey());

        RequiredAttributeNodeValidator required = new RequiredAttributeNodeValidator(SampleKey.TITLE);
        // This validator knows only TITLE, so another key is reported as invalidKey and an integer
        // value for TITLE as incompatible.
        assertEquals("BaseNodeValidator.invalidKey",
                only(required.acceptAttribute(section, SampleKey.WIDTH, 1)).getFaultMessage().getKey());
        assertEquals("BaseNodeValidator.incompatible",
                only(required.acceptAttribute(section, SampleKey.TITLE, 1)).getFaultMessage().getKey());
        // A child whose name equals the node's name fails with invalidNameMatch, and naming the
        // same key twice in the constructor throws.
        assertEquals("BaseNodeValidator.invalidNameMatch",
                only(required.acceptChild(section, SampleTrees.text("same", "<p/>"))).getFaultMessage().getKey());
        assertThrows(IllegalArgumentException.class, () -> new RequiredAttributeNodeValidator(SampleKey.X, SampleKey.X));
        assertEquals("BaseNodeValidator.invalidKey", only(new ComparableRangeValidator<>(SampleKey.WIDTH, 1, 10)
                .acceptAttribute(section, SampleKey.TITLE, "x")).getFaultMessage().getKey());
    }

    @Test
    void patternArrayAndSiblingRules() {
        ContentNode text = SampleTrees.text("t", "<p/>");
        RegularExpressionNodeValidator pattern = new RegularExpressionNodeValidator("[A-Z][a-z]+", SampleKey.REFERENCE);
        text.setAttribute(SampleKey.REFERENCE, "chart");
        // "chart" does not fit the pattern because of its lower-case initial, while "Chart" fits
        // it.
        assertEquals(1, pattern.acceptContent(text).size());
        text.setAttribute(SampleKey.REFERENCE, "Chart");
        assertTrue(pattern.acceptContent(text).isEmpty());

        ContentNode section = SampleTrees.section("s", "S");
        MinimumArraySizeValidation minimum = new MinimumArraySizeValidation(SampleKey.FIGURES, 2);
        section.setAttribute(SampleKey.FIGURES, new ContentNode[] {SampleTrees.figure("f", "F", 0, 0, 1)});
        // One figure is below the minimum of two, so one fault results.
        assertEquals(1, minimum.acceptContent(section).size());

        UniqueChildAttributeValidator unique = new UniqueChildAttributeValidator(SampleKey.STYLED_TEXT);
        section.addChild(SampleTrees.text("a", "<p>same</p>"));
        section.addChild(SampleTrees.text("b", "<p>other</p>"));
        assertTrue(unique.acceptContent(section).isEmpty());
        section.addChild(SampleTrees.text("c", "<p>same</p>"));
        // Distinct texts pass, and the third child's text repeats the first child's, which raises
        // a fault.
        assertFalse(unique.acceptContent(section).isEmpty());
    }

    @Test
    void comparisonAndLogicalValidatorsUseTheOperators() {
        ContentNode figure = SampleTrees.figure("f", "F", 10, 20, 100);
        AttributeComparisonValidator xBelowY = new AttributeComparisonValidator(NodeFault.Severity.WARNING,
                SampleKey.X, RelationalOperator.LESS_THAN, SampleKey.Y);
        // With x at 10 and y at 20, x is below y and the content passes. With x at 20 the
        // comparison fails; the fault takes the WARNING severity given here and marks Y.
        assertTrue(xBelowY.acceptContent(figure).isEmpty());
        figure.setAttribute(SampleKey.X, 20);
        NodeFault fault = only(xBelowY.acceptContent(figure));
        assertEquals(NodeFault.Severity.WARNING, fault.getSeverity());
        assertTrue(fault.getInvalidAttributes().contains(SampleKey.Y));
        // compare accepts a String and an Integer together, and "20" counts as less than or equal
        // to 20.
        assertTrue(AttributeComparisonValidator.compare("20", 20, RelationalOperator.LESS_THAN_EQUAL));

        ContentNode bounded = new ContentNode(OtherType.FIGURE);
        bounded.setAttribute(OtherKey.LOW, 5);
        bounded.setAttribute(OtherKey.HIGH, 3L);
        // LOW is an Integer 5 and HIGH a Long 3, and they are still compared as numbers, so 5
        // above 3 is a fault.
        assertEquals("BoundsValidator.fault", only(new BoundsValidator<Number>(OtherKey.LOW, OtherKey.HIGH)
                .acceptContent(bounded)).getFaultMessage().getKey(), "an int above a long");

        ContentNode text = SampleTrees.text("t", "<p/>");
        LogicalValidator either = new LogicalValidator(LogicalOperator.OR,
                new RequiredAttributeNodeValidator(SampleKey.REFERENCE),
                new RequiredAttributeNodeValidator(SampleKey.STYLED_TEXT));
        // The text has styled text but no reference, so OR passes while AND gives one fault; NOT
        // is refused at construction.
        assertTrue(either.acceptContent(text).isEmpty());
        LogicalValidator both = new LogicalValidator(LogicalOperator.AND,
                new RequiredAttributeNodeValidator(SampleKey.REFERENCE),
                new RequiredAttributeNodeValidator(SampleKey.STYLED_TEXT));
        assertEquals(1, both.acceptContent(text).size());
        assertThrows(UnsupportedOperationException.class, () -> new LogicalValidator(LogicalOperator.NOT));
    }

    @Test
    void operatorsParseAndEvaluate() {
        assertEquals(RelationalOperator.GREATER_THAN_EQUAL, RelationalOperator.fromString(">="));
        assertTrue(RelationalOperator.GREATER_THAN_EQUAL.evaluate(2, 2));
        assertFalse(RelationalOperator.NOT_EQUALS.evaluate("a", "a"));
        // "=>" is not an operator spelling and throws instead of returning null.
        assertThrows(IllegalArgumentException.class, () -> RelationalOperator.fromString("=>"));
        assertEquals(LogicalOperator.OR, LogicalOperator.fromString("OR"));

        assertEquals(2.5, VariableType.DOUBLE.convert("2.5"));
        // DOUBLE gives null for "1f" and "0x1p3", both of which Double.parseDouble accepts.
        assertNull(VariableType.DOUBLE.convert("1f"));
        assertNull(VariableType.DOUBLE.convert("0x1p3"));
        assertEquals(7, VariableType.INTEGER.convert(" 7".trim()));
        assertNull(VariableType.INTEGER.convert("seven"));
        assertEquals(Boolean.TRUE, VariableType.BOOLEAN.convert("TRUE"));
        // "yes" converts to null rather than to false.
        assertNull(VariableType.BOOLEAN.convert("yes"));
    }
}
