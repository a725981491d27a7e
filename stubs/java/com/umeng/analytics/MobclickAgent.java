package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics service: nothing is sent, each call only logs that it was skipped.
 */
public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	public static void onResume(Context context) {
		Log.i(TAG, "analytics stand-in: onResume not reported");
	}

	public static void onPause(Context context) {
		Log.i(TAG, "analytics stand-in: onPause not reported");
	}
}
