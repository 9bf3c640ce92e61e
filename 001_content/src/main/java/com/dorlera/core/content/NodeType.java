/*
 * Reflectively finds the node types and attribute keys that a node type class publishes as public
 * static fields of its own type, and looks them up by id, name or owning class. getNodeTypes lists
 * a class's node types. The attribute key class comes from the first of those node types, and its
 * keys are read from that class's fields in the same way. Id maps and key lists are built on first
 * use and then kept in static maps that every caller shares. validateNodeType rejects a class
 * whose types or keys collide, or whose node-valued attributes have no value restriction.
 */
package com.dorlera.core.content;

import com.dorlera.core.content.validation.NodeValidator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public interface NodeType extends NodeValidator {
    int getID();

    String getName();

    String getLabel();

    Collection<NodeType> getPermittedChildren();

    /**
     * Util reads this only from the first node type a class publishes, so one node type class is
     * treated as having a single key class.
     */
    Class<? extends AttributeKey> getKeyType();

    public static class Util {
        /**
         * Key lists per node type class, filled by getAttributeKeys; after the first call, a class
         * always gets back the same collection.
         */
        private static final Map<Class<? extends NodeType>, Collection<AttributeKey>> NODE_TYPE_KEYS = new HashMap<Class<? extends NodeType>, Collection<AttributeKey>>();
        private static final Map<Class<? extends AttributeKey>, Collection<AttributeKey>> ATTRIBUTE_KEYS = new HashMap<Class<? extends AttributeKey>, Collection<AttributeKey>>();
        /**
         * Id-to-object maps per class, built on the first id lookup from the matching key or node
         * type list; entries are never removed.
         */
        private static final Map<Class<? extends NodeType>, Map<Integer, AttributeKey>> TYPE_CLASS_TO_ID_TO_KEY = new HashMap<Class<? extends NodeType>, Map<Integer, AttributeKey>>();
        private static final Map<Class<? extends AttributeKey>, Map<Integer, AttributeKey>> KEY_CLASS_TO_ID_TO_KEY = new HashMap<Class<? extends AttributeKey>, Map<Integer, AttributeKey>>();
        private static final Map<Class<? extends NodeType>, Map<Integer, NodeType>> TYPE_CLASS_TO_ID_TO_NODE_TYPE = new HashMap<Class<? extends NodeType>, Map<Integer, NodeType>>();
        /**
         * Keys each node type instance permits, keyed by the instance itself, so lookups depend on
         * that type's equals and hashCode.
         */
        private static final Map<NodeType, Collection<AttributeKey>> NODE_TYPE_ALLOWED_KEYS = new HashMap<NodeType, Collection<AttributeKey>>();

        private Util() {
        }

        /**
         * Collects every colliding id, name and label in one pass and throws once, so one failure
         * lists all clashes. Names and labels are compared lower-cased, so Title and TITLE
         * collide. A value seen three times is recorded twice: ids 1, 2, 1, 1 give id's=[1, 1].
         */
        public static void checkForDuplicateKeys( final Collection<AttributeKey> members) {
            final Collection<Integer> seenID = new HashSet<Integer>( members.size() );
            final Collection<String> seenName = new HashSet<String>( members.size() );
            final Collection<String> seenLabels = new HashSet<String>( members.size() );

            final List<Integer> dupIDs = new ArrayList<Integer>( members.size() );
            final List<String> dupNames = new ArrayList<String>(members.size());
            final List<String> dupLabels = new ArrayList<String>(members.size());
            for ( AttributeKey ak : members) {
                if ( !seenID.add(ak.getId())) {
                    dupIDs.add(ak.getId());
                }
                if (!seenName.add(ak.getName().toLowerCase())) {
                    dupNames.add(ak.getName().toLowerCase());
                }
                if ( !seenLabels.add(ak.getLabel().toLowerCase())) {
                    dupLabels.add(ak.getLabel().toLowerCase());
                }
            }
            // Empty input passes, since nothing is recorded.
            if ( !dupIDs.isEmpty() || !dupNames.isEmpty() || !dupLabels.isEmpty()) {
                throw new IllegalStateException( "Duplicate Attribute Key values: id's=" + dupIDs + ", names=" + dupNames + ", labels=" + dupLabels );
            }
        }


        /**
         * Same checks and message layout as checkForDuplicateKeys, applied to node types.
         */
        public static void checkForDuplicates(Collection<NodeType> members) {
            final Collection<Integer> seenID = new HashSet<Integer>(members.size());
            final Collection<String> seenName = new HashSet<String>(members.size());
            final Collection<String> seenLabels = new HashSet<String>(members.size());

            final List<Integer> dupIDs = new ArrayList<Integer>(members.size());
            final List<String> dupNames = new ArrayList<String>(members.size());
            final List<String> dupLabels = new ArrayList<String>(members.size());
            for (NodeType type : members) {
                if (!seenID.add(type.getID())) {
                    dupIDs.add(type.getID());
                }
                if (!seenName.add(type.getName().toLowerCase())) {
                    dupNames.add(type.getName().toLowerCase());
                }
                if (!seenLabels.add(type.getLabel().toLowerCase())) {
                    dupLabels.add(type.getLabel().toLowerCase());
                }
            }
            if (!dupIDs.isEmpty() || !dupNames.isEmpty() || !dupLabels.isEmpty()) {
                throw new IllegalStateException("Duplicate Node Type values: id's=" + dupIDs + ", names=" + dupNames + ", labels=" + dupLabels);
            }
        }

        /**
         * When the cache has no entry, this maps every key of the class by id. If two keys share
         * an id, the later one in field order wins, a case validateNodeType rejects.
         */
        public static AttributeKey getAttributeKeyFromId(final Class<? extends NodeType> typeClass, final int id) {
            Map<Integer, AttributeKey> keyMap = TYPE_CLASS_TO_ID_TO_KEY.get(typeClass);
            if (keyMap == null) {
                keyMap = new HashMap<Integer, AttributeKey>();
                for (AttributeKey key : getAttributeKeys(typeClass)) {
                    keyMap.put(key.getId(), key);
                }
                TYPE_CLASS_TO_ID_TO_KEY.put(typeClass, keyMap);
            }
            // Returns null for an id that no key has.
            return keyMap.get(id);
        }

        /**
         * Like getAttributeKeyFromId but starts from the key class directly, so no node type is
         * consulted; it keeps its own cache.
         */
        public static AttributeKey getAttributeKeyFromKeyId(final Class<? extends AttributeKey> keyClass, final int id) {
            Map<Integer, AttributeKey> keyMap = KEY_CLASS_TO_ID_TO_KEY.get(keyClass);
            if (keyMap == null) {
                keyMap = new HashMap<Integer, AttributeKey>();
                for (AttributeKey key : getAttributeKeyKeys(keyClass)) {
                    keyMap.put(key.getId(), key);
                }

                KEY_CLASS_TO_ID_TO_KEY.put(keyClass, keyMap);
            }
            return keyMap.get(id);
        }

        /**
         * Linear scan with exact, case-sensitive matching, unlike the lower-cased duplicate
         * checks; returns null when no key matches.
         */
        public static AttributeKey getAttributeKeyFromName(final Class<? extends NodeType> typeClass, final String name) {
            for (AttributeKey key : getAttributeKeys(typeClass)) {
                if (key.getName().equals(name)) {
                    return key;
                }
            }
            return null;
        }

        /**
         * Takes the key class from getKeyType and keeps each public field whose declared type is
         * exactly that class, reading it as a static value. Fields declared as a subtype or
         * supertype are skipped. The list is cached per node type class.
         */
        public static Collection<AttributeKey> getAttributeKeys(Class<? extends NodeType> typeClass) {
            if (NODE_TYPE_KEYS.containsKey(typeClass)) {
                return NODE_TYPE_KEYS.get(typeClass);
            }
            final Collection<AttributeKey> result = new ArrayList<AttributeKey>();
            final Class<? extends AttributeKey> keyType = getKeyType(typeClass);
            final Field[] fields = keyType.getFields();
            for (Field field : fields) {
                if (field.getType() == keyType) {
                    try {
                        AttributeKey attributeKey = (AttributeKey) field.get(null);
                        result.add(attributeKey);

                    } catch (IllegalAccessException ex) {
                        throw new RuntimeException(ex);
                    }
                }
            }

            NODE_TYPE_KEYS.put(typeClass, result);
            return result;
        }

        /**
         * Same field scan as getAttributeKeys, but keyed and cached by the key class instead of
         * the node type class.
         */
        public static Collection<AttributeKey> getAttributeKeyKeys(Class<? extends AttributeKey> attributeClass) {
            if (ATTRIBUTE_KEYS.containsKey(attributeClass)) {
                return ATTRIBUTE_KEYS.get(attributeClass);
            }
            final Collection<AttributeKey> result = new ArrayList<AttributeKey>();
            final Field[] fields = attributeClass.getFields();
            for (Field field : fields) {
                if (field.getType() == attributeClass) {
                    try {
                        AttributeKey attributeKey = (AttributeKey) field.get(null);
                        result.add(attributeKey);

                    } catch (IllegalAccessException ex) {
                        throw new RuntimeException(ex);
                    }
                }
            }

            ATTRIBUTE_KEYS.put(attributeClass, result);
            return result;
        }

        /**
         * Throws NoSuchElementException if the class publishes no node type fields, since next()
         * is called on an empty iterator.
         */
        public static Class<? extends AttributeKey> getKeyType(Class<? extends NodeType> typeClass) {
            return getNodeTypes(typeClass).iterator().next().getKeyType();
        }

        /**
         * Filters the class's keys through the instance's isAttributeAllowed and caches the result
         * per instance, so later calls do not ask isAttributeAllowed again.
         */
        public static Collection<AttributeKey> getAttributeKeys(NodeType nodeType) {
            Collection<AttributeKey> result = NODE_TYPE_ALLOWED_KEYS.get(nodeType);
            if (result == null) {
                result = new ArrayList<AttributeKey>();
                for (AttributeKey key : getAttributeKeys(nodeType.getClass())) {
                    if (nodeType.isAttributeAllowed(key)) {
                        result.add(key);
                    }
                }
                NODE_TYPE_ALLOWED_KEYS.put(nodeType, result);
            }
            return result;
        }

        /**
         * Not cached: each call rescans the fields and returns a new list, in the order reflection
         * reports them.
         */
        public static Collection<NodeType> getNodeTypes(Class<? extends NodeType> typeClass) {
            final Collection<NodeType> result = new ArrayList<NodeType>();
            final Field[] fields = typeClass.getFields();
            for (Field field : fields) {
                if (field.getType() == typeClass) {
                    try {
                        NodeType nodeType = (NodeType) field.get(null);
                        result.add(nodeType);

                    } catch (IllegalAccessException ex) {
                        throw new RuntimeException(ex);
                    }
                }
            }
            return result;
        }

        /**
         * Builds and caches an id map from getNodeTypes on first use, then returns the type with
         * that id, or null.
         */
        public static NodeType getNodeTypeFromId(final Class<? extends NodeType> typeClass, final int id) {
            Map<Integer, NodeType> typeMap = TYPE_CLASS_TO_ID_TO_NODE_TYPE.get(typeClass);
            if (typeMap == null) {
                typeMap = new HashMap<Integer, NodeType>();
                for (NodeType type : getNodeTypes(typeClass)) {
                    typeMap.put(type.getID(), type);
                }
                TYPE_CLASS_TO_ID_TO_NODE_TYPE.put(typeClass, typeMap);
            }
            return typeMap.get(id);
        }

        /**
         * Uncached linear scan with a case-sensitive exact name match; returns null if none
         * matches.
         */
        public static NodeType getNodeTypeFromName(final Class<? extends NodeType> typeClass, final String name) {
            for (NodeType type : getNodeTypes(typeClass)) {
                if (type.getName().equals(name)) {
                    return type;
                }
            }
            return null;
        }

        /**
         * Checks node type and key collisions first. Then every node-valued attribute a node type
         * allows, whether it holds one ContentNode or an array of them, must have a non-empty
         * value restriction. Throws IllegalStateException at the first problem found.
         */
        public static void validateNodeType(Class<? extends NodeType> nodeTypeClass) {
            checkForDuplicates(getNodeTypes(nodeTypeClass));
            checkForDuplicateKeys(getAttributeKeys(nodeTypeClass));

            for (final NodeType node : getNodeTypes(nodeTypeClass)) {
                for (final AttributeKey key : getAttributeKeys(nodeTypeClass)) {

                    // node-valued attributes must restrict which node types they accept
                    if ((ContentNode.class.isAssignableFrom(key.getValueType()) || ContentNode[].class.isAssignableFrom(key.getValueType()))
                            && node.isAttributeAllowed(key)
                            && node.getValueRestrictions(key).isEmpty()) {
                        throw new IllegalStateException("Node type " + node + " must have an attribute node type restriction configured for " + key);
                    }
                }
            }
        }
    }
}
