/*
 * Builds one page per title from view_pull_pager_item and hands them to _PagerAdapter. Callers
 * find a page by its tag; for example, with three titles the tags are item-0, item-1 and item-2.
 */
package com.galdanex.lib.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.galdanex.campus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per title, each holding
 * R.id.pullListView and its empty view, tagged "item-" + position.
 */
public class _PullPagerAdapter extends _PagerAdapter {

	public _PullPagerAdapter(Context context, String[] titles) {
		super(titles, inflatePages(context, titles.length));
	}

	private static List<View> inflatePages(Context context, int count) {
		List<View> pages = new ArrayList<View>();
		for (int i = 0; i < count; i++) {
			// Inflated without a parent, because _PagerAdapter attaches each view to the pager
			// later.
			View view = LayoutInflater.from(context).inflate(R.layout.view_pull_pager_item, null);
			view.setTag("item-" + i);
			pages.add(view);
		}
		return pages;
	}

}
