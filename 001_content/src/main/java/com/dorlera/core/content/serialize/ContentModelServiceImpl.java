/*
 * Loads bean definitions from a Spring XML file on the classpath into its own application context.
 * Each operation then looks up named beans on demand: "serialization" for conversion and
 * annotation queries, "validationContext" for validation, and an optional
 * "validationMessageFactory". Annotation queries, rule checking and message-factory wrapping apply
 * only when the serialization bean is a CustomNodeSerialization. Otherwise the queries return
 * empty lists and parsing reports dummy parse information.
 */
package com.dorlera.core.content.serialize;

import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.NodeFault;
import com.dorlera.core.content.ValidationSource;
import com.dorlera.core.content.validation.context.ValidationContext;
import com.dorlera.core.content.validation.message.SimpleValidationMessageFactory;
import com.dorlera.core.content.validation.message.ValidationMessageFactory;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.w3c.dom.Element;

/**
 * base implementation of the content model service
 *
 * the spring config must at the very least define the following beans
 * serialization, validationContext
 *
 */
public class ContentModelServiceImpl implements ContentModelService {
	/**
	 * Holds only the definitions loaded in the constructor. Every lookup goes through its bean
	 * factory.
	 */
	private final GenericApplicationContext context = new GenericApplicationContext();

	public ContentModelServiceImpl(final String springConfigPath) {
		final XmlBeanDefinitionReader reader = new XmlBeanDefinitionReader(context);
		// The path is resolved on the classpath, so a missing or malformed file fails during
		// construction rather than at first use.
		reader.loadBeanDefinitions(new ClassPathResource(springConfigPath));
	}

	@Override
	public Collection<AttributeAnnotation> getAttributeAnnotations(final ContentNode node) {
		// The bean is looked up by name on every call and is never stored in a field. Spring's
		// getBean throws if no bean of that name is defined.
		final ContentNodeSerialization serialization = (ContentNodeSerialization) context.getBeanFactory().getBean("serialization");
		if(serialization instanceof CustomNodeSerialization) {
			return ((CustomNodeSerialization)serialization).getAttributeAnnotations(node);
		}

		// A serialization that is not custom has no annotations, so an empty immutable list is
		// returned.
		return Collections.emptyList();
	}

	@Override
	public List<Object> getDataByAnnotation(final ContentNode node, final AttributeAnnotationType type) {
		final ContentNodeSerialization serialization = (ContentNodeSerialization) context.getBeanFactory().getBean("serialization");
		if(serialization instanceof CustomNodeSerialization) {
			return ((CustomNodeSerialization)serialization).getDataByAnnotation(node,type);
		}

		return Collections.emptyList();
	}

	@Override
	public List<Object> getScopedDataByAnnotation(final ContentNode node, final AttributeAnnotationType scopeType, final Object scopeValue, final AttributeAnnotationType dataType) {
		final ContentNodeSerialization serialization = (ContentNodeSerialization) context.getBeanFactory().getBean("serialization");
		if(serialization instanceof CustomNodeSerialization) {
			return ((CustomNodeSerialization)serialization).getScopedDataByAnnotation(node,scopeType,scopeValue,dataType);
		}

		return Collections.emptyList();
	}


	@Override
	public ValidationMessageFactory getValidationMessageFactory() {
		ValidationMessageFactory messageFactory;


		// The message factory bean is optional; without it the simple factory is used.
		if ( context.getBeanFactory().containsBean("validationMessageFactory")) {
			messageFactory = (ValidationMessageFactory) context.getBeanFactory().getBean("validationMessageFactory");
		}
		else {
			messageFactory = new SimpleValidationMessageFactory();
		}

		final ContentNodeSerialization serialization = (ContentNodeSerialization) context.getBeanFactory().getBean("serialization");
		if(serialization instanceof CustomNodeSerialization) {
			// The chosen factory is wrapped so that the custom serialization can add its own
			// messages.
			return new CustomNodeSerializationMessageFactory(messageFactory,(CustomNodeSerialization)serialization);
		}
		else {
			return messageFactory;
		}
	}

	@Override
	public NodeResult toNode(final String xml) {
		final ContentNodeSerialization serialization = (ContentNodeSerialization) context.getBeanFactory().getBean("serialization");

		// Parsing happens before the rule check. The parse information is read only after this
		// call returns and the rules pass.
		final ContentNode contentNode = serialization.deserialize(xml);

		NodeParseInformation information;
		if(serialization instanceof CustomNodeSerialization) {
			Collection<RuleFault> ruleFaults = ((CustomNodeSerialization)serialization).validate();
			if(ruleFaults.isEmpty()) {
				information = ((CustomNodeSerialization)serialization).getLastNodeParseInformation();
			}
			else {
				// Invalid rules discard the parsed node and fail the whole call.
				throw new IllegalStateException("Custom Serialization Rules are invalid:" + ruleFaults);
			}
		}
		else {
			// Keeps NodeResult's non-null check satisfied for serializations that do not track
			// parse details.
			information = new DummyNodeParseInformation();
		}

		return new NodeResult(contentNode, information);
	}

	@Override
	public String toXML(final ContentNode node) {
		final ContentNodeSerialization serialization = (ContentNodeSerialization) context.getBeanFactory().getBean("serialization");

		return serialization.serialize(node);
	}

	@Override
	public Map<ValidationSource, Collection<NodeFault>> validateTree(final ContentNode node) {
		final ValidationContext validationContext = (ValidationContext) context.getBeanFactory().getBean("validationContext");

		return validationContext.validateTree(node);
	}
	
	/**
	 * Parse information with no faults, null source elements and a line number of 0 for
	 * everything.
	 */
	public static class DummyNodeParseInformation implements NodeParseInformation {

		@Override
		public List<ParsingFault> getParsingFaults() {
			return Collections.emptyList();
		}

		@Override
		public Element getSourceElement(final ContentNode node) {
			return null;
		}

		@Override
		public int getSourceLineNumber(final Element element) {
			return 0;
		}

		@Override
		public int getSourceLineNumber(final ContentNode node) {
			return 0;
		}

	}

}
