/*
 * Turns any action on the source, such as a button press, into execution of one fixed event
 * through the given executor. The ActionEvent itself is ignored.
 */
package com.dorlera.core.ui.listener;

import com.dorlera.core.ui.event.Event;
import com.dorlera.core.ui.event.EventExecutor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class EventActionListener<T extends Enum<T>> implements ActionListener {
  private final Event<T> event;
  private final EventExecutor<T> eventExecutor;

  /**
   * Constructs a new instance.
   *
   * @param eventExecutor the event executor
   * @param event the event
   */
  public EventActionListener(final EventExecutor<T> eventExecutor, final Event<T> event) {
    // Rejecting nulls here makes a misconfigured listener fail at construction, not on its first
    // action.
    if (null == eventExecutor) {
      throw new IllegalArgumentException("Null: eventExecutor");
    } else if (null == event) {
      throw new IllegalArgumentException("Null: event");
    }
    this.eventExecutor = eventExecutor;
    this.event = event;
  }

  @Override
  public void actionPerformed(final ActionEvent e) {
    this.eventExecutor.execute(this.event);
  }

}
