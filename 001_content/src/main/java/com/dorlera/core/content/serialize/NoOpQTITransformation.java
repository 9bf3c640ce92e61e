/*
 * Leaves the document untouched and reports no change, so callers keep the original source text.
 */
package com.dorlera.core.content.serialize;

import org.w3c.dom.Document;

public class NoOpQTITransformation implements QTITransformation {

  @Override
  public void transform(Document source) {
    // NO-OP
    
  }

  @Override
  public boolean changeOccurred() {
    // NO-OP
    return false;
  }


}
