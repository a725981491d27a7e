/*
 * First registration step: mobile number, SMS code and password. Requesting a code calls
 * MemberModel, and a successful reply disables the send link for 60 seconds while a label counts
 * down. Submitting calls register. A successful reply stores the returned user data and opens the
 * second step. Failed replies trigger nothing in this class.
 */
package com.galdanex.campus.activity;

import android.os.CountDownTimer;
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

@EActivity(R.layout.activity_user_reg1)
public class UserReg1Activity extends _Activity implements BusinessResponse {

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

		UIHelper.setTooglePwdVisible(chkEye, pwdView);
	}

	// 获取验证码
	@Click
	void verifyViewClicked(View view) {

		// Only the account is needed to request a code; the code and password are checked at
		// submission.
		String msg = UIHelper.checkEmpty(accountView);
		if (!StringUtils.isEmpty(msg)) {
			toast(msg);
			return;
		}
		String mobile = accountView.getText().toString();
		model.sendVerifyCode(mobile);
	}

	// 手机账号注册
	@Click
	void btnNextClicked(View view) {

		// All three fields must be filled before register is called; the first blank one produces
		// the toast message.
		String msg = UIHelper.checkEmpty(accountView, codeView, pwdView);
		if (!StringUtils.isEmpty(msg)) {
			toast(msg);
			return;
		}

		String mobile = accountView.getText().toString();
		String code = codeView.getText().toString();
		String password = pwdView.getText().toString();

		model.register(mobile, code, password);

	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {

		if (isSuccessTip(jo)) {
			// The verify-code check comes first, because the broader "/member" substring below
			// would also catch any member URL.
			if (url.indexOf("/sms/verify_code") != -1) {
				onSendVerify();
			} else if (url.indexOf("/member") != -1) {
				onRegSuccess(jo);
			}
		}
	}

	private void onSendVerify() {
		verifyView.setEnabled(false);
		// The countdown runs 60 seconds with a 1-second tick and displays the remaining seconds,
		// e.g. 30000 ms becomes 30.
		new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long arg0) { // 每隔一秒执行一次函数

				verifyView.setText("再次发送(" + arg0 / 1000 + ")");
			}

			@Override
			public void onFinish() {
				// 倒计时结束后调用这个函数
				// 倒计时结束后Button设置回原始的状态
				verifyView.setEnabled(true);
				verifyView.setText("发送验证码");
			}
		}.start();
	}

	private void onRegSuccess(JSONObject jo) {
		toast("注册成功,请完善资料");
		// The returned user data is stored before the next step opens, as login does after
		// authentication.
		ConfigUtils.putUserData(this, getData(jo)); 

		startRightIn(UserReg2Activity_.class);
	}

}
