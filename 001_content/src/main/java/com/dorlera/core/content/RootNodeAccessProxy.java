/*
 * Adds a setter to root node access so the root can be replaced.
 */
package com.dorlera.core.content;

public interface RootNodeAccessProxy extends RootNodeAccess {
    void setRootNode( ContentNode root);
}
