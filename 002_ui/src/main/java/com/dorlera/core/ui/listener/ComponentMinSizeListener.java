/*
 * Grows a component back up to its minimum size each time it is resized or shown. Both callbacks
 * share one static helper, which enlarges only the axes that fall short.
 */
package com.dorlera.core.ui.listener;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.Dimension2D;

public final class ComponentMinSizeListener extends ComponentAdapter {

  @Override
  public void componentResized(final ComponentEvent e) {
    enforceMinimumSize(e);
  }

  @Override
  public void componentShown(final ComponentEvent e) {
    enforceMinimumSize(e);
  }

  private static void enforceMinimumSize(final ComponentEvent e) {
    final Dimension2D minDimension = e.getComponent().getMinimumSize();
    final Dimension2D currentSize = e.getComponent().getSize();
    if (currentSize.getWidth() < minDimension.getWidth()
        || currentSize.getHeight() < minDimension.getHeight()) {
      // Example: a size of 100x400 with a minimum of 200x300 becomes 200x400, so the height is
      // kept.
      e.getComponent().setSize(
          (int) Math.max(currentSize.getWidth(), minDimension.getWidth()),
          (int) Math.max(currentSize.getHeight(), minDimension.getHeight())
      );
    }
  }

}
