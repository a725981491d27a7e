/*
 * Abstract fragment base that inflates the layout from getLayoutResource and wraps the root view
 * in an AQuery. Subclasses supply the tag and container id that FManager uses when it adds them.
 * The start helpers launch activities and then apply AnimUtil transition code 1 or 3. The inited
 * flag is only stored here, so callers can use it to track one-time setup around onInit.
 */
package com.galdanex.lib.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.galdanex.lib.util.AnimUtil;

public abstract class BaseFragment extends Fragment {

	public abstract String getFragmentTag();

	public abstract int getLayoutResource();

	public abstract int getContainerViewId();

	
	protected View rootView;

	protected Context ctx;

	protected AQuery aq;

	private boolean inited = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// attachToRoot is false because the fragment system attaches the returned view to the
		// container itself.
		rootView = inflater.inflate(getLayoutResource(), container, false);
		aq = new AQuery(rootView);
		// ctx and aq stay null until onCreateView has run.
		ctx = getActivity();

		// Hook called after rootView and aq are set, so overrides can look up and bind views from
		// the layout.
		setActionBarListener();

		return rootView;
	}

	public void onInit() {

	}

	public boolean isInited() {
		return inited;
	}

	public void setInited(boolean inited) {
		this.inited = inited;
	}

	protected void onRightButtonClicked() {

	}

	// 向右划入Activity
	protected void startRightIn(Class<?> clazz) {
		startRightIn(new Intent(getActivity(), clazz));

	}

	// 向右划入Activity
	protected void startRightIn(Intent intent) {
		startActivity(intent);
		AnimUtil.setTransition(getActivity(), 1);

	}

	// 向左划入Activity
	protected void startLeftIn(Intent intent) {
		startActivity(intent);
		AnimUtil.setTransition(getActivity(), 3);

	}
	
	protected void setActionBarListener(){
		
	}

}
