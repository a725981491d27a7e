/*
 * Lists members with avatar, name with grade in parentheses and school, and adds a time whose
 * place depends on the type string given at construction. For "confirm" the confirm time goes in
 * the role slot. For "leave" it goes in the time slot beside an approval label. Any other type
 * adds nothing.
 */
package com.galdanex.campus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.galdanex.campus.R;
import com.galdanex.campus.protocol.MemberInfo;
import com.galdanex.lib.framework.ZQuery;
import com.galdanex.lib.util.DateUtil;
import com.galdanex.lib.widget.GenericAdapter;

import java.util.List;

public class MemberDetailAdapter extends GenericAdapter<MemberInfo> {

	/**
	 * Compared case-insensitively in getView.
	 */
	private String type;

	public MemberDetailAdapter(Context context, List<MemberInfo> list,
			String type) {
		super(context, list);
		this.type = type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = createListItemView(R.layout.item_member, parent);
		}

		MemberInfo data = getItem(position);

		ZQuery q = new ZQuery(convertView);
		q.find(R.id.item_avator).avatar(data.getAvatar());
		q.find(R.id.item_name).text(
				data.getRealname() + "(" + data.getGrade() + ")");
		q.find(R.id.item_desc).text(data.getSchool_name());

		if ("confirm".equalsIgnoreCase(type)) {
			q.find(R.id.item_role).text(
					DateUtil.getDate(data.getConfirm_time(), "MM-dd HH:mm"));
		} else if ("leave".equalsIgnoreCase(type)) {
			q.find(R.id.item_time).text(
					DateUtil.getDate(data.getConfirm_time(), "MM-dd HH:mm"));
			q.find(R.id.item_status).text(getLeaveStr(data.getConfirm_status()));
		}

		return convertView;
	}

	private String getLeaveStr(int confirm_status) {
		// Only status 3 counts as approved; every other value reads as not approved.
		return confirm_status == 3 ? "已批准" : "未批准";
	}

}
