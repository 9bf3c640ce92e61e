/*
 * Collects attribute values from nodes whose type is paired with a key, but only while the walk is
 * inside a scope. Without criteria the whole walk is in scope. With criteria, a scope opens at an
 * entered node that satisfies them, including that node itself, and closes when that node is left.
 * Later matching nodes can open new scopes, and values from all scopes accumulate.
 */
package com.dorlera.core.content.dispatch;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.NodeType;
import com.dorlera.util.Pair;
import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class FindScopedValueVisitor implements AttributeVisitor {

	private boolean inScope;
	private ContentNode scopeNode;

	private final NodeScopeCriteria scopeCriteria;
	private final List<Pair<NodeType,AttributeKey>> typeKeyPairs;
	private final List<Object> values = new ArrayList<Object>();

	public FindScopedValueVisitor(NodeScopeCriteria scopeCriteria, List<Pair<NodeType,AttributeKey>> typeKeyPairs) {
		Validator.notNull("typeKeyPairs", typeKeyPairs);
		this.scopeCriteria = scopeCriteria;
		this.typeKeyPairs = typeKeyPairs;
		inScope = scopeCriteria == null;
	}

	public boolean enter(ContentNode node) {
		if (scopeCriteria != null && !inScope) {
			inScope = scopeCriteria.evaluate(node);
			// scopeNode is set on every out-of-scope entry but matters only once evaluate
			// succeeds; nodes inside an open scope are not evaluated again.
			scopeNode = node;
		}

		if (inScope) {
			for (Pair<NodeType, AttributeKey> pair : typeKeyPairs) {
				// A node type listed in several pairs contributes one value per pair.
				if (pair.getLeft().equals(node.getType())) {
					Object value = node.getAttribute(pair.getRight());
					if (value != null) {
						values.add(value);
					}
				}
			}
		}

		return true;
	}

	public boolean enter(AttributeKey attributeKey) {
		return true;
	}

	public Collection<Object> getValues() {
		return Collections.unmodifiableCollection(values);
	}

	public boolean leave(ContentNode node) {
		if (scopeCriteria != null && inScope && node == scopeNode) {
			inScope = false;
		}

		return true;
	}

	public boolean leave(AttributeKey attributeKey) {
		return true;
	}


	public static class NodeScopeCriteria {

		private AttributeKey key;
		private NodeType type;
		private Object value;

		public NodeScopeCriteria(NodeType type, AttributeKey key, Object value) {
			if (type == null && key == null) {
				throw new IllegalArgumentException("Either key or node type must not be null");
			}

			this.type = type;
			this.key = key;
			this.value = value;
		}

		/**
		 * The type and key conditions both apply. Example: with type null, key K and value null, a
		 * node whose type allows K and has K unset matches, while one holding any non-null K
		 * fails.
		 */
		boolean evaluate(ContentNode node) {
			boolean result = true;

			if (type != null && !node.getType().equals(type)) {
				result = false;
			} else if (key != null) {
				if (!node.getType().isAttributeAllowed(key)) {
					result = false;
				} else {
					Object curValue = node.getAttribute(key);
					if (curValue == null && value != null) {
						result = false;
					} else if (curValue != null && !curValue.equals(value)) {
						result = false;
					}
				}
			}

			return result;
		}
	}
}
