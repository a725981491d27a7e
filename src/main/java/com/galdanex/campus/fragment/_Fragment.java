/*
 * Shared base for the app's fragments. It adds helpers that read the server's JSON envelope: a
 * status field checked against "success", a message, and a "data" array. It also shows toasts,
 * alerts and confirm dialogs on the hosting activity.
 */
package com.galdanex.campus.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.galdanex.lib.fragment.BaseFragment;
import com.galdanex.lib.util.UIHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class _Fragment extends BaseFragment {
	
	protected boolean isSuccess(JSONObject jo) {
		// A missing status defaults to "error", so an absent or any other value counts as failure;
		// the comparison ignores case.
		return "success".equalsIgnoreCase(jo.optString("status", "error"));
	}
	
	protected boolean isSuccessTip(JSONObject jo) {
		boolean ret = isSuccess(jo);
		if(!ret){
			// Falls back to a generic retry message when the response has no msg field.
			showToast(jo.optString("msg", "操作失败，请重试"));
		}
		return ret;
	}
	
	protected String getMsg(JSONObject jo){
		// Reads "message", whereas isSuccessTip reads "msg"; an absent key gives an empty string.
		return jo.optString("message");
	}
	
	protected JSONArray getArray(JSONObject jo, String name){
		return jo.optJSONArray(name);
	}
	
	protected JSONArray getArray(JSONObject jo){
		return jo.optJSONArray("data");
	}
	 
	protected void showToast(final CharSequence message){
		UIHelper.showToast(getActivity(), message);
	}
	
	protected void showAlert(final CharSequence message){
		AlertDialog ad =  new AlertDialog.Builder(getActivity()).setTitle("提示").setPositiveButton("确定", null).create();
		ad.setMessage(message);
		ad.show();
	}
	
	protected void showConfirm(final CharSequence message, DialogInterface.OnClickListener listener){
		// The builder's positive button is replaced by setButton so it carries the listener, while
		// the negative button only dismisses.
		AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle("提示").setPositiveButton("确定", null).create();
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", listener);
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.setMessage(message);
		dialog.show();
    }
	
	/**
	 * Same dialog as above but shows the given view in place of text.
	 */
	protected void showConfirm(final View view, DialogInterface.OnClickListener listener){
		AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle("提示").setPositiveButton("确定", null).create();
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", listener);
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.setView(view);
		dialog.show();
    }
}
