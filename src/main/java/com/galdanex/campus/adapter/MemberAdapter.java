/*
 * Lists members with avatar, real name plus grade, and school, using _SelectAdapter for selection
 * with each member's id as its value. In select mode the role label hides and the checkbox follows
 * the selection set. Otherwise the checkbox hides and the background is reset.
 */
package com.galdanex.campus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.galdanex.campus.R;
import com.galdanex.campus.protocol.MemberInfo;
import com.galdanex.lib.framework.ZQuery;

import java.util.List;

/**
 * 成员适配器
 */
public class MemberAdapter extends _SelectAdapter<MemberInfo> {

	public MemberAdapter(Context context, List<MemberInfo> list) {
		super(context, list);
	}

	@Override
	protected String getSelectValue(MemberInfo item) {
		return item.getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = createListItemView(R.layout.item_member, parent);
		}

		MemberInfo data = getItem(position);

		ZQuery q = new ZQuery(convertView);
		q.find(R.id.item_avator).avatar(data.getAvatar());
		q.find(R.id.item_name).text(data.getRealname() + getGrade(data));
		q.find(R.id.item_desc).text(data.getSchool_name());
		if (mode == MODE_SELECT) {
			q.find(R.id.item_role).gone();
			setRowState(convertView, selects.contains(data));
		} else {
			q.find(R.id.item_role).visible();
			q.find(R.id.item_chk).gone();
			// Resetting the background matters because a recycled row may still carry the selected
			// tint from select mode.
			q.find(R.id.item_container).backgroundColor(Color.TRANSPARENT);
		}

		return convertView;
	}

	/**
	 * Returns "(g)" only for a grade parsing to 1000 or more, so "2015" gives "(2015)"; smaller
	 * numbers, empty or unparsable text give "".
	 */
	private String getGrade(MemberInfo data) {
		String grade = "";
		if (TextUtils.isEmpty(data.getGrade())) {
			return "";
		}
		try {
			int g = Integer.parseInt(data.getGrade());
			grade = g < 1000 ? "" : "(" + g + ")";
		} catch (Exception e) {

		}
		return grade;
	}

}
