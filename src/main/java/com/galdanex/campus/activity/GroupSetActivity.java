/*
 * Edits an existing group: fills the form, refreshes it from the server, uploads a new avatar,
 * saves the fields or deletes the group. All replies arrive in OnMessageResponse and are told
 * apart by URL substring. A save broadcasts UPDATE with the new name and avatar. A delete
 * broadcasts DELETE and returns RESULT_OK, so GroupMenuActivity closes as well. The save sends
 * groupInfo's current avatar, so an avatar uploaded earlier is included.
 */
package com.galdanex.campus.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;

import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.galdanex.campus.R;
import com.galdanex.campus.model.GroupModel;
import com.galdanex.campus.protocol.GroupInfo;
import com.galdanex.lib.framework.BusinessResponse;
import com.galdanex.lib.util.PhotoCaptureUtil;
import com.galdanex.lib.util.StringUtils;
import com.galdanex.lib.util.UIHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组设置界面
 * 
 * 
 */
@EActivity(R.layout.activity_group_set)
public class GroupSetActivity extends _Activity implements BusinessResponse, PhotoCaptureUtil.OnPhotoCaptureListener{

	@ViewById
	EditText nameView, positionView, contactView, descriptionView;
	private PhotoCaptureUtil photoUtil;
	
	GroupModel model;
	private GroupInfo groupInfo;

	@AfterViews
	void onAfterViews() {
		groupInfo = (GroupInfo) getIntent().getSerializableExtra("data");
		model = new GroupModel(this);
		model.addResponseListener(this);
		
		photoUtil = new PhotoCaptureUtil(this);
		photoUtil.setOnPhotoCaptureListener(this);		
		// init first fills the form from the intent's copy; the getGroupInfo reply replaces
		// groupInfo and calls init again.
		init();
		model.getGroupInfo(groupInfo.getId());	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every RESULT_OK result is handed to photoUtil; cancelled or failed results go to super.
		if (resultCode == RESULT_OK) {
			photoUtil.onActivityResult(requestCode, resultCode, data);
		}else {
			super.onActivityResult(requestCode, resultCode, data);
		}

	}
	@Override
	public void onPhotoCaptured(String filePath) {
		// The upload reply comes back under "/file/avatar", where the new avatar is stored in
		// groupInfo.
		model.updateAvator(new File(filePath), model.getAvatorOptions(groupInfo.getId()));
	}
	
	@Click(R.id.row_avator)
	void onAvatorRowClicked(View v){
		String path = getApplicationContext().getFilesDir().getAbsolutePath();
		photoUtil.startActivity(0, 300, 300, path);
	}
	
	@Override
	protected void onRightButtonClicked() {
		String message = UIHelper.checkEmpty(nameView, positionView,
				contactView);
		if (!StringUtils.isEmpty(message)) {
			toast(message);
		} else {
			UIHelper.hideSoftInputFromWindow(this);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("name", nameView.getText().toString());
			params.put("position", positionView.getText().toString());
			params.put("contact", contactView.getText().toString());
			params.put("description", descriptionView.getText().toString());
			// The avatar value is whatever groupInfo holds: the server's value, or the last
			// successful upload.
			params.put("avatar", groupInfo.getAvatar());
			model.update(groupInfo.getId(), params);
		}
	}
	
	@Click
	void btnDeleteClicked(View v) {
		showConfirm(getString(R.string.confirm_group_delete),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						model.delete(groupInfo.getId());
					}
				});
	}
		
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		// Only accepted replies act, and the order of checks matters. A refresh URL contains
		// "/group/info?", while a save URL matches only "/group/info" without the "?". "/group"
		// comes last because it is a substring of both, so any other group URL is treated as the
		// delete.
		if (isSuccessTip(jo)) {
			if (url.indexOf("/file/avatar") != -1) {
				// The upload reply's data is the avatar string itself; keeping it in groupInfo
				// lets the next save send it.
				groupInfo.setAvatar(jo.optString("data"));
				aq.find(R.id.avatorView).group(groupInfo.getAvatar());
			} else if (url.indexOf("/group/info?") != -1) {
				JSONObject data = getData(jo);
				Gson gson = new Gson();
				// The server's copy replaces the GroupInfo from the intent in full.
				groupInfo = gson.fromJson(data.toString(), GroupInfo.class);
				init();
			} else if(url.indexOf("/group/info") != -1) {
				toast("保存成功！");
				Intent intent = new Intent("com.galdanex.campus.group.UPDATE");
				intent.putExtra("groupId", groupInfo.getId());
				// The name is read from the field, because groupInfo is not updated with the
				// form's edits.
				intent.putExtra("name", nameView.getText().toString());
				intent.putExtra("avatar", groupInfo.getAvatar());
				LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
				
				activityManager.finishActivity();
			} else if(url.indexOf("/group") != -1) {
				Intent intent = new Intent("com.galdanex.campus.group.DELETE");
				LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
				// RESULT_OK tells GroupMenuActivity, which started this screen with request code
				// 205, that the group is gone.
				setResult(RESULT_OK);
				activityManager.finishActivity();
			} 
		}
	}
	
	private void init(){
		aq.find(R.id.avatorView).group(groupInfo.getAvatar());
		nameView.setText(groupInfo.getName());
		positionView.setText(groupInfo.getPosition());
		contactView.setText(groupInfo.getContact());
		descriptionView.setText(groupInfo.getDescription());
	}
}
