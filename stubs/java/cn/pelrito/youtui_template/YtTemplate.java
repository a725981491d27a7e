package cn.pelrito.youtui_template;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.pelrito.ytcore.YtCore;
import cn.pelrito.ytcore.YtShareListener;
import cn.pelrito.ytcore.data.ShareData;
import cn.pelrito.ytcore.data.YtPlatform;

/**
 * Stand-in for the share SDK's share popup: a dialog listing the platforms; a pick shares the
 * template's data through YtCore. Screencap and height settings keep nothing.
 */
public class YtTemplate {

	private static YtTemplate current;

	private final Activity activity;
	private ShareData shareData;
	private YtShareListener listener;
	private AlertDialog dialog;

	public static void init(Activity activity) {
	}

	public static void release(Context context) {
		dismiss();
		current = null;
	}

	public static void dismiss() {
		if (current != null && current.dialog != null) {
			current.dialog.dismiss();
		}
	}

	/** type and flag choose the real popup's look; unused here. */
	public YtTemplate(Activity activity, int type, boolean flag) {
		this.activity = activity;
	}

	public void setScreencapVisible(boolean visible) {
	}

	public void setShareData(ShareData shareData) {
		this.shareData = shareData;
	}

	public void setPopwindowHeight(int height) {
	}

	/** Keeps the last listener added. */
	public void addListeners(YtShareListener listener) {
		this.listener = listener;
	}

	public void show() {
		final YtPlatform[] platforms = YtPlatform.values();
		String[] names = new String[platforms.length];
		for (int i = 0; i < platforms.length; i++) {
			names[i] = platforms[i].getName();
		}
		dialog = new AlertDialog.Builder(activity)
				.setItems(names, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface d, int which) {
						YtCore.getInstance().share(activity, platforms[which], listener, shareData);
					}
				}).create();
		current = this;
		dialog.show();
	}
}
