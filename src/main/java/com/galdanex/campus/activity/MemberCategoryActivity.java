/*
 * Lists a notice's members on two tabbed pages: tab 0 shows members who have read but not
 * confirmed, and tab 1 shows unread members. Each page is its own pull-to-refresh list inside the
 * pager. onInitView sets up and loads each page once, when it is first shown. The first page is
 * started from a post to the pager so that it runs after layout. The request's member type follows
 * the pager's current item, and replies find their page by checking the URL for "type=unread".
 */
package com.galdanex.campus.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galdanex.campus.R;
import com.galdanex.campus.adapter.MemberDetailAdapter;
import com.galdanex.campus.model.NoticeModel;
import com.galdanex.campus.protocol.API;
import com.galdanex.campus.protocol.MemberInfo;
import com.galdanex.lib.framework.BusinessResponse;
import com.galdanex.lib.util.JsonUtil;
import com.galdanex.lib.util.ViewpagerUtil;
import com.viewpagerindicator.TabPageIndicator;

import java.lang.reflect.Type;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity__viewpager_tabindicator)
public class MemberCategoryActivity extends
	_PullRefreshPagerActivity<ListView> implements BusinessResponse {

	@ViewById
	TabPageIndicator indicator;

	@ViewById
	ViewPager pager;

	private ViewpagerUtil viewpagerUtil;
	private String[] tabArray;

	private NoticeModel model;

	private String noticeId;
	private String groupId;

	@AfterViews
	void onAfterViews() {
		model = new NoticeModel(this);
		model.addResponseListener(this);

		noticeId = getIntent().getStringExtra("noticeId");
		groupId = getIntent().getStringExtra("groupId");
		setActionBarTitle("未确认成员");
		setRightBtnVisibility(View.GONE);
		tabArray = new String[] { "已查看 ", "未查看" };

		viewpagerUtil = new ViewpagerUtil(pager, indicator);
		// Two pages, one for each tabArray title.
		viewpagerUtil.setup(tabArray, 2);
		indicator.setOnPageChangeListener(this);
		// Posted so that the pager's pages exist before getListView(pager, 0) is called.
		pager.post(new Runnable() {

			@Override
			public void run() {
				onInitView(0);
			}
		});
	}

	@Override
	protected void _loadData() {
		int pageIndex = getPageIndex(getCurrentListView(pager));
		model.getNoticeFeedBack(noticeId, groupId, getMemberType(), pageIndex,
				API.PAGE_SIZE);
	}

	@Override
	protected void onInitView(int position) {
		PullToRefreshListView pullRefreshView = getListView(pager, position);
		// The inited flag makes each page load only once; switching back to it later does not
		// reload.
		if (!hasInited(pullRefreshView)) {
			pullRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
			pullRefreshView.setOnItemClickListener(this);

			setInited(pullRefreshView, true);

			_loadData();
		}
	}

	private String getMemberType() {
		// The type comes from the current item at request time, so a page is loaded only while it
		// is the one showing.
		return pager.getCurrentItem() == 0 ? "read_unconfirm" : "unread";
	}

	@Override
	protected void _onItemClick(AdapterView<?> parent, View view, int position) {
		MemberInfo data = ((MemberDetailAdapter) getAdapter(parent))
				.getItem(position);
		Intent intent = new Intent(this, UserInfoActivity_.class);
		intent.putExtra("data", data);
		intent.putExtra("noticeId", noticeId);
		startRightInForResult(intent, 100);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		// Results go to the page of the member type that the request asked for.
		boolean unread = url.indexOf("type=unread") != -1;
		PullToRefreshListView listView = getListView(pager, unread ? 1 : 0);
		// 未查看
		if (unread) {
			setListEmptyView(listView, EMPTY_MEMBER_UNREAD);
		} else {
			setListEmptyView(listView, EMPTY_MEMBER_READ_UNCONFIRM);
		}

		// On failure only the refresh indicator stops; the adapter and page index stay unchanged.
		if (!isSuccess(jo)) {
			listView.onRefreshComplete();
		} else {

			setModeListener(listView);
			setData(listView, jo);
		}
	}

	/**
	 * Page 1 installs a new adapter, replacing any earlier one. Later pages take the existing
	 * adapter from the list and append to it. The stored index then advances, so after page 1 it
	 * holds 2.
	 */
	private void setData(PullToRefreshListView listView, JSONObject jo) {
		int pageIndex = getPageIndex(listView);
		Type type = new TypeToken<List<MemberInfo>>() {
		}.getType();
		JSONArray array = getDataArray(jo);
		List<MemberInfo> items = JsonUtil.getList(array, type);
		if (pageIndex == 1) {
			MemberDetailAdapter adapter = new MemberDetailAdapter(this, items,"");
			listView.setAdapter(adapter);
		} else {
			MemberDetailAdapter adapter = (MemberDetailAdapter)getAdapter(listView);
			adapter.addList(items);
		}
		showTip(pageIndex, array);
		listView.onRefreshComplete();
		setPageIndex(listView, ++pageIndex);
	}

}
