/*
 * Logs a member in with mobile number and password through MemberModel, whose replies come back to
 * OnMessageResponse. A successful login stores the returned user data and then requests the
 * member's info. When that second call succeeds, the info is saved under "member" and the main
 * screen opens, so the progress indicator stays up across both requests. The first failed login
 * shows a toast, and each later failure offers a dialog that leads to password reset.
 */
package com.galdanex.campus.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.androidquery.callback.AjaxStatus;
import com.galdanex.campus.R;
import com.galdanex.campus.config.ConfigUtils;
import com.galdanex.campus.model.MemberModel;
import com.galdanex.campus.protocol.MemberInfo;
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
 * 登陆界面
 * 
 */
@EActivity(R.layout.activity_user_login)
public class UserLoginActivity extends _Activity implements BusinessResponse {

	@ViewById
	EditText accountView, pwdView;
	@ViewById
	CheckBox chkEye;

	MemberModel model;
	/**
	 * Becomes true after the first failed login, so every later failure shows the reset dialog
	 * instead of the toast.
	 */
	private boolean needShowError = false;
	/**
	 * The dialog's button opens the reset screen with the typed mobile, the same as tapping the
	 * forgot link.
	 */
	private DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			forgetViewClicked();
		}
	};

	@AfterViews
	void onAfterViews() {
		model = new MemberModel(this);
		model.addResponseListener(this);

		MemberInfo user = ConfigUtils.getCurrentInfo(this);

		UIHelper.setTooglePwdVisible(chkEye, pwdView);

		// When a mobile was stored earlier, it fills the account field and focus moves straight to
		// the password.
		if (!StringUtils.isEmpty(user.getMobile())) {
			accountView.setText(user.getMobile());
			pwdView.requestFocus();
		}
	}

	@Override
	protected void onRightButtonClicked() {
		startRightIn(UserReg1Activity_.class);
	}

	@Click
	void btnNextClicked(View view) {

		// checkEmpty returns a non-empty message when a field is blank, and the request is then
		// never sent.
		String msg = UIHelper.checkEmpty(accountView, pwdView);
		if (!StringUtils.isEmpty(msg)) {
			toast(msg);
			return;
		}
		String mobile = accountView.getText().toString();
		String password = pwdView.getText().toString();

		UIHelper.hideSoftInputFromWindow(this);

		showProgress();
		model.login(mobile, password);
	}

	@Click
	void forgetViewClicked() {
		Intent intent = new Intent(this, UserPwdResetActivity_.class);
		// The reset screen reads this extra to prefill its account field.
		intent.putExtra("mobile", accountView.getText().toString());
		startRightIn(intent);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {

		// On failure the progress is hidden at once; on a successful login it stays visible until
		// the member-info reply arrives.
		boolean success = isSuccess(jo);
		if (!success)
			hideProgress();

		// Replies are told apart by URL substring: "/auth/mobile" for model.login and
		// "/member/info" for model.getMyInfo.
		if (url.indexOf("/auth/mobile") != -1) {
			if (success) {
				// User data is stored before getMyInfo is called, in the same order the reset
				// screen uses.
				ConfigUtils.putUserData(this, getData(jo));
				model.getMyInfo();
			} else {
				if(!needShowError){
					toast("账号或密码错误，请重新填写");
				}else{
					showConfirm("密码错误，找回或重置密码", dialogListener);
				}
				// Set after the message is chosen, so the first failure still gets the toast.
				needShowError=true;
			} 
		} else if (url.indexOf("/member/info") != -1) {
			hideProgress();
			if (isSuccessTip(jo)) {
				// The whole "data" object is kept as a JSON string under the "member" preference
				// key.
				ConfigUtils.putStringPreferences(this, "member", jo.optJSONObject("data").toString());
				startRightIn(MainActivity_.class);
				activityManager.finishActivity();
			}
		}
	}
}
