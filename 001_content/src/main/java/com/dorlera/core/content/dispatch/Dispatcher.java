package com.dorlera.core.content.dispatch;

/**
 * Walks a structure of T, calling the visitor's enter before an item's contents and leave after
 * them.
 */
public interface Dispatcher<T,V extends Visitor<T>> {
    /**
     * @return true if dispatch continued to completion, false if it terminated midway
     */
    public boolean dispatch(T aDispatchable, V aVisitor);
}
