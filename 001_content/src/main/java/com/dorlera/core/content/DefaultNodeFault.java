package com.dorlera.core.content;

import com.dorlera.util.Validator;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Default implementation of the {@code NodeFault} interface.
 *
 * */
public final class DefaultNodeFault implements NodeFault {
    /**
     * Shared empty collections for the side of a fault that has no entries.
     */
    private static final Collection<AttributeKey> EMPTY_ATTRIBUTES = Collections.emptyList();

    private static final Collection<ContentNode> EMPTY_NODES = Collections.emptyList();

    private final FaultMessage faultMessage;
    private final Collection<AttributeKey> invalidAttributes;
    private final Collection<ContentNode> invalidDescendants;

    private final Severity severity;

    /**
     * Creates new fault with severity level of "error" or "warning".
     * 
     * @param error
     *            {@code true} for {@code Severity.ERROR} {@code false} for
     *            {@code Severity.WARNING}
     * @param faultMessage
     *            message details for this fault.
     * @param invalidAttributes
     *            attributes that are related to this error.
     */
    public DefaultNodeFault(boolean error, FaultMessage faultMessage, AttributeKey... invalidAttributes) {
        // The attribute varargs must be non-empty, whereas the ContentNode varargs constructors
        // accept an empty array.
        Validator.notEmpty("invalidAttributes", invalidAttributes);
        Validator.notNull("faultMessage", faultMessage);

        this.severity = error ? Severity.ERROR : Severity.WARNING;

        // Arrays.asList is backed by the caller's array, so later writes to that array show
        // through this read-only view.
        this.invalidAttributes = Collections.unmodifiableCollection(Arrays.asList(invalidAttributes));
        this.invalidDescendants = Collections.emptyList();
        
        this.faultMessage = faultMessage;
    }

    /**
     * Creates new fault using given Severity level.
     *
     * @param severity          Fault's Severity level
     * @param faultMessage      Fault message details
     * @param invalidAttributes Attributes related to this error
     */
    public DefaultNodeFault(Severity severity, FaultMessage faultMessage, AttributeKey... invalidAttributes) {
        Validator.notEmpty("invalidAttributes", invalidAttributes);
        Validator.notNull("faultMessage", faultMessage);
        Validator.notNull("severity", severity);

        this.severity = severity;

        this.invalidAttributes = Collections.unmodifiableCollection(Arrays.asList(invalidAttributes));
        this.invalidDescendants = Collections.emptyList();

        this.faultMessage = faultMessage;
    }

    /**
     * Creates new fault with severity level of "error" or "warning".
     * 
     * @param error
     *            {@code true} for {@code Severity.ERROR} {@code false} for
     *            {@code Severity.WARNING}
     * @param faultMessage
     *            message details for this fault.
     * @param invalidDescendants
     *            children that are related to this error.
     */
    public DefaultNodeFault(boolean error, FaultMessage faultMessage, ContentNode... invalidDescendants) {
        Validator.notNull("faultMessage", faultMessage);

        this.severity = error ? Severity.ERROR : Severity.WARNING;

        this.faultMessage = faultMessage;

        this.invalidAttributes = EMPTY_ATTRIBUTES;
        this.invalidDescendants = Collections.unmodifiableCollection(Arrays.asList(invalidDescendants));
    }

    /**
     * Creates new fault using given Severity level.
     *
     * @param severity           Fault's Severity level
     * @param faultMessage       Fault message details
     * @param invalidDescendants Child ContentNodes related to this error
     */
    public DefaultNodeFault(Severity severity, FaultMessage faultMessage, ContentNode... invalidDescendants) {
        Validator.notNull("faultMessage", faultMessage);
        Validator.notNull("severity", severity);

        this.severity = severity;

        this.faultMessage = faultMessage;

        this.invalidAttributes = EMPTY_ATTRIBUTES;
        this.invalidDescendants = Collections.unmodifiableCollection(Arrays.asList(invalidDescendants));
    }

    /**
     * Creates new fault with severity level of "error" or "warning".
     * 
     * @param error
     *            {@code true} for {@code Severity.ERROR} {@code false} for
     *            {@code Severity.WARNING}
     * @param faultMessage
     *            message details for this fault.
     * @param invalidAttributes
     *            attributes that are related to this error.
     * @param invalidDescendants
     *            children that are related to this error.
     */
    public DefaultNodeFault(boolean error,
                            FaultMessage faultMessage,
                            Collection<? extends AttributeKey> invalidAttributes,
                            Collection<ContentNode> invalidDescendants) {
        Validator.notNull("faultMessage", faultMessage);
        Validator.notNull("invalidAttributes", invalidAttributes);
        Validator.notNull("invalidChildren", invalidDescendants);

        this.severity = error ? Severity.ERROR : Severity.WARNING;
        this.faultMessage = faultMessage;

        // Wraps the given collections without copying, so later changes made by the caller are
        // visible through the fault.
        this.invalidAttributes = Collections
                .unmodifiableCollection(invalidAttributes);
        this.invalidDescendants = Collections
                .unmodifiableCollection(invalidDescendants);
    }

