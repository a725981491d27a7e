/*
 * Screen that reads the phone's contacts on a background thread and lists them with
 * pull-to-refresh disabled. The user ticks entries to invite into the group whose id arrives in
 * the "targetGroupId" extra. Each tap toggles selection through ContactsAdapter, and the right
 * action-bar button shows the selected count. The footer's delete button is relabelled as the
 * invite button and sends the adapter's selected entries as JSON to GroupModel.inviteContacts. The
 * model's reply comes back to OnMessageResponse, which toasts how many people were inserted.
 */
package com.galdanex.campus.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galdanex.campus.R;
import com.galdanex.campus.adapter.ContactsAdapter;
import com.galdanex.campus.model.GroupModel;
import com.galdanex.lib.framework.BusinessResponse;
import com.galdanex.lib.protocol.ContactInfo;
import com.galdanex.lib.util.PhoneContactsUtil;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_group_members)
public class ContactsActivity extends _PullRefreshActivity<ListView> implements BusinessResponse {

    private ContactsAdapter mAdapter;
    private GroupModel model;

    @ViewById
    PullToRefreshListView pullListView;

    @ViewById
    ViewGroup footbar;
    @ViewById
    TextView btnDel, btnAll;

    private String targetGroupId;

    @AfterViews
    void onAfterViews() {
        model = new GroupModel(this);
        model.addResponseListener(this);

        targetGroupId = getIntent().getStringExtra("targetGroupId");

        setActionBarTitle(getString(R.string.group_contact));
        btnDel.setText("邀请");
        setRightBtnText("");
        // The footer stays hidden until the contacts have loaded, while select-all stays hidden
        // for the whole visit.
        footbar.setVisibility(View.GONE);
        btnAll.setVisibility(View.GONE);
        pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
        _loadData();
    }

    @Click
    void btnCancelClicked() {
        activityManager.finishActivity();
    }

    @Click
    void btnAllClicked() {
        mAdapter.selectAll();
        setSelectCount();
    }

    @Click
    void btnDelClicked() {
        // With nothing selected no request is sent, and a toast asks the user to pick contacts
        // first.
        if (mAdapter.getSelects().size() == 0) {
            toast("请选中要邀请的通讯录好友");
        } else {
            model.inviteContacts(targetGroupId, mAdapter.getSelectedJson());
        }
    }

    @Override
    protected void _loadData() {
        // Each load starts from a new, empty adapter, which drops any earlier selection.
        mAdapter = new ContactsAdapter(this, null);
        showProgress("正在读取通讯录");
        // The Handler is created on the UI thread, so its callback runs there. The worker thread
        // only fills the adapter, and attaching it, showing the footer and hiding the progress
        // wait for this message.
        final Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                footbar.setVisibility(View.VISIBLE);
                pullListView.setAdapter(mAdapter);
                hideProgress();
                return false;
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<ContactInfo> items = PhoneContactsUtil.getPhoneContacts(ContactsActivity.this);
                mAdapter.setData(items);
                handler.sendEmptyMessage(1);
            }
        }).start();
    }

    @Override
    protected void setupListener() {
        super.setupListener();
        pullListView.setOnItemClickListener(this);
    }

    @Override
    public void _onItemClick(AdapterView<?> parent, View view, int position) {
        ContactInfo data = mAdapter.getItem(position);
        mAdapter.select(view, data);
        setSelectCount();
    }

    /**
     * An empty string rather than "0" clears the badge when nothing is selected; three picks show
     * "3".
     */
    private void setSelectCount() {
        int count = mAdapter.getSelects().size();
        if (count == 0) {
            setRightBtnText("");
        } else {
            setRightBtnText(String.valueOf(count));
        }
    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
        if (isSuccessTip(jo)) {
            // insert_num comes from the reply's data object; optInt yields 0 when it is missing.
            int num = getData(jo).optInt("insert_num");
            toast("成功邀请" + num + "人");
        }
    }

}
