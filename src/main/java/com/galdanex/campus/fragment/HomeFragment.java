/*
 * Home tab showing the user's groups. On view creation it registers itself as listener on a
 * MemberModel, wires the add button and list, and requests the first page of ten groups. The
 * answer arrives in OnMessageResponse, which builds a new GroupAdapter from the data array only
 * when the status is success. Tapping a group opens the group menu with that group, and a
 * successful create result reloads the list.
 */
package com.galdanex.campus.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.reflect.TypeToken;
import com.galdanex.campus.R;
import com.galdanex.campus.activity.GroupCreateActivity_;
import com.galdanex.campus.activity.GroupMenuActivity_;
import com.galdanex.campus.adapter.GroupAdapter;
import com.galdanex.campus.model.MemberModel;
import com.galdanex.campus.protocol.GroupInfo;
import com.galdanex.lib.framework.BusinessResponse;
import com.galdanex.lib.util.JsonUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class HomeFragment extends _Fragment implements BusinessResponse,
		AdapterView.OnItemClickListener {

	AQuery aq;
	private MemberModel model;
	private ListView listView;
	private GroupAdapter mGroupAdapter;

	/**
	 * Request codes that tell apart results from the create screen and the group menu screen.
	 */
	private static final int CODE_CREATE = 10001;
	private static final int CODE_MANAGE = 10002;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		aq = new AQuery(rootView);
		model = new MemberModel(ctx);
		// Registration must come before getGroupList so the response reaches this fragment.
		model.addResponseListener(this);
		listView = aq.find(R.id.listView).getListView();
		setupListener();
		model.getGroupList(1, 10);
	}

	@Override
	public int getLayoutResource() {
		return R.layout.fragment_home;
	}

	@Override
	public String getFragmentTag() {
		return "home";
	}

	@Override
	public int getContainerViewId() {
		return 0;
	}

	@Override
	public void onInit() {
	}

	private void setupListener() {
		aq.find(R.id.btnAddGroup).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(ctx, GroupCreateActivity_.class);
				startActivityForResult(it, CODE_CREATE);
			}
		});
		// ListView shows the empty view while the adapter is absent or has no rows, which covers
		// the time before the first response.
		listView.setEmptyView(aq.find(R.id.listView_empty).getView());
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows exist only after a successful response has set mGroupAdapter, so the adapter is
		// present whenever a row can be tapped.
		GroupInfo data = mGroupAdapter.getItem(position);
		Intent intent = new Intent(ctx, GroupMenuActivity_.class);
		intent.putExtra("data", data);
		startActivityForResult(intent, CODE_MANAGE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful create triggers a reload; every other result, including those from the
		// group menu, goes to the superclass.
		if (resultCode == Activity.RESULT_OK && requestCode == CODE_CREATE) {
			model.getGroupList(1, 10);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@SuppressWarnings("serial")
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		// Matches by substring, so any request URL containing /group/mine is handled here.
		if (url.indexOf("/group/mine") != -1) {
			// Runs before the status check, so it happens on failed responses too.
			setInited(true);
			if (isSuccess(jo)) {
				Type type = new TypeToken<List<GroupInfo>>() {
				}.getType();
				JSONArray array = getArray(jo);
				List<GroupInfo> items = JsonUtil.getList(array, type);
				// Each reload builds a fresh adapter rather than updating the old one's data.
				mGroupAdapter = new GroupAdapter(ctx, items);
				listView.setAdapter(mGroupAdapter);
			}
		}
	}
}
