/*
 * Feedback form with name, contact and description fields. Once all three are filled, it posts
 * them through SchoolModel.addFeedback. The model's reply arrives in OnMessageResponse, which
 * thanks the user and closes the screen when the call succeeds.
 */
package com.galdanex.campus.activity;

import android.view.View;
import android.widget.EditText;

import com.androidquery.callback.AjaxStatus;
import com.galdanex.campus.R;
import com.galdanex.campus.model.SchoolModel;
import com.galdanex.lib.framework.BusinessResponse;
import com.galdanex.lib.util.StringUtils;
import com.galdanex.lib.util.UIHelper;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_feedback)
public class FeedbackActivity extends _Activity implements BusinessResponse {

    @ViewById
    EditText nameView, contactView, descriptionView;

    SchoolModel model;

    @AfterViews
    void onAfterViews() {
        model = new SchoolModel(this);
        model.addResponseListener(this);
    }

    @Click
    void btnSave(View view) {
        // A non-empty result from checkEmpty is shown as a toast and stops the submit; only an
        // empty result lets the form go out.
        String msg = UIHelper.checkEmpty(nameView, contactView, descriptionView);
        if (!StringUtils.isEmpty(msg)) {
            toast(msg);

        } else {
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("name", nameView.getText().toString());
            // The contact field is sent under the key "qq".
            data.put("qq", contactView.getText().toString());
            data.put("content", descriptionView.getText().toString());

            model.addFeedback(data);
        }

    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
        if (isSuccessTip(jo)) {
            toast("谢谢您反馈！");
            activityManager.finishActivity();
        }

    }

}
