/*
 * Lets the signed-in user edit their profile fields and avatar, then saves them through
 * MemberModel. initMyInfo fills the form and the id fields from the stored member info. The picker
 * rows and the school search screen then update both the visible text and those ids. A captured
 * photo is uploaded at once, and its response stores the avatar value that a later save sends.
 * Saving validates the form, builds a key-value map and calls model.update; OnMessageResponse
 * tells the avatar upload apart from the save by the request URL.
 */
package com.galdanex.campus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.galdanex.campus.R;
import com.galdanex.campus.config.ConfigUtils;
import com.galdanex.campus.model.MemberModel;
import com.galdanex.campus.protocol.MemberInfo;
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

@EActivity(R.layout.activity_user_set)
public class UserSetActivity extends _Activity implements BusinessResponse, PhotoCaptureUtil.OnPhotoCaptureListener {

	MemberModel model;
	@ViewById
	EditText nameView, nickView, departmentView, majorView;
	@ViewById
	TextView genderView, schoolView, gradeView, educationView;

	private String avatar;
	private DialogUtil dialogUtil;
	private PhotoCaptureUtil photoUtil;

	/**
	 * These ids are sent on save. A school or education value of 0 means nothing was chosen and
	 * blocks saving. They start from the stored info and change only through the pickers.
	 */
	private int gender = 1, schoolID = 0, educationID = 0;

	@AfterViews
	void onAfterViews() {
		model = new MemberModel(this);
		model.addResponseListener(this);
		dialogUtil = new DialogUtil(this);
		photoUtil = new PhotoCaptureUtil(this);
		photoUtil.setOnPhotoCaptureListener(this);
		initMyInfo();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// 100 is the request code used by schoolRowClicked, and the search screen returns the
			// chosen id and name in its extras. Any other successful result goes to the photo
			// helper, and results that are not OK go to the superclass.
			if (requestCode == 100) {
				Bundle bundle = data.getExtras();
				schoolID = bundle.getInt("id");
				schoolView.setText(bundle.getString("name"));
			} else {
				photoUtil.onActivityResult(requestCode, resultCode, data);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onPhotoCaptured(String path) {
		// Uploads the file right away; the avatar field changes only when the upload response
		// reaches OnMessageResponse.
		model.updateAvator(new File(path), model.getAvatorOptions());
	}

	@Click
	void avatorRowClicked(View v) {
		String path = getApplicationContext().getFilesDir().getAbsolutePath();
		photoUtil.startActivity(0, 300, 300, path);
	}

	@Click
	void genderRowClicked(View v) {
		String[] items = getResources().getStringArray(R.array.gender_array);
		dialogUtil.show(items, new DialogUtil.OnItemSelectedListener() {

			@Override
			public void onItemSelected(int position, String item) {
				// Gender codes are 1-based: the first array item gives 1 and the second gives 2.
				gender = position + 1;
				genderView.setText(item);
			}
		});
	}

	@Click
	void schoolRowClicked(View v) {
		Intent intent = new Intent(this, SearchSchoolActivity_.class);
		startRightInForResult(intent, 100);
	}

	@Click
	void gradeRowClicked(View v) {
		String[] items = getResources().getStringArray(R.array.grade_array);
		dialogUtil.show(items, new DialogUtil.OnItemSelectedListener() {

			@Override
			public void onItemSelected(int position, String item) {
				// Only the label changes here; the save reads the grade back from this text.
				gradeView.setText(item);
			}
		});
	}

	@Click
	void educationRowClicked(View v) {
		String[] items = getResources().getStringArray(R.array.education_array);
		dialogUtil.show(items, new DialogUtil.OnItemSelectedListener() {

			@Override
			public void onItemSelected(int position, String item) {
				educationID = position + 1;
				educationView.setText(item);
			}
		});
	}

	@Override
	protected void onRightButtonClicked() {
		// Checks run in a fixed order and stop at the first failure: empty text fields, then
		// school, then grade text still equal to the placeholder, then education.
		String err = UIHelper.checkEmpty(nameView, nickView, departmentView, majorView);
		if (!StringUtils.isEmpty(err)) {
			toast(err);
			return;
		}
		String grade = gradeView.getText().toString();
		if (schoolID == 0) {
			toast("请选择学校");
			return;
		}
		if (grade.equalsIgnoreCase("请选择")) {
			toast("请选择年级");
			return;
		}
		if (educationID == 0) {
			toast("请选择学历");
			return;
		}

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("nickname", nickView.getText().toString());
		data.put("realname", nameView.getText().toString());
		data.put("gender", gender);
		// Sends the avatar from the latest successful upload, or the stored one if no photo was
		// uploaded on this screen.
		data.put("avatar", avatar);
		data.put("school", schoolID);
		data.put("school_name", schoolView.getText().toString());
		data.put("department", departmentView.getText().toString());
		data.put("major", majorView.getText().toString());
		// Keeps the first four characters, so a label of "2013级" is sent as "2013".
		data.put("grade", grade.subSequence(0, 4));// 2013级
		data.put("edu_level", educationID);
		model.update(data);
	}

	@Click
	void btnExit(View v) {
		ConfigUtils.clear(this);
		startActivity(new Intent(this, UserLoginActivity_.class));
		activityManager.finishAllActivity();
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		if (isSuccessTip(jo)) {
			// The avatar upload and the profile save share this callback, so the request URL picks
			// the branch. isSuccessTip has already shown a toast for any failure.
			if (url.indexOf("/file/avatar") != -1) {
				avatar = jo.optString("data");
				aq.find(R.id.avatorView).avatar(avatar);
			} else {
				toast("保存成功");
				// RESULT_OK tells the screen that opened this one that the profile changed.
				setResult(RESULT_OK);
				activityManager.finishActivity();
			}
		}
	}

	private void initMyInfo() {
		MemberInfo data = ConfigUtils.getCurrentInfo(this);
		gender = data.getGender();
		schoolID = data.getSchool();
		educationID = data.getEdu_level();
		avatar = data.getAvatar();
		nameView.setText(data.getRealname());
		nickView.setText(data.getNickname());
		schoolView.setText(data.getSchool_name());
		departmentView.setText(data.getDepartment());
		majorView.setText(data.getMajor());
		// A stored grade of "0" means none and leaves the layout's default text. Otherwise a value
		// such as "2013" is shown as "2013级", which the save trims back to four characters.
		if (!"0".equalsIgnoreCase(data.getGrade())) {
			gradeView.setText(data.getGrade() + "级");
		}
		// Only code 2 changes the label; any other code keeps the layout's default gender text.
		if (gender == 2) {
			genderView.setText("女");
		}
		if (educationID != 0) {
			// educationID is 1-based, so code 3 reads array index 2.
			educationView.setText(getResources().getStringArray(R.array.education_array)[educationID - 1]);
		}
		aq.find(R.id.avatorView).avatar(avatar);
	}
}
