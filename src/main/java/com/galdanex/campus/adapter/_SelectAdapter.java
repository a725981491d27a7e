/*
 * Base for list adapters with a default and a select mode; chosen items are kept in a set that
 * subclass getView methods read to paint each row's checkbox and tint. Subclasses supply
 * getSelectValue, and getSelectString joins those values with commas. For example, ids "3" and "7"
 * become "3,7" or "7,3", since HashSet order is not fixed.
 */
package com.galdanex.campus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.galdanex.campus.R;
import com.galdanex.lib.widget.GenericAdapter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 因为多处需要可选的Adapter
 */
public abstract class _SelectAdapter<T> extends GenericAdapter<T> {
	public static final int MODE_DEFAULT = 0;
	public static final int MODE_SELECT = 1;
	protected int mode = MODE_DEFAULT;
	/**
	 * Membership depends on T's equals and hashCode.
	 */
	protected Set<T> selects = new HashSet<T>();

	public _SelectAdapter(Context context, List<T> list) {
		super(context, list);
	}

	public int getMode() {
		return mode;
	}

	/**
	 * Unlike setModeNotify, keeps the current selection and does not refresh rows.
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setModeNotify(int mode) {
		this.mode = mode;
		// Leaving select mode drops all selections, so a later return starts empty.
		if (mode == MODE_DEFAULT) {
			selects.clear();
		}
		notifyDataSetChanged();
	}

	public Set<T> getSelects() {
		return selects;
	}

	public String getSelectString() {
		if (getSelects().size() == 0) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (T item : this.getSelects()) {
			sb.append(getSelectValue(item)).append(",");
		}
		// Strips the trailing comma; the empty case returned above, so at least one comma exists
		// here.
		sb.delete(sb.length() - 1, sb.length());

		return sb.toString();
	}

	protected abstract String getSelectValue(T item);

	public void select(View convertView, T item) {
		if (selects.contains(item)) {
			selects.remove(item);
			setRowState(convertView, false);
		} else {
			selects.add(item);
			setRowState(convertView, true);
		}
	}

	/**
	 * 全选
	 */
	public void selectAll() {
		for (T item : list) {
			selects.add(item);
		}
		notifyDataSetChanged();
	}

	/**
	 * Expects the row layout to hold item_chk as an ImageView and item_container. It forces the
	 * checkbox visible because default mode may have hidden it.
	 */
	protected void setRowState(View convertView, boolean check) {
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
