package com.dorlera.core.content;

import org.jetbrains.annotations.Nullable;

/**
 * Provides access to the root node
 */
public interface RootNodeAccess {

    /**
     * Gets the active root node
     * @return the root node; null if the root node does not currently exist
     */
    @Nullable
    ContentNode getRootNode();
}
