/*
 * Shows a group's menu, trimmed by whether the current user is the master. Masters get the send,
 * invite and settings rows but no exit button; other members get only notices, contacts and exit.
 * Each row opens a screen that receives the group in "data". The invite row first fetches the
 * invite URL through GroupModel and caches it in inviteUrl. The menu closes itself after a
 * successful exit, or when settings returns RESULT_OK.
 */
package com.galdanex.campus.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.galdanex.campus.R;
import com.galdanex.campus.model.GroupModel;
import com.galdanex.campus.protocol.GroupInfo;
import com.galdanex.lib.framework.BusinessResponse;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群组菜单界面
 * 
 */
@EActivity(R.layout.activity_group_menu)
public class GroupMenuActivity extends _Activity implements BusinessResponse {
	private GroupInfo groupInfo;
	private String inviteUrl;
	
	GroupModel model;

	@AfterViews
	void onAfterViews() {
		model = new GroupModel(this);
		model.addResponseListener(this);
		groupInfo = (GroupInfo) getIntent().getSerializableExtra("data");
		setActionBarTitle(groupInfo.getName());
		if (groupInfo.isMaster()) {
			aq.find(R.id.btnDelete).gone();
		} else {
			aq.find(R.id.row_send).gone();
			aq.find(R.id.row_send_line).gone();
			aq.find(R.id.row_invite).gone();
			aq.find(R.id.row_invite_line).gone();
			aq.find(R.id.row_setting).gone();
			aq.find(R.id.row_setting_top).gone();
			aq.find(R.id.row_setting_bottom).gone();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 205 marks the settings screen; GroupSetActivity sets RESULT_OK only after deleting the
		// group, so the menu closes instead of showing a deleted group.
		if (resultCode == RESULT_OK && requestCode == 205) {
			activityManager.finishActivity();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Click({ R.id.row_send, R.id.row_notice, R.id.row_contact,
			R.id.row_invite, R.id.row_setting })
	void onRowClicked(View v) {
		Intent intent = null;
		// Screens other than settings are started with 100, and their results fall through to
		// super.
		int requestCode = 100;
		switch (v.getId()) {
		case R.id.row_send:
			intent = new Intent(this, NoticeCreateActivity_.class);
			break;
		case R.id.row_notice:
			intent = new Intent(this, NoticeListActivity_.class);
			break;
		case R.id.row_contact:
			intent = new Intent(this, GroupMembersActivity_.class);
			break;
		case R.id.row_invite:
			// The first tap only requests the URL, and OnMessageResponse opens the invite screen
			// when it arrives; later taps reuse the cached URL. The return skips the shared start
			// below.
			if (TextUtils.isEmpty(inviteUrl)) {
				model.getInviteUrl(groupInfo.getId());
			} else {
				gotoInvite();
			}
			return;
		case R.id.row_setting:
			requestCode = 205;
			intent = new Intent(this, GroupSetActivity_.class);
			break;
		}
		if (intent != null) {
			// GroupMembersActivity, GroupSetActivity and GroupInviteActivity all read the group
			// from this "data" extra; no "type" is sent, so the member list opens in its default
			// mode.
			intent.putExtra("data", groupInfo);
			startRightInForResult(intent, requestCode);
		}
	}

	@Click
	void btnDeleteClicked(View v) {
		showConfirm(getString(R.string.confirm_group_exit),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						model.exit(groupInfo.getId());
					}
				});
	}

	private void gotoInvite(){
		Intent intent = new Intent(this, GroupInviteActivity_.class);
		intent.putExtra("url", inviteUrl);
		intent.putExtra("data", groupInfo);
		startRightIn(intent);
	}

	// -------------------- impliment ------------------------
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		// Replies are told apart by URL substring: the invite fetch, or "/group/mine", which this
		// screen treats as a completed exit.
		if (url.indexOf("/group/invite") != -1) {
			if (isSuccess(jo)) {
				inviteUrl = getData(jo).optString("url");
				gotoInvite();
			} else {
				// On failure, the server's msg appears in a dialog that offers to retry the fetch.
				showConfirm(jo.optString("msg"));
			}
			
		} else if(url.indexOf("/group/mine") != -1) {
			if(isSuccessTip(jo)){
				Intent intent = new Intent("com.galdanex.campus.group.DELETE");
				LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
				activityManager.finishActivity();
			}
		}
	}

	/**
	 * The 确定 button set on the builder is replaced by 重试 below. This dialog therefore always
	 * offers a retry of the invite-URL fetch, or cancel.
	 */
	protected void showConfirm(String message){
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
				.setPositiveButton("确定", null)
				.create();
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, "重试", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				model.getInviteUrl(groupInfo.getId());
			}
		});
		dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.setMessage(message);
		dialog.show();
	}
}
