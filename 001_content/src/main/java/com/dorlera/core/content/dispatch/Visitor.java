/*
 * Callback pair that a dispatcher calls on entering and leaving an item.
 */
package com.dorlera.core.content.dispatch;

public interface Visitor<T> {
    public boolean enter(T t);
    public boolean leave(T t);
}
