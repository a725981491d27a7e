/*
 * Maps a transition code to a pair of slide animations for the activity's next start or finish.
 */
package com.galdanex.lib.util;

import android.app.Activity;

import com.galdanex.campus.R;

/**
 * The app's transition helper.
 */
public class AnimUtil {

	/**
	 * 转场动画：1 从右划入，2 向右退出，3 从左划入
	 */
	public static void setTransition(Activity activity, int code) {
		switch (code) {
		// Code 1 slides the new screen in from the right. Codes 2 and 3 both use the left-in,
		// right-out pair, and any other code keeps the default animation.
		case 1:
			activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case 2:
		case 3:
			activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		default:
			break;
		}
	}

}
