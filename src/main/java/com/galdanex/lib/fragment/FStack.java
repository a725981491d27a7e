/*
 * Parallel stack of fragments and list of their tags that lets a tag lookup tell whether a
 * fragment is already stacked. add and pop change both together, so the top of the stack always
 * matches the end of the list.
 */
package com.galdanex.lib.fragment;

import java.util.ArrayList;
import java.util.Stack;

public class FStack {

	/**
	 * fragment栈
	 */
	private Stack<BaseFragment> fragmentStack = new Stack<BaseFragment>();

	/**
	 * tag缓冲
	 */
	private ArrayList<String> tagsList = new ArrayList<String>();

	public void add(BaseFragment fragment) {

		fragmentStack.add(fragment);

		// Duplicate tags are stored as given; hasFragment only checks whether a tag is present.
		tagsList.add(fragment.getFragmentTag());

	}

	public int size() {

		return fragmentStack.size();

	}

	public BaseFragment peek() {

		// Throws EmptyStackException when the stack is empty.
		return fragmentStack.peek();

	}

	public BaseFragment pop() {

		// Removing the last tag mirrors popping the top fragment. On an empty stack this line
		// throws IndexOutOfBoundsException before the pop is reached.
		tagsList.remove(tagsList.size() - 1);

		return fragmentStack.pop();

	}

	/**
	 * 
	 * 判断是否含有当前的Tag
	 * 
	 * @param tag
	 */
	public boolean hasFragment(String tag) {

		return tagsList.indexOf(tag) != -1;

	}

}
