/*
 * Visitor that ignores every node: enter and leave return false, transform does nothing and
 * changeOccurred always reports no change.
 */
package com.dorlera.core.content.serialize;

import org.w3c.dom.Node;

public class NoOpTansformingNodeVisitor implements VisitorQTITransformation.TransformingNodeVisitor {

  @Override
  public boolean leave(Node node) {
    // NO-OP
    return false;
  }

  @Override
  public boolean enter(Node node) {
    // NO-OP
    return false;
  }

  @Override
  public void transform() {
    // NO-OP
    
  }

  @Override
  public boolean changeOccurred() {
    // NO-OP
    return false;
  }
  

}
