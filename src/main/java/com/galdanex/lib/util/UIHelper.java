/*
 * Groups small UI steps the screens share: the full-screen flag, short toasts, a show-password
 * checkbox, the empty-field check behind messages such as 手机号不能为空, hiding the keyboard, and
 * converting dp to pixels.
 */
package com.galdanex.lib.util;

import android.app.Activity;
import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The app's UI helper.
 */
public class UIHelper {

	/**
	 * 全屏
	 */
	public static void setFullScreen(Activity activity) {
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public static void showToast(Context context, CharSequence msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 勾选时显示密码
	 */
	public static void setTooglePwdVisible(CheckBox checkBox, final EditText pwdView) {
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// When checked, the field shows its plain text; when unchecked, it masks the text
				// again.
				if (isChecked) {
					pwdView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					pwdView.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				// 光标移到末尾
				pwdView.setSelection(pwdView.getText().length());
			}
		});
	}

	/**
	 * 检查是否为空，全部有内容时返回""，否则返回第一个空项的提示（取自hint）
	 */
	public static String checkEmpty(TextView... views) {
		// Views are checked in argument order and only the first empty one is reported, so pass
		// them in the order the form should complain.
		for (TextView view : views) {
			if (StringUtils.isEmpty(view.getText())) {
				CharSequence hint = view.getHint();
				// A hint of 手机号 gives 手机号不能为空; with no hint, the message is only 不能为空.
				return (hint == null ? "" : hint) + "不能为空";
			}
		}
		// The empty string means every view has text, so callers test its length.
		return "";
	}

	/**
	 * 隐藏软键盘
	 */
	public static void hideSoftInputFromWindow(Activity activity) {
		View view = activity.getCurrentFocus();
		// With no focused view, the keyboard is left as it is.
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static int dip2px(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel; for example, 3 dp at density
		// 1.5 is 4.5, which gives 5 pixels.
		return (int) (dp * scale + 0.5f);
	}

}
