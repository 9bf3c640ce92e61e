/*
 * Fires one fixed event through the executor when a mouse click arrives with a click count of
 * exactly two.
 */
package com.dorlera.core.ui.listener;

import com.dorlera.core.ui.event.Event;
import com.dorlera.core.ui.event.EventExecutor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public final class EventDoubleClickListener<T extends Enum<T>> extends MouseAdapter {
  private final Event<T> event;
  private final EventExecutor<T> eventExecutor;

  public EventDoubleClickListener(final EventExecutor<T> eventExecutor, final Event<T> event) {
    this.eventExecutor = eventExecutor;
    this.event = event;
  }

  @Override
  public void mouseClicked(final MouseEvent e) {
    // A triple click delivers counts 1, 2 and 3, so the event fires once, on the second click.
    if (e.getClickCount() == 2) {
      this.eventExecutor.execute(this.event);
    }
  }

}
