/*
 * Base list adapter backed by a JSONArray of objects, where subclasses supply getView. It keeps a
 * selected row index, with -1 meaning no selection, which subclasses can read when they draw rows.
 * setSelectedIndex redraws the list, and getSelectedView finds the on-screen row for that index.
 */
package com.galdanex.lib.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 可同步selectedIndex的抽象数据Adapter类<br>
 * 实现:数据--|JsonAdapter|--视图--用户<br>
 * 扩展: 用于动态列表<br>
 */
public abstract class JsonAdapter extends BaseAdapter {
	protected Context context;
	protected int selectedIndex;

	protected JSONArray list;

	public JsonAdapter(Context context, JSONArray list) {
		this.context = context;
		this.list = list;
		selectedIndex = -1;
	}

	@Override
	public int getCount() {
		// A null array counts as empty, so the list shows no rows.
		return (list != null ? list.length() : 0);
	}

	@Override
	public JSONObject getItem(int position) {
		// optJSONObject returns null when the entry at that position is not a JSON object.
		return list.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		notifyDataSetChanged();
	}

	public void setSelected(ListView lv, int position) {
		int firstPosition = lv.getFirstVisiblePosition();
		lv.getChildAt(this.selectedIndex - firstPosition);

		this.selectedIndex = position;

		lv.getChildAt(this.selectedIndex - firstPosition);
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * A ListView only has children for its visible rows, so the index is offset by the first
	 * visible position. For example, index 12 with row 10 first visible gives child 2, and an
	 * off-screen index or -1 gives null.
	 */
	public ViewGroup getSelectedView(ListView lv) {
		int firstPosition = lv.getFirstVisiblePosition();
		return (ViewGroup) lv.getChildAt(this.selectedIndex - firstPosition);
	}

	@Override
	public abstract View getView(int position, View container,
			ViewGroup parentView);

	/**
	 * Passing false inflates the row without attaching it, while still giving it the parent's
	 * layout params.
	 */
	protected View createListItemView(int resource, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(resource, parent, false);
	}

}
