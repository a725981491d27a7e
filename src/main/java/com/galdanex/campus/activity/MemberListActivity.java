/*
 * Shows the members of one notice for a single status, taken from the "type" extra, as a paged
 * list fed by NoticeModel.getNoticeFeedBack. onAfterViews reads the notice, group and type extras
 * and triggers the first load. Each server reply arrives in OnMessageResponse, which hands good
 * replies to bindList to build or extend the adapter and advance the page counter. Tapping a row
 * opens a detail screen with request code 100, and a RESULT_OK for that code reloads the list.
 */
package com.galdanex.campus.activity;

import android.content.Intent;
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

import java.lang.reflect.Type;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 成员列表
 * 
 */
@EActivity(R.layout.activity__listview)
public class MemberListActivity extends _PullRefreshActivity<ListView> implements
		BusinessResponse {
	@ViewById
	PullToRefreshListView pullListView;

	/**
	 * Created in onAfterViews and registered with this activity as its listener, so every request
	 * made through it answers in OnMessageResponse.
	 */
	private NoticeModel model;
	private MemberDetailAdapter mAdapter;

	private String noticeId;
	private String groupId;// group id
	private String memberType;

	@AfterViews
	void onAfterViews() {

		model = new NoticeModel(this);
		model.addResponseListener(this);
		noticeId = getIntent().getStringExtra("noticeId");
		groupId = getIntent().getStringExtra("groupId");
		memberType = getIntent().getStringExtra("type");
		
		setActionBarTitle(getBarTitle());
		setRightBtnVisibility(View.GONE);

		// Pulling starts disabled and is turned on only after a successful reply reaches
		// setModeListener in OnMessageResponse.
		pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
		_loadData();
	}

	
	@Override
	protected void _loadData() {
		model.getNoticeFeedBack(noticeId, groupId, memberType,
				getPageIndex(pullListView), API.PAGE_SIZE);
	}

	private String getBarTitle(){
		// "unconfirm" and "confirm", in any case, get their own titles; every other value,
		// including null, gets the leave title.
		return "unconfirm".equalsIgnoreCase(memberType)?"未确认成员":("confirm".equalsIgnoreCase(memberType)?"确认成员":"请假成员");
	}
	
	@Override
	protected void setupListener() {
		super.setupListener();
		pullListView.setOnItemClickListener(this);
	}

	@Override
	public void _onItemClick(AdapterView<?> parent, View view, int position) {
		MemberInfo data = mAdapter.getItem(position);
		Intent intent = new Intent(this, UserInfoActivity_.class);
		
		// Members of the "leave" list open the leave review screen instead of the user profile;
		// both screens receive the same member and notice extras.
		if("leave".equalsIgnoreCase(memberType)){
			intent=new Intent(this,NoticeLeaveActivity_.class);
		}
		
		intent.putExtra("data", data);
		intent.putExtra("noticeId", noticeId);
		// Request code 100 is matched in onActivityResult, where NoticeLeaveActivity's RESULT_OK
		// after an approval triggers a reload.
		startRightInForResult(intent, 100);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == 100) {
			onLoadData(pullListView);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		// Only "confirm" gets its own empty view; "unconfirm" and "leave" both use the leave one.
		if ("confirm".equalsIgnoreCase(memberType)) {
			setListEmptyView(pullListView, EMPTY_MEMBER_CONFIRM);
		} else {
			setListEmptyView(pullListView, EMPTY_MEMBER_LEAVE);
		}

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

		Type type = new TypeToken<List<MemberInfo>>() {
		}.getType();
		JSONArray array = getDataArray(jo);
		List<MemberInfo> items = JsonUtil.getList(array, type);
		// Page 1 replaces the adapter, so a reload starts fresh; later pages append to the adapter
		// already on the list. For example, the reply for page 2 adds its items and the counter
		// becomes 3.
		if (index == 1) {
			mAdapter = new MemberDetailAdapter(this, items, memberType);
			actualListView.setAdapter(mAdapter);
		} else {
			mAdapter = (MemberDetailAdapter) getAdapter(pullListView);
			mAdapter.addList(items);
		}
		showTip(index, array);
		pullListView.onRefreshComplete();
		setPageIndex(pullListView, ++index);
	}

}
