/*
 * Base for request models that send JSON HTTP requests through a BeeQuery with a shared spinner
 * dialog and pass the results to registered listeners. Each get, post, put or delete builds a
 * BeeCallback with getCallback. When that callback fires, callback dismisses the spinner and
 * checks for status 200. Only then is the request method stored in the reply under "method" and
 * the reply handed to each registered BusinessResponse listener. Other statuses are logged and
 * shown as a toast.
 */
package com.galdanex.lib.framework;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调用缓存，网络层
 * 
 */
public class BaseModel implements BusinessResponse {

	protected Context mContext;

	protected ArrayList<BusinessResponse> businessResponseArrayList = new ArrayList<BusinessResponse>();

	protected BeeQuery aq;

	private ProgressDialog pd;

	public BaseModel(Context context) {

		this.mContext = context;

		// One dialog per model, shared by all of its requests and dismissed in callback.
		pd = new ProgressDialog(context);

		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		pd.setMessage("请稍候...");

		// Not cancelable, so the dialog stays open until callback dismisses it.
		pd.setCancelable(false);

		pd.setCanceledOnTouchOutside(false);

		aq = new BeeQuery(context, pd);

	}

	protected void saveCache() {

	}

	protected void cleanCache() {

	}

	public void addResponseListener(BusinessResponse listener) {

		// Duplicates are ignored, so each listener is notified once per response.
		if (!businessResponseArrayList.contains(listener)) {
			businessResponseArrayList.add(listener);
		}
	}

	public void removeResponseListener(BusinessResponse listener) {
		businessResponseArrayList.remove(listener);
	}

	public boolean callback(String url, JSONObject jo, AjaxStatus status) {

		if (pd.isShowing())
			pd.dismiss();

		// Only HTTP 200 counts as success; any other code, 201 and 204 included, is logged and
		// ends in the network toast.
		if (status.getCode() == 200) {
			System.out.println("result:" + jo.toString());
			return true;
		} else {
			log("url:" + url + " code:" + status.getCode() + " message:" + status.getMessage());
		}

		Toast.makeText(mContext, "您的网络设置不正确，请设置网络", Toast.LENGTH_SHORT).show();
		return false;
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {

		// Listeners run in registration order. A JSONException from one stops the rest and is
		// caught in the callback built by getCallback.
		for (BusinessResponse listener : businessResponseArrayList) {
			listener.OnMessageResponse(url, jo, status);
		}

	}

	private String getAbsoluteUrl(String url, Map<String, Object> params) {

		// Values are appended with their string form, without encoding. For example, url "u" with
		// {a=1, b=x} gives "u?a=1&b=x" in the map's iteration order, and an empty map gives "u?".
		StringBuilder builder = new StringBuilder(url + "?");

		boolean first = true;
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			// The first pair gets no separator because the "?" is already in place.
			if (!first) {
				builder.append("&");
			}
			builder.append(entry.getKey()).append("=");

			builder.append(entry.getValue());
			first = false;
		}

		return builder.toString();

	}

	protected void get(String url) {

		get(url, true);

	}

	protected void get(String url, Map<String, Object> params) {

		get(url, params, true);

	}

	protected void get(String url, Map<String, Object> params, boolean show) {

		// For GET the params go into the query string, so this path never calls cb.params.
		url = getAbsoluteUrl(url, params);

		get(url, show);

	}

	protected void get(String url, boolean show) {

		aq.ajax(getCallback(url, AQuery.METHOD_GET), show);

	}

	protected void post(String url, Map<String, Object> params) {

		post(url, params, true);

	}

	protected void post(String url, Map<String, Object> params, boolean show) {

		executeHttp(url, params, show, AQuery.METHOD_POST);

	}

	protected void put(String url, Map<String, Object> params) {

		put(url, params, true);

	}

	protected void put(String url, Map<String, Object> params, boolean show) {

		executeHttp(url, params, show, AQuery.METHOD_PUT);

	}

	protected void delete(String url, Map<String, Object> params) {

		// Always shows the progress dialog, because delete has no variant that takes a show flag.
		executeHttp(url, params, true, AQuery.METHOD_DELETE);

	}

	private void executeHttp(String url, Map<String, Object> params, boolean show, int method) {

		log("url:" + url + " params:" + params);

		BeeCallback<JSONObject> cb = getCallback(url, method);

		// For POST, PUT and DELETE the params travel on the callback as request parameters instead
		// of in the url.
		cb.params(params);

		aq.ajax(cb, show);

	}

	private void log(String info) {

		Log.i("HTTP", info);

	}

	/**
	 * method is final so the anonymous callback can write it into the reply. It holds the
	 * requested method, so a DELETE reply carries METHOD_DELETE even though the request went out
	 * as POST.
	 */
	private BeeCallback<JSONObject> getCallback(String url, final int method) {

		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				// Runs the shared status check first, so listeners only receive successful
				// replies.
				boolean success = BaseModel.this.callback(url, jo, status);
				if (success) {
					try {
						// Tags the reply with the method constant so a listener can tell apart
						// GET, POST, PUT and DELETE replies to the same url.
						jo.put("method", method);
						BaseModel.this.OnMessageResponse(url, jo, status);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		};

		// Replies are parsed as JSONObject, which matches the listener signature.
		cb.url(url).type(JSONObject.class);

		// DELETE 通过 POST 加方法覆盖头发送
		if (AQuery.METHOD_DELETE == method) {
			cb.header("X-HTTP-METHOD-OVERRIDE", "DELETE");
			cb.method(AQuery.METHOD_POST);
		} else {
			cb.method(method);
		}

		return cb;

	}

}
