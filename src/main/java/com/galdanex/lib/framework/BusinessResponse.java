/*
 * Listener for successful JSON replies; BaseModel passes each one on with its url, parsed body and
 * status.
 */
package com.galdanex.lib.framework;

import com.androidquery.callback.AjaxStatus;

import org.json.JSONException;
import org.json.JSONObject;

public interface BusinessResponse {
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException;
}
