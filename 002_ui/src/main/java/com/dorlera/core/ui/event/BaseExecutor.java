package com.dorlera.core.ui.event;

import com.dorlera.core.ui.action.Action;
import com.dorlera.core.ui.guard.Guard;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * BaseExecutor maintains a pool of reusable threads for the execution of {@link Action}s.
 */
public abstract class BaseExecutor<T extends Enum<T>> implements EventExecutor<T> {

    /** Build the associated execution action for the specified event. */
    protected abstract Action buildAction(Event<T> event);

    /** Build the associated execution guard condition for the specified event. */
    protected abstract Guard buildGuard(Event<T> event);

    /** Handle any exception that occurs when executing an event. */
    protected abstract void handleException(Throwable throwable);

    protected BaseExecutor() {
    }

    /**
     * The guard and the action are built on the caller's thread, so exceptions from buildGuard or
     * buildAction reach the caller. Only the action itself runs on a pool thread.
     */
    public void execute(Event<T> event) {
        if (event == null) {
            throw new IllegalArgumentException("Null: event");
        }

        Guard guard = this.buildGuard(event);
        // A null guard means the event is always allowed. When the guard refuses, the event is
        // dropped silently.
        if ((guard == null) || (guard.allowed())) {
            final Action action = this.buildAction(event);
            // Returns without waiting. Anything the action throws, including a
            // NullPointerException from a null action, goes to handleException on the pool thread.
            this.executor.execute(new Runnable() {
                public void run() {
                    try {
                        action.execute();
                    } catch (Throwable t) {
                        handleException(t);
                    }
                }
            });
        }
    }

    /**
     * A cached pool creates threads on demand and reuses idle ones, so concurrent events are not
     * queued behind each other.
     */
    private final Executor executor = Executors.newCachedThreadPool();
}
