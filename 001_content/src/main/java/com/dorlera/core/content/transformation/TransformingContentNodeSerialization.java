/*
 * Reads through a delegate serialization, then passes the resulting node through each node
 * transformation in collection order, feeding each the previous result. Writing goes straight to
 * the delegate without any transformation.
 */
package com.dorlera.core.content.transformation;

import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.serialize.ContentNodeSerialization;
import com.dorlera.util.Validator;

import java.util.Collection;

public class TransformingContentNodeSerialization implements ContentNodeSerialization {

    private final ContentNodeSerialization delegate;

    private final Collection<ContentNodeTransformation> transformations;

    public TransformingContentNodeSerialization(ContentNodeSerialization delegate, Collection<ContentNodeTransformation> transformations) {
        Validator.notNull("transformations", transformations);
        Validator.notNull("delegate", delegate);

        this.delegate = delegate;
        this.transformations = transformations;
    }


    @Override
    public ContentNode deserialize(String source) {
        ContentNode node = this.delegate.deserialize(source);

        for (ContentNodeTransformation transformation : transformations) {
            // A transformation may return a different node than it received; the next
            // transformation, and finally the caller, get that returned node.
            node = transformation.transform(node);
        }

        return node;
    }

    @Override
    public String serialize(ContentNode node) {
        return this.delegate.serialize(node);
    }
}
