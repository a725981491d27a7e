/*
 * Typed AjaxCallback subclass that getCallback creates for each BaseModel request; it adds nothing
 * of its own.
 */
package com.galdanex.lib.framework;

import com.androidquery.callback.AjaxCallback;

public class BeeCallback<T> extends AjaxCallback<T> {

}
