/*
 * Resets a forgotten password with an SMS code. The user requests a code, and a successful reply
 * locks the send link for 60 seconds with a countdown. The user then submits mobile, code and new
 * password. A successful reset stores the returned user data and fetches member info. The last
 * branch of OnMessageResponse handles that info reply: it saves it under "member", opens the main
 * screen and finishes all activities.
 */
package com.galdanex.campus.activity;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.galdanex.campus.R;
import com.galdanex.campus.config.ConfigUtils;
import com.galdanex.campus.model.MemberModel;
import com.galdanex.lib.framework.BusinessResponse;
import com.galdanex.lib.util.StringUtils;
import com.galdanex.lib.util.UIHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置账号密码
 * 
 */
@EActivity(R.layout.activity_user_pwdreset)
public class UserPwdResetActivity extends _Activity implements BusinessResponse {

	@ViewById
	EditText accountView, codeView, pwdView;
	@ViewById
	CheckBox chkEye;
	@ViewById
	TextView verifyView;

	MemberModel model;

	@AfterViews
	void onAfterViews() {
		model = new MemberModel(this);
		model.addResponseListener(this);

		// The mobile comes from the login screen's forgot link; when present, focus skips ahead to
		// the code field.
		String mobile = getIntent().getStringExtra("mobile");
		accountView.setText(mobile);

		UIHelper.setTooglePwdVisible(chkEye, pwdView);

		if (!TextUtils.isEmpty(mobile)) {
			codeView.requestFocus();
		}
	}

	// 获取验证码
	@Click
	void verifyViewClicked(View view) {

		String msg = UIHelper.checkEmpty(accountView);
		if (!StringUtils.isEmpty(msg)) {
			toast(msg);
			return;
		}
		String mobile = accountView.getText().toString();
		// The countdown starts only when the server's reply to this request succeeds, not on the
		// tap.
		model.sendVerifyCode(mobile);

	}

	// 重置密码
	@Click
	void btnNextClicked(View view) {

		String msg = UIHelper.checkEmpty(accountView, codeView, pwdView);
		if (!StringUtils.isEmpty(msg)) {
			toast(msg);
			return;
		}

		String mobile = accountView.getText().toString();
		String code = codeView.getText().toString();
		String password = pwdView.getText().toString();

		model.resetPwd(mobile, code, password);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {

		if (!isSuccess(jo))
			hideProgress();

		// Only successful replies act; within them, the URL decides which stage of the flow just
		// finished.
		if (isSuccessTip(jo)) {
			if (url.indexOf("/sms/verify_code") != -1) {
				onSendVerify();
			} else if (url.indexOf("/member/forget_password") != -1) {
				ConfigUtils.putUserData(this, getData(jo));
				// 获取用户信息
				model.getMyInfo();
			}else{
				hideProgress();
				toast("重置密码成功");
				ConfigUtils.putStringPreferences(this, "member", jo.optJSONObject("data").toString());
				
				startRightIn(MainActivity_.class);
				activityManager.finishAllActivity();
			}
		}

	}

	private void onSendVerify() {
		verifyView.setEnabled(false);
		// 60000 ms in total with a tick every 1000 ms; onTick gets the remaining milliseconds, so
		// 45000 is shown as 45.
		new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long arg0) {
				verifyView.setText("再次发送(" + arg0 / 1000 + ")");
			}

			@Override
			public void onFinish() {
				// Once the countdown ends, the link is re-enabled so a new code can be requested.
				verifyView.setEnabled(true);
				verifyView.setText("发送验证码");
			}
		}.start();
	}
}
