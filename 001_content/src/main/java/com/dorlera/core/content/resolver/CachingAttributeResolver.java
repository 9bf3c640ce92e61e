/*
 * Wraps another AttributeResolver and memoizes its attribute values and default values per node
 * and key, forwarding ownership, containment, root and documentation calls unchanged. A listener
 * registered with the model change notifier in the constructor clears both caches on each reported
 * structural or attribute change; destroy unregisters it. Both caches hold nodes weakly, so
 * entries for nodes no longer referenced elsewhere can be dropped by the garbage collector.
 */
package com.dorlera.core.content.resolver;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.NodeFault;
import com.dorlera.core.content.NodeType;
import com.dorlera.core.content.ValidationSource;
import com.dorlera.core.content.resolver.defaults.DefaultDocumentation;
import com.dorlera.core.content.validation.context.ContentModelAdapter;
import com.dorlera.core.content.validation.context.ContentModelChangeNotifier;
import com.dorlera.core.content.validation.context.change.ContentModelChangeEvent;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;
import java.util.WeakHashMap;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;

public class CachingAttributeResolver implements AttributeResolver {
  private static final Logger LOG = Logger.getLogger(CachingAttributeResolver.class);
  private final AttributeResolver delegate;
  /**
   * Default values per node and key, filled by getDefaultAttributeValue and cleared together with
   * valueCache in reset.
   */
  @NotNull
  private final Map<ContentNode, Map<AttributeKey, Object>> defaultCache = new WeakHashMap<>();
  // Resolved values cached per ContentNode and AttributeKey; cleared on any model change
  @NotNull
  private final Map<ContentNode, Map<AttributeKey, Object>> valueCache = new WeakHashMap<>();
  private final ContentModelChangeNotifier modelChangeNotifier;
  private final ModelChangeListener modelListener = new ModelChangeListener();

  public CachingAttributeResolver(
          @NotNull AttributeResolver delegate,
          @NotNull ContentModelChangeNotifier modelChangeNotifier) {
    this.delegate = delegate;
    this.modelChangeNotifier = modelChangeNotifier;
    modelChangeNotifier.addListener(modelListener);
  }

  @Override
  public boolean contains(@NotNull ContentNode node) {
    return delegate.contains(node);
  }

  /**
   * After this, model changes no longer clear the caches, so values cached from then on may be
   * stale.
   */
  public void destroy() {
    modelChangeNotifier.removeListener(modelListener);
    LOG.info("Removed listener");
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> T getAttributeValue(@NotNull ContentNode node, @NotNull AttributeKey key) {
    final Map<AttributeKey, Object> map = getNodeMap(valueCache, node);
    // Testing containsKey rather than null lets a null result be cached too: a delegate answer of
    // null is fetched once and then served from the map.
    if (!map.containsKey(key)) {
      final T value = delegate.getAttributeValue(node, key);
      map.put(key, value);
      return value;
    }
    return (T) map.get(key);
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> T getDefaultAttributeValue(@NotNull ContentNode node, @NotNull AttributeKey key) {
    final Map<AttributeKey, Object> map = getNodeMap(defaultCache, node);
    if (!map.containsKey(key)) {
      T value = delegate.getDefaultAttributeValue(node, key);
      map.put(key, value);
      return value;
    }
    return (T) map.get(key);
  }

  @Override
  public DefaultDocumentation getDefaultDocumentation(@NotNull NodeType type,
                                                      @NotNull AttributeKey key) {
    return delegate.getDefaultDocumentation(type, key);
  }

  public AttributeResolver getDelegate() {
    return delegate;
  }

  private static Map<AttributeKey, Object> getNodeMap(
          @NotNull Map<ContentNode, Map<AttributeKey, Object>> map,
          @NotNull ContentNode node) {
    Map<AttributeKey, Object> result = map.get(node);
    if (result == null) {
      // Each per-node map is an EnumMap over the class reported by the node type's getKeyType, so
      // keys stored for that node must be constants of that enum type.
      result = new EnumMap<>((Class) node.getType().getKeyType());
      map.put(node, result);
    }
    return result;
  }

  @Override
  public ContentNode getOwner(@NotNull ContentNode node) {
    return delegate.getOwner(node);
  }

  @Override
  public ContentNode getRootNode() {
    return delegate.getRootNode();
  }

  /**
   * Drops every cached value and default, so the next lookups go back to the delegate; the
   * listener calls this on each model change.
   */
  public void reset() {
    valueCache.clear();
    defaultCache.clear();
  }

  @Override
  public void setRootNode(@NotNull ContentNode rootNode) {
    delegate.setRootNode(rootNode);
  }

  /**
   * Every change callback clears both caches completely, whichever node changed; only
   * treeValidated leaves them in place.
   */
  private class ModelChangeListener extends ContentModelAdapter {

    @Override
    public void addedToAttribute(ContentNode owner, AttributeKey ownerKey, Object newItem) {
      CachingAttributeResolver.this.reset();
    }

    @Override
    public void attributeChanged(ContentNode node, AttributeKey key, Object oldValue,
                                 Object newValue) {
      CachingAttributeResolver.this.reset();
    }

    @Override
    public void changedOnAttribute(ContentNode owner, AttributeKey ownerKey,
                                   ContentNode updatedNode, Object oldValue, Object newValue) {
      CachingAttributeResolver.this.reset();
    }

    @Override
    public void changes(Collection<ContentModelChangeEvent> events) {
      CachingAttributeResolver.this.reset();
    }

    @Override
    public void childAdded(ContentNode node) {
      CachingAttributeResolver.this.reset();
    }

    @Override
    public void childRemoved(ContentNode node) {
      CachingAttributeResolver.this.reset();
    }

    @Override
    public void removedFromAttribute(ContentNode owner, AttributeKey ownerKey, Object item) {
      CachingAttributeResolver.this.reset();
    }

    /**
     * Left empty, so a completed validation pass keeps cached values.
     */
    @Override
    public void treeValidated(ContentNode rootNode, Map<ValidationSource, Collection<NodeFault>>
            allFaults) {
    }
  }
}
