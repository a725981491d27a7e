/*
 * Shows contacts as rows of name and mobile number and lets the user toggle each row in or out of
 * a selection set. The selection survives view recycling because getView repaints each row's
 * checkbox and background from that set. The selection can be read back as the set itself or as a
 * Gson JSON array.
 */
package com.galdanex.campus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.galdanex.campus.R;
import com.galdanex.lib.framework.ZQuery;
import com.galdanex.lib.protocol.ContactInfo;
import com.galdanex.lib.widget.GenericAdapter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContactsAdapter extends GenericAdapter<ContactInfo> {
	/**
	 * Membership relies on ContactInfo equality and hashing; nothing in this class clears the set,
	 * so it outlives setData.
	 */
	private Set<ContactInfo> selects = new HashSet<ContactInfo>();

	public ContactsAdapter(Context context, List<ContactInfo> list) {
		super(context, list);
	}

	@Override
	public void setData(List<ContactInfo> data) {
		// Swaps the list reference without calling notifyDataSetChanged, so callers must refresh
		// the view themselves.
		this.list = data;
	}

	public Set<ContactInfo> getSelects() {
		return selects;
	}

	public String getSelectedJson() {
		// An empty selection yields an empty string rather than "[]".
		if (getSelects().size() == 0) {
			return "";
		}
		return new Gson().toJson(this.getSelects());
	}

	/**
	 * Toggles the item and repaints only the passed row view at once, without a full list refresh.
	 */
	public void select(View convertView, ContactInfo item) {
		if (selects.contains(item)) {
			selects.remove(item);
			setRowState(convertView, false);
		} else {
			selects.add(item);
			setRowState(convertView, true);
		}
	}

	public void selectAll() {
		for (ContactInfo item : list) {
			selects.add(item);
		}
		// A refresh is needed because rows take their checked state from the set only inside
		// getView.
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = createListItemView(R.layout.item_contacts, parent);
		}

		ContactInfo data = getItem(position);

		ZQuery q = new ZQuery(convertView);
		q.find(R.id.item_name).text(data.getName());
		q.find(R.id.item_desc).text(data.getMobile());

		setRowState(convertView, selects.contains(data));

		return convertView;
	}

	private void setRowState(View convertView, boolean check) {
		ImageView iv = (ImageView) convertView.findViewById(R.id.item_chk);
		View v = convertView.findViewById(R.id.item_container);
		iv.setVisibility(View.VISIBLE);
		if (check) {
			iv.setImageResource(R.drawable.icon_chk_on);
			v.setBackgroundColor(context.getResources().getColor(
					R.color.list_pressed));
		} else {
			iv.setImageResource(R.drawable.icon_chk_off);
			v.setBackgroundColor(Color.TRANSPARENT);
		}
	}
}
