/*
 * Used by StringTransformingContentNodeSerialization to rewrite source text before parsing.
 */
package com.dorlera.core.content.transformation;

import org.jetbrains.annotations.NotNull;

/**
 * Transforms node strings
 *
 */
public interface ContentStringTransformation {

    String transform(@NotNull String in);
}
