package com.dorlera.core.ui.listener;

/**
 * Notified when items are added to or removed from a dual list box.
 */
public interface DualListBoxListener {

  /**
   * Items were added.
   */
  void itemWasAdded();

  /**
   * Items were removed.
   */
  void itemWasRemoved();

}
