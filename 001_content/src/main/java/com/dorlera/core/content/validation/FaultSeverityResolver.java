package com.dorlera.core.content.validation;

import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.NodeFault;

/**
 * Resolves the severity of a node fault.
 */
public interface FaultSeverityResolver
{
    /**
     * Resolves the severity of a node fault.
     *
     * @param node the node on which the fault occurred.
     * @param fault the fault.
     * @return the severity of the fault.
     */
    NodeFault.Severity determineSeverity(ContentNode node, NodeFault fault);
}
