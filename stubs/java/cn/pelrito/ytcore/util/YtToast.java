package cn.pelrito.ytcore.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the share SDK's toast helper.
 */
public class YtToast {

	public static void showS(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
