/*
 * Backs a list view with a List<T>, using each position as both index and item id. setData swaps
 * in a new list and addList appends to the current one, and each then calls notifyDataSetChanged
 * so the view redraws. Subclasses build rows in getView, inflating them with createListItemView.
 */
package com.galdanex.lib.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * The List&lt;T&gt; twin of JsonAdapter.
 */
public abstract class GenericAdapter<T> extends BaseAdapter {
	protected Context context;

	protected List<T> list;

	public GenericAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, but getItem and addList still need a real list.
		return (list != null ? list.size() : 0);
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<T> getList() {
		return list;
	}

	/**
	 * 替换数据并刷新
	 */
	public void setData(List<T> data) {
		// The adapter keeps the caller's list itself, so later changes to it show after the next
		// refresh.
		this.list = data;
		notifyDataSetChanged();
	}

	/**
	 * 追加数据并刷新
	 */
	public void addList(List<T> data) {
		this.list.addAll(data);
		notifyDataSetChanged();
	}

	protected View createListItemView(int resource, ViewGroup parent) {
		// Passing the parent without attaching lets the row's layout params apply; the list view
		// adds the row itself.
		return LayoutInflater.from(context).inflate(resource, parent, false);
	}

}
