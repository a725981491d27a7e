/*
 * Shows one member's leave request for a notice and lets the viewer approve it. The member comes
 * as the "data" extra from MemberListActivity. The request details are loaded by getLeaveInfo and
 * the approval is sent by updateLeaveInfo; OnMessageResponse tells the two replies apart by URL.
 */
package com.galdanex.campus.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.galdanex.campus.R;
import com.galdanex.campus.model.NoticeModel;
import com.galdanex.campus.protocol.MemberInfo;
import com.galdanex.lib.framework.BusinessResponse;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_notice_leave)
public class NoticeLeaveActivity extends _Activity implements BusinessResponse {
	NoticeModel model;
	
	@ViewById 
	TextView memberView;
	@ViewById 
	TextView typeView;
	@ViewById 
	TextView contentView;
	
	private MemberInfo data;
	private String noticeId;
	
	@AfterViews
	void onAfterViews() {
		model = new NoticeModel(this);
		model.addResponseListener(this);

		data = (MemberInfo) getIntent().getSerializableExtra("data");
		noticeId = getIntent().getStringExtra("noticeId");
		// A confirm_status of 3 hides the approve button, so no approval can be sent for that
		// member.
		if(data.getConfirm_status()==3){
			setRightBtnVisibility(View.GONE);
		}
		
		memberView.setText(data.getRealname());
		model.getLeaveInfo(noticeId, data.getIid());
	}

	@Override
	protected void onRightButtonClicked() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("action", "approve");
		model.updateLeaveInfo(noticeId, data.getIid(), params);
	}

	@Click void btnNext() {
		Intent intent = new Intent(this, UserInfoActivity_.class);
		intent.putExtra("data", data);
		startRightIn(intent);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		if (!isSuccessTip(jo)) {
			return;
		}
		
		// Replies whose URL contains "/notice/leave?" are the detail load; any other successful
		// reply is taken as the approval.
		if(url.indexOf("/notice/leave?")!=-1){
			JSONObject data=getData(jo);

			contentView.setText(data.optString("reason"));
			// Type 1 shows one leave kind and every other value shows the other.
			typeView.setText(data.optInt("type")==1?"事假":"病假");
		
		}else{
			toast("您已批准请假申请");
			// RESULT_OK makes MemberListActivity reload its list for request code 100.
			setResult(RESULT_OK);
			activityManager.finishActivity();
		}
	}
}
