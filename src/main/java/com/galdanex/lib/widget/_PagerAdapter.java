/*
 * Shows a fixed list of prebuilt page views in a ViewPager, with titles[position] as each tab
 * title. titles needs at least as many entries as there are pages.
 */
package com.galdanex.lib.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The given pages, with titles for TabPageIndicator.
 */
public class _PagerAdapter extends PagerAdapter {

	private String[] titles;
	private List<View> pages;

	public _PagerAdapter(String[] titles, List<View> pages) {
		this.titles = titles;
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The same view object is added every time its page is created, so it must not already
		// have a parent.
		View view = pages.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removed pages stay in the list, so instantiateItem can add them back later.
		container.removeView((View) object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

}
