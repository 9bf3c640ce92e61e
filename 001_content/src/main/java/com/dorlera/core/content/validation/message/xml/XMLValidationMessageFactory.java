/*
 * Loads a catalog of messages and labels from XML into one in-memory map and answers fault-message
 * and label queries from it, falling back to built-in text. The catalog is looked up on the class
 * path first and as a file path second. The constructor loads it at once, so an unreadable catalog
 * makes construction fail, and reload can refresh the map later.
 */
package com.dorlera.core.content.validation.message.xml;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.NodeFault;
import com.dorlera.core.content.NodeType;
import com.dorlera.core.content.message.Catalog;
import com.dorlera.core.content.message.Label;
import com.dorlera.core.content.message.LabelEntry;
import com.dorlera.core.content.message.Message;
import com.dorlera.core.content.validation.message.ValidationMessageFactory;
import com.dorlera.util.FileUtil;
import com.dorlera.util.Validator;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;

public class XMLValidationMessageFactory implements ValidationMessageFactory {

	private final String path;

	/**
	 * Holds both Message and LabelEntry objects under their keys; each lookup casts to the kind it
	 * expects.
	 */
	private final Map<String, Object> cacheMap = new HashMap<String, Object>();
	
	public XMLValidationMessageFactory(String path) {
		Validator.notNull("path", path);
		this.path = path;
		reload();
	}

	/**
	 * Get the message for
	 * <ol>
	 * <li>key.nodeType.attribute (only if exactly one attribute is invalid)</li>
	 * <li>key.attribute (only if exactly one attribute is invalid)</li>
	 * <li>key.nodeType</li>
	 * <li>Exact key</li>
	 * <li>Default message</li>
	 * </ol>
	 */
	@Override
	public String createFaultMessage(ContentNode node,
			NodeFault fault) {
		if (fault.getInvalidAttributes().size() == 1) {
			AttributeKey key = fault.getInvalidAttributes().iterator().next();
			// Example: fault key required, on a node of type person whose one invalid attribute is
			// name, tries required.person.name, then required.name, then required.person, then
			// required, and finally the fault's default text.
			Message msg = (Message) cacheMap.get(fault.getFaultMessage().getKey()
					+ "." + node.getType().getName() + "." + key.getName());
			if (msg != null) {
				return msg.getMessage();
			}
			msg = (Message) cacheMap.get(fault.getFaultMessage().getKey()
					+ "." + key.getName());
			if (msg != null) {
				return msg.getMessage();
			}
		}
		// With zero or several invalid attributes, the attribute-specific keys are skipped.
		Message msg = (Message) cacheMap.get(fault.getFaultMessage().getKey()
				+ "." + node.getType().getName());
		if (msg != null) {
			return msg.getMessage();
		}
		msg = (Message) cacheMap.get(fault.getFaultMessage().getKey());
		if (msg != null) {
			return msg.getMessage();
		}

		return fault.getFaultMessage().getDefaultMessage();
	}


	public Catalog getCatalog() throws IOException, JAXBException {
		InputStream in = XMLValidationMessageFactory.class.getClassLoader()
				.getResourceAsStream(path);
		if (in == null) {
			in = new FileInputStream(path);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		FileUtil.transferStream(in, out);
		// The whole resource is read into memory and decoded as UTF-8 before parsing.
		String xml = new String(out.toByteArray(), "UTF-8");
		JAXBContext jc = JAXBContext.newInstance(Catalog.class);
		Unmarshaller unmarshaller = jc.createUnmarshaller();
		// Parse without DTDs or external entities
		XMLInputFactory xif = XMLInputFactory.newInstance();
		xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
		xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
		try {
			return (Catalog) unmarshaller.unmarshal(xif.createXMLStreamReader(new StringReader(xml)));
		} catch (XMLStreamException e) {
			// Stream errors are wrapped, so callers see only JAXBException or IOException.
			throw new JAXBException(e);
		}
	}
	


	@Override
	public Label getLabel(NodeType nt) {
		// A catalog entry under type.<name> wins; otherwise the type's own label fills both title
		// and tooltip.
		Label label = getLabel("type." + nt.getName());
		if (label != null) {
			return label;
		}
		return new Label(nt.getLabel(), nt.getLabel());
	}

	@Override
	public Label getEnumLabel(Enum e) {
		if (e == null) {
			return null;
		}
		// Unlike the other label lookups, an enum with no entry under enum.<class simple
		// name>.<value> gives null, as does a null enum.
		Label label = getLabel("enum." + e.getClass().getSimpleName() + "."
				+ e.toString());
		if (label != null) {
			return label;
		}
		return null;
	}

	@Override
	public Label getLabel(String key) {
		LabelEntry entry = (LabelEntry) cacheMap.get(key);
		if (entry != null) {
			Label label = new Label(entry.getTitle(), entry.getToolTip());
			// A new Label is created on each call, and it records the key it came from.
			label.setLabelKey(key);
			return label;
		}
		return null;
	}

	@Override
	public Label getLabel(AttributeKey key, NodeType type) {
		// A null type skips the type-specific key and falls back to key.<attribute name>, then to
		// the attribute's own label.
		if (type != null) {
			Label label = getLabel("key." + type.getName() + "." + key.getName());
			if (label != null) {
				return label;
			}
		}
		Label label = getLabel("key." + key.getName());
		if (label != null) {
			return label;
		}
		return new Label(key.getLabel(), key.getLabel());
	}


	@Override
	public Message getMessage(String i18nKey) {
		return (Message) cacheMap.get(i18nKey);
	}

	public void reload() {
		try {
			// The map is cleared before loading, so a failed read leaves it empty and the error is
			// rethrown unchecked. Labels are put after messages, so a label replaces any message
			// that has the same key.
			this.cacheMap.clear();
			Catalog catalog = getCatalog();
			for (Message message : catalog.getMessages()) {
				this.cacheMap.put(message.getKey(), message);
			}
			for (LabelEntry entry: catalog.getLabels()){
				this.cacheMap.put(entry.getKey(), entry);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	public void write(Catalog catalog, OutputStream out) throws IOException,
			JAXBException {
		JAXBContext jc = JAXBContext.newInstance(Catalog.class);
		Marshaller marshaller = jc.createMarshaller();
		marshaller.marshal(catalog, out);
	}

	
}
