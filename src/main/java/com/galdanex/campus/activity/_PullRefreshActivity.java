/*
 * Base for screens that show pull-to-refresh lists or grids. Pull-down resets the page index, kept
 * as a tag on the refresh view, to 1 and calls _loadData. Pull-up calls _loadData without touching
 * the index, so subclasses read and advance it with getPageIndex and setPageIndex. Item clicks are
 * shifted past the list header before they reach _onItemClick. Helpers unwrap header adapters,
 * find lists inside ViewPager pages, toast empty results and fill a shared empty view chosen by
 * the EMPTY_ constants.
 */
package com.galdanex.campus.activity;

import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.androidquery.AQuery;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galdanex.campus.R;

import org.json.JSONArray;

public abstract class _PullRefreshActivity<T extends AbsListView> extends _Activity implements
		PullToRefreshBase.OnRefreshListener2<T>, AdapterView.OnItemClickListener {

	/**
	 * Type codes for setListEmptyView; each one picks the image and texts shown when a list is
	 * empty.
	 */
	protected static final int EMPTY_GROUP = 0;
	protected static final int EMPTY_NOTICE = 1;
	protected static final int EMPTY_MEMBER_READ_UNCONFIRM = 2;
	protected static final int EMPTY_MEMBER_UNREAD = 3;
	protected static final int EMPTY_MEMBER_CONFIRM = 4;
	protected static final int EMPTY_MEMBER_LEAVE = 5;
	protected static final int EMPTY_MEMBER = 6;
	protected static final int EMPTY_GROUP_MY = 7;

	/**
	 * 点击事件 <br/>
	 * 注意：已去除PullToRefreshListView的header造成的position偏移，传给_onItemClick的position为adapter中的position，请直接使用
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the pull-to-refresh header. Positions from 1 up to the adapter count map
		// to adapter index position - 1, so 3 becomes 2. Anything past the count, such as a
		// footer, is ignored.
		if (position == 0)
			return;
		if (position <= parent.getAdapter().getCount())
			_onItemClick(parent, view, position - 1);
	}

	protected void _onItemClick(AdapterView<?> parent, View view, int position) {

	}

	protected void showTip(int pageIndex, JSONArray list) {
		// A null array counts as empty.
		boolean isEmpty = list == null || list.length() == 0; // 判断是否为空白
		// On page 1 an empty result means there is no data at all; on a later page it means the
		// end of the list was reached.
		if (pageIndex == 1) {// 首页
			if (isEmpty) {
				toast("没有数据");
			}
		} else {
			if (isEmpty) {
				toast("没有更多数据了");
			}
		}
	}

	private void setLastUpdatedLabel(PullToRefreshBase<T> refreshView) {
		// Shows the date and time of the refresh in abbreviated form, formatted for the device
		// locale.
		int flags = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL;
		String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), flags);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<T> refreshView) {
		setLastUpdatedLabel(refreshView);
		onLoadData(refreshView);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<T> refreshView) {
		setLastUpdatedLabel(refreshView);
		onLoadMore(refreshView);
	}

	/**********************************************************************************************
	 * 刷新相关
	 **********************************************************************************************/

	protected ListAdapter getAdapter(PullToRefreshListView view) {
		// Once headers exist, the list view wraps its adapter in a HeaderViewListAdapter. The cast
		// unwraps it and therefore requires that wrapper.
		AbsListView listView = view.getRefreshableView();
		return ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
	}

	/**
	 * 获取实际ListAdapter对象
	 */
	protected ListAdapter getAdapter(AdapterView<?> listView) {
		return ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
	}

	protected ListAdapter getGridAdapter(PullToRefreshGridView view) {
		// No unwrapping is done for grids.
		return view.getRefreshableView().getAdapter();
	}

	/**
	 * 获取位于item中的PullToRefreshListView
	 * 
	 * @param index pager下标
	 */
	protected PullToRefreshListView getListView(ViewPager pager, int index) {
		// Pager pages are tagged "item-" plus their index. A page is either the list itself or a
		// layout holding one with id pullListView.
		View view = pager.findViewWithTag("item-" + index);
		if (view instanceof PullToRefreshListView) {
			view = (PullToRefreshListView) view;
		} else {
			view = view.findViewById(R.id.pullListView);
		}
		return (PullToRefreshListView) view;
	}

	protected int getPageIndex(View view) {
		Object obj = view.getTag(R.id.page_index);
		// No tag yet means page 1.
		return obj == null ? 1 : Integer.parseInt(obj.toString());
	}

	protected void setPageIndex(View view, int pageIndex) {
		view.setTag(R.id.page_index, pageIndex);
	}

	protected void onLoadData(PullToRefreshBase<T> refreshView) {
		// Resets the index to 1 before loading, so a refresh starts from the first page.
		setPageIndex(refreshView, 1);
		_loadData();
	}

	protected void onLoadMore(PullToRefreshBase<T> refreshView) {
		// The page index is left as the subclass last stored it.
		_loadData();
	}

	protected void setModeListener(PullToRefreshBase<T> refreshView) {
		// BOTH enables pull-down refresh and pull-up load more, while setMode2Listener allows only
		// pull-down.
		refreshView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshView.setOnRefreshListener(this);
	}

	protected void setMode2Listener(PullToRefreshBase<T> refreshView) {
		refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refreshView.setOnRefreshListener(this);
	}

	/** 子类重写以加载数据 */
	protected void _loadData() {
	}

	protected void setListEmptyView(PullToRefreshListView view, int type) {
		// The empty view lives in the list's parent layout, not inside the list.
		View parent = (View) view.getParent();
		AQuery aq = new AQuery(parent);
		view.setEmptyView(aq.find(R.id.listView_empty).getView());
		// image1 is hidden by default and shown only for EMPTY_GROUP. Most other types set image2
		// and both texts, EMPTY_GROUP_MY sets only the texts, and unknown types keep the layout
		// defaults.
		aq.find(R.id.empty_image1).invisible();
		switch (type) {
		default:
			break;
		case EMPTY_GROUP_MY:
			aq.find(R.id.empty_title).text(R.string.empty_group_my_title);
			aq.find(R.id.empty_desc).text(R.string.empty_group_my_desc);
			break;
		case EMPTY_NOTICE:
			aq.find(R.id.empty_image2).image(R.drawable.empty_notice);
			aq.find(R.id.empty_title).text(R.string.empty_notice_title);
			aq.find(R.id.empty_desc).text(R.string.empty_notice_desc);
			break;
		case EMPTY_GROUP:
			aq.find(R.id.empty_image1).visible();
			break;
		case EMPTY_MEMBER:
			aq.find(R.id.empty_image2).image(R.drawable.empty_member);
			aq.find(R.id.empty_title).text(R.string.empty_member_title);
			aq.find(R.id.empty_desc).text(R.string.empty_member_desc);
			break;
		case EMPTY_MEMBER_LEAVE:
			aq.find(R.id.empty_image2).image(R.drawable.empty_member);
			aq.find(R.id.empty_title).text(R.string.empty_leave_title);
			aq.find(R.id.empty_desc).text(R.string.empty_leave_desc);
			break;
		case EMPTY_MEMBER_CONFIRM:
			aq.find(R.id.empty_image2).image(R.drawable.empty_member);
			aq.find(R.id.empty_title).text(R.string.empty_confirm_title);
			aq.find(R.id.empty_desc).text(R.string.empty_confirm_desc);
			break;
		case EMPTY_MEMBER_UNREAD:
			aq.find(R.id.empty_image2).image(R.drawable.empty_member);
			aq.find(R.id.empty_title).text(R.string.empty_unread_title);
			aq.find(R.id.empty_desc).text(R.string.empty_unread_desc);
			break;
		case EMPTY_MEMBER_READ_UNCONFIRM:
			aq.find(R.id.empty_image2).image(R.drawable.empty_member);
			aq.find(R.id.empty_title).text(R.string.empty_read_unconfirm_title);
			aq.find(R.id.empty_desc).text(R.string.empty_read_unconfirm_desc);
			break;
		}
	}

}
