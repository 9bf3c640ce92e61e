/*
 * Rewrites a string by replacing every literal occurrence of each map key with its value.
 */
package com.dorlera.core.content.transformation;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class StringReplaceTransformation implements ContentStringTransformation {

    private final Map<String, String> replaceMap;

    public StringReplaceTransformation(Map<String, String> replaceMap) {
        this.replaceMap = replaceMap;
    }

    @Override
    public String transform(@NotNull String in) {
        String temp = in;

        // Replacements run in map iteration order on the running result, so a later key can match
        // text an earlier replacement inserted.
        for (Map.Entry<String, String> entry : this.replaceMap.entrySet()) {
            temp = temp.replace(entry.getKey(), entry.getValue());
        }

        return temp;
    }
}