    /**
     * Creates new fault using given Severity level.
     *
     * @param severity           Fault's Severity level
     * @param faultMessage       Fault message details
     * @param invalidAttributes  Attributes related to this error
     * @param invalidDescendants Child ContentNodes related to this error
     */
    public DefaultNodeFault(Severity severity,
                            FaultMessage faultMessage,
                            Collection<? extends AttributeKey> invalidAttributes,
                            Collection<ContentNode> invalidDescendants) {
        Validator.notNull("faultMessage", faultMessage);
        Validator.notNull("invalidAttributes", invalidAttributes);
        Validator.notNull("invalidChildren", invalidDescendants);
        Validator.notNull("severity", severity);

        this.severity = severity;
        this.faultMessage = faultMessage;

        this.invalidAttributes = Collections
                .unmodifiableCollection(invalidAttributes);
        this.invalidDescendants = Collections
                .unmodifiableCollection(invalidDescendants);
    }

    /**
     * Returns true at the first ERROR or FATAL fault. An empty collection gives false.
     */
    public static boolean containsError(Collection<NodeFault> faults) {
        Validator.notNull("faults", faults);

        for (NodeFault fault : faults) {
            if (fault.isError()) {
                return true;
            }
        }

        return false;
    }

    public static boolean containsSeverity(Collection<NodeFault> faults,
                                           Severity... severities) {
        Validator.notNull("faults", faults);
        // At least one severity must be given.
        Validator.notEmpty("severities", severities);

        List<Severity> severityList = Arrays.asList(severities);
        for (NodeFault fault : faults) {
            if (severityList.contains(fault.getSeverity())) {
                return true;
            }
        }

        return false;
    }

    // ------------ Public Methods ------------

    @Override
    public String getDescription() {
        return faultMessage.getDefaultMessage();
    }

    /**
     * Gets the number of errors in a fault collection.
     * 
     * @param faults
     *            the fault collection
     * @return the number of faults for which {@code isError()} is true
     */
    public static int getErrorCount(Collection<NodeFault> faults) {
        // No null check is made here, so a null collection throws NullPointerException.
        int errors = 0;

        for (NodeFault fault : faults) {
            if (fault.isError()) {
                errors++;
            }
        }

        return errors;
    }

    /**
     * Returns a count of faults with matching severities in the provided faults
     * collection
     * 
     * @param faults
     *            Collection of faults to search through
     * @param severities
     *            Varargs list of Severity levels to search for
     * @return Total number of faults with matching severities in the provided
     *         faults
     */
    public static int getSeverityCount(Collection<NodeFault> faults,
                                       Severity... severities) {
        int count = 0;

        // An empty severities array matches nothing and gives 0.
        List<Severity> severityList = Arrays.asList(severities);
        for (NodeFault fault : faults) {
            if (severityList.contains(fault.getSeverity())) {
                count++;
            }
        }

        return count;
    }

    @Override
    public FaultMessage getFaultMessage() {
        return faultMessage;
    }

    @Override
    public Collection<AttributeKey> getInvalidAttributes() {
        // Wrapping again is harmless because the stored collection is already read-only.
        return Collections.unmodifiableCollection(invalidAttributes);
    }

    @Override
    public Collection<ContentNode> getInvalidDescendants() {
        return Collections.unmodifiableCollection(invalidDescendants);
    }

    @Override
    public Severity getSeverity() {
        return severity;
    }

    /**
     * Gets the number of non-error faults in a fault collection.
     * 
     * @param faults
     *            the fault collection
     * @return the number of faults for which {@code isError()} is false.
     */
    public static int getWarningCount(Collection<NodeFault> faults) {
        int warnings = 0;

        for (NodeFault fault : faults) {
            // Counts every fault that is not an error, so WARNING and IGNORE both count.
            // getErrorCount plus this always equals the collection size.
            if (!fault.isError()) {
                warnings++;
            }
        }

        return warnings;
    }

    @Override
    public boolean isError() {
        // FATAL counts as an error too, so FATAL faults are included in getErrorCount and
        // containsError.
        return Severity.ERROR.equals(severity) || Severity.FATAL.equals(severity);
    }

    @Override
    public String toString() {
        return severity + ": " + getDescription();
    }
}
