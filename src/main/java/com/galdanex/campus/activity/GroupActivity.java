/*
 * Lists groups from MemberModel.getGroupList, keeping only those the stored config marks the
 * current user as master of. The group whose id arrived as "targetGroupId" is left out. Choosing a
 * group opens GroupMembersActivity in add mode with request code 100, passing the chosen group and
 * the target id. Replies land in OnMessageResponse, which sets the empty view and hands successful
 * pages to bindList. bindList builds a new adapter on page 1, appends on later pages and then
 * advances the page index stored for the list.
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
import com.galdanex.campus.adapter.GroupAdapter;
import com.galdanex.campus.config.ConfigUtils;
import com.galdanex.campus.model.MemberModel;
import com.galdanex.campus.protocol.API;
import com.galdanex.campus.protocol.GroupInfo;
import com.galdanex.lib.framework.BusinessResponse;
import com.galdanex.lib.util.JsonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity__listview)
public class GroupActivity extends _PullRefreshActivity<ListView> implements BusinessResponse {

    private GroupAdapter mGroupAdapter;
    private String targetGroupId;

    private MemberModel model;

    @ViewById
    PullToRefreshListView pullListView;

    @AfterViews
    void onAfterViews() {
        model = new MemberModel(this);
        model.addResponseListener(this);
        setActionBarTitle(getIntent().getStringExtra("title"));
        targetGroupId = getIntent().getStringExtra("targetGroupId");
        setRightBtnVisibility(View.GONE);
        // Paging starts disabled; bindList calls setModeListener once a page keeps at least one
        // group.
        pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
        _loadData();
    }

    @Override
    protected void _loadData() {
        // Fetches whatever page index is currently recorded for pullListView, using the large page
        // size.
        model.getGroupList(getPageIndex(pullListView), API.PAGE_SIZE_LARGE);
    }

    @Override
    protected void setupListener() {
        super.setupListener();
        pullListView.setOnItemClickListener(this);
    }

    @Override
    public void _onItemClick(AdapterView<?> parent, View view, int position) {
        GroupInfo data = mGroupAdapter.getItem(position);
        Intent intent = new Intent(this, GroupMembersActivity_.class);
        intent.putExtra("data", data);
        intent.putExtra("type", GroupMembersActivity.TYPE_GROUP_ADD);
        intent.putExtra("targetGroupId", targetGroupId);
        startRightInForResult(intent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful return from the members screen (request 100) is consumed without reloading
        // the list; every other result goes to the base class.
        if (resultCode == RESULT_OK && requestCode == 100) {
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
        // The empty view is set before the success check, so it covers both a failed call and an
        // empty list.
        setListEmptyView(pullListView, EMPTY_GROUP_MY);
        if (!isSuccess(jo)) {
            pullListView.onRefreshComplete();

        } else {
            bindList(jo);
        }
    }

    private void bindList(JSONObject jo) throws JSONException {
        ListView actualListView = pullListView.getRefreshableView();
        registerForContextMenu(actualListView);
        int pageIndex = getPageIndex(pullListView);
        java.lang.reflect.Type type = new TypeToken<List<GroupInfo>>() {
        }.getType();
        JSONArray array = getDataArray(jo);
        List<GroupInfo> items = JsonUtil.getList(array, type);
        // Filtering runs after parsing, so a page can shrink: 20 groups fetched with 5 mastered
        // gives 5 rows, yet showTip still receives the unfiltered array.
        items = removeNotMaster(items);

        // Page 1 replaces the adapter, and later pages append to the adapter already attached to
        // the list.
        if (pageIndex == 1) {
            mGroupAdapter = new GroupAdapter(this, items);
            actualListView.setAdapter(mGroupAdapter);
        } else {
            mGroupAdapter = (GroupAdapter) getAdapter(pullListView);
            mGroupAdapter.addList(items);
        }

        if (items.size() > 0) {
            setModeListener(pullListView);
        }

        showTip(pageIndex, array);
        pullListView.onRefreshComplete();

        // The index moves forward after each successful bind, so the next _loadData fetches the
        // following page.
        setPageIndex(pullListView, ++pageIndex);
    }

    private List<GroupInfo> removeNotMaster(List<GroupInfo> items) {
        List<GroupInfo> list = new ArrayList<GroupInfo>();
        for (GroupInfo info : items) {
            // The id match ignores case, and a null targetGroupId excludes nothing because
            // equalsIgnoreCase(null) is false. Kept groups are flagged as master before being
            // returned.
            if (!info.getId().equalsIgnoreCase(targetGroupId) && ConfigUtils.isGroupMaster(this, info.getUid())) {
                info.setMaster(true);
                list.add(info);
            }
        }
        return list;
    }

}
