/*
 * Lists a group's members page by page in one of two modes, chosen by the "type" extra. In
 * TYPE_DEFAULT, the group master can switch to multi-select with the right button and delete the
 * chosen members. In TYPE_GROUP_ADD, the list opens in select mode with an 添加 button that adds the
 * chosen members to targetGroupId. Replies from GroupModel reach OnMessageResponse and are sorted
 * by getMethod: DELETE and POST are edits that broadcast a member-change event, and anything else
 * is a list page that bindList binds. The next page number is stored on the pull list view and
 * advanced after each page.
 */
package com.galdanex.campus.activity;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galdanex.campus.R;
import com.galdanex.campus.adapter.MemberAdapter;
import com.galdanex.campus.model.GroupModel;
import com.galdanex.campus.protocol.API;
import com.galdanex.campus.protocol.GroupInfo;
import com.galdanex.campus.protocol.MemberInfo;
import com.galdanex.lib.framework.BusinessResponse;
import com.galdanex.lib.util.JsonUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群成员界面， 公用为选择群成员
 * 
 * 
 */
@EActivity(R.layout.activity_group_members)
public class GroupMembersActivity extends
		_PullRefreshActivity<ListView> implements BusinessResponse {

	/**
	 * Values of the "type" extra; a caller that omits the extra, such as GroupMenuActivity, gets
	 * TYPE_DEFAULT.
	 */
	public static final int TYPE_DEFAULT = 0;
	public static final int TYPE_GROUP_ADD = 1;
	
	@ViewById
	TextView btnDel;
	@ViewById
	PullToRefreshListView pullListView;
	@ViewById
	ViewGroup footbar;

	private MemberAdapter mAdapter;
	private GroupModel model;
	private GroupInfo groupInfo;
	private int mType;
	/**
	 * Only used in TYPE_GROUP_ADD as the group that receives the members; the list itself is
	 * always loaded from groupInfo's id.
	 */
	private String targetGroupId;

	@AfterViews
	void onAfterViews() {
		model = new GroupModel(this);
		model.addResponseListener(this);

		groupInfo = (GroupInfo) getIntent().getSerializableExtra("data");
		mType = getIntent().getIntExtra("type", TYPE_DEFAULT);
		targetGroupId = getIntent().getStringExtra("targetGroupId");
		
		setActionBarTitle(getString(R.string.group_contact));
		// The footbar and right button start hidden; the right button appears only after a list
		// page shows the user is master and at least one member is listed.
		footbar.setVisibility(View.GONE);		
		setRightBtnVisibility(View.GONE);
		// 禁用下拉刷新
		pullListView.setMode(PullToRefreshBase.Mode.DISABLED);

		_loadData();
	}

	/**
	 * A tap while already selecting is ignored, so the selection count on the button is not
	 * replaced by the empty label.
	 */
	@Override
	protected void onRightButtonClicked() {
		// MODE_SELECT is multi-select. Entering it swaps the 管理 label for the selection count
		// and shows the footbar.
		if (mAdapter.getMode() != MemberAdapter.MODE_SELECT) {
			setRightBtnText("");
			footbar.setVisibility(View.VISIBLE);
			mAdapter.setModeNotify(MemberAdapter.MODE_SELECT);
		}
	}

	@Click
	void btnCancelClicked() {
		// In add mode there is no non-select state to go back to, so cancel leaves the screen;
		// otherwise it restores the 管理 label, hides the footbar and leaves select mode.
		if (isAdd2Group()) {
			activityManager.finishActivity();
		} else {
			setRightBtnText("管理");
			footbar.setVisibility(View.GONE);
			mAdapter.setModeNotify(MemberAdapter.MODE_DEFAULT);
		}
	}
	@Click
	void btnAllClicked() {
		mAdapter.selectAll();
		setSelectCount();
	}
	
	@Click
	void btnDelClicked() {
		// One button serves both modes: _loadData relabels it 添加 in add mode. With zero selections
		// the request is not sent and only a toast appears.
		int size = mAdapter.getSelects().size();
		if (isAdd2Group()) {
			if (size == 0) {
				toast("请选中要添加的成员");
			} else {
				model.addMember(targetGroupId, mAdapter.getSelectString());
			}
		} else {
			if (size == 0) {
				toast("请选中要删除的成员");
			} else {
				model.deleteMember(groupInfo.getId(), mAdapter.getSelectString());
			}
		}
	}
		
	@Override
	protected void _loadData() {
		// getPageIndex gives the page to request next. Page 1 is a first or restarted load, the
		// only case where default mode resets the header to 管理 and hides the footbar.
		int pageIndex = getPageIndex(pullListView);
		if (isAdd2Group()) {
			btnDel.setText("添加");
			setRightBtnText("");
			footbar.setVisibility(View.VISIBLE);
		} else {
			if (pageIndex == 1) {
					setRightBtnText("管理");
				footbar.setVisibility(View.GONE);
			}
		}
		model.getMembers(groupInfo.getId(), pageIndex, API.PAGE_SIZE);
	}

	@Override
	protected void setupListener() {
		super.setupListener();
		pullListView.setOnItemClickListener(this);
	}
	
	@Override
	public void _onItemClick(AdapterView<?> l, View v, int position) {
		MemberInfo info = mAdapter.getItem(position);
		// In select mode a tap goes to the adapter's selection, and the count on the right button
		// is refreshed; otherwise the member's profile opens.
		if (mAdapter.getMode() == MemberAdapter.MODE_SELECT) {
			mAdapter.select(v, info);
			setSelectCount();
		} else {
			Intent i = new Intent(this, UserInfoActivity_.class);
			i.putExtra("data", info);
			startRightIn(i);
		}
	}

	private boolean isAdd2Group() {
		return TYPE_GROUP_ADD == mType;
	}

	private void setSelectCount(){
		// The right button doubles as the selection counter, e.g. 3 selected shows "3", while none
		// shows an empty label rather than "0".
		int count = mAdapter.getSelects().size();
		if (count == 0) {
			setRightBtnText("");
		} else {
			setRightBtnText(String.valueOf(count));
		}
	}
	
	// -------------------- impliment ------------------------
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		
		// A DELETE reply is the delete and a POST reply the add; anything else is handled as a member
		// list page. After a delete the list is reloaded; after an add it is not.
		if (AQuery.METHOD_DELETE == getMethod(jo)) {

			// A successful delete tells listeners of the member CHANGED broadcast and reloads the
			// list through onLoadData, so removed members drop off.
			if (isSuccessTip(jo)) {
				Intent intent = new Intent("com.galdanex.campus.group.member.CHANGED");
				LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
				toast("删除成功");
				onLoadData(pullListView);
			}
		} else if(AQuery.METHOD_POST == getMethod(jo)){

			if (isSuccessTip(jo)) {
				Intent intent = new Intent("com.galdanex.campus.group.member.CHANGED");
				LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
				toast("添加成功");
			}
			
		}else {
			// The empty view is attached before the success check, so it is in place even when the
			// reply fails. A failed page only ends the refresh and leaves the adapter and page
			// index as they were.
			setListEmptyView(pullListView, EMPTY_MEMBER);
			if (!isSuccess(jo)) {
				pullListView.onRefreshComplete();
				return;
			}
			
			bindList(jo);
			// bindList has already removed the master from the list. For example, a master who is
			// the group's only member gets a count of 0 and no 管理 button.
			if (groupInfo.isMaster() && mAdapter.getCount() > 0) {
				setRightBtnVisibility(View.VISIBLE);
			} else {
				setRightBtnVisibility(View.GONE);
				footbar.setVisibility(View.GONE);
			}
		}
	}

	private void bindList(JSONObject jo) throws JSONException {
		ListView listView = pullListView.getRefreshableView();
		// Runs on every page that is bound, not only the first.
		registerForContextMenu(listView);
		int pageIndex = getPageIndex(pullListView);
		// The anonymous TypeToken subclass keeps the List<MemberInfo> element type at runtime, so
		// the parsed list holds MemberInfo objects.
		Type type = new TypeToken<List<MemberInfo>>() {
		}.getType();
		JSONArray data = getDataArray(jo);
		List<MemberInfo> list = JsonUtil.getList(data, type);
		// 列表中移除群主
		if (groupInfo.isMaster()) {
			removeMaster(list);
		}
		// Page 1 builds a new adapter and applies select mode in add mode; later pages append to
		// the adapter already on the list view. mAdapter is first assigned here.
		if (pageIndex == 1) {
			mAdapter = new MemberAdapter(this, list);
			if (isAdd2Group()) {
				mAdapter.setMode(MemberAdapter.MODE_SELECT);
			}
			listView.setAdapter(mAdapter);
		} else {
			mAdapter = (MemberAdapter) getAdapter(pullListView);
			mAdapter.addList(list);
		}
		if (mAdapter.getCount() > 0) {
			setModeListener(pullListView);
		}
		showTip(pageIndex, data);
		pullListView.onRefreshComplete();
		// The stored index moves past the page just bound, e.g. after page 1 it becomes 2, so the
		// next load asks for page 2.
		setPageIndex(pullListView, ++pageIndex);
	}

	private void removeMaster(List<MemberInfo> list) {
		// -1 means no match. Only the first member whose id equals the group's uid (ignoring case)
		// is removed.
		int index = -1;
		for (int i = 0; i < list.size(); i++) {
			if (groupInfo.getUid().equalsIgnoreCase(list.get(i).getId())) {
				index = i;
				break;
			}
		}
		if (index != -1) {
			list.remove(index);
		}
	}
}
