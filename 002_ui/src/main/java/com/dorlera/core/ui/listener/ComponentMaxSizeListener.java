/*
 * Clamps a component back down to its maximum size each time it is resized or shown. Both
 * callbacks share one static helper, which shrinks only the axes that exceed the maximum.
 */
package com.dorlera.core.ui.listener;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.Dimension2D;

public final class ComponentMaxSizeListener extends ComponentAdapter {

  @Override
  public void componentResized(final ComponentEvent e) {
    enforceMaximumSize(e);
  }

  @Override
  public void componentShown(final ComponentEvent e) {
    enforceMaximumSize(e);
  }

  private static void enforceMaximumSize(final ComponentEvent e) {
    final Dimension2D maxDimension = e.getComponent().getMaximumSize();
    final Dimension2D currentSize = e.getComponent().getSize();
    if (currentSize.getWidth() > maxDimension.getWidth()
        || currentSize.getHeight() > maxDimension.getHeight()) {
      // Example: a size of 900x300 with a maximum of 800x600 becomes 800x300, so the height is
      // left as it is.
      e.getComponent().setSize(
          (int) Math.min(currentSize.getWidth(), maxDimension.getWidth()),
          (int) Math.min(currentSize.getHeight(), maxDimension.getHeight())
      );
    }
  }

}
