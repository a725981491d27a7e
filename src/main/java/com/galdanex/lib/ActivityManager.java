/*
 * Keeps one app-wide stack of open activities. Activities push themselves with addActivity,
 * finishActivity closes the newest with its exit animation, and finishAllActivity closes every one
 * from the newest down. The single instance is created on the first call to getAppManager.
 */
package com.galdanex.lib;

import android.app.Activity;

import com.galdanex.lib.util.AnimUtil;

import java.util.Stack;

/**
 * One app-wide stack of the open activities.
 */
public class ActivityManager {

	private static ActivityManager instance;

	private Stack<Activity> activityStack = new Stack<Activity>();

	private ActivityManager() {
	}

	/**
	 * 单一实例
	 */
	public static ActivityManager getAppManager() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	/**
	 * 添加Activity到堆栈
	 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public int getStackSize() {
		return activityStack.size();
	}

	/**
	 * 结束当前Activity（堆栈中最后一个压入的），并播放其退出动画
	 */
	public void finishActivity() {
		if (activityStack.isEmpty()) {
			return;
		}
		// The popped activity is cast to BaseActivity to read its exit transition code, so every
		// activity pushed here must be one.
		Activity activity = activityStack.pop();
		activity.finish();
		AnimUtil.setTransition(activity, ((BaseActivity) activity).getExitTransition());
	}

	/**
	 * 结束所有Activity
	 */
	public void finishAllActivity() {
		// Finishes each activity without setting a transition, and leaves the stack empty.
		while (!activityStack.isEmpty()) {
			activityStack.pop().finish();
		}
	}

}
