/*
 * Decorates another ValidationContext so every fault it reports gets a severity chosen by a
 * FaultSeverityResolver. Each fault-returning call is forwarded, and its result is passed through
 * wrapFaults together with the node the call targeted, while the void remove and swap calls are
 * forwarded untouched. wrapFaults asks the resolver for each fault's severity, optionally drops
 * those resolved to IGNORE, and wraps the rest in CustomizedFault so they report the new severity.
 * validateTree does the same for each ValidationSource, using the source's node.
 */
package com.dorlera.core.content.validation.context;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.FaultMessage;
import com.dorlera.core.content.NodeFault;
import com.dorlera.core.content.ValidationSource;
import com.dorlera.core.content.validation.FaultSeverityResolver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * ValidationContext that takes a {@code FaultSeverityResolver} to change the severity of the faults.
 * This is useful in circumstances where certain critical information is not available to the validator that
 * details application specific information, which may upgrade the severity of a critical fault (such as a hidden
 * fault) or downgrade the severity of a fault.  If a fault is resolved to the ignore severity and ignored faults
 * are to be removed, it will remove the fault as if it never existed.
 * <p>
 * Every fault will be wrapped in a new NodeFault instance with the new severity provided by {@code FaultSeverityResolver}.
 * All other values are taken from the original fault.
 */
public class CustomSeverityValidationContext implements ValidationContext {

    private final ValidationContext delegate;
    private final FaultSeverityResolver faultSeverityResolver;
    /**
     * When true, faults resolved to IGNORE are left out of every returned collection; when false
     * they are kept with IGNORE severity.
     */
    private final boolean removeIgnoreSeverity;


    public CustomSeverityValidationContext(ValidationContext delegate, FaultSeverityResolver faultSeverityResolver,
        boolean removeIgnoreSeverity) {
        this.delegate = delegate;
        this.faultSeverityResolver = faultSeverityResolver;
        this.removeIgnoreSeverity = removeIgnoreSeverity;
    }


    @Override
    public Collection<NodeFault> addChild(@NotNull ContentNode parent, @NotNull ContentNode child) {
        // The resolver sees the parent, not the child, as the node for these faults.
        return wrapFaults(parent, delegate.addChild(parent, child));
    }


    @Override
    public Collection<NodeFault> addChild(@NotNull ContentNode parent, @NotNull ContentNode child, int index) {
        return wrapFaults(parent, delegate.addChild(parent, child, index));
    }


    @Override
    public Collection<NodeFault> addChildren(@NotNull ContentNode parent, @NotNull Collection<ContentNode> children,
        int index) {
        return wrapFaults(parent, delegate.addChildren(parent, children, index));
    }


    @Override
    public Collection<NodeFault> addToAttribute(@NotNull ContentNode owner, @NotNull AttributeKey ownerKey,
        @NotNull Object item) {
        // Resolved against the owner, not the item added.
        return wrapFaults(owner, delegate.addToAttribute(owner, ownerKey, item));
    }


    @Override
    public Collection<NodeFault> addToAttribute(@NotNull ContentNode owner, @NotNull AttributeKey ownerKey, Collection<ContentNode> nodes, int index) {
        return wrapFaults(owner, delegate.addToAttribute(owner, ownerKey, nodes, index));
    }
    
    @Override
    public Collection<NodeFault> addToAttribute(@NotNull ContentNode owner, @NotNull AttributeKey ownerKey,
        @NotNull Object item, int index) {
        return wrapFaults(owner, delegate.addToAttribute(owner, ownerKey, item, index));
    }


    @Override
    public void removeAttribute(@NotNull ContentNode node, @NotNull AttributeKey key) {
        delegate.removeAttribute(node, key);
    }


    @Override
    public Collection<NodeFault> removeChild(@NotNull ContentNode parent, @NotNull ContentNode child) {
        return wrapFaults(parent, delegate.removeChild(parent, child));
    }


    @Override
    public Collection<NodeFault> removeChildren(@NotNull ContentNode parent, @NotNull Collection<ContentNode> children) {
        return wrapFaults(parent, delegate.removeChildren(parent, children));
    }


    @Override
    public void removeFromAttribute(@NotNull ContentNode owner, @NotNull Object item) {
        delegate.removeFromAttribute(owner, item);
    }


