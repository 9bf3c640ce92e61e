/*
 * Redirects attribute lookups for nodes of any type to one override node. For each distinct
 * NodeType class it builds, once, an OverrideNodeAttributeResolver over a
 * RemappingAttributeResolver over the given delegate. That chain swaps the queried node for the
 * override node and translates keys from the queried type's key set to the override type's by name
 * and value type. Root handling goes straight to the delegate.
 */
package com.dorlera.core.content.resolver;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.NodeType;
import com.dorlera.core.content.resolver.defaults.DefaultDocumentation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class OverrideAndRemapAttributeResolver implements AttributeResolver {
  private final AttributeResolver delegate;
  private final ContentNode overrideNode;
  @NotNull
  private final Map<Class<? extends NodeType>, AttributeResolver> typeMap = new HashMap<>();

  public OverrideAndRemapAttributeResolver(@NotNull ContentNode overrideNode,
                                           @NotNull AttributeResolver delegate) {
    this.overrideNode = overrideNode;
    this.delegate = delegate;
  }

  @Override
  public boolean contains(@NotNull ContentNode node) {
    return wrapDelegate(node).contains(node);
  }

  @Override
  public <T> T getAttributeValue(@NotNull ContentNode node, @NotNull AttributeKey key) {
    return wrapDelegate(node).getAttributeValue(node, key);
  }

  @Override
  public <T> T getDefaultAttributeValue(@NotNull ContentNode node, @NotNull AttributeKey key) {
    return wrapDelegate(node).getDefaultAttributeValue(node, key);
  }

  @Override
  public DefaultDocumentation getDefaultDocumentation(@NotNull NodeType type,
                                                      @NotNull AttributeKey key) {
    // A throwaway node of the given type only serves to select the chain for that type's class.
    return wrapDelegate(new ContentNode(type)).getDefaultDocumentation(type, key);
  }

  @Override
  public ContentNode getOwner(@NotNull ContentNode node) {
    return wrapDelegate(node).getOwner(node);
  }

  @Override
  public ContentNode getRootNode() {
    return delegate.getRootNode();
  }

  @Override
  public void setRootNode(@NotNull ContentNode rootNode) {
    delegate.setRootNode(rootNode);
  }

  private AttributeResolver wrapDelegate(@NotNull ContentNode node) {
    final AttributeResolver cached = typeMap.get(node.getType().getClass());
    if (cached != null) {
      return cached;
    }

    // Maps from the queried node's type class to the override node's type class; a key of the
    // queried type with no same-named, same-valued key in the override type resolves to null.
    final RemappingAttributeResolver remappingAttributeResolver =
            new RemappingAttributeResolver(delegate, node.getType().getClass(),
                    overrideNode.getType().getClass(),
                    // Keys of the override node's own type pass through unmapped.
                    new ArrayList(Arrays.asList(overrideNode.getType().getKeyType())));

    final OverrideNodeAttributeResolver overrideNodeAttributeResolver =
            new OverrideNodeAttributeResolver(remappingAttributeResolver, overrideNode);

    typeMap.put(node.getType().getClass(), overrideNodeAttributeResolver);

    return overrideNodeAttributeResolver;
  }
}
