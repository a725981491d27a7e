/*
 * Static registry of five FStack back stacks that drive FragmentTransactions on one registered
 * activity. registerActivity must run first: it sets the activity whose FragmentManager every
 * transaction uses and resets all stacks. add places a fragment without hiding anything. replace
 * hides the top fragment and pushes a new one unless its tag is already on that stack. goBack pops
 * and removes the top fragment and shows the one below. Each method that changes a stack also
 * commits a matching transaction, so the FStack and the visible fragments stay in step.
 */
package com.galdanex.lib.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import com.galdanex.campus.R;
import com.galdanex.lib.BaseActivity;

public class FManager {

	/**
	 * Valid indexes are 0 to 4; the entries stay null until init runs, so stack calls made before
	 * registerActivity fail.
	 */
	private static FStack stacks[] = new FStack[5];

	private static BaseActivity rootActivity;

	private static void init() {

		stacks[0] = new FStack();
		stacks[1] = new FStack();
		stacks[2] = new FStack();
		stacks[3] = new FStack();
		stacks[4] = new FStack();

	}

	private FManager() {

	}

	/**
	 * 注册Activity到FManager
	 * 
	 * @param activity
	 */
	public static void registerActivity(BaseActivity activity) {

		rootActivity = activity;

		// Registering again replaces the activity and discards every tracked stack.
		init();
	}

	private static FStack get(int index) {

		return stacks[index];

	}

	/**
	 * 获取栈顶的Fragment
	 * 
	 * @param index
	 *            栈序号
	 */
	public static BaseFragment getTopFragment(int index) {

		FStack stack = get(index);

		// An empty stack returns null instead of calling peek, which would throw
		// EmptyStackException.
		if (stack.size() > 0)
			return stack.peek();

		return null;

	}

	/**
	 * 判断栈中是否已添加Fragment
	 * 
	 * @param index
	 *            栈序号
	 */
	public static boolean hasAdded(int index) {

		return get(index).size() > 0;
	}

	/**
	 * 是否可以向后退
	 * 
	 * @param index
	 *            栈序号
	 */
	public static boolean canGoBack(int index) {

		// True only with two or more fragments, since goBack never pops the bottom one.
		return get(index).size() > 1;

	}

	/**
	 * 新增加一个Fragment
	 * 
	 * @param index
	 *            栈序号
	 * @param fragment
	 *            要新增的Fragment
	 */
	public static void add(int index, BaseFragment fragment) {

		FStack stack = get(index);

		FragmentManager manager = rootActivity.getFragmentManager();

		FragmentTransaction transaction = manager.beginTransaction();

		// Adds without hiding or animating anything, so the new fragment is placed on top in its
		// container.
		transaction.add(fragment.getContainerViewId(), fragment, fragment.getFragmentTag());

		transaction.commit();

		stack.add(fragment);

	}

	/**
	 * 替换Fragment
	 * 
	 * @param index
	 *            栈序号
	 * @param fragment
	 *            新加入的fragment
	 */
	public static void replace(int index, BaseFragment fragment) {

		FStack stack = get(index);

		// If the tag is already on this stack, the call does nothing, so the same screen is not
		// pushed twice.
		if (!stack.hasFragment(fragment.getFragmentTag())) {
			FragmentManager manager = rootActivity.getFragmentManager();

			Fragment lastFragment = stack.peek();

			if (lastFragment != null) {

				FragmentTransaction transaction = manager.beginTransaction();

				// The animations must be set before hide and add for the transaction to apply them
				// to those operations.
				transaction.setCustomAnimations(R.animator.push_right_in, R.animator.push_left_out);

				transaction.hide(lastFragment);

				transaction.add(fragment.getContainerViewId(), fragment, fragment.getFragmentTag());

				transaction.commit();

				// Pushed last, so the stack's top is the fragment this transaction makes visible.
				stack.add(fragment);

			} else {
				throw new NullPointerException("fragment is null,tag is:" + fragment.getFragmentTag());
			}
		}

	}

	/**
	 * 按序号释放Fragment
	 * 
	 * @param index
	 *            栈序号
	 */
	public static void goBack(int index) {

		FStack stack = get(index);
		// A stack keeps its root fragment, and an empty stack has nothing to go back to.
		if (stack.size() > 1) {

			FragmentManager manager = rootActivity.getFragmentManager();

			FragmentTransaction transaction = manager.beginTransaction();

			// Plays the reverse of the push animations that replace uses.
			transaction.setCustomAnimations(R.animator.push_left_in, R.animator.push_right_out);

			BaseFragment lastfragment = stack.pop();

			transaction.remove(lastfragment);

			Fragment current = stack.peek();

			if (current != null)
				transaction.show(current);

			transaction.commit();
		}

	}

	/**
	 * 通过默认的序号进行移除
	 */
	public static void goBack() {

		// Uses the stack index chosen by the registered activity's getFragmentIndex.
		int index = rootActivity.getFragmentIndex();

		goBack(index);

	}

	public static void replace(BaseFragment fragment) {

		FragmentManager manager = rootActivity.getFragmentManager();

		FragmentTransaction transaction = manager.beginTransaction();

		// Swaps the container's contents without updating any FStack, so no stack records this
		// fragment.
		transaction.replace(fragment.getContainerViewId(), fragment);

		transaction.commit();

	}

}