    @Override
    public void removeFromAttribute(@NotNull ContentNode owner, @NotNull ContentNode node, @NotNull AttributeKey key) {
        delegate.removeFromAttribute(owner, node, key);
    }


    @Override
    public Collection<NodeFault> setAttribute(@NotNull ContentNode node, @NotNull AttributeKey key,
        @NotNull Object value) {
        // Faults from setAttribute are resolved against the node whose attribute changed.
        return wrapFaults(node, delegate.setAttribute(node, key, value));
    }


    @Override
    public void swapArrayElements(@NotNull ContentNode ownerNode, @NotNull AttributeKey key,
        @NotNull ContentNode node1, @NotNull ContentNode node2) {
        delegate.swapArrayElements(ownerNode, key, node1, node2);
    }


    @Override
    public void swapChildren(@NotNull ContentNode owner, @NotNull ContentNode childA, @NotNull ContentNode childB) {
        delegate.swapChildren(owner, childA, childB);
    }


    @Override
    public Map<ValidationSource, Collection<NodeFault>> validateTree(@NotNull ContentNode top) {

        // The delegate's map must not be null; its entry values are read but never changed.
        Map<ValidationSource, Collection<NodeFault>> original = delegate.validateTree(top);
        // A LinkedHashMap sized to the delegate's map keeps that map's source order in the result.
        Map<ValidationSource, Collection<NodeFault>> map = new LinkedHashMap<ValidationSource, Collection<NodeFault>>(
            original.size());

        Iterator<Map.Entry<ValidationSource, Collection<NodeFault>>> iterator = original.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<ValidationSource, Collection<NodeFault>> entry = iterator.next();
            // Every source stays in the result even when all its faults are dropped as IGNORE,
            // leaving an empty collection under that key.
            map.put(entry.getKey(), wrapFaults(entry.getKey().getNode(), entry.getValue()));
        }


        return map;
    }


    private Collection<NodeFault> wrapFaults(ContentNode node, Collection<NodeFault> faults) {
        // The delegate's collection must not be null; a fresh list is returned each time, so the
        // input is never modified.
        List<NodeFault> newFaults = new ArrayList<NodeFault>(faults.size());

        Iterator<NodeFault> iterator = faults.iterator();

        while (iterator.hasNext()) {
            NodeFault fault = iterator.next();
            // The resolver is called once per fault, including faults that end up dropped.
            NodeFault.Severity customSeverity = faultSeverityResolver.determineSeverity(node, fault);

            // Example: with removeIgnoreSeverity true, a fault resolved to IGNORE is dropped while
            // one resolved to ERROR is kept; with it false, both are kept and the first reports
            // IGNORE.
            if (!removeIgnoreSeverity || !NodeFault.Severity.IGNORE.equals(customSeverity)) newFaults.add(new CustomizedFault(customSeverity, fault));
        }

        return newFaults;
    }

    /**
     * Fault view that replaces only the severity; description, message, invalid attributes and
     * descendants are read from the wrapped fault on each call.
     */
    private static class CustomizedFault implements NodeFault {

        private final Severity customSeverity;

        private final NodeFault delegate;


        private CustomizedFault(Severity customSeverity, NodeFault delegate) {
            this.customSeverity = customSeverity;
            this.delegate = delegate;
        }


        @Override
        public String getDescription() {
            return delegate.getDescription();
        }


        @Override
        public FaultMessage getFaultMessage() {
            return delegate.getFaultMessage();
        }


        @Override
        public Collection<AttributeKey> getInvalidAttributes() {
            return delegate.getInvalidAttributes();
        }


        @Override
        public Collection<ContentNode> getInvalidDescendants() {
            return delegate.getInvalidDescendants();
        }


        @Override
        public Severity getSeverity() {
            return customSeverity;
        }


        @Override
        public boolean isError() {
            // Derived from the new severity rather than the wrapped fault's isError: a fault
            // resolved to ERROR or FATAL counts as an error whatever its original severity, and
            // one resolved to IGNORE never does.
            return Severity.ERROR.equals(customSeverity) || Severity.FATAL.equals(customSeverity);
        }
    }
}
