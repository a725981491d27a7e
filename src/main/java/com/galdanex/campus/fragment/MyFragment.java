/*
 * "My" tab whose share, feedback and settings rows all route to one click handler. Only settings
 * opens a screen, sliding in UserSetActivity_ through startRightIn. The other rows show a toast
 * saying the feature is under development. No model is registered here, so OnMessageResponse has
 * nothing to handle.
 */
package com.galdanex.campus.fragment;

import android.os.Bundle;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.galdanex.campus.R;
import com.galdanex.campus.activity.UserSetActivity_;
import com.galdanex.lib.framework.BusinessResponse;
import com.galdanex.lib.framework.ZQuery;
import com.galdanex.lib.util.UIHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的
 */
public class MyFragment extends _Fragment implements BusinessResponse,
		View.OnClickListener {

	ZQuery aq;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		aq = new ZQuery(rootView);
		setupListener();
	}

	@Override
	public int getLayoutResource() {
		return R.layout.fragment_my;
	}

	@Override
	public String getFragmentTag() {
		return "my";
	}

	@Override
	public int getContainerViewId() {
		return 0;
	}
	
	@Override
	public void onInit() {
	}
	
	/**
	 * The fragment itself is the listener, so onClick must tell rows apart by view id.
	 */
	private void setupListener() {
		aq.find(R.id.row_share).clicked(this);
		aq.find(R.id.row_feedback).clicked(this);
		aq.find(R.id.row_setting).clicked(this);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.row_setting:
			startRightIn(UserSetActivity_.class);
			break;
		// Share and feedback both land here.
		default:
			UIHelper.showToast(ctx, "功能正在开发中");
			break;
		}
	}
}
