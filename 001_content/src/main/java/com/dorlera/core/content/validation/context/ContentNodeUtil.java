/*
 * Static helpers for ContentNode attributes: findKey asks a FindOwnerVisitor which attribute key
 * of the owner holds a target, and swapArrayElements exchanges two nodes inside a ContentNode[]
 * attribute in place.
 */
package com.dorlera.core.content.validation.context;

import com.dorlera.core.content.AttributeKey;
import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.dispatch.FindOwnerVisitor;
import com.dorlera.util.Validator;

import java.util.Arrays;

public final class ContentNodeUtil {

    private ContentNodeUtil() {}


    public static AttributeKey findKey(ContentNode owner, Object target) {
		FindOwnerVisitor visitor = new FindOwnerVisitor(target);

		// only the owner's own attributes are searched, not its descendants
		visitor.enter(owner);

		return visitor.getOwnerKey();
	}


    public static void swapArrayElements(ContentNode ownerNode, AttributeKey key, ContentNode node1, ContentNode node2) {
        Validator.notNull("ownerNode", ownerNode);
        Validator.notNull("key", key);
        Validator.notNull("node1", node1);
        Validator.notNull("node2", node2);

        // An exact class match is required, since the attribute is cast to ContentNode[] next.
        Validator.isEqual("node array type", key.getValueType(), ContentNode[].class);

        ContentNode[] array = (ContentNode[]) ownerNode.getAttribute(key);

        Validator.notNull("null array", array);

        // Run sanity check
        int index1 = Arrays.asList(array).indexOf(node1);

        Validator.notNegative("node 1 location", index1);

        int index2 = Arrays.asList(array).indexOf(node2);

        Validator.notNegative("node 2 location", index2);

        // indexOf matches with equals and takes the first hit, so [a, b, c] with node1 = a and
        // node2 = c becomes [c, b, a], and equal nodes leave it unchanged; nothing is notified
        // here.
        array[index1] = node2;
        array[index2] = node1;
    }
}
