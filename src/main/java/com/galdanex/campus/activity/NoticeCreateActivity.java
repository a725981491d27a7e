/*
 * Form for writing a new notice for the group passed as the "data" extra and sending it through
 * NoticeModel.create. onAfterViews fills in the group name, today's date and the current user's
 * real name, and keeps the chosen day in mYear, mMonth and mDay; the date picker overwrites these
 * fields and the text shown. The right action bar button validates the three text fields and posts
 * the form. A successful reply in OnMessageResponse opens NoticeResultActivity with the new notice
 * id and closes this screen.
 */
package com.galdanex.campus.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.galdanex.campus.R;
import com.galdanex.campus.config.AppConfig;
import com.galdanex.campus.config.ConfigUtils;
import com.galdanex.campus.model.NoticeModel;
import com.galdanex.campus.protocol.GroupInfo;
import com.galdanex.campus.protocol.MemberInfo;
import com.galdanex.lib.framework.BusinessResponse;
import com.galdanex.lib.util.DateUtil;
import com.galdanex.lib.util.StringUtils;
import com.galdanex.lib.util.UIHelper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_notice_create)
public class NoticeCreateActivity extends _Activity implements BusinessResponse {
    NoticeModel model;
    @ViewById
    TextView groupName;
    @ViewById
    EditText titleView;
    @ViewById
    EditText authorView;
    @ViewById
    EditText contentView;
    @ViewById
    TextView timeView;
    @ViewById
    CheckBox allowLeave;
    @ViewById
    CheckBox needConfirm;

    private GroupInfo groupInfo;
    /**
     * mMonth follows Calendar's zero-based months, where 0 is January; these three fields, not the
     * text in timeView, are what gets sent as meeting_time.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    @AfterViews
    void onAfterViews() {
        model = new NoticeModel(this);
        model.addResponseListener(this);

        groupInfo = (GroupInfo) getIntent().getSerializableExtra("data");
        groupName.setText(groupInfo.getName());

        Calendar cal = Calendar.getInstance();
        mYear = cal.get(Calendar.YEAR);
        mMonth = cal.get(Calendar.MONTH);
        mDay = cal.get(Calendar.DAY_OF_MONTH);
        // The text and the fields both start at today's date, so sending without opening the
        // picker uses today.
        timeView.setText(DateUtil.getCurrentDate("yyyy-MM-dd"));

        MemberInfo data = ConfigUtils.getCurrentInfo(this);
        authorView.setText(data.getRealname());
        titleView.requestFocus();
    }

    @Override
    protected void onRightButtonClicked() {
        // checkEmpty returns a non-empty message when a required field is blank; sending then
        // stops and only that message is shown.
        String msg = UIHelper.checkEmpty(titleView, authorView, contentView);
        if (!StringUtils.isEmpty(msg)) {
            toast(msg);
            return;
        }

        Map<String, Object> data = new HashMap<String, Object>();
        data.put("title", titleView.getText().toString());
        data.put("author", authorView.getText().toString());
        data.put("meeting_time", DateUtil.getTimeInMilli(mYear, mMonth, mDay));
        data.put("content", contentView.getText().toString());
        // Checkbox states go to the server as 1 or 0 rather than as booleans.
        data.put("need_confirm", needConfirm.isChecked()?1:0);
        data.put("allow_leave", allowLeave.isChecked()?1:0);
        model.create(groupInfo.getId(), data);
    }

    @Click(R.id.timeView)
    void onRowTimeClicked() {
        // The picker opens on the current date, not on the date chosen before.
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                mYear = year;
                mMonth = month;
                mDay = dayOfMonth;
                // The month is shown one-based, and month and day are zero-padded, so picker
                // values month 0 and day 7 display as "-01-07" after the year.
                timeView.setText(new StringBuilder().append(year).append("-")
                        .append((month + 1) < 10 ? "0" + (month + 1) : (month + 1)).append("-")
                        .append((dayOfMonth < 10) ? "0" + dayOfMonth : dayOfMonth));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
                .get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
            throws JSONException {
        if (isSuccessTip(jo)) {
            AppConfig.setGuideChanged(this, "guide_notice");
            Intent intent = new Intent(this, NoticeResultActivity_.class);
            // The new notice id comes from the reply's data object; NoticeResultActivity passes it
            // on to the detail screen together with the group id.
            intent.putExtra("noticeId", getData(jo).optString("id"));
            intent.putExtra("groupId", groupInfo.getId());
            activityManager.finishActivity();
            startRightIn(intent);
        }
    }
}
