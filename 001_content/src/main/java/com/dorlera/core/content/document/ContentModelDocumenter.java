/*
 * Builds a browsable HTML reference for a content model out of the public constants of a NodeType
 * class and of its attribute key class. generate reads those constants by reflection into maps
 * sorted by field name. It then writes one page per node type under nodetype/ and one per
 * attribute key under attributeKey/, followed by two list pages, an overview page and an
 * index.html frameset whose frame names match the link targets. Each page is built as a DOM with
 * DOMBuilder and written by documentToFile. An optional DocumenterPlugin, loaded in main, adds
 * validation descriptions (configureVisitors must run before generate), labels, extra page content
 * and extra documents.
 */
package com.dorlera.core.content.document;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.NodeType;
import com.dorlera.core.content.dispatch.Visitor;
import com.dorlera.core.content.message.Label;
import com.dorlera.core.content.validation.FaultMessageInformation;
import com.dorlera.core.content.validation.NodeValidator;
import com.dorlera.core.content.validation.visitor.ValidationVisitor;
import com.dorlera.util.DOMBuilder;
import com.dorlera.util.Validator;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.xml.serialize.BaseMarkupSerializer;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;

public final class ContentModelDocumenter {
    /**
     * Name of the right-hand frame in index.html; every generated link sets it as its target so
     * details open beside the lists.
     */
    public static final String DETAIL_FRAME = "detailFrame";
    /**
     * Subfolder for node type pages; pages in the sibling attribute key folder reach it through a
     * "../" prefix.
     */
    public static final String NODE_TYPE_FOLDER = "nodetype/";
    public static final String NODETYPE_FRAME = "nodeType-frame.html";
    public static final String ATTRIBUTE_KEY_FOLDER = "attributeKey/";
    public static final String HTML_EXTENSION = ".html";
    /**
     * File name of the attribute key list page; index.html loads it into the lower-left frame.
     */
    public static final String ATTRIBUTEKEY_FRAME = "attributekey-frame.html";
    private static final String OVERVIEW_SUMMARY = "overview-summary.html";

    private final String outputDirectory;
    /**
     * Validation descriptions from the plugin. Each one is shown only on the page of the node type
     * it names, either beside a related attribute or under Additional Validations.
     */
    private final Collection<ValidationVisitor.VisitorValidationDescription> visitorValidations = new ArrayList<ValidationVisitor.VisitorValidationDescription>();

    private DocumenterPlugin documenterPlugin;

