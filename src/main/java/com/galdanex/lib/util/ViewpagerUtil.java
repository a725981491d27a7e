/*
 * Connects a ViewPager to a TabPageIndicator. Each setup call sets how many off-screen pages are
 * kept alive, installs an adapter, and then binds the indicator. The first overload pages
 * ready-made views under the given titles, and the second builds its pages from the titles alone.
 */
package com.galdanex.lib.util;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.galdanex.lib.widget._PagerAdapter;
import com.galdanex.lib.widget._PullPagerAdapter;
import com.viewpagerindicator.TabPageIndicator;

import java.util.List;

public class ViewpagerUtil {
	ViewPager pager;
	TabPageIndicator indicator;

	public ViewpagerUtil(ViewPager pager, TabPageIndicator indicator) {
		this.pager = pager;
		this.indicator = indicator;
	}

	public void setup(String[] titles,List<View> pages, int limit) {
		pager.setOffscreenPageLimit(limit);
		_PagerAdapter adapter = new _PagerAdapter(titles,pages);
		pager.setAdapter(adapter);
		// The indicator's setViewPager needs the pager to already have an adapter, so this call
		// must come after setAdapter.
		indicator.setViewPager(pager);
	}

	public void setup(String[] titles, int limit) {
		pager.setOffscreenPageLimit(limit);
		_PullPagerAdapter adapter = new _PullPagerAdapter(pager.getContext(), titles);
		pager.setAdapter(adapter);
		indicator.setViewPager(pager);
	}

}
