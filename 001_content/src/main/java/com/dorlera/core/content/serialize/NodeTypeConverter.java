package com.dorlera.core.content.serialize;

import com.dorlera.core.content.NodeType;
import com.dorlera.core.content.serialize.jaxb.EnumConverter;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Converter for binding of NodeType objects during parsing.
 */
public class NodeTypeConverter extends XmlAdapter<String, NodeType> {

    /** Enum converter used internally */
    private final EnumConverter converter;
    
    /**
     * Create a new converter.
     * @param clazz    the class of the node type for which converter should operate.
     */
    public NodeTypeConverter(Class clazz) {
        // There is no no-argument constructor, so JAXB cannot create this adapter itself. An
        // instance has to be supplied to the marshaller or unmarshaller.
        super();
        this.converter = new EnumConverter(clazz);
    }
    
    /* (non-Javadoc)
     * @see javax.xml.bind.annotation.adapters.XmlAdapter#marshal(java.lang.Object)
     */
    @Override
    public String marshal(NodeType value) throws Exception {
        // The value must be an enum constant. A NodeType that is not an enum fails this cast.
        return this.converter.marshal((Enum)value);
    }

    /* (non-Javadoc)
     * @see javax.xml.bind.annotation.adapters.XmlAdapter#unmarshal(java.lang.Object)
     */
    @Override
    public NodeType unmarshal(String value) throws Exception {
        return (NodeType)this.converter.unmarshal(value);
    }
}
