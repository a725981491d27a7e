/*
 * Adds ViewPager paging to the pull-refresh base: each page selection calls onInitView with the
 * page index. init also initializes page 0 once, posted to the UI queue, because the first page is
 * shown without a selection change.
 */
package com.galdanex.campus.activity;

import android.support.v4.view.ViewPager;
import android.widget.AbsListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.viewpagerindicator.TabPageIndicator;

public class _PullRefreshPagerActivity<T extends AbsListView> extends _PullRefreshActivity<T> implements
		ViewPager.OnPageChangeListener {

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		onInitView(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	protected void init(ViewPager pager, TabPageIndicator indicator) {
		indicator.setOnPageChangeListener(this);
		pager.post(new Runnable() {

			@Override
			public void run() {
				onInitView(0);
			}
		});

	}

	protected PullToRefreshListView getCurrentListView(ViewPager pager) {
		// Finds the list on the page currently shown by its "item-" tag.
		return getListView(pager, pager.getCurrentItem());
	}

	/** 子类重写以初始化对应页 */
	protected void onInitView(int position) {

	}
}
