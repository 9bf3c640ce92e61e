/*
 * Checks that a given attribute value appears on exactly one node within each scope node. Entering
 * a scope node starts a new value-to-nodes map and saves any open one on a list used as a stack;
 * leaving the scope node restores the saved map. In between, nodes of the checked types are filed
 * under their raw attribute value. getNodeFaults then flags every holder of the target value when
 * it occurs more than once, and flags every valued node when a scope has values but none equals
 * the target.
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ValueUsedOnceVisitor implements ValidationVisitor
{
   /**
    * Attribute values and the nodes holding them, collected within one scope node.
    */
   private static final class ScopedValidation
   {
      /**
       * Keyed by raw attribute values compared with equals, with no case folding and no
       * empty-value check.
       */
      private final Map<Object, Collection<ContentNode>> valueToNodeMap = new HashMap<Object, Collection<ContentNode>>();
   }

   private static final String FAULT_KEY = ValueUsedOnceVisitor.class.getSimpleName() + ".fault";

   private static final FaultMessageInformation MESSAGE_INFO = new FaultMessageInformation(
         FAULT_KEY, Arrays.asList("key", "scope", "value"));
   /**
    * Null outside any scope, which makes enter ignore such nodes.
    */
   private ScopedValidation currentValidation;
   private final AttributeKey key;
   private final NodeType scope;
   /**
    * Holds the outer scopes suspended by a nested one, with the innermost last.
    */
   private final List<ScopedValidation> stack = new ArrayList<ScopedValidation>();
   private final Collection<NodeType> types;

   private final List<ScopedValidation> validations = new ArrayList<ScopedValidation>();
   /**
    * Target value that must appear once per scope; it is required non-null because getNodeFaults
    * calls equals on it.
    */
   private final Object value;

   public ValueUsedOnceVisitor(Collection<NodeType> types, AttributeKey key, NodeType scope, Object value)
   {
      Validator.notNull("key", key);
      Validator.notNull("scope", scope);
      Validator.notNull("value", value);
      this.value = value;
      // An empty types collection falls back to the node types that NodeType.Util lists for the
      // scope's class.
      this.types = (types.isEmpty() ? NodeType.Util.getNodeTypes(scope.getClass()) : types);
      this.key = key;
      this.scope = scope;
   }

   @Override
   public void clear()
   {
      this.validations.clear();
      this.currentValidation = null;
   }

   @Override
   public boolean enter(ContentNode node)
   {
      // The scope node opens its map before the attribute check, so it counts toward its own
      // scope, and values inside a nested scope stay out of the outer scope's map.
      if (node.getType().equals(this.scope))
      {
         if (this.currentValidation != null)
         {
            // Only an already open scope is saved; the first scope has nothing to restore.
            this.stack.add(this.currentValidation);
         }
         this.currentValidation = new ScopedValidation();
         this.validations.add(this.currentValidation);
      }

      if (this.currentValidation != null && this.types.contains(node.getType())
            && node.getType().isAttributeAllowed(this.key) && node.getAttribute(this.key) != null)
      {
         // Values are grouped exactly as returned, so for example an Integer 1 and a String "1"
         // would fall under separate keys.
         Collection<ContentNode> nodes = this.currentValidation.valueToNodeMap.get(node.getAttribute(this.key));
         if (nodes == null)
         {
            nodes = new ArrayList<ContentNode>();
            this.currentValidation.valueToNodeMap.put(node.getAttribute(this.key), nodes);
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
         // A scope with no valued nodes starts as found, so it yields no faults at all rather than
         // a missing-value fault.
         boolean found = validation.valueToNodeMap.entrySet().isEmpty();
         for (Map.Entry<Object, Collection<ContentNode>> entry : validation.valueToNodeMap.entrySet())
         {
            if (this.value.equals(entry.getKey()))
            {
               found = true;
               // Example with target 'X': values X, X and Y give the X group two nodes, so both X
               // nodes get the 'Only one' error and the Y node gets none.
               if (entry.getValue().size() > 1)
               {
                  for (ContentNode node : entry.getValue())
                  {
                     ValidationSource source = new ValidationSource(node);
                     String message = "Only one " + this.key.getLabel() + " of '" + this.value + "' may be set within "
                           + this.scope.getLabel();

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

         // Example with target 'X': values Y and Z leave found false, so the Y and Z nodes each
         // get an 'At least one' error, since the missing value has no node to attach to.
         if (!found)
         {
            for (Map.Entry<Object, Collection<ContentNode>> entry : validation.valueToNodeMap.entrySet())
            {
               for (ContentNode node : entry.getValue())
               {
                  ValidationSource source = new ValidationSource(node);
                  String message = "At least one " + this.key.getLabel() + " of '" + this.value
                        + "' must be set within " + this.scope.getLabel();

                  FaultMessage faultMessage = new FaultMessage(FAULT_KEY, message, "key", this.key, "scope",
                        this.scope, "value", entry.getKey());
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
         // Builds one description per checked type, naming the target value and the scope.
         list.add(new VisitorValidationDescription(type, new NodeValidator.ValidationDescription("Can only be 1 node with value of "
               + this.value + " within the scope of nodes of type  " + this.scope, Arrays.asList(MESSAGE_INFO),
               this.key)));
      }

      return list;
   }

   @Override
   public boolean leave(ContentNode node)
   {
      if (node.getType().equals(this.scope))
      {
         // Leaving a scope drops its map as current and restores the most recently saved outer
         // one, or leaves null after the outermost scope closes.
         this.currentValidation = null;
         if (!this.stack.isEmpty())
         {
            this.currentValidation = this.stack.remove(this.stack.size() - 1);
         }
      }
      return true;
   }

   @Override
   public boolean leave(AttributeKey attributeKey)
   {
      return true;
   }

}
