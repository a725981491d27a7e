/*
 * AQuery variant bound to an activity, view or context. It adds image loading that falls back to a
 * drawable when the url is empty, rounded avatar and group images with preset placeholders, a
 * checked-change binder and a strike-through for text. Each method returns the query, so calls can
 * be chained in AQuery style.
 */
package com.galdanex.lib.framework;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.androidquery.AbstractAQuery;
import com.androidquery.callback.ImageOptions;
import com.galdanex.campus.AppContext;
import com.galdanex.campus.R;
import com.galdanex.lib.util.StringUtils;

import java.util.List;

/**
 * 扩展AQuery，提供图片加载等便捷方法
 * 
 */
public class ZQuery extends AbstractAQuery<ZQuery> {

	public ZQuery(Activity act) {
		super(act);
	}

	public ZQuery(View view) {
		super(view);
	}

	public ZQuery(Context context) {
		super(context);
	}

	public ZQuery(Activity act, View root) {
		super(act, root);
	}

	/**
	 * 若url为空，显示默认图片
	 */
	public ZQuery image(String url, int fallbackId) {
		// A null or empty url shows the fallback drawable directly without starting a request.
		if (TextUtils.isEmpty(url)) {
			return super.image(fallbackId);
		}
		// The two true flags turn on memory and file caching, and target width 0 keeps the image
		// at full size.
		return super.image(url, true, true, 0, fallbackId);
	}

	public ZQuery avatar(String url) {

		// The preset bitmap from AppContext.getPreset is shown while the image loads.
		return this.round(url, R.drawable.default_avator, AppContext.getPreset(0));

	}

	public ZQuery group(String url) {

		// Same as avatar, but with the group placeholder drawable and preset bitmap 1.
		return this.round(url, R.drawable.default_group, AppContext.getPreset(1));

	}

	// 圆角图片
	public ZQuery round(String url, int defaultId, Bitmap preset) {

		if (TextUtils.isEmpty(url)) {
			return super.image(defaultId);
		}

		ImageOptions options = new ImageOptions();

		// Corner radius 8 and target width 60 apply to every url loaded through round, avatar and
		// group.
		options.round = 8;

		options.targetWidth = 60;
		options.fallback = defaultId;

		options.preset = preset;

		return super.image(url, options);

	}

	public ZQuery checkChanged(CompoundButton.OnCheckedChangeListener l) {

		// A view that is not a CompoundButton is left unchanged, and the call still chains.
		if (view instanceof CompoundButton) {
			((CompoundButton) view).setOnCheckedChangeListener(l);
		}
		return this;
	}

	// 根据检索片段输出图片
	public ZQuery image(String path, String picList, int defaultId) {

		// When the split gives at least one entry, only the first entry of picList split on "\\|"
		// is appended to path; otherwise path is used alone.
		List<String> list = StringUtils.split(picList, "\\|");

		if (list.size() > 0) {
			StringBuilder sb = new StringBuilder();
			sb.append(path);
			sb.append(list.get(0));

			path = sb.toString();
		}

		return image(path, defaultId);
	}

	public ZQuery strike() {

		if (view instanceof TextView) {
			TextView txt = (TextView) view;
			// setFlags replaces all existing paint flags, which is why anti-aliasing is turned on
			// again right after.
			txt.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			txt.getPaint().setAntiAlias(true);
		}

		return this;

	}
}
