/*
 * Checks a BaseExecutor subclass end to end: for each event it builds a guard and an action, runs
 * the action only when the guard allows it, and passes any exception from the action to
 * handleException. The subclass records each outcome in a blocking queue. The test reads that
 * queue with timed polls, so it never assumes the action has finished when execute returns. A
 * composite guard is also checked on its own.
 */
package com.dorlera.core.ui.event;

import com.dorlera.core.ui.action.Action;
import com.dorlera.core.ui.guard.CompositeGuard;
import com.dorlera.core.ui.guard.Guard;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** An allowed event's action runs; a refusing guard stops it; a failure reaches handleException. */
class ExecutorTest {

    enum Name { SAVE, QUIT, CRASH }

    static Event<Name> event(Name name) {
        return () -> name;
    }

    /** The executor an application writes: one action and guard per event name. */
    static final class AppExecutor extends BaseExecutor<Name> {
        final BlockingQueue<String> done = new LinkedBlockingQueue<>();
        /**
         * Read by the QUIT guard each time it is checked, so flipping it between two execute calls
         * changes the outcome of the second.
         */
        boolean quitAllowed;

        @Override
        protected Action buildAction(Event<Name> event) {
            return () -> {
                if (event.getName() == Name.CRASH) {
                    throw new IllegalStateException("crashed");
                }
                done.add("ran " + event.getName());
            };
        }

        @Override
        protected Guard buildGuard(Event<Name> event) {
            if (event.getName() == Name.QUIT) {
                // The first guard always allows, so the composite's answer follows quitAllowed
                // alone.
                return new CompositeGuard(Arrays.asList((Guard) () -> true, () -> quitAllowed));
            }
            // SAVE and CRASH get no guard, and the test expects both actions to run.
            return null;
        }

        @Override
        protected void handleException(Throwable throwable) {
            done.add("failed " + throwable.getMessage());
        }
    }

    @Test
    void guardedActionsRunAndFailuresAreHandled() throws Exception {
        AppExecutor executor = new AppExecutor();
        executor.execute(event(Name.SAVE));
        assertEquals("ran SAVE", executor.done.poll(5, TimeUnit.SECONDS));

        executor.execute(event(Name.QUIT));
        // Absence can only be shown by waiting, so a short 300 ms poll stands for "never ran"
        // while keeping the test quick.
        assertNull(executor.done.poll(300, TimeUnit.MILLISECONDS), "a refusing guard stops the action");
        executor.quitAllowed = true;
        executor.execute(event(Name.QUIT));
        assertEquals("ran QUIT", executor.done.poll(5, TimeUnit.SECONDS));

        executor.execute(event(Name.CRASH));
        // The thrown exception's message "crashed" reaches handleException, which records "failed
        // crashed".
        assertEquals("failed crashed", executor.done.poll(5, TimeUnit.SECONDS));
    }

    @Test
    void compositeGuardNeedsEveryGuard() {
        Guard yes = () -> true;
        Guard no = () -> false;
        // Built from an array, a list and a single guard; one refusing guard makes the whole
        // composite refuse.
        assertTrue(new CompositeGuard(new Guard[] {yes, yes}).allowed());
        assertFalse(new CompositeGuard(List.of(yes, no)).allowed());
        assertFalse(new CompositeGuard(no).allowed());
    }
}
