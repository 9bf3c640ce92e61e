/*
 * Translates attribute keys from one NodeType class to another before delegating, so a lookup with
 * a source key reads the matching target key. Keys whose class is in the pass-through collection
 * are forwarded as they are; other keys go through keyMap, and a key with no mapping yields null
 * without reaching the delegate. The first constructor derives the maps by matching names, the
 * second accepts them ready-made; ownership, root and containment calls are forwarded untouched.
 */
package com.dorlera.core.content.resolver;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.NodeType;
import com.dorlera.core.content.resolver.defaults.DefaultDocumentation;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RemappingAttributeResolver implements AttributeResolver {
  private final AttributeResolver delegate;
  private final Map<AttributeKey, AttributeKey> keyMap;
  /**
   * Compared against key.getClass(), so a whole key class passes through, not individual keys.
   */
  private final Collection<Class> passThroughClasses;
  private final Map<NodeType, NodeType> typeMap;

  public RemappingAttributeResolver(@NotNull AttributeResolver delegate,
                                    @NotNull Class<? extends NodeType> sourceType,
                                    @NotNull Class<? extends NodeType> targetType,
                                    @NotNull Collection<Class> passThroughClasses) {
    this.passThroughClasses = passThroughClasses;
    this.delegate = delegate;
    this.keyMap = new HashMap<>();
    this.typeMap = new HashMap<>();

    // Node types pair up by equal name only; if several target types share a name with one source
    // type, the later one in iteration order replaces the earlier in typeMap.
    for (final NodeType sourceNodeType : NodeType.Util.getNodeTypes(sourceType)) {
      for (final NodeType targetNodeType : NodeType.Util.getNodeTypes(targetType)) {
        if (sourceNodeType.getName().equals(targetNodeType.getName())) {
          typeMap.put(sourceNodeType, targetNodeType);
        }
      }
    }

    for (final AttributeKey sourceKey : NodeType.Util.getAttributeKeys(sourceType)) {
      for (final AttributeKey targetKey : NodeType.Util.getAttributeKeys(targetType)) {
        // Keys pair only when both name and value type match: a source key "width" of Integer type
        // maps to a target "width" of Integer type, but not to a "width" of String type, which
        // leaves the source key unmapped.
        if (sourceKey.getName().equals(targetKey.getName())
                && sourceKey.getValueType().equals(targetKey.getValueType())) {
          keyMap.put(sourceKey, targetKey);
        }
      }
    }
  }

  /**
   * Stores the given maps and collection without copying, so later changes to them are seen by
   * this resolver.
   */
  public RemappingAttributeResolver(@NotNull AttributeResolver delegate,
                                    @NotNull Map<NodeType, NodeType> typeMap,
                                    @NotNull Map<AttributeKey, AttributeKey> keyMap,
                                    @NotNull Collection<Class> passThroughClasses) {
    this.delegate = delegate;
    this.typeMap = typeMap;
    this.keyMap = keyMap;
    this.passThroughClasses = passThroughClasses;
  }


  @Override
  public boolean contains(@NotNull ContentNode node) {
    return delegate.contains(node);
  }

  @Nullable
  @Override
  public <T> T getAttributeValue(@NotNull ContentNode node, @NotNull AttributeKey key) {
    if (passThroughClasses.contains(key.getClass())) {
      return delegate.getAttributeValue(node, key);
    } else {
      final AttributeKey newKey = keyMap.get(key);
      if (newKey == null) {
        return null;
      }
      return delegate.getAttributeValue(node, newKey);
    }
  }

  @Nullable
  @Override
  public <T> T getDefaultAttributeValue(@NotNull ContentNode node, @NotNull AttributeKey key) {
    if (passThroughClasses.contains(key.getClass())) {
      return delegate.getDefaultAttributeValue(node, key);
    } else {
      final AttributeKey newKey = keyMap.get(key);
      if (newKey == null) {
        return null;
      }
      return delegate.getDefaultAttributeValue(node, newKey);
    }
  }

  // Documentation is looked up for the original key, not for the remapped one.

  @Override
  public DefaultDocumentation getDefaultDocumentation(@NotNull NodeType type,
                                                      @NotNull AttributeKey key) {
    if (passThroughClasses.contains(key.getClass())) {
      return delegate.getDefaultDocumentation(type, key);
    } else {
      // The mapping only decides whether documentation is looked up at all: an unmapped key
      // returns null.
      final AttributeKey newKey = keyMap.get(key);
      if (newKey == null) {
        return null;
      }
      return delegate.getDefaultDocumentation(type, key);
    }
  }

  @Override
  public ContentNode getOwner(@NotNull ContentNode node) {
    return delegate.getOwner(node);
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
