/*
 * Defines how fault messages and labels are produced, and offers static helpers that run a factory
 * over faults. One helper turns a list of faults into message strings; the other rewrites a map of
 * faults so that each fault carries its created message as default text.
 */
package com.dorlera.core.content.validation.message;

import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.DefaultNodeFault;
import com.dorlera.core.content.FaultMessage;
import com.dorlera.core.content.NodeFault;
import com.dorlera.core.content.ValidationSource;
import com.dorlera.core.content.message.LabelFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public interface ValidationMessageFactory extends LabelFactory {

	String createFaultMessage(ContentNode node, NodeFault fault);

	public static class Util {

		// Disallow instantiation
		private Util() {
		}

		public static List<String> getMessages(
				ValidationMessageFactory factory, ContentNode node,
				List<NodeFault> faults) {
			// Empty input gives a shared empty list that cannot be modified; otherwise a new list
			// holds one message per fault, in input order.
			if (faults.isEmpty()) {
				return Collections.emptyList();
			}
			List<String> result = new ArrayList<String>();
			for (NodeFault fault : faults) {
				result.add(factory.createFaultMessage(node, fault));
			}
			return result;
		}
		
		public static void transformDefaultFaultMessage(
				ValidationMessageFactory factory,
				Map<ValidationSource, Collection<NodeFault>> faults) {
			for (Map.Entry<ValidationSource, Collection<NodeFault>> entry : faults
					.entrySet()) {
				Collection<NodeFault> newCol = new ArrayList<NodeFault>(entry
						.getValue().size());
				for (NodeFault fault : entry.getValue()) {
					// The copy keeps severity, key, variables, invalid attributes and descendants,
					// and replaces only the default message, built for the node its map key points
					// to; setValue then swaps the whole collection inside the caller's map.
					DefaultNodeFault newFault = new DefaultNodeFault(
							fault.getSeverity(),
							new FaultMessage(fault.getFaultMessage().getKey(),
									fault.getFaultMessage().getVariables(),
									factory.createFaultMessage(entry.getKey()
											.getNode(), fault)), fault
									.getInvalidAttributes(), fault
									.getInvalidDescendants());
					newCol.add(newFault);
				}
				entry.setValue(newCol);
			}
		}
	}

}
