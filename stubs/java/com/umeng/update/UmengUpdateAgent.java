package com.umeng.update;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the app update service: no update check is made, the call only logs so.
 */
public class UmengUpdateAgent {

	public static void update(Context context) {
		Log.i("UmengUpdateAgent", "update service stand-in: no update check");
	}
}
