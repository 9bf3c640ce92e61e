/*
 * Resolves a fault's severity by passing the node, the validation visitor given at construction
 * and the fault to NodeFault.Severity.getDefaultSeverity. The class keeps no other state, so its
 * result depends only on those inputs and that static method.
 */
package com.dorlera.core.content.validation;

import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.NodeFault;
import com.dorlera.core.content.validation.visitor.ValidationVisitor;

/**
 * Default implementation used when the validation visitor determines the severity of faults during validation.
 */
public class DefaultFaultSeverityResolver implements FaultSeverityResolver
{
    private final ValidationVisitor validationVisitor;

    public DefaultFaultSeverityResolver(ValidationVisitor validationVisitor)
    {
        this.validationVisitor = validationVisitor;
    }

    @Override
    public NodeFault.Severity determineSeverity(ContentNode node, NodeFault fault)
    {
        return NodeFault.Severity.getDefaultSeverity(node, validationVisitor, fault);
    }
}
