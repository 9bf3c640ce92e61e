/*
 * Drives a two-state toggle button. On each item state change it reads the source button's
 * selection and applies the label, tooltip and optional icon from the matching Model. It then
 * fires the matching event through the executor. Model is an immutable holder of those three
 * display values.
 */
package com.dorlera.core.ui.listener;

import com.dorlera.core.ui.event.Event;
import com.dorlera.core.ui.event.EventExecutor;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;

public final class DualEventItemListener<T extends Enum<T>> implements ItemListener {
  private final EventExecutor<T> eventExecutor;
  private final Event<T> selectedEvent;
  private final Model selectedModel;
  private final Event<T> unselectedEvent;
  private final Model unselectedModel;

  /**
   * Arguments are stored unchecked, so a null executor or a null model shows up only when the
   * first state change arrives.
   */
  public DualEventItemListener(final EventExecutor<T> eventExecutor,
      final Event<T> selectedEvent, final Model selectedModel,
      final Event<T> unselectedEvent, final Model unselectedModel) {
    this.eventExecutor = eventExecutor;
    this.selectedEvent = selectedEvent;
    this.selectedModel = selectedModel;
    this.unselectedEvent = unselectedEvent;
    this.unselectedModel = unselectedModel;
  }

  @Override
  public void itemStateChanged(final ItemEvent e) {
    // The listener must be registered only on AbstractButton sources, because any other source
    // makes this cast throw ClassCastException.
    final AbstractButton toggleButton = (AbstractButton)e.getSource();

    final Model buttonModel = toggleButton.isSelected() ? this.selectedModel : this.unselectedModel;

    toggleButton.setText(buttonModel.getLabel());
    toggleButton.setToolTipText(buttonModel.getTooltip());
    // A model without an image leaves the current icon in place, so the icon from the previous
    // state stays visible.
    if (buttonModel.getImage() != null) {
      toggleButton.setIcon(buttonModel.getImage());
    }

    // The event is chosen from the same selection state as the display values, so what the button
    // shows and the event that fires always belong to one state.
    Event<T> event = toggleButton.isSelected() ? this.selectedEvent : this.unselectedEvent;
    this.eventExecutor.execute(event);
  }

  public static class Model {
    private final ImageIcon image;
    private final String label;
    private final String tooltip;

    /**
     * Constructs a new instance.
     *
     * @param label the label
     * @param tooltip the tooltip
     * @param image the image
     */
    public Model(final String label, final String tooltip, final ImageIcon image) {
      this.label = label;
      this.tooltip = tooltip;
      this.image = image;
    }

    /**
     * Returns the image.
     *
     * @return the image
     */
    public ImageIcon getImage() {
      return this.image;
    }

    /**
     * Returns the label.
     *
     * @return the label
     */
    public String getLabel() {
      return this.label;
    }

    /**
     * Returns the tooltip.
     *
     * @return the tooltip
     */
    public String getTooltip() {
      return this.tooltip;
    }
  }
}
