/*
 * Resolves values from the node itself with key defaults as fallback, and builds a child-to-owner
 * map by walking the whole tree from the root with a depth-first dispatcher. setRootNode rebuilds
 * the map at once; reset only clears it, and contains or getOwner rebuild it on their next call
 * when it is empty. Calling contains or getOwner before any root is set throws
 * IllegalStateException.
 */
package com.dorlera.core.content.resolver;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.NodeType;
import com.dorlera.core.content.dispatch.AttributeVisitor;
import com.dorlera.core.content.dispatch.DepthFirstDispatcher;
import com.dorlera.core.content.resolver.defaults.DefaultDocumentation;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The simplest implementation of the AttributeResolver functionality, which consists of
 * dispatching through the entire tree once to populate the ownership map.
 */
public class SimpleAttributeResolver implements AttributeResolver {
    /**
     * Maps each child node, and each node held in an attribute, to the node that holds it; the
     * root has no entry.
     */
    @NotNull
    private final Map<ContentNode, ContentNode> ownerMap = new HashMap<>();
    private ContentNode rootNode;

    private void build() {
        if (rootNode == null) {
            throw new IllegalStateException("setRootNode has not been invoked");
        }
        final DepthFirstDispatcher dispatcher = new DepthFirstDispatcher();
        final AttributeVisitor visitor = new PopulateOwnerMapAttributeVisitor();
        dispatcher.dispatch(rootNode, visitor);
    }

    @Override
    public boolean contains(@NotNull ContentNode node) {
        // An empty map triggers a full rebuild, so a tree whose root owns no nodes is walked again
        // on every call.
        if (ownerMap.isEmpty()) {
            build();
        }
        // The root is checked separately because it is never a key in ownerMap.
        return rootNode.equals(node) || ownerMap.containsKey(node);
    }

    @Override
    public <T> T getAttributeValue(@NotNull ContentNode node, @NotNull AttributeKey key) {
        // If there is a value assigned to this ContentNode, return that
        if (node.getLocalAttribute(key) != null) {
            return (T) node.getLocalAttribute(key);
        } else {
            // ...otherwise return the default
            return getDefaultAttributeValue(node, key);
        }
    }

    /**
     * getAttributeValue falls back through this method, so overriding it changes both lookups.
     */
    @Override
    public <T> T getDefaultAttributeValue(@NotNull ContentNode node, @NotNull AttributeKey key) {
        return (T) key.getDefault();
    }

    @Override
    public DefaultDocumentation getDefaultDocumentation(@NotNull NodeType type,
                                                        @NotNull AttributeKey key) {
        if (key.getDefault() != null) {
            return new DefaultDocumentation("Default value of " + key.getDefault());
        }
        return null;
    }

    @Override
    public ContentNode getOwner(@NotNull ContentNode node) {
        if (ownerMap.isEmpty()) {
            build();
        }
        return ownerMap.get(node);
    }

    @Override
    public ContentNode getRootNode() {
        return rootNode;
    }

    public void reset() {
        ownerMap.clear();
    }

    @Override
    public void setRootNode(@NotNull ContentNode rootNode) {
        this.rootNode = rootNode;
        reset();
        build();
    }

    private class PopulateOwnerMapAttributeVisitor implements AttributeVisitor {
        @Override
        public boolean enter(AttributeKey attributeKey) {
            return true;
        }

        @Override
        public boolean enter(@NotNull ContentNode node) {
            // A node reachable both as a child and through an attribute, or under two owners, ends
            // up mapped to whichever owner the walk records last.
            for (final ContentNode child : node.getChildren()) {
                ownerMap.put(child, node);
            }
            for (final Map.Entry<AttributeKey, Object> entry : node.getAttributeMap().entrySet()) {
                final Object attributeValue = entry.getValue();
                if (attributeValue instanceof ContentNode) {
                    ownerMap.put((ContentNode) attributeValue, node);
                } else if (attributeValue instanceof ContentNode[]) {
                    for (final ContentNode element : (ContentNode[]) attributeValue) {
                        ownerMap.put(element, node);
                    }
                }
            }
            return true;
        }

        @Override
        public boolean leave(ContentNode node) {
            return true;
        }

        @Override
        public boolean leave(AttributeKey attributeKey) {
            return true;
        }
    }
}
