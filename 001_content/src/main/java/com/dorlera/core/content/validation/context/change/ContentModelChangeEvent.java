/*
 * Lets each change event pick which listener method it calls.
 */
package com.dorlera.core.content.validation.context.change;

import com.dorlera.core.content.validation.context.ContentModelListener;

public interface ContentModelChangeEvent {

    void callNotifyMethod(ContentModelListener listener);
}
