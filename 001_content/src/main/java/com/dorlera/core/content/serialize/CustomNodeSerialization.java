/*
 * Converts content node trees to and from XML using a rule set that is loaded from a classpath XML
 * resource when the object is built. Deserializing first runs the given transformation over the
 * source. It then re-parses the source with a SAX handler that builds a DOM and records each
 * element's line, and hands the root element to the rule matching its name. The node-to-element
 * map, handler and fault list of that parse are kept as the last parse information for later line
 * lookups and fault reports. Serializing, annotation queries and rule validation all read the same
 * loaded rule set.
 */
package com.dorlera.core.content.serialize;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.NodeType;
import com.dorlera.core.content.dispatch.DepthFirstDispatcher;
import com.dorlera.core.content.dispatch.FindScopedValueVisitor;
import com.dorlera.core.content.serialize.jaxb.EnumConverter;
import com.dorlera.core.content.util.XMLUtil;
import com.dorlera.util.FileUtil;
import com.dorlera.util.Pair;
import com.dorlera.util.Validator;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;
import org.apache.xerces.parsers.SAXParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class CustomNodeSerialization implements ContentNodeSerialization {
  
	private static final Logger LOG = Logger.getLogger(CustomNodeSerialization.class);

    /**
     * Command-line helper: args[0] names an enum class implementing NodeType, one default rule is
     * generated per constant, and the set is marshalled and printed. Any failure, including a
     * missing argument or a constant that is not a NodeType, is logged rather than thrown.
     */
    public static void main(String[] args) {
        try {
          @SuppressWarnings("unchecked")
          Class<? extends Enum> clazz = (Class<? extends Enum>) Class.forName(args[0]);
          
          //
          // Generate default set of rules for NodeType
          //
          NodeRuleSet set = new NodeRuleSet();
          set.setNodeTypeClass((Class) clazz);
          for (Enum value : EnumConverter.values(clazz)) {
            NodeType type = (NodeType) value;
            NodeRule nodeRule = NodeRule.createFromType(type);
            set.addNodeRule(nodeRule);
          }
          
          //
          // Generate xml from rules 
          //
          JAXBContext context = JAXBContext.newInstance(NodeRuleSet.class);
          Marshaller marshaller = context.createMarshaller();
          // JAXB uses the adapter instances set here for these adapter types, and both are built
          // from the enum class given on the command line.
          marshaller.setAdapter(AttributeKeyConverter.class, getKeyAdapter(clazz));
          marshaller.setAdapter(NodeTypeConverter.class, getTypeAdapter(clazz));
          StringWriter writer = new StringWriter();
          marshaller.marshal(set, writer);
          
          //
          // Dump xml
          //
          System.out.println(XMLUtil.documentToString(XMLUtil.stringToDocument(writer.toString(), false), true));
        }
        catch(Exception ex) {
          LOG.error("Failed to create rules", ex);
                
            
        }
    }
    /**
     * Classpath resource path of the rule XML, read once by loadRule during construction.
     */
    private final String configXMLPath;
    /**
     * Replaced on every deserialize call, so it describes only the most recent parse; it is null
     * until the first call.
     */
    private NodeParseInformation lastNodeParseInformation;

    /**
     * Enum class named by the rule XML's typeClass attribute; set by loadRule.
     */
    private Class<? extends Enum> nodeTypeClass;

    /**
     * Rules loaded in the constructor; every rule lookup in this class reads this set.
     */
    private NodeRuleSet ruleSet;

    /**
     * Applied to every source document before it is parsed.
     */
    private final QTITransformation transformation;
    
    
    /**
     * Both arguments are checked before loading, so a null never reaches loadRule; a rule file
     * that cannot be read or unmarshalled makes the constructor throw.
     */
    public CustomNodeSerialization(String configXMLPath, QTITransformation transformation) {
       
      Validator.notNull("transformation", transformation);
      Validator.notNull("configXMLPath", configXMLPath);
      
        this.configXMLPath = configXMLPath;
        this.transformation = transformation;
        loadRule();
    }


    /**
     * Gives default rule creation for a type without needing an instance.
     */
    public static NodeRule createFromType(NodeType type) {
      return NodeRule.createFromType(type);
    }

    /**
     * @param source
     * @return the root ContentNode
     */
    @Override
    public ContentNode deserialize(String source) {
        // The map, handler and fault list are created before the try so the catch can still wrap
        // them in parse information.
        Map<ContentNode, Element> nodeElementMap = new HashMap<ContentNode, Element>();
        DomBuilderContentHandler handler = new DomBuilderContentHandler();
        List<ParsingFault> faults = new ArrayList<ParsingFault>();

        try {
          
            //
            // Transform source xml
            //
            Document transformDoc = XMLUtil.stringToDocument(source, false);
            
            
            // The transformation edits the DOM in place, and the text is rebuilt only when it
            // reports a change, so in that case later line numbers refer to the rebuilt text
            // rather than the caller's input.
            transformation.transform(transformDoc);
            
            if (transformation.changeOccurred()) {
              source = XMLUtil.documentToString(transformDoc, false);
            }
            
            //
            // Parse 
            //
            SAXParser parser = new SAXParser();
            // do not resolve external entities
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parser.setContentHandler(handler);
           
            
            // The handler builds its own DOM here, recording for each element the line the
            // parser's locator reports when its start tag is read.
            parser.parse(new InputSource(new StringReader(source)));
            
            

            Document document = handler.getDocument();
            // find element
            NodeRule rule = ruleSet.getRule(document.getDocumentElement().getNodeName());
            // Set before conversion and holding the same map and list objects, so anything
            // convertToNode adds to them is visible through getLastNodeParseInformation.
            lastNodeParseInformation = new NodeParseInformationImpl(nodeElementMap, handler, faults);
            if (rule != null) {
                return rule.convertToNode(nodeElementMap, ruleSet, document.getDocumentElement(), faults);
            } else {
                // An unknown root yields a fault pointing at that element and a null result.
                faults.add(new ParsingFault(document.getDocumentElement(), "Invalid element " + document.getDocumentElement().getNodeName()));
            }
        } catch (Exception ex) {
          
          LOG.error("Failed to parse xml", ex);
          
            // Any exception, including one thrown during conversion, becomes a fault with no
            // element; its line then resolves to -1, so it sorts ahead of faults with a known
            // line.
            faults.add(new ParsingFault(null, "Failed to parse xml:" + ex.getMessage()));
            lastNodeParseInformation = new NodeParseInformationImpl(nodeElementMap, handler, faults);
        }

        return null;
    }

    /**
     * Returns an empty list for a node type that has no rule.
     */
    public Collection<AttributeAnnotation> getAttributeAnnotations(ContentNode node) {
        NodeRule rule = ruleSet.getRule(node.getType());
        if (rule != null) {
            return rule.getAttributeAnnotations();
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Collects every (node type, key) pair whose attribute carries the annotation, then walks the
     * tree depth first with no scope criteria and returns a new list of the values the visitor
     * gathered.
     */
    public List<Object> getDataByAnnotation(ContentNode node, AttributeAnnotationType type) {
        
      List<Pair<NodeType, AttributeKey>> typeKeyPairs = new ArrayList<Pair<NodeType, AttributeKey>>();
        for (NodeRule rule : ruleSet.getRules()) {
            for (AttributeKey key : rule.getKeysByAnnotationType(type)) {
                typeKeyPairs.add(new Pair<NodeType, AttributeKey>(rule.getNodeType(), key));
            }
        }

        DepthFirstDispatcher dispatcher = new DepthFirstDispatcher();
        FindScopedValueVisitor visitor = new FindScopedValueVisitor(null, typeKeyPairs);
        dispatcher.dispatch(node, visitor);
        return new ArrayList<Object>(visitor.getValues());
    }

    @SuppressWarnings("rawtypes")
	public static AttributeKeyConverter getKeyAdapter(Class<? extends Enum> nodeTypeClass) {
        // The key enum class is derived from the node type class; the casts through raw Class only
        // satisfy the compiler.
        Class<? extends Enum> keyClass = (Class<? extends Enum>) (Class) NodeType.Util.getKeyType((Class<? extends NodeType>) (Class) nodeTypeClass);
        return new AttributeKeyConverter(keyClass);
        
    }

    public NodeParseInformation getLastNodeParseInformation() {
        return lastNodeParseInformation;
    }

    public NodeRuleSet getRuleSet() {
        return ruleSet;
    }

    /**
     * Data pairs are built as in getDataByAnnotation. Then, for each key annotated with scopeType,
     * a fresh visitor scoped to that key's node type, the key and scopeValue walks the whole tree
     * and its values are appended. Results from different scope keys are concatenated in rule
     * order without removing duplicates; with no scope keys the result is empty.
     */
    public List<Object> getScopedDataByAnnotation(ContentNode node, AttributeAnnotationType scopeType, Object scopeValue,
            AttributeAnnotationType dataType) {
        
        List<Pair<NodeType, AttributeKey>> typeKeyPairs = new ArrayList<Pair<NodeType, AttributeKey>>();
        for (NodeRule rule : ruleSet.getRules()) {
            for (AttributeKey key : rule.getKeysByAnnotationType(dataType)) {
                typeKeyPairs.add(new Pair<NodeType, AttributeKey>(rule.getNodeType(), key));
            }
        }

        // One dispatcher is reused for all walks, while each walk gets its own visitor so values
        // do not carry over between scope keys.
        DepthFirstDispatcher dispatcher = new DepthFirstDispatcher();
        
        List<Object> result = new ArrayList<Object>();
        for (NodeRule rule : ruleSet.getRules()) {
            for (AttributeKey key : rule.getKeysByAnnotationType(scopeType)) {
                FindScopedValueVisitor.NodeScopeCriteria criteria = new FindScopedValueVisitor.NodeScopeCriteria(rule.getNodeType(),
                        key, scopeValue);

                FindScopedValueVisitor visitor = new FindScopedValueVisitor(criteria, typeKeyPairs);
                dispatcher.dispatch(node, visitor);
                result.addAll(visitor.getValues());
            }
        }

        return result;
    }


    @SuppressWarnings("rawtypes")
	public static NodeTypeConverter getTypeAdapter(Class<? extends Enum> nodeTypeClass) {
        return new NodeTypeConverter(nodeTypeClass);
    }

    /**
     * Reads the resource as UTF-8 text once and uses it twice: a DOM parse to read the root's
     * typeClass attribute, then JAXB unmarshalling. The class must be loaded first because both
     * adapters are built from it.
     */
    private void loadRule() {
        try {
            InputStream is = CustomNodeSerialization.class.getClassLoader().getResourceAsStream(configXMLPath);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            FileUtil.transferStream(is, out);
            String xml = new String(out.toByteArray(), "UTF-8");

            // get type class from xml
            String typeClass = XMLUtil.stringToDocument(xml, false).getDocumentElement().getAttribute("typeClass");
            nodeTypeClass = (Class<? extends Enum>) Class.forName(typeClass);

            JAXBContext context = JAXBContext.newInstance(NodeRuleSet.class);
            Unmarshaller unmarshaller = context.createUnmarshaller();
            unmarshaller.setAdapter(AttributeKeyConverter.class, getKeyAdapter(nodeTypeClass));
            unmarshaller.setAdapter(NodeTypeConverter.class, getTypeAdapter(nodeTypeClass));
            this.ruleSet = (NodeRuleSet) unmarshaller.unmarshal(new StringReader(xml));

        } catch (Exception ex) {
            LOG.error("Failed to deserialize node rule", ex);
            // The failure is rethrown unchecked, so a bad rule file stops construction.
            throw new RuntimeException("Failed to deserialize node rule", ex);
        }
    }

    /**
     * @param node
     * @return the xml of the node
     */
    @Override
    public String serialize(ContentNode node) {

        Document document = XMLUtil.newDocument();
        // convertToXml needs a parent element, so the node is written under a temporary content
        // root whose tags are then cut out of the printed text by plain string replacement.
        Element root = document.createElement("content");

        document.appendChild(root);

        NodeRule rule = ruleSet.getRule(node.getType());
        // Unlike deserialize, an unknown type here is an error rather than a null result.
        if (rule == null) {
            throw new IllegalArgumentException("No rule defined for type " + node.getType());
        }
        rule.convertToXml(ruleSet, node, root);
        try {
          return XMLUtil.documentToString(document, true).replace("<content>","").replace("</content>","");
        } catch (TransformerException ex) {
            LOG.error("Failed to serialize node rule", ex);
            throw new RuntimeException("Failed to serialize node", ex);
        }


    }

    /**
     * Returns one fault for each type in the rule set's type class that has no rule, one for each
     * attribute key of a ruled type that has no attribute rule, and one for each attribute rule
     * whose key is null. An empty collection means every type and key is covered. Example: a ruled
     * type with three keys, one of them unmapped, adds exactly one fault naming that key.
     */
    public Collection<RuleFault> validate() {
        Collection<RuleFault> faults = new ArrayList<RuleFault>();
        
        Collection<NodeType> types = NodeType.Util.getNodeTypes(ruleSet.getNodeTypeClass());
        for (NodeType type : types) {
            if (ruleSet.getRule(type) == null) {
                faults.add(new RuleFault(type, null, "No rule defined for type"));
            } else {
                NodeRule rule = ruleSet.getRule(type);
                for (AttributeKey key : NodeType.Util.getAttributeKeys(type)) {
                    if (rule.getAttributeRules(key).isEmpty()) {
                        faults.add(new RuleFault(type, key, "No rule defined for key"));
                    }
                }

                for (AttributeRule attributeRule : rule.getAttributeRules()) {
                    if (attributeRule.getKey() == null) {
                        faults.add(new RuleFault(type, null, "invalid key on " + attributeRule));
                    }

                }
            }
        }
        return faults;
    }

    /**
     * SAX handler that rebuilds the parsed document as a DOM, keeping open elements on a stack
     * whose last entry is the current parent and mapping each element to its start-tag line.
     */
    private static final class DomBuilderContentHandler implements ContentHandler {

        private final Document document = XMLUtil.newDocument();
        /**
         * Keyed by element instance, so only elements created by this handler have an entry.
         */
        private final Map<Element, Integer> locationMap = new HashMap<Element, Integer>();
        private Locator locator;

        private final List<Element> stack = new ArrayList<Element>();

        /*
         * (non-Javadoc)
         * 
         * @see org.xml.sax.ContentHandler#characters(char[], int, int)
         */
        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            char[] subset = new char[length];
            System.arraycopy(ch, start, subset, 0, length);
            // SAX may split one text run over several calls, so an element can receive several
            // adjacent text nodes.
            getCurrentElement().appendChild(document.createTextNode(new String(subset)));

        }

        /*
         * (non-Javadoc)
         * 
         * @see org.xml.sax.ContentHandler#endDocument()
         */
        @Override
        public void endDocument() throws SAXException {

        }

        /*
         * (non-Javadoc)
         * 
         * @see org.xml.sax.ContentHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
         */
        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            // Closing a tag drops the current element, making its parent current again.
            stack.remove(getCurrentElement());

        }

        /*
         * (non-Javadoc)
         * 
         * @see org.xml.sax.ContentHandler#endPrefixMapping(java.lang.String)
         */
        @Override
        public void endPrefixMapping(String prefix) throws SAXException {

        }

        private Element getCurrentElement() {
            return stack.get(stack.size() - 1);
        }

        public Document getDocument() {
            return document;
        }

        /**
         * Returns -1 for any element this handler did not create, including null.
         */
        public int getLineNumber(Element element) {
            if (locationMap.containsKey(element)) {
                return locationMap.get(element);
            }

            return -1;

        }

        /*
         * (non-Javadoc)
         * 
         * @see org.xml.sax.ContentHandler#ignorableWhitespace(char[], int, int)
         */
        @Override
        public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {

        }

        /*
         * (non-Javadoc)
         * 
         * @see org.xml.sax.ContentHandler#processingInstruction(java.lang.String, java.lang.String)
         */
        @Override
        public void processingInstruction(String target, String data) throws SAXException {

        }

        /*
         * (non-Javadoc)
         * 
         * @see org.xml.sax.ContentHandler#setDocumentLocator(org.xml.sax.Locator)
         */
        @Override
        public void setDocumentLocator(Locator locator) {
            
            // Stored for startElement, which reads the current line from it.
            this.locator = locator;
        }

        /*
         * (non-Javadoc)
         * 
         * @see org.xml.sax.ContentHandler#skippedEntity(java.lang.String)
         */
        @Override
        public void skippedEntity(String name) throws SAXException {

        }

        /*
         * (non-Javadoc)
         * 
         * @see org.xml.sax.ContentHandler#startDocument()
         */
        @Override
        public void startDocument() throws SAXException {

        }

        /*
         * (non-Javadoc)
         * 
         * @see org.xml.sax.ContentHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
         */
        @Override
        public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
            // Both the element and its attributes are named by local name, so namespace prefixes
            // are not kept in the built DOM.
            Element element = document.createElement(localName);
            locationMap.put(element, locator.getLineNumber());
            // add attributes
            for (int i = 0; i < atts.getLength(); i++) {
                String value = atts.getValue(i);
                String name = atts.getLocalName(i);
                element.setAttribute(name, value);
            }

            // Only the first element becomes the document root; each later one is appended to the
            // element currently open, and every element is then pushed to become current itself.
            if (!stack.isEmpty()) {
                getCurrentElement().appendChild(element);
            }
            // add root
            if (document.getDocumentElement() == null) {
                document.appendChild(element);
            }
            stack.add(element);

        }

        /*
         * (non-Javadoc)
         * 
         * @see org.xml.sax.ContentHandler#startPrefixMapping(java.lang.String, java.lang.String)
         */
        @Override
        public void startPrefixMapping(String prefix, String uri) throws SAXException {

        }

    };

    /**
     * Parse results of one deserialize call; it holds references to that call's map, handler and
     * fault list, not copies.
     */
    private static class NodeParseInformationImpl implements NodeParseInformation {
        private final List<ParsingFault> faults;
        private final DomBuilderContentHandler handler;
        private final Map<ContentNode, Element> nodeElementMap;

        private NodeParseInformationImpl(Map<ContentNode, Element> nodeElementMap, DomBuilderContentHandler handler,
                List<ParsingFault> faults) {
            
            this.nodeElementMap = nodeElementMap;
            this.handler = handler;
            this.faults = faults;
        }

        @Override
        public List<ParsingFault> getParsingFaults() {
            Collections.sort(faults, new SortByLineComparator());
            return faults;
        }

        @Override
        public Element getSourceElement(ContentNode node) {
            return nodeElementMap.get(node);
        }

        @Override
        public int getSourceLineNumber(ContentNode node) {

            // A node that conversion did not map to an element yields -1.
            Element element = getSourceElement(node);
            if (element == null) {
                return -1;
            }
            return handler.getLineNumber(element);
        }

        @Override
        public int getSourceLineNumber(Element element) {
          
          return handler.getLineNumber(element);
        }

        /**
         * Inner rather than static so it can call the enclosing instance's line lookup.
         */
        private class SortByLineComparator implements Comparator<ParsingFault> {

            /*
             * (non-Javadoc)
             * 
             * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
             */
            @Override
            public int compare(ParsingFault o1, ParsingFault o2) {

                Integer line1 = getSourceLineNumber(o1.getElement());
                Integer line2 = getSourceLineNumber(o2.getElement());
                return line1.compareTo(line2);

            }

        }

    };
}
