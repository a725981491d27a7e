/*
 * Base screen for the app's activities. It builds one shared progress dialog, binds the action bar
 * buttons, reports resume and pause to Umeng analytics, and offers helpers for toasts,
 * transitions, view tags and parsing server JSON replies. Subclasses receive right-button taps
 * through onRightButtonClicked and check replies with isSuccess or isSuccessTip.
 */
package com.galdanex.campus.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galdanex.campus.R;
import com.galdanex.lib.BaseActivity;
import com.galdanex.lib.util.UIHelper;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONObject;

public class _Activity extends BaseActivity {

	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UIHelper.setFullScreen(this);
		// Each activity gets one dialog. It cannot be cancelled, so back or an outside touch will
		// not dismiss it while work runs.
		pd = new ProgressDialog(this);
		pd.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
		pd.setMessage("请稍候...");
		pd.setCancelable(false);
		pd.setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		setupListener();
		// Rebound on every resume. The left button finishes the current activity and the right one
		// calls onRightButtonClicked.
		aq.find(R.id.actionbar_btnleft).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activityManager.finishActivity();
			}
		});
		aq.find(R.id.actionbar_btnright).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onRightButtonClicked();
			}
		});
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void showProgress(String msg) {
		// The new message stays on the dialog, so a later showProgress() without arguments shows
		// it too.
		pd.setMessage(msg);
		pd.show();
	}

	protected void showProgress() {
		pd.show();
	}

	protected void hideProgress() {
		pd.dismiss();
	}

	protected void setActionBarTitle(String title) {
		aq.find(R.id.actionbar_title).text(title);
	}

	protected void setRightBtnVisibility(int visibility) {
		aq.find(R.id.actionbar_btnright).visibility(visibility);
	}

	protected void setRightBtnText(String text) {
		aq.find(R.id.actionbar_btnright).text(text);
	}

	protected void toast(String msg) {
		UIHelper.showToast(this, msg);
	}

	protected void startRightIn(Class<?> clz) {
		startActivity(new Intent(this, clz));
		setTransition(1);
	}

	protected void startRightIn(Intent intent) {
		startActivity(intent);
		setTransition(1);
	}

	protected void startRightInForResult(Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);
		setTransition(1);
	}

	/**
	 * JSONObject解析
	 * 
	 */
	protected boolean isSuccess(JSONObject jo) {
		// A missing status counts as "error", so only a case-insensitive "success" passes.
		String status = jo.optString("status", "error");
		return "success".equalsIgnoreCase(status);
	}

	protected boolean isSuccessTip(JSONObject jo) {
		boolean success = isSuccess(jo);
		if (!success) {
			// Shows the server's msg, or a default retry message when the reply has none.
			toast(jo.optString("msg", "操作失败，请重试"));
		}
		return success;
	}

	protected boolean hasInited(View view) {
		Object o = view.getTag(R.id.init);
		// True only when the tag holds 1; setInited stores 1 or 0.
		return o != null && 1 == Integer.parseInt(o.toString());
	}

	protected void setInited(View view, boolean inited) {
		if (inited) {
			view.setTag(R.id.init, 1);
		} else {
			view.setTag(R.id.init, 0);
		}
	}

	protected int getMethod(JSONObject jo) {
		// Returns 0 when method is absent or is not a number.
		return jo.optInt("method");
	}

	protected JSONObject getData(JSONObject jo) {
		// Null when data is missing or is not an object; getDataArray does the same for arrays.
		return jo.optJSONObject("data");
	}

	protected JSONArray getDataArray(JSONObject jo) {
		return jo.optJSONArray("data");
	}

}
