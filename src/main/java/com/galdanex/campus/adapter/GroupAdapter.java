/*
 * Renders group rows in one of two shapes: a guide entry with its icon, title and description, or
 * a real group with its avatar, name, member count and a master label. The role text is set to
 * empty in every non-master case so recycled rows keep no stale label.
 */
package com.galdanex.campus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.galdanex.campus.R;
import com.galdanex.campus.protocol.GroupInfo;
import com.galdanex.lib.framework.ZQuery;
import com.galdanex.lib.widget.GenericAdapter;

import java.util.List;

public class GroupAdapter extends GenericAdapter<GroupInfo> {

	public GroupAdapter(Context context, List<GroupInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = createListItemView(R.layout.item_group, parent);
		}
		GroupInfo data = getItem(position);
		ZQuery q = new ZQuery(convertView);
		// A non-null guide takes precedence over the group's own fields.
		if (data.getGuide() != null) {
			q.find(R.id.item_avator).image(data.getGuide().getIcon());
			q.find(R.id.item_name).text(data.getGuide().getTitle());
			q.find(R.id.item_desc).text(data.getGuide().getDesc());
			q.find(R.id.item_role).text("");
		} else {
			q.find(R.id.item_avator).group(data.getAvatar());
			q.find(R.id.item_name).text(data.getName());
			q.find(R.id.item_desc).text(getCount(data));
			if(data.isMaster()){
				q.find(R.id.item_role).text(R.string.group_master);
			}else{
				q.find(R.id.item_role).text("");
			}
		}
		return convertView;
	}
	
	/**
	 * Builds the member count label with a 人 suffix; when the viewer is master, one is subtracted,
	 * so a total of 5 shows "4人".
	 */
	private String getCount(GroupInfo data) {
		int count = data.getTotal_number();
		if(data.isMaster()){
			count = count -1;
		}
		return count+"人";
	}
}
