/*
 * Abstract base activity that registers each subclass with the shared ActivityManager on creation
 * and gives it a ZQuery helper and a reusable one-button alert dialog. The back key closes the
 * current activity through the manager when the manager's stack holds more than one. On the last
 * activity, a second back press within 2000 ms calls finishAllActivity. Subclasses override the
 * hook methods to choose a transition code, a fragment stack index and their listeners.
 */
package com.galdanex.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.galdanex.campus.R;
import com.galdanex.lib.framework.ZQuery;
import com.galdanex.lib.util.AnimUtil;

public abstract class BaseActivity extends Activity {

	/**
	 * Request code whose RESULT_OK results onActivityResult keeps from the superclass.
	 */
	private static final int CODE_SCAN = 100;
	protected ZQuery aq;
	/**
	 * Shared alert that showAlert reuses; it is made non-cancelable, so back presses and outside
	 * touches leave it open and only its button or dismissAll closes it.
	 */
	protected AlertDialog ad;
	protected ActivityManager activityManager;

	/**
	 * 获取退出转场代码
	 */
	public int getExitTransition() {
		return 2;
	};

	/**
	 * Index of the FManager stack this activity uses; FManager.goBack() without an argument reads
	 * it.
	 */
	public int getFragmentIndex() {
		return 0;
	}

	protected void setupListener() {

	};

	protected void onRightButtonClicked() {

	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// The manager must be fetched before addActivity at the end of onCreate and before any
		// back press reads its stack size.
		activityManager = ActivityManager.getAppManager();
		aq = new ZQuery(this);
		// The positive button starts with no listener. Once showAlert(msg, listener) sets one, it
		// stays on this shared dialog for later plain showAlert(msg) calls.
		ad = new AlertDialog.Builder(this).setTitle("提示").setPositiveButton("确定", null).create();
		ad.setCancelable(false);
		activityManager.addActivity(this);
	}

	protected void setTransition(int code) {
		AnimUtil.setTransition(this, code);
	}

	protected Context getContext() {
		return this;
	}

	/**
	 * Set by the first back press on the last activity; a Handler posted in onKeyDown clears it
	 * 2000 ms later.
	 */
	private boolean isExit;

	/**
	 * 判断退出程序
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handled back presses return true, except the first press on the last activity, which
		// returns false after showing the hint.
		boolean isDone = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 两次连续按下返回键退出程序
			if (activityManager.getStackSize() > 1) {
				// With more than one activity open, the back key closes only the current one,
				// through the manager rather than finish().
				activityManager.finishActivity();
			} else {
				if (!isExit) {
					isExit = true;
					Toast.makeText(getApplicationContext(), R.string.RepeatBackKeyToExit, Toast.LENGTH_SHORT)
							.show();
					// 2000毫秒后重置退出标记
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							isExit = false;
						}
					}, 2000);
					isDone = false;
				} else {
					// A second press inside the 2000 ms window asks the manager to finish all
					// activities.
					activityManager.finishAllActivity();
				}
			}
		} else {
			isDone = super.onKeyDown(keyCode, event);
		}
		return isDone;
	}

	protected void showAlert(CharSequence msg) {
		ad.setMessage(msg);
		ad.show();
	}

	protected void showAlertFinish(CharSequence msg) {
		// The OK button closes the activity through the manager, and this listener remains on the
		// shared dialog afterwards.
		showAlert(msg, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				activityManager.finishActivity();

			}
		});
	}

	/**
	 * 显示提示框
	 * 
	 * @param msg
	 *            提示信息
	 * @param listener
	 *            确认事件
	 */
	protected void showAlert(CharSequence msg, DialogInterface.OnClickListener listener) {
		ad.setButton(DialogInterface.BUTTON_POSITIVE, "确定", listener);
		showAlert(msg);
	}

	/**
	 * 显示确认框
	 * 
	 */
	protected void showConfirm(CharSequence msg, DialogInterface.OnClickListener ok) {
		// Builds a new dialog on each call, so the shared ad keeps its single button; this local
		// ad shadows the field.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		AlertDialog ad = builder.setTitle("提示").setPositiveButton("确定", null).create();
		ad.setButton(DialogInterface.BUTTON_POSITIVE, "确定", ok);
		ad.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});

		ad.setMessage(msg);
		ad.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only a RESULT_OK result with CODE_SCAN skips the superclass call; every other result is
		// passed on.
		if (RESULT_OK != resultCode || requestCode != CODE_SCAN) {
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	protected void dismissAll() {
		ad.dismiss();
	}

	public void CloseKeyBoard(EditText editText) {

		editText.clearFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard for the field's window; flag 0 requests no extra hide options.
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); // 隐藏键盘

	}

}
