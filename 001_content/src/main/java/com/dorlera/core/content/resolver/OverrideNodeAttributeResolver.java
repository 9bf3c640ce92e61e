/*
 * Answers every value lookup as if it were asked of one fixed custom node: the node argument to
 * getAttributeValue and getDefaultAttributeValue is not used, and getOwner returns the custom node
 * for any input. Containment, documentation and root calls pass to the delegate unchanged.
 */
package com.dorlera.core.content.resolver;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.NodeType;
import com.dorlera.core.content.resolver.defaults.DefaultDocumentation;

import org.jetbrains.annotations.NotNull;

public class OverrideNodeAttributeResolver implements AttributeResolver {
  private final ContentNode customNode;
  private final AttributeResolver delegate;

  public OverrideNodeAttributeResolver(@NotNull AttributeResolver delegate,
                                       @NotNull ContentNode customNode) {
    this.delegate = delegate;
    this.customNode = customNode;
  }

  @Override
  public boolean contains(@NotNull ContentNode node) {
    // Containment is checked on the queried node itself, not on customNode, unlike the value
    // lookups.
    return delegate.contains(node);
  }

  @Override
  public <T> T getAttributeValue(@NotNull ContentNode node, @NotNull AttributeKey key) {
    // Passing customNode instead of node means, for example, that two different nodes asked for
    // the same key get the same value.
    return delegate.getAttributeValue(customNode, key);
  }

  @Override
  public <T> T getDefaultAttributeValue(@NotNull ContentNode node, @NotNull AttributeKey key) {
    return delegate.getDefaultAttributeValue(customNode, key);
  }

  @Override
  public DefaultDocumentation getDefaultDocumentation(@NotNull NodeType type,
                                                      @NotNull AttributeKey key) {
    return delegate.getDefaultDocumentation(type, key);
  }

  @Override
  public ContentNode getOwner(@NotNull ContentNode node) {
    return customNode;
  }

  @Override
  public ContentNode getRootNode() {
    return delegate.getRootNode();
  }

  @Override
  public void setRootNode(@NotNull ContentNode rootNode) {
    delegate.setRootNode(rootNode);
  }

}
