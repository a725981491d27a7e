/*
 * Second registration step: nickname, real name, gender, role and an optional avatar. Tapping the
 * avatar row starts PhotoCaptureUtil. Its result returns through onActivityResult to
 * onPhotoCaptured, which uploads the file, and the "data" of the upload reply becomes the avatar
 * value sent later. Gender and role are picked from string-array dialogs and kept as 1-based
 * codes. Next sends all fields through model.update, and any other successful reply opens the
 * third step.
 */
package com.galdanex.campus.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.galdanex.campus.R;
import com.galdanex.campus.model.MemberModel;
import com.galdanex.lib.framework.BusinessResponse;
import com.galdanex.lib.util.DialogUtil;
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
 * 注册--基本信息
 * 
 */
@EActivity(R.layout.activity_user_reg2)
public class UserReg2Activity extends _Activity implements BusinessResponse, PhotoCaptureUtil.OnPhotoCaptureListener {

	@ViewById
	EditText nickView, nameView;
	@ViewById
	TextView genderView, roleView;

	MemberModel model;
	/**
	 * The default 1 matches the first entry of gender_array when the user never picks one.
	 */
	private int gender = 1;
	/**
	 * The default 1 matches the first entry of role_array when no role is picked.
	 */
	private int identity = 1;
	/**
	 * Stays null until an upload succeeds, and null is what gets sent if the user skips the photo.
	 */
	private String avatar;
	private DialogUtil dialogUtil;
	private PhotoCaptureUtil photoUtil;

	@AfterViews
	void onAfterViews() {
		model = new MemberModel(this);
		model.addResponseListener(this);

		dialogUtil = new DialogUtil(this);
		photoUtil = new PhotoCaptureUtil(this);
		photoUtil.setOnPhotoCaptureListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK reaches photoUtil, whatever the request code; cancelled results go to the
		// superclass.
		if(resultCode==Activity.RESULT_OK){
			photoUtil.onActivityResult(requestCode, resultCode, data);
		}
		else{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onPhotoCaptured(String path) {
		// The upload reply comes back to OnMessageResponse under the "/file/avatar" URL.
		model.updateAvator(new File(path), model.getAvatorOptions());
	}

	// 头像点击
	@Click
	void avatorRowClicked(View view) {
		// The app's private files directory is handed to PhotoCaptureUtil as the path for the
		// captured image.
		String path = getApplicationContext().getFilesDir().getAbsolutePath();
		photoUtil.startActivity(0, 300, 300, path);
	}

	// 性别点击
	@Click
	void genderRowClicked(View view) {
		String[] items = getResources().getStringArray(R.array.gender_array);
		dialogUtil.show(items, new DialogUtil.OnItemSelectedListener() {
			@Override
			public void onItemSelected(int position, String item) {
				// Dialog positions are 0-based and codes 1-based, so picking the second item
				// stores 2.
				gender = position + 1;
				genderView.setText(item);
			}
		});
	}

	// 角色点击
	@Click
	void roleRowClicked(View view) {
		String[] items = getResources().getStringArray(R.array.role_array);
		dialogUtil.show(items, new DialogUtil.OnItemSelectedListener() {
			@Override
			public void onItemSelected(int position, String item) {
				identity = position + 1;
				roleView.setText(item);
			}
		});
	}

	// 下一步
	@Click
	void btnNextClicked(View view) {

		String msg = UIHelper.checkEmpty(nickView, nameView);
		if (!StringUtils.isEmpty(msg)) {
			toast(msg);
			return;
		}

		// Values are boxed into an Object map; gender and identity go as ints, and avatar may be
		// null.
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("nickname", nickView.getText().toString());
		data.put("realname", nameView.getText().toString());
		data.put("gender", gender);
		data.put("identity", identity);
		data.put("avatar", avatar); 
		model.update(data);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {

		if (isSuccessTip(jo)) {
			// Only the avatar upload is singled out; every other successful reply is taken as the
			// profile update and moves on.
			if (url.indexOf("/file/avatar") != -1) {
				avatar = jo.optString("data");
				aq.find(R.id.avatorView).avatar(avatar);
			} else {

				startRightIn(UserReg3Activity_.class);
			}
		}
	}

}
