/*
 * Lists notices with title, content and creation time formatted MM-dd HH:mm. It is selectable
 * through _SelectAdapter with each notice's id as its value. In select mode the checkbox and tint
 * follow the selection set; in default mode the checkbox is hidden and the background cleared.
 */
package com.galdanex.campus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.galdanex.campus.R;
import com.galdanex.campus.protocol.NoticeInfo;
import com.galdanex.lib.util.DateUtil;

import java.util.List;

public class NoticeAdapter extends _SelectAdapter<NoticeInfo> {

	public NoticeAdapter(Context context, List<NoticeInfo> list) {
		super(context, list);
	}

	@Override
	protected String getSelectValue(NoticeInfo item) {
		return item.getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = createListItemView(R.layout.item_notice, parent);
		}

		NoticeInfo data = getItem(position);

		AQuery q = new AQuery(convertView);
		q.find(R.id.item_title).text(data.getTitle());
		q.find(R.id.item_desc).text(data.getContent());
		q.find(R.id.item_time).text(
				DateUtil.getDate(data.getCreate_time(), "MM-dd HH:mm"));
		if (mode == MODE_SELECT) {
			setRowState(convertView, selects.contains(data));
		} else {
			// Both resets are needed because a recycled row may have been painted in select mode.
			q.find(R.id.item_chk).gone();
			q.find(R.id.item_container).backgroundColor(Color.TRANSPARENT);
		}

		return convertView;
	}
}
