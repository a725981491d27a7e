/*
 * Confirmation screen shown after NoticeCreateActivity succeeds; it keeps the new notice and group
 * ids and opens the notice detail when its button is pressed.
 */
package com.galdanex.campus.activity;

import android.content.Intent;
import android.view.View;

import com.galdanex.campus.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_notice_result)
public class NoticeResultActivity extends _Activity {

    private String noticeId;
    private String groupId;

    @AfterViews
    void onAfterViews() {
        groupId = getIntent().getStringExtra("groupId");
        noticeId = getIntent().getStringExtra("noticeId");
    }

    @Click void btnNextClicked(View view) {
        // No "master" extra is sent, so NoticeDetailActivity treats the viewer as master.
        Intent intent = new Intent(this, NoticeDetailActivity_.class);
        intent.putExtra("noticeId", noticeId);
        intent.putExtra("groupId", groupId);
        startRightIn(intent);
    }
}
