/*
 * Describes one kind of fault message: the key it is filed under, the names of the variables its
 * FaultMessage carries, and a default severity. Validators build these statically, listing the
 * same names they pass as name/value pairs when they create the matching FaultMessage.
 */
package com.dorlera.core.content.validation;

import com.dorlera.core.content.NodeFault;

import java.util.Collection;

/**
 * Describes a fault message: its key, the names of its variables and its default severity.
 */
public class FaultMessageInformation
{
    private final NodeFault.Severity defaultSeverity;
    private final String faultMessageKey;
    private final Collection<String> variableNames;

    public FaultMessageInformation(final String faultMessageKey, final Collection<String> variableNames)
    {
        // The two-argument form always uses ERROR as the default severity.
        this(NodeFault.Severity.ERROR, faultMessageKey, variableNames);
    }

    public FaultMessageInformation(final NodeFault.Severity defaultSeverity,
                                   final String faultMessageKey,
                                   final Collection<String> variableNames)
    {
        this.defaultSeverity = defaultSeverity;
        this.faultMessageKey = faultMessageKey;
        // The collection is stored as given, and getVariableNames returns that same reference.
        this.variableNames = variableNames;
    }

    public NodeFault.Severity getDefaultSeverity()
    {
        return defaultSeverity;
    }

    public String getFaultMessageKey()
    {
        return faultMessageKey;
    }

    public Collection<String> getVariableNames()
    {
        return variableNames;
    }
}
