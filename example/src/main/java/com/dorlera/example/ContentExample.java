/*
 * Runs the content library end to end in main. It checks the node types, builds a service from a
 * Spring XML resource, and builds and links nodes only through a ValidationContext. The faults the
 * context returns become text through a message factory that wraps the service's own. Last, it
 * writes the tree to XML, reads it back and writes it again to compare both strings.
 */
package com.dorlera.example;

import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.NodeFault;
import com.dorlera.core.content.NodeType;
import com.dorlera.core.content.ValidationSource;
import com.dorlera.core.content.serialize.ContentModelService;
import com.dorlera.core.content.serialize.ContentModelServiceImpl;
import com.dorlera.core.content.type.HorizontalAlignment;
import com.dorlera.core.content.validation.context.ValidationContext;
import com.dorlera.core.content.validation.context.ValidationContextImpl;
import com.dorlera.core.content.validation.message.SimpleSubstitutionMessageFactory;
import com.dorlera.core.content.validation.message.ValidationMessageFactory;
import com.dorlera.core.content.validation.visitor.AcceptContentVisitor;

import java.util.Collection;
import java.util.Map;

/**
 * Plays the caller of the content library: builds a small tree of the sample model through a validation context,
 * prints the fault texts from the message catalog, then saves and loads the tree through the content model service.
 */
public final class ContentExample {

    /**
     * Class path resource handed to ContentModelServiceImpl.
     */
    public static final String SPRING_XML = "com/dorlera/example/content-model.spring.xml";

    private ContentExample() {
    }

    public static void main(String[] args) {
        // Runs before the service is built and before any SampleNodeType node is made.
        NodeType.Util.validateNodeType(SampleNodeType.class);
        ContentModelService service = new ContentModelServiceImpl(SPRING_XML);
        // Fault texts pass through SimpleSubstitutionMessageFactory wrapped around the factory the
        // service supplies.
        ValidationMessageFactory messages = new SimpleSubstitutionMessageFactory(service.getValidationMessageFactory());
        ValidationContext context = new ValidationContextImpl(new AcceptContentVisitor());

        ContentNode document = new ContentNode(SampleNodeType.DOCUMENT, "doc");
        // The 17-character title lies within the 1 and 40 bounds that DOCUMENT checks on TITLE.
        context.setAttribute(document, SampleKey.TITLE, "A sample document");
        ContentNode intro = new ContentNode(SampleNodeType.SECTION, "intro");
        context.setAttribute(intro, SampleKey.TITLE, "Intro");
        context.setAttribute(intro, SampleKey.ALIGNMENT, HorizontalAlignment.CENTER);
        // SECTION is the one child type the static block of SampleNodeType permits under DOCUMENT.
        context.addChild(document, intro);
        ContentNode text = new ContentNode(SampleNodeType.TEXT, "greeting");
        context.setAttribute(text, SampleKey.STYLED_TEXT, "<p>Hello <b>world</b></p>");
        context.addChild(intro, text);
        ContentNode figure = new ContentNode(SampleNodeType.FIGURE, "chart");
        // 320 lies within the 1 and 1000 bounds that FIGURE sets on WIDTH.
        context.setAttribute(figure, SampleKey.WIDTH, 320);
        // The figure goes into the FIGURES attribute, not the child list; SECTION restricts that
        // attribute to FIGURE nodes.
        context.addToAttribute(intro, SampleKey.FIGURES, figure);
        // Left without TITLE, which SECTION lists as required, so the tree has a fault for
        // validateTree to report.
        context.addChild(document, new ContentNode(SampleNodeType.SECTION, "untitled"));

        System.out.println("Adding a text straight to the document:");
        // DOCUMENT permits only SECTION children, so this nameless TEXT node yields the faults
        // printed here; nothing is printed if the returned collection is empty.
        for (NodeFault fault : context.addChild(document, new ContentNode(SampleNodeType.TEXT))) {
            System.out.println("  refused: " + messages.createFaultMessage(document, fault));
        }

        System.out.println("Validating the tree:");
        // Faults come grouped by validation source, and each source gives the node they belong to.
        Map<ValidationSource, Collection<NodeFault>> faults = context.validateTree(document);
        for (Map.Entry<ValidationSource, Collection<NodeFault>> entry : faults.entrySet()) {
            ContentNode node = entry.getKey().getNode();
            for (NodeFault fault : entry.getValue()) {
                System.out.println("  " + messages.getLabel(node.getType()).getTitle() + " '" + node.getName() + "': "
                        + messages.createFaultMessage(node, fault));
            }
        }

        String xml = service.toXML(document);
        System.out.println("Saved:");
        System.out.println(xml);
        ContentModelService.NodeResult loaded = service.toNode(xml);
        // The flag is true only when writing the loaded node reproduces the saved string exactly.
        System.out.println("Loaded back: " + loaded.getParseInformation().getParsingFaults().size()
                + " parsing faults, same XML: " + xml.equals(service.toXML(loaded.getNode())));
    }
}
