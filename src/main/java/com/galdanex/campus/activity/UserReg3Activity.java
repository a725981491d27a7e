/*
 * Third registration step: school, grade, department, major and education level. The school comes
 * from SearchSchoolActivity, opened for result with request code 100, which returns "id" and
 * "name"; grade and education come from dialogs. Next validates the fields in a fixed order and
 * sends them through model.update. A successful reply closes all activities and opens login, the
 * same path as the right button.
 */
package com.galdanex.campus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.galdanex.campus.R;
import com.galdanex.campus.model.MemberModel;
import com.galdanex.lib.framework.BusinessResponse;
import com.galdanex.lib.util.DialogUtil;
import com.galdanex.lib.util.StringUtils;
import com.galdanex.lib.util.UIHelper;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册--学校信息
 * 
 */
@EActivity(R.layout.activity_user_reg3)
public class UserReg3Activity extends _Activity implements BusinessResponse {

	@ViewById
	TextView schoolView, gradeView, educationView;
	@ViewById
	EditText departmentView, majorView;


	/**
	 * 0 means no school chosen yet, and btnNextClicked rejects it.
	 */
	private int schoolID = 0;
	/**
	 * Holds a 1-based index into education_array, with 0 meaning unset, the same coding
	 * UserInfoActivity reads back.
	 */
	private int educationID = 0;
	MemberModel model;
	private DialogUtil dialogUtil;
	 

	@AfterViews
	void onAfterViews() {
		model = new MemberModel(this);
		model.addResponseListener(this);
		dialogUtil = new DialogUtil(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only request 100 with RESULT_OK updates the school, so a cancelled search keeps the
		// previous choice.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			schoolID = bundle.getInt("id");
			schoolView.setText(bundle.getString("name"));
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onRightButtonClicked() {
		// Activities are finished before login opens, so the registration screens do not stay on
		// the back stack.
		activityManager.finishAllActivity();
		startRightIn(UserLoginActivity_.class);
	}

	// 学校点击
	@Click
	void schoolRowClicked(View view) {
		Intent intent = new Intent(this, SearchSchoolActivity_.class);
		startRightInForResult(intent, 100);
	}

	// 年级点击
	@Click
	void gradeRowClicked(View view) {
		String[] items = getResources().getStringArray(R.array.grade_array);
		dialogUtil.show(items, new DialogUtil.OnItemSelectedListener() {
			@Override
			public void onItemSelected(int position, String item) {
				// Only the label is kept; the year is cut from it at submission.
				gradeView.setText(item);
			}
		});
	}

	// 学历点击
	@Click
	void educationRowClicked(View view) {
		String[] items = getResources().getStringArray(R.array.education_array);
		dialogUtil.show(items, new DialogUtil.OnItemSelectedListener() {
			@Override
			public void onItemSelected(int position, String item) {
				educationID = position + 1;
				educationView.setText(item);
			}
		});
	}

	// 下一步
	@Click
	void btnNextClicked(View view) {

		String grade = gradeView.getText().toString();

		// The checks run in screen order, so the toast names the first missing field.
		if (schoolID == 0) {
			toast("请选择学校");
			return;
		}
		// An unpicked grade still shows the placeholder text, which is how a missing choice is
		// detected.
		if (grade.equalsIgnoreCase("请选择")) {
			toast("请选择年级");
			return;
		}

		String msg = UIHelper.checkEmpty(departmentView, majorView);
		if (!StringUtils.isEmpty(msg)) {
			toast(msg);
			return;
		}
		if (educationID == 0) {
			toast("请选择学历");
			return;
		}

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("school", schoolID);
		data.put("school_name", schoolView.getText().toString());
		data.put("department", departmentView.getText().toString());
		data.put("major", majorView.getText().toString());
		// Sends the first four characters of the grade label as a CharSequence; a label starting
		// with "2014" sends "2014".
		data.put("grade", grade.subSequence(0, 4));

		data.put("edu_level", educationID);
		model.update(data);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		// A successful update reuses the right-button path, returning the user to login.
		if (isSuccessTip(jo))
			onRightButtonClicked();
	}
}
