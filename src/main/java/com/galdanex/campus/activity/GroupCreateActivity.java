/*
 * Collects a new group's name, position, contact and description and asks GroupModel to create it.
 * The activity registers as the model's response listener, so the server reply comes back through
 * OnMessageResponse. On a successful reply it marks the group guide as seen, returns RESULT_OK and
 * closes.
 */
package com.galdanex.campus.activity;

import android.view.View;
import android.widget.EditText;

import com.androidquery.callback.AjaxStatus;
import com.galdanex.campus.R;
import com.galdanex.campus.config.ConfigUtils;
import com.galdanex.campus.model.GroupModel;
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

/**
 * 创建组
 * 
 */
@EActivity(R.layout.activity_group_create)
public class GroupCreateActivity extends _Activity implements BusinessResponse {

	@ViewById
	EditText nameView, positionView, contactView, descriptionView;

	GroupModel model;

	@AfterViews
	void onAfterViews() {
		model = new GroupModel(this);
		model.addResponseListener(this);
	}

	@Click
	void btnNextClicked(View v) {
		// A non-empty message from checkEmpty stops the request and is shown as a toast;
		// descriptionView is not passed, so the description may be left blank.
		String message = UIHelper.checkEmpty(nameView, positionView,
				contactView);
		if (!StringUtils.isEmpty(message)) {
			toast(message);
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("position", positionView.getText().toString());
			params.put("contact", contactView.getText().toString());
			params.put("description", descriptionView.getText().toString());
			
			// The name goes as its own argument; the remaining fields travel in the params map.
			model.create(nameView.getText().toString(), params);
		}
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		// Nothing happens unless isSuccessTip accepts the reply, so after a failed create the form
		// stays open for another try.
		if (isSuccessTip(jo)) {
			ConfigUtils.putBooleanPreferences(this, "guide_group", true);
			setResult(RESULT_OK);
			toast("成功创建群组");
			activityManager.finishActivity();
		}
	}
}
