/*
 * Launch screen that picks where the user goes first. It shows the guide while the stored
 * "is_first" flag is true, which is also its default. It sends the user to login when the stored
 * uid or access token is empty. Otherwise it asks MemberModel for the member's info and routes on
 * the reply, which reaches OnMessageResponse because the listener is registered before the
 * request. Every branch opens the next screen and then finishes this one.
 */
package com.galdanex.campus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.androidquery.callback.AjaxStatus;
import com.galdanex.campus.R;
import com.galdanex.campus.config.ConfigUtils;
import com.galdanex.campus.model.MemberModel;
import com.galdanex.lib.framework.BusinessResponse;
import com.galdanex.lib.util.UIHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class AppStart extends _Activity implements BusinessResponse {

    private MemberModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_start);

        model = new MemberModel(this);
        model.addResponseListener(this);

        String uid = ConfigUtils.getString(this, "member_uid");
        String token = ConfigUtils.getString(this, "access_token");
        // The guide comes first until its last button stores "is_first" false. If either stored
        // credential is missing, go straight to login without a network call.
        if (ConfigUtils.getBoolean(this, "is_first", true)) {
            startActivity(GuideActivity_.class);
        } else if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
            startActivity(UserLoginActivity_.class);
        } else {
            model.getMyInfo();
        }

    }

    /**
     * Opens the target with the right-in transition, then finishes the current activity through
     * activityManager.
     */
    private void startActivity(Class<?> pClass) {
        startRightIn(new Intent(this, pClass));
        activityManager.finishActivity();
    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
        // An unsuccessful reply, whatever its url, wipes all stored preferences before login is
        // opened, so the next launch also lands on login.
        if (!isSuccess(jo)) {
            UIHelper.showToast(this, "账号已过期，请重新登录!");
            ConfigUtils.clear(this);
            startActivity(UserLoginActivity_.class);
        } else if (url.indexOf("/member/info") != -1) {
            // The member object is cached as a JSON string under "member" before the main screen
            // opens.
            ConfigUtils.putStringPreferences(this, "member", jo.optJSONObject("data").toString());
            startActivity(MainActivity_.class);
        }

    }

}
