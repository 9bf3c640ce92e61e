package com.dorlera.core.ui.action;

/**
 * An Action is a unit of work run by a {@link com.dorlera.core.ui.event.BaseExecutor} for an event.
 */
public interface Action {

    /** Perform the work of this action. */
    void execute();
}
