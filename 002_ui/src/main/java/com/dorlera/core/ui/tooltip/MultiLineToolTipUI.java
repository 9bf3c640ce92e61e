/*
 * Renders tooltip text wrapped over several lines. getPreferredSize does the layout: it breaks the
 * text into lines no wider than the screen and caches each line together with its pen position.
 * paint only draws those cached lines, so it depends on getPreferredSize having run for the
 * current text. createUI hands the single shared instance to every tooltip, so all of them share
 * the cache.
 */
package com.dorlera.core.ui.tooltip;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.Point2D;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicToolTipUI;

public final class MultiLineToolTipUI extends BasicToolTipUI {

  private static final ComponentUI INSTANCE = new MultiLineToolTipUI();

  private static final int X_MARGIN = 4;
  private static final int Y_MARGIN = 2;
  private static final Dimension DEFAULT_SIZE = new Dimension(X_MARGIN, Y_MARGIN);

  private List<TextLayout> layouts = new LinkedList<>();
  private List<Point2D.Float> penPositions = new LinkedList<>();

  private MultiLineToolTipUI() {

  }

  public static ComponentUI createUI(final JComponent c) {
    return INSTANCE;
  }

  @Override
  public Dimension getPreferredSize(final JComponent c) {
    String tipText = ((JToolTip)c).getTipText();
    // For empty or null text the caches are cleared, so paint draws nothing, and the returned size
    // is just the 4x2 margins.
    if (tipText == null || tipText.length() <= 0) {
      layouts = new LinkedList<>();
      penPositions = new LinkedList<>();
      return DEFAULT_SIZE;
    }

    Toolkit toolKit = Toolkit.getDefaultToolkit();
    // wrap lines a little short of the full screen width
    int screenWidth = toolKit.getScreenSize().width - 16;

    // A null transform means identity, and both flags turn on antialiasing and fractional metrics
    // for the measurement.
    FontRenderContext frc = new FontRenderContext(null, true, true);
    AttributedString styledText = new AttributedString(tipText);
    styledText.addAttribute(TextAttribute.FONT, c.getFont());
    styledText.addAttribute(TextAttribute.FOREGROUND, c.getForeground());

    AttributedCharacterIterator iterator = styledText.getIterator();
    // The measurer walks the iterator's characters, and each nextLayout call advances its
    // position, which is what ends the loop below.
    LineBreakMeasurer measurer = new LineBreakMeasurer(iterator, frc);

    layouts = new LinkedList<>();
    penPositions = new LinkedList<>();

    int maxWidth = 0;
    float currentY = Y_MARGIN;

    while (measurer.getPosition() < iterator.getEndIndex()) {
      TextLayout layout = measurer.nextLayout(screenWidth);
      layouts.add(layout);
      // The pen is placed at the line's top plus its ascent, because TextLayout.draw positions
      // text by its baseline. Example: with ascent 12, the first baseline is at 2 + 12 = 14.
      penPositions.add(new Point2D.Float(X_MARGIN, currentY + layout.getAscent()));
      // Continuing the example with descent 3 and leading 1, the next line starts at 2 + 16 = 18.
      currentY += layout.getAscent() + layout.getDescent() + layout.getLeading();
      maxWidth = Math.max(maxWidth, (int)layout.getBounds().getMaxX());
    }

    // The margin is added on both sides horizontally, and the height gets its bottom margin.
    // Example: a widest line reaching x = 200 gives a width of 208.
    maxWidth += X_MARGIN * 2;
    currentY += Y_MARGIN;

    return new Dimension(maxWidth, (int)currentY);
  }

  @Override
  public void paint(final Graphics g, final JComponent c) {
    // Both lists are walked in step by index.
    for (int i = 0, limit = layouts.size(); i < limit; i++) {
      TextLayout layout = layouts.get(i);
      Point2D.Float penPosition = penPositions.get(i);
      layout.draw((Graphics2D)g, penPosition.x, penPosition.y);
    }
  }

}
