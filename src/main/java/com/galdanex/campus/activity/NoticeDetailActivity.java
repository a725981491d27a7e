/*
 * Shows one notice with its leave, unconfirmed and confirmed head counts, loaded through
 * NoticeModel.getNoticeInfo for the "noticeId" and "groupId" extras. Each successful reply fills
 * the views and sets onSending, which gates the three count rows that open member lists. The
 * master section and pull-to-refresh are kept only when the "master" extra is true, and refreshing
 * sends the same request again.
 */
package com.galdanex.campus.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ScrollView;

import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.galdanex.campus.R;
import com.galdanex.campus.model.NoticeModel;
import com.galdanex.lib.framework.BusinessResponse;
import com.galdanex.lib.util.DateUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_notice_detail)
public class NoticeDetailActivity extends _Activity implements BusinessResponse {

    NoticeModel model;
    private String noticeId;
    private String groupId;
    @ViewById
    PullToRefreshScrollView refreshView;
    /**
     * Starts true, so the count rows refuse to open until a reply has shown a non-zero index_time.
     */
    private boolean onSending = true;
    private boolean master = false;

    @AfterViews
    void onAfterViews() {
        model = new NoticeModel(this);
        model.addResponseListener(this);

        noticeId = getIntent().getStringExtra("noticeId");
        groupId = getIntent().getStringExtra("groupId");
        // A missing "master" extra counts as true, which is what happens when NoticeResultActivity
        // opens this screen.
        master = getIntent().getBooleanExtra("master", true);
        refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        if (!master) {
            aq.find(R.id.masterContainer).gone();
        }
        model.getNoticeInfo(noticeId, groupId, true);
    }

    @Click({ R.id.btn_type1, R.id.btn_type2, R.id.btn_type3 })
    void onRowClicked(View view) {
        if (onSending) {
            toast("正在群发中，请稍后查看");
            return;
        }
        // Each row's tag is the list type passed on as "type"; "unconfirm" opens
        // MemberCategoryActivity and any other tag opens MemberListActivity.
        String type = view.getTag().toString();
        Intent intent = new Intent(this, MemberListActivity_.class);

        if ("unconfirm".equalsIgnoreCase(type)) {
            intent = new Intent(this, MemberCategoryActivity_.class);
        }

        intent.putExtra("noticeId", noticeId);
        intent.putExtra("groupId", groupId);
        intent.putExtra("type", type);
        startRightIn(intent);
    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
            throws JSONException {
        if (!isSuccessTip(jo)) {
            refreshView.onRefreshComplete();
            return;
        }
        JSONObject obj = getData(jo);
        // A zero or missing index_time means the notice is still being sent out to members.
        onSending = obj.optLong("index_time") == 0;
        aq.find(R.id.titleView).text(obj.optString("title"));
        aq.find(R.id.authorView).text(obj.optString("author"));
        aq.find(R.id.timeView).text(
                DateUtil.getDate(obj.optInt("meeting_time"), "yyyy-MM-dd"));
        aq.find(R.id.contentView).text(obj.optString("content"));

        aq.find(R.id.leaveCount).text(obj.optInt("num_leave") + "人");
        aq.find(R.id.unconfirmCount)
                .text(obj.optInt("num_unconfirm") + "人");
        aq.find(R.id.confirmCount).text(obj.optInt("num_confirm") + "人");

        refreshView.onRefreshComplete();

        // Pulling is enabled after the first successful reply, and a new listener replaces the old
        // one on each reply.
        if (master) {
            refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            refreshView
                    .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
                        @Override
                        public void onRefresh(
                                PullToRefreshBase<ScrollView> refreshView) {
                            model.getNoticeInfo(noticeId, groupId, false);
                        }
                    });

        }

    }
}
