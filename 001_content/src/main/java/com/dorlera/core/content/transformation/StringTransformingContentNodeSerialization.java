/*
 * Wraps another ContentNodeSerialization and passes the source text through each string
 * transformation in collection order before the delegate parses it. Serializing goes straight to
 * the delegate, so the transformations affect only text being read.
 */
package com.dorlera.core.content.transformation;

import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.serialize.ContentNodeSerialization;
import com.dorlera.util.Validator;

import java.util.Collection;

public class StringTransformingContentNodeSerialization implements ContentNodeSerialization {


    private final ContentNodeSerialization delegate;

    private final Collection<? extends ContentStringTransformation> transformations;

    public StringTransformingContentNodeSerialization(ContentNodeSerialization delegate, Collection<? extends ContentStringTransformation> transformations) {
        Validator.notNull("transformations", transformations);
        Validator.notNull("delegate", delegate);

        this.delegate = delegate;
        this.transformations = transformations;
    }

    @Override
    public ContentNode deserialize(String source) {

        String temp = source;

        for (ContentStringTransformation transformation : this.transformations) {
            // Each step gets the previous step's output; for example, replacing a with b and then
            // b with c turns a into c.
            temp = transformation.transform(temp);
        }

        return delegate.deserialize(temp);

    }

    @Override
    public String serialize(ContentNode node) {
        return this.delegate.serialize(node);
    }
}
