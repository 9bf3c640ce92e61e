/*
 * Resolves attributes from the node alone, with no tree: a non-null local attribute wins,
 * otherwise the key's own default is returned. It knows no root or owners, reports no node as
 * contained, and ignores setRootNode.
 */
package com.dorlera.core.content.resolver;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.NodeType;
import com.dorlera.core.content.resolver.defaults.DefaultDocumentation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NoDispatchAttributeResolver implements AttributeResolver {

  @Override
  public boolean contains(@NotNull ContentNode node) {
    // Always false, since this resolver holds no tree to search.
    return false;
  }

  @Nullable
  @Override
  public <T> T getAttributeValue(@NotNull ContentNode node, @NotNull AttributeKey key) {
    // If there is a value assigned to this ContentNode, return that
    if (node.getLocalAttribute(key) != null) {
      return (T) node.getLocalAttribute(key);
    }
    // ...otherwise return the default
    else {
      return (T) key.getDefault();
    }
  }

  @Override
  public <T> T getDefaultAttributeValue(@NotNull ContentNode node, @NotNull AttributeKey key) {
    return (T) key.getDefault();
  }

  @Override
  public DefaultDocumentation getDefaultDocumentation(@NotNull NodeType type,
                                                      @NotNull AttributeKey key) {
    // Documentation comes only from the key's default via string concatenation, e.g. a default of
    // 5 gives "Default value of 5"; a key without a default gets null.
    if (key.getDefault() != null) {
      return new DefaultDocumentation("Default value of " + key.getDefault());
    }
    return null;
  }

  @Nullable
  @Override
  public ContentNode getOwner(@NotNull ContentNode node) {
    return null;
  }

  @Nullable
  @Override
  public ContentNode getRootNode() {
    return null;
  }

  @Override
  public void setRootNode(@NotNull ContentNode rootNode) {
    // ignored
  }
}
