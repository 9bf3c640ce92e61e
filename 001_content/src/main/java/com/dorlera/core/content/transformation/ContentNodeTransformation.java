/*
 * Maps one content node to another; TransformingContentNodeSerialization applies it after reading.
 */
package com.dorlera.core.content.transformation;

import com.dorlera.core.content.ContentNode;

import org.jetbrains.annotations.NotNull;

public interface ContentNodeTransformation {

    ContentNode transform(@NotNull ContentNode in);

}
