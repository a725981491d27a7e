package com.umeng.analytics;

import android.util.Log;

/**
 * Stand-in for the analytics service's settings: the call only logs that it was skipped.
 */
public class AnalyticsConfig {

	public static void enableEncrypt(boolean enable) {
		Log.i("AnalyticsConfig", "analytics stand-in: enableEncrypt(" + enable + ") ignored");
	}
}