    /**
     * Expects an output directory, the fully qualified NodeType class name and, optionally, a
     * plugin class name. It exits with status -1 when fewer than two arguments are given.
     */
    public static void main(String[] args) {
        if (args.length < 2) {
            System.out.println("Usage ContentModelDocumenter directory nodeTypeClass [documenterPlugin]");
            System.exit(-1);
        }

        // Output goes to a subfolder named after the class's simple name, e.g. "out" and
        // "com.x.MyTypes" give "out/MyTypes"; with no dot, lastIndexOf returns -1 and the whole
        // name is used.
        ContentModelDocumenter modelDocumenter = new ContentModelDocumenter(args[0] + "/" + args[1].substring(args[1].lastIndexOf(".") + 1));

        // If the plugin cannot be loaded, the stack trace is printed and documentation is still
        // generated, just without the plugin.
        if (args.length > 2) {
            try {
                modelDocumenter.documenterPlugin = (DocumenterPlugin) Class.forName(args[2]).newInstance();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Must follow plugin loading, because it copies the plugin's validation descriptions into
        // visitorValidations.
        modelDocumenter.configureVisitors();

        try {
            // The cast is unchecked, so a class that is not a NodeType only fails later, inside
            // generate.
            modelDocumenter.generate((Class<? extends NodeType>) Class.forName(args[1]));
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }

        System.exit(0);
    }

    public ContentModelDocumenter(String outputDirectory) {
        Validator.notEmpty("outputDirectory", outputDirectory);
        this.outputDirectory = outputDirectory;
    }

    /**
     * Appends rather than replaces, so each call adds the plugin's descriptions again and they
     * would appear twice on the pages.
     */
    private void configureVisitors() {
        if (documenterPlugin != null) {
            visitorValidations.addAll(documenterPlugin.getVisitorValidationDescriptions());
        }
    }

    /**
     * Writes one row per allowed attribute in the map's order; generate passes a TreeMap, so the
     * rows come out sorted by field name. Each row holds a link, the value type, the default, and
     * the value restrictions together with any validations tied to that key.
     */
    private void appendAllowedAttributesTable(NodeType nodeType, Map<String, AttributeKey> allowedAttributes, Map<NodeType, String> nodeTypeToFieldName, DOMBuilder parent, DataCollector dataCollector) {
        DOMBuilder attributesTable = createTable(parent);
        DOMBuilder headerTR = attributesTable.appendChild("tr");
        headerTR.setAttribute("BGCOLOR", "#CCCCFF");

        DOMBuilder attributeKeyHeader = headerTR.appendChild("td");
        attributeKeyHeader.setTextContent("Allowed Attribute Key");

        DOMBuilder valueTypeHeader = headerTR.appendChild("td");
        valueTypeHeader.setTextContent("Value Type");

        DOMBuilder defaultValueHeader = headerTR.appendChild("td");
        defaultValueHeader.setTextContent("Default Value");


        DOMBuilder restrictionsHeader = headerTR.appendChild("td");
        restrictionsHeader.setTextContent("Value Restrictions");

        // Fetched once and scanned again for every attribute row, keeping only the descriptions
        // whose related keys include that row's key.
        Iterable<NodeValidator.ValidationDescription> descriptions = nodeType.getValidationDescriptions();

        /* loop thru the attributes and their related list of NodeTypes and output */
        for (Map.Entry<String, AttributeKey> entry : allowedAttributes.entrySet()) {
            AttributeKey attributeKey = entry.getValue();

            DOMBuilder row = (attributesTable.appendChild("tr"));
            row.setAttribute("BGCOLOR", "white");

            DOMBuilder attributeColumn = row.appendChild("td");
            DOMBuilder link = attributeColumn.appendChild("a");
            // This page lives in nodetype/, so "../attributeKey/" climbs to the root and enters
            // the attribute key folder.
            link.setAttribute("href", "../attributeKey/" + entry.getKey() + ".html");
            link.setAttribute("target", DETAIL_FRAME);
            link.setTextContent(entry.getKey());

            if (documenterPlugin != null) {
                // Label, title and description lines are each added only when the plugin returns a
                // label with that part set.
                final Label label = documenterPlugin.getMessageFactory().getLabel(attributeKey, nodeType);
                if (label != null && label.getLabelKey() != null) {
                    attributeColumn.appendChild("br");
                    DOMBuilder moreInfo = attributeColumn.appendChild("b");
                    moreInfo.setTextContent("labelKey : " + label.getLabelKey());
                }
                if (label != null && label.getTitle() != null) {
                    attributeColumn.appendChild("br");
                    DOMBuilder moreInfo = attributeColumn.appendChild("b");
                    moreInfo.setTextContent("Title : " + label.getTitle());
                }
                if (label != null && label.getDescription() != null) {
                    attributeColumn.appendChild("br");
                    DOMBuilder moreInfo = attributeColumn.appendChild("b");
                    moreInfo.setTextContent("Description : " + label.getDescription());
                }
            }

            DOMBuilder valueType = row.appendChild("td");
            valueType.setTextContent(attributeKey.getValueType().getSimpleName());

            DOMBuilder defaultValue = row.appendChild("td");
            // Arrays of ContentNode are shown by type name rather than by their identity string;
            // see getValueAsString.
            defaultValue.setTextContent(getValueAsString(attributeKey.getDefault()));

            DOMBuilder restrictionsColumn = row.appendChild("td");
            Iterable<?> restrictions = nodeType.getValueRestrictions(entry.getValue());
            for (Object attributeValue : restrictions) {
                // A restriction value that matches a known node type constant becomes a link to
                // that type's page. Because this page is itself in nodetype/, a bare file name
                // resolves to the sibling page. Any other value is printed with toString.
                String fieldName = nodeTypeToFieldName.get(attributeValue);
                if (fieldName == null) {
                    DOMBuilder paragraph = restrictionsColumn.appendChild("font");
                    paragraph.setTextContent(attributeValue.toString());
                } else {
                    DOMBuilder valueLink = restrictionsColumn.appendChild("a");
                    valueLink.setAttribute("href", fieldName + HTML_EXTENSION);
                    valueLink.setAttribute("target", DETAIL_FRAME);
                    valueLink.setTextContent(fieldName);
                }
                restrictionsColumn.appendChild("br");
            }

            for (NodeValidator.ValidationDescription description : descriptions) {
                if (description.getRelatedKeys().contains(entry.getValue()))
                    document(restrictionsColumn, description);
            }
            if (visitorValidations != null) {
                for (ValidationVisitor.VisitorValidationDescription description : visitorValidations) {
                    // Plugin descriptions are shown only when they name this exact node type and
                    // list this attribute among their related keys.
                    if (description.getType().equals(nodeType) && description.getDescription().getRelatedKeys().contains(entry.getValue()))
                        document(restrictionsColumn, description.getDescription());
                }
            }
        }
    }

    /**
     * Appends a rule, the description text and, for each fault message, its key in bold followed
     * by its variable names in italics, each followed by a space.
     */
    private void document(DOMBuilder builder, NodeValidator.ValidationDescription description) {
        builder.appendChild("hr");
        {
            DOMBuilder paragraph = builder.appendChild("font");
            paragraph.setTextContent(description.getDescription());
        }
        builder.appendChild("br");
        for (FaultMessageInformation message : description.getFaultMessages()) {
            {
                DOMBuilder paragraph = builder.appendChild("b");
                paragraph.setTextContent("Message Key:" + message.getFaultMessageKey());
            }
            builder.appendChild("br");

            {
                DOMBuilder label = builder.appendChild("i");
                label.setTextContent("Variables: ");
            }
            for (String key : message.getVariableNames()) {
                DOMBuilder keyParagraph = builder.appendChild("i");
                keyParagraph.setTextContent(key + " ");
            }
        }
    }

    /**
     * Built from the rules declared by the type's permitted children, not from observed content.
     * Children without a known field name are printed with toString.
     */
    private static void appendAllowedChildrenTable(NodeType nodeType, DOMBuilder parent, Map<NodeType, String> nodeTypeToFieldName) {
        DOMBuilder attributesTable = createTable(parent);
        DOMBuilder headerTR = attributesTable.appendChild("tr");
        headerTR.setAttribute("BGCOLOR", "#CCCCFF");

        DOMBuilder attributeKeyHeader = headerTR.appendChild("td");
        attributeKeyHeader.setTextContent("Allowable Child Node Type");

        /* loop thru the permitted child node types and output */
        for (NodeType childType : nodeType.getPermittedChildren()) {
            DOMBuilder row = (attributesTable.appendChild("tr"));
            row.setAttribute("BGCOLOR", "white");

            DOMBuilder attributeColumn = row.appendChild("td");
            String fieldName = nodeTypeToFieldName.get(childType);
            if (fieldName == null) {
                DOMBuilder paragraph = attributeColumn.appendChild("font");
                paragraph.setTextContent(childType.toString());
            } else {
                DOMBuilder valueLink = attributeColumn.appendChild("a");
                valueLink.setAttribute("href", fieldName + HTML_EXTENSION);
                valueLink.setAttribute("target", DETAIL_FRAME);
                valueLink.setTextContent(fieldName);
            }
            attributeColumn.appendChild("br");
        }
    }


    /**
     * A one-row table of the key's id, its toString name, label, the simple name of its value type
     * and its default value.
     */
    private static void appendAttributeDetailsTable(AttributeKey attributeKey, DOMBuilder parent) {
        DOMBuilder detailsTable = createTable(parent);
        DOMBuilder headerTR = detailsTable.appendChild("tr");
        headerTR.setAttribute("BGCOLOR", "#CCCCFF");

        DOMBuilder headerColumnOne = headerTR.appendChild("td");
        headerColumnOne.setTextContent("ID");

        DOMBuilder headerColumnTwo = headerTR.appendChild("td");
        headerColumnTwo.setTextContent("Name");

        DOMBuilder headerColumnThree = headerTR.appendChild("td");
        headerColumnThree.setTextContent("Label");

        DOMBuilder headerColumnFour = headerTR.appendChild("td");
        headerColumnFour.setTextContent("Data Type");

        DOMBuilder headerColumnFive = headerTR.appendChild("td");
        headerColumnFive.setTextContent("Default Value");

        DOMBuilder row = (detailsTable.appendChild("tr"));

        DOMBuilder columnOne = row.appendChild("td");
        columnOne.setTextContent(String.valueOf(attributeKey.getId()));

        DOMBuilder columnTwo = row.appendChild("td");
        columnTwo.setTextContent(attributeKey.toString());

        DOMBuilder columnThree = row.appendChild("td");
        columnThree.setTextContent(attributeKey.getLabel());

        DOMBuilder columnFour = row.appendChild("td");
        columnFour.setTextContent(attributeKey.getValueType().getSimpleName());

        DOMBuilder columnFive = row.appendChild("td");
        Object defaultValue = attributeKey.getDefault();
        columnFive.setTextContent(getValueAsString(defaultValue));
    }

    /**
     * Add a table showing attribute values.  The table will have 2 columns as follows:
     * ------------------
     * |  title         |
     * ------------------
     * |  value | value |
     * ------------------
     */
    private static void appendAttributeValuesTable(String title,
                                                   Set<?> values,
                                                   Map<NodeType, String> nodeTypeToFieldName,
                                                   DOMBuilder parent) {

        DOMBuilder attributesTable = createTable(parent);
        DOMBuilder headerTR = attributesTable.appendChild("tr");
        headerTR.setAttribute("BGCOLOR", "#CCCCFF");

        DOMBuilder headerColumnOne = headerTR.appendChild("td");
        headerColumnOne.setAttribute("colspan", "2");
        DOMBuilder bold = headerColumnOne.appendChild("b");
        bold.setTextContent(title);

        DOMBuilder row = attributesTable.appendChild("tr");
        int i = 0;
        for (Object value : values) {
            if (i % 2 == 0) { // i is even
                row = attributesTable.appendChild("tr");
            }
            DOMBuilder column = row.appendChild("td");
            column.setAttribute("width", "50%");

            // Values that are known node type constants become links to their pages; other values
            // such as strings or numbers are printed as text.
            String fieldName = nodeTypeToFieldName.get(value);

            if (fieldName == null) {
                DOMBuilder paragraph = column.appendChild("p");
                paragraph.setTextContent(value.toString());
            } else {
                DOMBuilder valueLink = column.appendChild("a");
                // This page lives in attributeKey/, so the link climbs one level before it enters
                // nodetype/.
                valueLink.setAttribute("href", "../" + NODE_TYPE_FOLDER + fieldName + HTML_EXTENSION);
                valueLink.setAttribute("target", DETAIL_FRAME);
                valueLink.setTextContent(fieldName);
            }
            i++;
        }
        // Pads an odd count larger than one with an empty cell so the last row keeps two columns;
        // a single value is left unpadded.
        if (i > 1 && i % 2 != 0) {
            row.appendChild("td");
        }
    }


    private static void appendNodeTypeDetailsTable(NodeType nodeType, DOMBuilder parent) {
        DOMBuilder detailsTable = createTable(parent);
        DOMBuilder headerTR = detailsTable.appendChild("tr");
        headerTR.setAttribute("BGCOLOR", "#CCCCFF");

        DOMBuilder headerColumnOne = headerTR.appendChild("td");
        headerColumnOne.setTextContent("Name");

        DOMBuilder headerColumnTwo = headerTR.appendChild("td");
        headerColumnTwo.setTextContent("Label");

        DOMBuilder row = (detailsTable.appendChild("tr"));

        DOMBuilder columnOne = row.appendChild("td");
        columnOne.setTextContent(nodeType.toString());

        DOMBuilder columnTwo = row.appendChild("td");
        columnTwo.setTextContent(nodeType.getLabel());
    }

    /**
     * Two-column grid of links to node type pages, ordered as the map iterates. The row opening
     * and padding work as in appendAttributeValuesTable.
     */
    private static void appendNodeTypesTable(String title, Map<String, NodeType> nodeTypes, DOMBuilder parent) {
        DOMBuilder attributesTable = createTable(parent);
        DOMBuilder headerTR = attributesTable.appendChild("tr");
        headerTR.setAttribute("BGCOLOR", "#CCCCFF");
        DOMBuilder headerColumnOne = headerTR.appendChild("td");
        headerColumnOne.setAttribute("colspan", "2");
        headerColumnOne.setTextContent(title);

        DOMBuilder row = attributesTable.appendChild("tr");
        int i = 0;
        for (Map.Entry<String, NodeType> entry : nodeTypes.entrySet()) {
            if (i % 2 == 0) { // i is even
                row = attributesTable.appendChild("tr");
            }
            DOMBuilder column = row.appendChild("td");
            column.setAttribute("width", "50%");

            DOMBuilder link = column.appendChild("a");
            // The "../" prefix assumes the page calling this sits one folder below the output
            // root, which holds for both node type and attribute key pages.
            link.setAttribute("href", "../" + NODE_TYPE_FOLDER + entry.getKey() + HTML_EXTENSION);
            link.setAttribute("target", DETAIL_FRAME);
            link.setTextContent(entry.getKey());
            i++;
        }
        if (i > 1 && i % 2 != 0) {
            row.appendChild("td");
        }
    }

    /**
     * Shared styling for every table: a one-pixel border, full width, padding 3 and spacing 0. The
     * table is returned so callers can append rows.
     */
    public static DOMBuilder createTable(DOMBuilder parent) {
        DOMBuilder attributesTable = parent.appendChild("table");
        attributesTable.setAttribute("BORDER", "1");
        attributesTable.setAttribute("WIDTH", "100%");
        attributesTable.setAttribute("CELLPADDING", "3");
        attributesTable.setAttribute("CELLSPACING", "0");
        attributesTable.setAttribute("SUMMARY", "");
        return attributesTable;
    }

    /**
     * Serializes the DOM as indented UTF-16 markup. A line width of 0 turns off wrapping in the
     * Xerces serializer, so long text stays on one line.
     */
    public static void documentToFile(Document document, File file) {
        if (document == null) {
            throw new IllegalArgumentException("Null: document");
        }
        if (file == null) {
            throw new IllegalArgumentException("Null: file");
        }

        OutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(file));
            OutputFormat format = new OutputFormat(document, "UTF-16", true);
            format.setLineWidth(0);
            BaseMarkupSerializer serializer = new XMLSerializer(out, format);
            serializer.serialize(document);
        } catch (Exception ex) {
            // Any write or serialization failure is rethrown unchecked, which stops generate
            // partway with some pages already written.
            throw new RuntimeException(ex);
        } finally {
            // Closing happens even after a failure; an error while closing is swallowed so it does
            // not hide the original exception.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Pages are written in a set order: node type pages, node type list, attribute key pages,
     * attribute key list, overview, then the index frameset, with plugin extras last.
     */
    public void generate(Class<? extends NodeType> typeClass) {
        Map<String, NodeType> fieldNameToNodeType = getNodeTypes(typeClass);
        // The first node type by field name supplies the attribute key class for the whole model.
        // A class with no matching constants makes next throw NoSuchElementException.
        NodeType type = fieldNameToNodeType.values().iterator().next();

        Map<String, AttributeKey> attributeKeys = getAttributeKeys(type.getKeyType());

        // The folders are created up front because documentToFile only opens files and does not
        // create missing directories.
        File nodeTypeFolder = new File(outputDirectory, NODE_TYPE_FOLDER);
        if (!nodeTypeFolder.exists()) {
            nodeTypeFolder.mkdirs();
        }
        File attributeKeyFolder = new File(outputDirectory, ATTRIBUTE_KEY_FOLDER);
        if (!attributeKeyFolder.exists()) {
            attributeKeyFolder.mkdirs();
        }

        DataCollector dataCollector = new DataCollector();

        // An inverse map used to turn node type values into link names. It keeps the sorted field
        // order; if two fields hold the same instance, the name that sorts later wins.
        Map<NodeType, String> nodeTypeToFieldName = new LinkedHashMap<NodeType, String>(fieldNameToNodeType.size());
        for (Map.Entry<String, NodeType> entry : fieldNameToNodeType.entrySet()) {
            nodeTypeToFieldName.put(entry.getValue(), entry.getKey());
        }

        writeNodeTypeFiles(nodeTypeToFieldName, attributeKeys, dataCollector);
        writeNodeTypeListFile(fieldNameToNodeType);

        writeAttributeKeyFiles(attributeKeys, nodeTypeToFieldName, dataCollector);
        writeAttributeKeyListFile(attributeKeys);

        writeOverviewSummaryFile();

        writeFrameFile();
        if (documenterPlugin != null && documenterPlugin instanceof ExtraDocumentPlugin) {
            ((ExtraDocumentPlugin) documenterPlugin).createExtraDocuments(new File(outputDirectory));
        }
    }

    /**
     * Collects public fields whose declared type is exactly the key class, so fields typed as a
     * subclass or supertype are skipped. field.get(null) requires these fields to be static.
     */
    private static Map<String, AttributeKey> getAttributeKeys(Class<? extends AttributeKey> typeClass) {
        // TreeMap sorts the keys by field name, which sets the order of the key pages, the key
        // list and the attribute rows.
        Map<String, AttributeKey> result = new TreeMap<String, AttributeKey>();

        Field[] fields = typeClass.getFields();
        for (Field field : fields) {
            if (field.getType() == typeClass) {
                AttributeKey attributeKey;
                try {
                    attributeKey = (AttributeKey) field.get(null);
                } catch (IllegalAccessException ex) {
                    throw new RuntimeException(ex);
                }
                result.put(field.getName(), attributeKey);
            }
        }

        return result;
    }

    /**
     * Same reflection rule as getAttributeKeys, applied to the node type class; the name-sorted
     * result drives generate and the node type list.
     */
    private static Map<String, NodeType> getNodeTypes(Class<? extends NodeType> typeClass) {
        Map<String, NodeType> result = new TreeMap<String, NodeType>();

        Field[] fields = typeClass.getFields();
        for (Field field : fields) {
            if (field.getType() == typeClass) {
                try {
                    NodeType nodeType = (NodeType) field.get(null);
                    result.put(field.getName(), nodeType);
                } catch (IllegalAccessException ex) {
                    throw new RuntimeException(ex);
                }
            }
        }

        return result;
    }

    /**
     * Turns a null value into "null" via String.valueOf. A ContentNode[] becomes its simple class
     * name, "ContentNode[]", instead of an identity string.
     */
    private static String getValueAsString(Object value) {
        if (value != null && value.getClass().isArray() && value.getClass().getComponentType().equals(ContentNode.class)) {
            return String.valueOf(value.getClass().getSimpleName());
        }

        return String.valueOf(value);
    }

    /**
     * Visitor that records, per node type, the types seen as children and parents and the node
     * types found in ContentNode-valued attributes, both in total per key and per owning node
     * type.
     */
    private static final class DataCollector implements Visitor<ContentNode> {
        /**
         * Values seen for each attribute key across all nodes, whatever the owning node type.
         */
        private final Map<AttributeKey, Set<Object>> attributeValues = new HashMap<AttributeKey, Set<Object>>();
        private final Map<NodeType, Set<NodeType>> childNodeTypes = new HashMap<NodeType, Set<NodeType>>();
        /**
         * Values seen for each attribute key, split by the type of the node that holds the
         * attribute.
         */
        private final Map<NodeType, Map<AttributeKey, Set<Object>>> nodeAttributeValues = new HashMap<NodeType, Map<AttributeKey, Set<Object>>>();
        private final Map<NodeType, Set<NodeType>> parentNodeTypes = new HashMap<NodeType, Set<NodeType>>();

        /**
         * Get-or-create: fetches the inner map for the node type, creates it when absent, adds the
         * value and stores the map back.
         */
        private static void addValue(Map<NodeType, Map<AttributeKey, Set<Object>>> map, NodeType nodeType, AttributeKey key, Object value) {
            Map<AttributeKey, Set<Object>> attributeKeyToValue = map.get(nodeType);
            if (attributeKeyToValue == null) {
                attributeKeyToValue = new HashMap<AttributeKey, Set<Object>>();
            }
            addValueToSet(attributeKeyToValue, key, value);
            map.put(nodeType, attributeKeyToValue);
        }

        /**
         * HashSet variant used for the child and parent type maps; adding a type that is already
         * present has no effect.
         */
        private static void addValueToSet(Map<NodeType, Set<NodeType>> map, NodeType key, NodeType value) {
            Set<NodeType> set = map.get(key);
            if (set == null) {
                set = new HashSet<NodeType>();
            }
            set.add(value);
            map.put(key, set);
        }


        /**
         * Uses a TreeSet, so the values stored under one key are kept in natural order and must be
         * mutually comparable, or add throws ClassCastException.
         */
        private static void addValueToSet(Map<AttributeKey, Set<Object>> map, AttributeKey key, Object value) {
            Set<Object> set = map.get(key);

            if (set == null) {
                set = new TreeSet<Object>();
            }

            set.add(value);
            map.put(key, set);
        }

        private void captureAttributeValues(ContentNode node) {
            Map<AttributeKey, Object> attributes = node.getAttributeMap();
            for (Map.Entry<AttributeKey, Object> entry : attributes.entrySet()) {
                AttributeKey key = entry.getKey();
                // A single ContentNode value is recorded and then walked itself, both its children
                // and its own attributes, since it may not be reached as an ordinary child.
                if (ContentNode.class.equals(key.getValueType())) {
                    ContentNode valueNode = (ContentNode) entry.getValue();
                    if (valueNode != null) {
                        addValue(nodeAttributeValues, node.getType(), key, valueNode.getType());
                        addValueToSet(attributeValues, key, valueNode.getType());

                        captureChildTypes(valueNode);
                        captureAttributeValues(valueNode);
                    }
                } else if (ContentNode[].class.equals(key.getValueType())) {
                    // Array values record only each element's type; unlike the single-node case,
                    // the elements are not walked further here.
                    ContentNode[] valueNodes = (ContentNode[]) entry.getValue();
                    if (valueNodes != null) {
                        for (ContentNode valueNode : valueNodes) {
                            addValue(nodeAttributeValues, node.getType(), key, valueNode.getType());
                            addValueToSet(attributeValues, key, valueNode.getType());
                        }
                    }
                }
            }
        }

        private void captureChildTypes(ContentNode node) {
            for (ContentNode child : node.getChildren()) {
                addValueToSet(parentNodeTypes, child.getType(), node.getType());
                addValueToSet(childNodeTypes, node.getType(), child.getType());
            }
        }

        @Override
        public boolean enter(ContentNode node) {
            captureChildTypes(node);
            captureAttributeValues(node);

            return true;
        }

        /**
         * Each getter hands out a copy or an empty collection, so callers cannot change the
         * collected data and never receive null.
         */
        public Map<AttributeKey, Set<Object>> getAttributeValues() {
            return new HashMap<AttributeKey, Set<Object>>(attributeValues);
        }

        public Set<Object> getAttributeValues(AttributeKey key) {
            Set<Object> values = attributeValues.get(key);
            if (values == null) {
                return Collections.emptySet();
            } else {
                // Copied into a new TreeSet, so callers get the values in sorted order.
                return new TreeSet<Object>(values);
            }
        }

        /**
         * Looked up with the given object as a key into a map keyed by node type, so only an
         * argument that equals a recorded node type finds any entries.
         */
        public Map<AttributeKey, Set<Object>> getAttributeValues(NodeValidator nodeType) {
            Map<AttributeKey, Set<Object>> values = nodeAttributeValues.get(nodeType);
            if (values == null) {
                return Collections.emptyMap();
            } else {
                return new HashMap<AttributeKey, Set<Object>>(values);
            }
        }

        public Set<Object> getAttributeValues(NodeValidator nodeType, AttributeKey key) {
            Map<AttributeKey, Set<Object>> map = getAttributeValues(nodeType);
            Set<Object> values = map.get(key);
            if (values == null) {
                return Collections.emptySet();
            } else {
                return new HashSet<Object>(values);
            }
        }

        /**
         * Types seen as direct children of the given type, or of a node stored in a ContentNode
         * attribute.
         */
        public Set<NodeType> getChildNodeTypes(NodeType nodeType) {
            Set<NodeType> nodeTypeSet = childNodeTypes.get(nodeType);
            if (nodeTypeSet == null) {
                return Collections.emptySet();
            } else {
                return new HashSet<NodeType>(nodeTypeSet);
            }
        }


        /**
         * The inverse of getChildNodeTypes: the types seen holding the given type as a child.
         */
        public Set<NodeType> getParentNodeTypes(NodeType nodeType) {
            Set<NodeType> nodeTypeSet = parentNodeTypes.get(nodeType);
            if (nodeTypeSet == null) {
                return Collections.emptySet();
            } else {
                return new HashSet<NodeType>(nodeTypeSet);
            }
        }

        @Override
        public boolean leave(ContentNode node) {
            return true;
        }
    }

    /**
     * Writes attributeKey/<fieldName>.html with a details table, the node types that allow the
     * key, any encountered values and plugin content, in that order.
     */
    private void writeAttributeKeyFile(String fieldName, AttributeKey attributeKey, Map<NodeType, String> nodeTypeToFieldName, Set<?> values) {
        DOMBuilder html = new DOMBuilder("html");
        DOMBuilder title = html.appendAsDescendents(new String[]{"head", "title"});
        title.setTextContent(fieldName);

        DOMBuilder body = html.appendChild("body");
        DOMBuilder headingOne = body.appendChild("h1");
        headingOne.setTextContent(fieldName + " Attribute Key");
        appendAttributeDetailsTable(attributeKey, body);
        body.appendChild("br");

        // A TreeMap, so the "Allowed On" links are sorted by field name no matter how the inverse
        // map iterates.
        Map<String, NodeType> allowedOn = new TreeMap<String, NodeType>();
        for (Map.Entry<NodeType, String> entry : nodeTypeToFieldName.entrySet()) {
            if (entry.getKey().isAttributeAllowed(attributeKey)) {
                allowedOn.put(entry.getValue(), entry.getKey());
            }
        }

        if (!allowedOn.isEmpty()) {
            appendNodeTypesTable("Allowed On", allowedOn, body);
        }

        // The "Encountered Values" section is left out when the collector recorded nothing for
        // this key.
        if (!values.isEmpty()) {
            body.appendChild("p");
            appendAttributeValuesTable("Encountered Values", values, nodeTypeToFieldName, body);
        }
        if (documenterPlugin != null) {
            documenterPlugin.document(body, attributeKey);
        }
        documentToFile(html.getDocument(), new File(outputDirectory, ATTRIBUTE_KEY_FOLDER + fieldName + HTML_EXTENSION));
    }

    /**
     * One page per key; the collector returns a sorted copy of the values, or an empty set when
     * none were recorded.
     */
    private void writeAttributeKeyFiles(Map<String, AttributeKey> fieldToAttributeKey, Map<NodeType, String> nodeTypeToFieldName, DataCollector dataCollector) {
        for (Map.Entry<String, AttributeKey> entry : fieldToAttributeKey.entrySet()) {
            Set<?> values = dataCollector.getAttributeValues(entry.getValue());
            writeAttributeKeyFile(entry.getKey(), entry.getValue(), nodeTypeToFieldName, values);
        }
    }

    /**
     * Links are relative to the output root, where this list page is written, so they have no
     * "../" prefix.
     */
    private void writeAttributeKeyListFile(Map<String, AttributeKey> fieldToAttributeKey) {
        DOMBuilder html = new DOMBuilder("html");
        DOMBuilder title = html.appendAsDescendents(new String[]{"head", "title"});
        title.setTextContent("AttributeKeys");

        DOMBuilder bodyParagraph = html.appendAsDescendents(new String[]{"body", "p"});
        DOMBuilder heading = bodyParagraph.appendChild("h2");
        heading.setTextContent("Attribute Keys");

        for (Map.Entry<String, AttributeKey> entry : fieldToAttributeKey.entrySet()) {
            DOMBuilder link = bodyParagraph.appendChild("a");
            link.setAttribute("href", ATTRIBUTE_KEY_FOLDER + entry.getKey() + HTML_EXTENSION);
            link.setAttribute("target", DETAIL_FRAME);
            link.setTextContent(entry.getKey());
            bodyParagraph.appendChild("br");
        }

        documentToFile(html.getDocument(), new File(outputDirectory, ATTRIBUTEKEY_FRAME));
    }

    /**
     * The left column is split between the node type list and the attribute key list, and the
     * right column starts on the overview page. The detail frame's name must equal DETAIL_FRAME
     * for the links to open there.
     */
    private void writeFrameFile() {
        DOMBuilder frame = new DOMBuilder("html");
        DOMBuilder titleElement = frame.appendAsDescendents(new String[]{"head", "title"});
        // The title records the generation time, so pages generated twice from the same model
        // still differ.
        titleElement.setTextContent("Content Model - Generated " + new Date().toString());

        /* Frameset will control the main layout */
        DOMBuilder outerFrameset = frame.appendChild("frameset");
        outerFrameset.setAttribute("cols", "20%,80%");

        /* Nested frameset inside outer will control the left panel for nodetypes and attribute keys */
        DOMBuilder innerFrameset = outerFrameset.appendChild("frameset");
        innerFrameset.setAttribute("rows", "50%,50%");

        /* ContentNodeList frame */
        DOMBuilder contentNodeListFrame = innerFrameset.appendChild("frame");
        contentNodeListFrame.setAttribute("src", NODETYPE_FRAME);
        contentNodeListFrame.setAttribute("name", "contentNodeListFrame");
        contentNodeListFrame.setAttribute("title", "All ContentNodes");

        /* AttributeList frame */
        DOMBuilder attributeListFrame = innerFrameset.appendChild("frame");
        attributeListFrame.setAttribute("src", ATTRIBUTEKEY_FRAME);
        attributeListFrame.setAttribute("name", "attributeKeyListFrame");
        attributeListFrame.setAttribute("title", "All Attribute Keys");

        /* Detail frame */
        DOMBuilder detailFrame = outerFrameset.appendChild("frame");
        detailFrame.setAttribute("src", OVERVIEW_SUMMARY);
        detailFrame.setAttribute("name", DETAIL_FRAME);
        detailFrame.setAttribute("title", "Content Node and Attribute Key descriptions");
        detailFrame.setAttribute("scrolling", "yes");

        documentToFile(frame.getDocument(), new File(outputDirectory, "index.html"));
    }

    /**
     * Writes nodetype/<fieldName>.html. Sections appear only when they have content: details,
     * observed child types, allowed attributes, parent types, additional validations, node types
     * that use this type as an attribute value, permitted children, then plugin content.
     */
    private void writeNodeTypeFile(String fieldName,
                                   NodeType nodeType,
                                   Map<NodeType, String> nodeTypeToFieldName,
                                   Map<String, AttributeKey> fieldToAttributeKey,
                                   DataCollector dataCollector) {
        DOMBuilder html = new DOMBuilder("html");
        DOMBuilder title = html.appendAsDescendents(new String[]{"head", "title"});
        title.setTextContent(fieldName);

        DOMBuilder body = html.appendChild("body");
        DOMBuilder headingOne = body.appendChild("h1");
        headingOne.setTextContent(fieldName + " Node Type");
        appendNodeTypeDetailsTable(nodeType, body);

        Collection<NodeType> childNodeTypes = dataCollector.getChildNodeTypes(nodeType);
        if (!childNodeTypes.isEmpty()) {
            body.appendChild("br");

            // Observed child types are kept only when they match a known constant, and are then
            // sorted by field name for the links.
            Map<String, NodeType> childTypes = new TreeMap<String, NodeType>();
            for (Map.Entry<NodeType, String> entry : nodeTypeToFieldName.entrySet()) {
                if (childNodeTypes.contains(entry.getKey())) {
                    childTypes.put(entry.getValue(), entry.getKey());
                }
            }
            appendNodeTypesTable("Child Node Types", childTypes, body);
        }

        body.appendChild("br");

        // Filters every attribute key through isAttributeAllowed; the sorted result becomes the
        // rows of the attributes table.
        Map<String, AttributeKey> allowedAttributes = new TreeMap<String, AttributeKey>();
        for (Map.Entry<String, AttributeKey> entry : fieldToAttributeKey.entrySet()) {
            if (nodeType.isAttributeAllowed(entry.getValue())) {
                allowedAttributes.put(entry.getKey(), entry.getValue());
            }
        }

        if (!allowedAttributes.isEmpty()) {
            appendAllowedAttributesTable(nodeType, allowedAttributes, nodeTypeToFieldName, body, dataCollector);
        }

        // Parents are found from the permitted-children rules of all types, unlike the child table
        // above, which uses observed content.
        Collection<NodeType> parentNodeTypes = findParentTypes(nodeType);

        if (!parentNodeTypes.isEmpty()) {
            body.appendChild("br");

            Map<String, NodeType> parentTypes = new TreeMap<String, NodeType>();
            for (Map.Entry<NodeType, String> entry : nodeTypeToFieldName.entrySet()) {
                if (parentNodeTypes.contains(entry.getKey())) {
                    parentTypes.put(entry.getValue(), entry.getKey());
                }
            }
            appendNodeTypesTable("Parent Node Types", parentTypes, body);
        }

        // Descriptions with no related keys are not shown beside any attribute, so they are
        // gathered here. This first pass only checks whether the heading is needed at all.
        Iterable<NodeValidator.ValidationDescription> descriptions = nodeType.getValidationDescriptions();
        boolean hasAdditionalValidations = false;
        for (NodeValidator.ValidationDescription description : descriptions) {
            if (description.getRelatedKeys().isEmpty()) {
                hasAdditionalValidations = true;
                break;
            }
        }

        // The plugin's descriptions are checked only when the node type's own descriptions have
        // not already made the heading necessary.
        if (visitorValidations != null && !hasAdditionalValidations) {
            for (ValidationVisitor.VisitorValidationDescription description : visitorValidations) {
                if (description.getType().equals(nodeType) && description.getDescription().getRelatedKeys().isEmpty()) {
                    hasAdditionalValidations = true;
                    break;
                }
            }
        }

        if (hasAdditionalValidations) {
            body.appendChild("br");
            DOMBuilder h4 = body.appendChild("h4");
            h4.setTextContent("Additional Validations");
            for (NodeValidator.ValidationDescription description : descriptions) {
                if (description.getRelatedKeys().isEmpty()) {
                    DOMBuilder descriptionBuilder = body.appendChild("i");
                    document(descriptionBuilder, description);
                }
            }

            if (visitorValidations != null) {
                for (ValidationVisitor.VisitorValidationDescription description : visitorValidations) {
                    if (description.getType().equals(nodeType) && description.getDescription().getRelatedKeys().isEmpty()) {
                        DOMBuilder descriptionBuilder = body.appendChild("i");
                        document(descriptionBuilder, description.getDescription());
                    }
                }
            }
            body.appendChild("br");
        }

        // Types that accept this type as a restricted value of some attribute; only the owners are
        // listed, not which keys they use.
        Map<NodeType, List<AttributeKey>> ownerTypes = findAttributeOwnerTypes(nodeType);

        if (!ownerTypes.isEmpty()) {
            body.appendChild("br");

            Map<String, NodeType> parentTypes = new TreeMap<String, NodeType>();
            for (Map.Entry<NodeType, String> entry : nodeTypeToFieldName.entrySet()) {
                if (ownerTypes.containsKey(entry.getKey())) {
                    parentTypes.put(entry.getValue(), entry.getKey());
                }
            }
            appendNodeTypesTable("Allowed as Attribute on Node Types", parentTypes, body);
        }

        if (!nodeType.getPermittedChildren().isEmpty()) {
            appendAllowedChildrenTable(nodeType, body, nodeTypeToFieldName);
        }

        if (documenterPlugin != null) {
            documenterPlugin.document(body, nodeType);
        }
        documentToFile(html.getDocument(), new File(outputDirectory, NODE_TYPE_FOLDER + fieldName + HTML_EXTENSION));
    }

    /**
     * Scans every type of the same class and keeps those whose permitted children include the
     * given type, in the order NodeType.Util returns them.
     */
    public static Collection<NodeType> findParentTypes(NodeType type) {
        Collection<NodeType> types = new ArrayList<NodeType>();

        for (NodeType candidateType : NodeType.Util.getNodeTypes(type.getClass())) {
            if (candidateType.getPermittedChildren().contains(type)) {
                types.add(candidateType);
            }
        }

        return types;
    }

    /**
     * Types of the given class that allow the key, in the order NodeType.Util returns them; an
     * empty list means no type allows it.
     */
    public static Collection<NodeType> findRelatedTypes(Class<? extends NodeType> typeClass, AttributeKey key) {
        Collection<NodeType> types = new ArrayList<NodeType>();

        for (NodeType candidateType : NodeType.Util.getNodeTypes(typeClass)) {
            if (candidateType.isAttributeAllowed(key)) {
                types.add(candidateType);
            }
        }

        return types;
    }

    /**
     * Maps each type of the same class to the keys whose value restrictions contain the given
     * type. The LinkedHashMap keeps the scan order, and null restriction collections are skipped.
     */
    public static Map<NodeType, List<AttributeKey>> findAttributeOwnerTypes(NodeType type) {
        Map<NodeType, List<AttributeKey>> types = new LinkedHashMap<NodeType, List<AttributeKey>>();

        for (NodeType candidateType : NodeType.Util.getNodeTypes(type.getClass())) {
            for (AttributeKey attributeKey : NodeType.Util.getAttributeKeys(candidateType)) {
                Collection<?> valueRestrictions = candidateType.getValueRestrictions(attributeKey);
                if (valueRestrictions != null && valueRestrictions.contains(type)) {

                    // Get-or-create, so a type with several matching keys gets one entry holding
                    // all of them.
                    List<AttributeKey> keys = types.get(candidateType);
                    if (keys == null) {
                        keys = new ArrayList<AttributeKey>();
                        types.put(candidateType, keys);
                    }
                    keys.add(attributeKey);
                }
            }
        }

        return types;
    }

    /**
     * Iterates the inverse map, so the pages are written in field name order.
     */
    private void writeNodeTypeFiles(Map<NodeType, String> nodeTypeToFieldName, Map<String, AttributeKey> fieldToAttributeKey, DataCollector dataCollector) {
        for (Map.Entry<NodeType, String> nodeTypeEntry : nodeTypeToFieldName.entrySet()) {
            writeNodeTypeFile(nodeTypeEntry.getValue(), nodeTypeEntry.getKey(), nodeTypeToFieldName, fieldToAttributeKey, dataCollector);
        }
    }

    /**
     * Writes the upper-left list page with one link per node type, sorted by field name, each
     * opening in the detail frame.
     */
    private void writeNodeTypeListFile(Map<String, NodeType> fieldNameToNodeType) {
        DOMBuilder html = new DOMBuilder("html");
        DOMBuilder title = html.appendAsDescendents(new String[]{"head", "title"});
        title.setTextContent("Node Types");

        DOMBuilder bodyParagraph = html.appendAsDescendents(new String[]{"body", "p"});
        DOMBuilder heading = bodyParagraph.appendChild("h2");
        heading.setTextContent("Node Types");

        for (Map.Entry<String, NodeType> entry : fieldNameToNodeType.entrySet()) {
            DOMBuilder link = bodyParagraph.appendChild("a");
            link.setAttribute("href", NODE_TYPE_FOLDER + entry.getKey() + HTML_EXTENSION);
            link.setAttribute("target", DETAIL_FRAME);
            link.setTextContent(entry.getKey());
            bodyParagraph.appendChild("br");
        }

        documentToFile(html.getDocument(), new File(outputDirectory, NODETYPE_FRAME));
    }

    /**
     * Static landing page shown in the detail frame until a link is chosen.
     */
    private void writeOverviewSummaryFile() {
        DOMBuilder html = new DOMBuilder("html");
        DOMBuilder title = html.appendAsDescendents(new String[]{"head", "title"});
        title.setTextContent("Content Model Overview");

        DOMBuilder bodyParagraph = html.appendAsDescendents(new String[]{"body", "p"});
        DOMBuilder heading = bodyParagraph.appendChild("h2");
        heading.setTextContent("Content Model Overview");

        DOMBuilder div = bodyParagraph.appendChild("div");
        div.setTextContent("Select a node type or attribute key on the left.");

        documentToFile(html.getDocument(), new File(outputDirectory, OVERVIEW_SUMMARY));
    }
}
