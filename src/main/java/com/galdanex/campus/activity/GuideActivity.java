/*
 * Shows a four-page swipeable introduction built from drawable ids and, from its last page,
 * records that the first launch is over and moves on to the login screen. Once the views are
 * injected, onAfterViews hands the id list to the inner pager adapter and binds the circle
 * indicator to the same pager, so the dots track its pages.
 */
package com.galdanex.campus.activity;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.androidquery.AQuery;
import com.galdanex.campus.R;
import com.galdanex.campus.adapter.ABasePagerAdapter;
import com.galdanex.campus.config.ConfigUtils;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_guide)
public class GuideActivity extends _Activity {

	@ViewById
	ViewPager pager;

	@ViewById
	CirclePageIndicator indicator;

	private MyAdapter myAdapter;

	@AfterViews
	void onAfterViews() {
		List<Integer> list = new ArrayList<Integer>();
		list.add(R.drawable.guide_1);
		list.add(R.drawable.guide_2);
		list.add(R.drawable.guide_3);
		list.add(R.drawable.guide_4);
		myAdapter = new MyAdapter(this, list);
		pager.setAdapter(myAdapter);
		indicator.setViewPager(pager);
	}

	private class MyAdapter extends ABasePagerAdapter<Integer> implements
			android.view.View.OnClickListener {

		public MyAdapter(Context context, List<Integer> list) {
			super(context, list);
		}

		/**
		 * Inflates a fresh page for each position and sets its image from list.get(position). The
		 * button is hidden first and made visible and clickable only at position 3, the fourth and
		 * last id added above, so adding a fifth image would leave the button on a middle page.
		 * The view goes in at index 0 of the container and is returned as the page key.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.pager_guide, null);
			AQuery aq = new AQuery(view);
			aq.find(R.id.image).image(list.get(position));
			aq.find(R.id.btn).gone();

			if (position == 3) {
				aq.find(R.id.btn).visible().clicked(this);
			}

			try {
				((ViewPager) container).addView(view, 0);
			} catch (Exception e) {
				// view已经加到vg里面了
			}
			return view;
		}

		/**
		 * The "is_first" flag is written before this activity finishes, so the introduction is
		 * recorded as seen even though the screen closes straight away.
		 */
		@Override
		public void onClick(View v) {
			// 首次启动标识
			ConfigUtils.putBooleanPreferences(GuideActivity.this, "is_first",
					false);

			activityManager.finishActivity();
			startRightIn(UserLoginActivity_.class);
		}
	}
}
