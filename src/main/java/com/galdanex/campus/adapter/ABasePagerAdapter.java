/*
 * Gives ViewPager adapters a shared page count and page removal over a list of items. A subclass
 * supplies instantiateItem, which must add its page to the container and return that same view,
 * because isViewFromObject matches by identity and destroyItem removes the returned object.
 */
package com.galdanex.campus.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * The app's pager adapter base; subclasses build each page in
 * instantiateItem.
 */
public abstract class ABasePagerAdapter<T> extends PagerAdapter {
	protected Context context;
	protected List<T> list;

	public ABasePagerAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The page count follows the list directly, so the list must not be null.
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
}
