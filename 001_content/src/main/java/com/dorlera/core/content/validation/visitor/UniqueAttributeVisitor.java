/*
 * Reports attribute values that occur on more than one node within the same scope node. Each time
 * a walk enters a node of the scope type, a fresh value-to-nodes map is opened and pushed on a
 * stack. Nodes of the checked types met before that scope is left are filed under their attribute
 * value, and leaving the scope node returns to the enclosing map. Afterwards getNodeFaults turns
 * every value held by two or more nodes into one error per node. Enter and leave must therefore be
 * called in nested order before faults are read, and clear resets all of this state between walks.
 */
package com.dorlera.core.content.validation.visitor;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.DefaultNodeFault;
import com.dorlera.core.content.FaultMessage;
import com.dorlera.core.content.NodeFault;
import com.dorlera.core.content.NodeType;
import com.dorlera.core.content.ValidationSource;
import com.dorlera.core.content.validation.FaultMessageInformation;
import com.dorlera.core.content.validation.NodeValidator;
import com.dorlera.util.Validator;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class UniqueAttributeVisitor implements ValidationVisitor
{
   /**
    * Attribute values and the nodes holding them, collected within one scope node.
    */
   private static final class ScopedValidation
   {
      /**
       * Keyed by the attribute value, lowercased when case is ignored; each list keeps its nodes
       * in visiting order.
       */
      private final Map<Object, Collection<ContentNode>> valueToNodeMap = new HashMap<Object, Collection<ContentNode>>();
   }

   /**
    * Fault key shared by every fault this visitor emits and by MESSAGE_INFO, built from the
    * class's simple name.
    */
   private static final String FAULT_KEY = UniqueAttributeVisitor.class.getSimpleName() + ".fault";

   /**
    * Names the three message parameters that getNodeFaults fills with the key, the scope and the
    * duplicated value.
    */
   private static final FaultMessageInformation MESSAGE_INFO = new FaultMessageInformation(
         FAULT_KEY, Arrays.asList("key", "scope", "value"));

   private boolean caseSensitive = true;
   /**
    * Map that entered nodes are filed into; it is null while no scope node is open, so nodes
    * outside every scope are ignored.
    */
   private ScopedValidation currentValidation;
   private final AttributeKey key;
   private final NodeType scope;
   private final Collection<NodeType> types;
   /**
    * Keeps every scope's map for reporting, while openValidations holds only the scopes still
    * open, with the innermost on top.
    */
   private final List<ScopedValidation> validations = new ArrayList<ScopedValidation>();
   private final Deque<ScopedValidation> openValidations = new ArrayDeque<ScopedValidation>();

   public UniqueAttributeVisitor(AttributeKey key, NodeType scope)
   {
      Validator.notNull("key", key);
      Validator.notNull("scope", scope);
      // Without an explicit list, the checked node types are those that NodeType.Util lists for
      // the scope's class.
      this.types = NodeType.Util.getNodeTypes(scope.getClass());
      this.key = key;
      this.scope = scope;
   }

   public UniqueAttributeVisitor(AttributeKey key, Collection<NodeType> types, NodeType scope)
   {
      Validator.notNull("key", key);
      Validator.notNull("scope", scope);
      // An empty types collection falls back to the same lookup as the two-argument constructor.
      this.types = (types.isEmpty() ? NodeType.Util.getNodeTypes(scope.getClass()) : types);
      this.key = key;
      this.scope = scope;
   }

   @Override
   public void clear()
   {
      this.validations.clear();
      this.openValidations.clear();
      this.currentValidation = null;
   }

   @Override
   public boolean enter(ContentNode node)
   {
      // A scope node opens its own map before the checks below, so the scope node itself counts
      // within its own scope, and nodes inside a nested scope are not seen by the outer one.
      if (node.getType().equals(scope))
      {
         this.currentValidation = new ScopedValidation();
         this.validations.add(this.currentValidation);
         this.openValidations.push(this.currentValidation);
      }

      // Skips nodes whose type is not checked or does not allow the key, and values that are null
      // or whose string form is empty.
      if (this.currentValidation != null && this.types.contains(node.getType())
            && node.getType().isAttributeAllowed(this.key) && node.getAttribute(this.key) != null
            && node.getAttribute(this.key).toString().length() > 0)
      {
         Object value = node.getAttribute(this.key);

         // Only String values are folded, so with case ignored 'Ab' and 'aB' share the key 'ab',
         // while non-string values are compared as they are.
         if (!this.caseSensitive && value instanceof String)
         {
            value = ((String) value).toLowerCase();
         }
         Collection<ContentNode> nodes = this.currentValidation.valueToNodeMap.get(value);
         if (nodes == null)
         {
            nodes = new ArrayList<ContentNode>();
            this.currentValidation.valueToNodeMap.put(value, nodes);
         }

         nodes.add(node);
      }

      return true;
   }

   @Override
   public boolean enter(AttributeKey attributeKey)
   {
      return true;
   }

   @Override
   public Map<ValidationSource, Collection<NodeFault>> getNodeFaults()
   {
      Map<ValidationSource, Collection<NodeFault>> faults = new HashMap<ValidationSource, Collection<NodeFault>>();
      for (ScopedValidation validation : this.validations)
      {
         for (Map.Entry<Object, Collection<ContentNode>> entry : validation.valueToNodeMap.entrySet())
         {
            // Example: a scope holding nodes with values 'a', 'A' and 'b', with case ignored,
            // gives {a=[n1,n2], b=[n3]}, so n1 and n2 each get an error and n3 gets none.
            if (entry.getValue().size() > 1)
            {
               for (ContentNode node : entry.getValue())
               {
                  ValidationSource source = new ValidationSource(node);
                  String message = "Values for " + this.key.getLabel() + " of '" + entry.getKey()
                        + "' is not unique within the " + this.scope.getLabel();

                  FaultMessage faultMessage = new FaultMessage(FAULT_KEY, message, "key", this.key, "scope",
                        this.scope, "value", entry.getKey());
                  // Each flagged node gets a single-fault list keyed by its own source.
                  faults.put(
                        source,
                        Arrays.asList((NodeFault) new DefaultNodeFault(NodeFault.Severity.ERROR, faultMessage,
                              new AttributeKey[] { this.key })));
               }
            }
         }
      }
      return faults;
   }

   @Override
   public Collection<VisitorValidationDescription> getValidationDescriptions()
   {
      Collection<VisitorValidationDescription> list = new ArrayList<VisitorValidationDescription>();

      for (NodeType type : this.types)
      {
         // Builds one description per checked type, adding the case note only when case is
         // ignored.
         list.add(new VisitorValidationDescription(type, new NodeValidator.ValidationDescription("All values are unique "
               + (this.caseSensitive ? "" : "(ignoring case) ") + "within the scope of nodes of type " + this.scope,
               Arrays.asList(MESSAGE_INFO), this.key)));
      }

      return list;
   }

   public boolean isCaseSensitive()
   {
      return this.caseSensitive;
   }

   @Override
   public boolean leave(ContentNode node)
   {
      // Popping the closed scope and peeking at the next leaves currentValidation null once the
      // outermost scope has closed, because peek on an empty deque returns null.
      if (node.getType().equals(scope))
      {
         this.openValidations.pop();
         this.currentValidation = this.openValidations.peek();
      }
      return true;
   }

   @Override
   public boolean leave(AttributeKey attributeKey)
   {
      return true;
   }

   /**
    * Affects only values filed after the change, so set it before the walk to fold every key in a
    * scope the same way.
    */
   public void setCaseSensitive(boolean caseSensitive)
   {
      this.caseSensitive = caseSensitive;
   }

}
