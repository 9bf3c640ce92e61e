/*
 * Declares the contract for validators that walk content nodes as attribute visitors, collecting
 * state during the walk and afterwards reporting faults and describing their checks.
 */
package com.dorlera.core.content.validation.visitor;

import com.dorlera.core.content.NodeFault;
import com.dorlera.core.content.NodeType;
import com.dorlera.core.content.ValidationSource;
import com.dorlera.core.content.dispatch.AttributeVisitor;
import com.dorlera.core.content.validation.NodeValidator;

import java.util.Collection;
import java.util.Map;

public interface ValidationVisitor extends AttributeVisitor
{
   /**
    * Pairs a node type with a description of the check applied to nodes of that type.
    */
   public static class VisitorValidationDescription
   {
      private final NodeValidator.ValidationDescription description;
      private final NodeType type;

      public VisitorValidationDescription(NodeType type, NodeValidator.ValidationDescription description)
      {
         super();
         this.description = description;
         this.type = type;
      }

      public NodeValidator.ValidationDescription getDescription()
      {
         return description;
      }

      public NodeType getType()
      {
         return type;
      }

   }

   void clear();

   /**
    * Returns the faults found during the walk, keyed by the node source each one concerns.
    */
   Map<ValidationSource, Collection<NodeFault>> getNodeFaults();

   Collection<VisitorValidationDescription> getValidationDescriptions();

}
