/*
 * Sends AQuery ajax requests to the campus server. The callback carries only a path, and ajax puts
 * the server address in front of it, showing the given progress dialog first if asked.
 */
package com.galdanex.lib.framework;

import android.app.ProgressDialog;
import android.content.Context;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;

/**
 * An AQuery that sends BaseModel's callbacks to the
 * campus server.
 */
public class BeeQuery extends AQuery {

	private ProgressDialog pd;

	public BeeQuery(Context context, ProgressDialog pd) {
		super(context);
		this.pd = pd;
	}

	/**
	 * 服务器地址：系统属性campus.server优先，否则按DEBUG开关选择
	 */
	private static String getServer() {
		// A non-empty campus.server system property overrides the built-in addresses, for example
		// to reach a local test server.
		String server = System.getProperty("campus.server");
		if (server != null && server.length() > 0) {
			return server;
		}
		return AppConst.DEBUG ? AppConst.SERVER_DEVELOPMENT : AppConst.SERVER_PRODUCTION;
	}

	/**
	 * 在callback的路径前加上服务器地址并发送；show为true时显示等待框（BaseModel.callback中关闭）
	 */
	public <K> AQuery ajax(AjaxCallback<K> callback, boolean show) {
		// The URL is rewritten in place, so a callback must hold a path and go through here only
		// once; a second pass would add the server address twice.
		callback.url(getServer() + callback.getUrl());
		if (show) {
			// pd must be non-null whenever show is true.
			pd.show();
		}
		return ajax(callback);
	}

}
