/*
 * Paged list of the notices of the group passed as the "data" extra, loaded through
 * NoticeModel.getNoticeList. onAfterViews hides the footbar and the right button and requests the
 * first page. Each reply goes to OnMessageResponse and then to bindList, which builds or extends
 * the adapter and moves the page counter on. Tapping a notice opens NoticeDetailActivity with its
 * id, the group id and whether the user is master of the group.
 */
package com.galdanex.campus.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galdanex.campus.R;
import com.galdanex.campus.adapter.NoticeAdapter;
import com.galdanex.campus.model.NoticeModel;
import com.galdanex.campus.protocol.API;
import com.galdanex.campus.protocol.GroupInfo;
import com.galdanex.campus.protocol.NoticeInfo;
import com.galdanex.lib.framework.BusinessResponse;
import com.galdanex.lib.util.JsonUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_group_members)
public class NoticeListActivity extends _PullRefreshActivity<ListView>
		implements BusinessResponse {
	@ViewById
	PullToRefreshListView pullListView;
	@ViewById
	ViewGroup footbar;

	private NoticeModel model;
	private NoticeAdapter mAdapter;

	private GroupInfo groupInfo;

	@AfterViews
	void onAfterViews() {

		model = new NoticeModel(this);
		model.addResponseListener(this);

		setActionBarTitle(getString(R.string.notice_list));
		setRightBtnVisibility(View.GONE);
		groupInfo = (GroupInfo) getIntent().getSerializableExtra("data");

		// The shared group-members layout carries a footbar that this list does not use.
		footbar.setVisibility(View.GONE);
		setRightBtnVisibility(View.GONE);

		// Pulling starts off and is enabled only after a successful reply, through
		// setModeListener.
		pullListView.setMode(PullToRefreshBase.Mode.DISABLED);

		_loadData();
	}

	@Override
	protected void _loadData() {
		model.getNoticeList(groupInfo.getId(), getPageIndex(pullListView), API.PAGE_SIZE);
	}

	@Override
	protected void setupListener() {
		super.setupListener();
		pullListView.setOnItemClickListener(this);
	}

	@Override
	protected void _onItemClick(AdapterView<?> parent, View view, int position) {
		NoticeInfo data = mAdapter.getItem(position);
		Intent intent = new Intent(this, NoticeDetailActivity_.class);
		intent.putExtra("noticeId", data.getId());
		intent.putExtra("groupId", groupInfo.getId());
		// NoticeDetailActivity uses this flag to decide whether the master section and
		// pull-to-refresh are shown.
		intent.putExtra("master", groupInfo.isMaster());
		startRightIn(intent);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		// Set on every reply, so the empty notice view is in place whether the list is then bound
		// or left empty on failure.
		setListEmptyView(pullListView, EMPTY_NOTICE);

		if (!isSuccess(jo)) {
			pullListView.onRefreshComplete();
			return;
		} else {
			setModeListener(pullListView);
		}

		bindList(jo);
	}

	private void bindList(JSONObject jo) throws JSONException {
		ListView actualListView = pullListView.getRefreshableView();
		registerForContextMenu(actualListView);

		int index = getPageIndex(pullListView);

		Type type = new TypeToken<List<NoticeInfo>>() {
		}.getType();
		JSONArray array = getDataArray(jo);
		List<NoticeInfo> items = JsonUtil.getList(array, type);
		// Page 1 creates a new adapter and later pages append to the one already on the list.
		// After page 1 binds, the counter becomes 2 for the next load.
		if (index == 1) {
			mAdapter = new NoticeAdapter(this, items);
			actualListView.setAdapter(mAdapter);
		} else {
			mAdapter = (NoticeAdapter) getAdapter(pullListView);
			mAdapter.addList(items);
		}
		showTip(index, array);
		pullListView.onRefreshComplete();
		setPageIndex(pullListView, ++index);
	}

}
