/*
 * One-method contract that BaseExecutor implements by running guarded actions asynchronously.
 */
package com.dorlera.core.ui.event;

public interface EventExecutor<T extends Enum<T>>
{
  void execute(Event<T> event);
}
