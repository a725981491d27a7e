/*
 * Shows a member's profile, passed in the launching intent as a serialized MemberInfo under
 * "data", and lets the user dial or text that member's mobile number. onAfterViews fills the views
 * and keeps the member in a field that both click handlers read, so it must run before either
 * click handler.
 */
package com.galdanex.campus.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.galdanex.campus.R;
import com.galdanex.campus.protocol.MemberInfo;
import com.galdanex.lib.util.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_user_info)
public class UserInfoActivity extends _Activity {

	private MemberInfo data;

	@AfterViews
	void onAfterViews() {

		// The launching intent must carry this extra, because every line below and both click
		// handlers dereference the field.
		data = (MemberInfo) getIntent().getSerializableExtra("data");
		aq.find(R.id.userAvator).avatar(data.getAvatar());
		aq.find(R.id.userName).text(data.getRealname());
		aq.find(R.id.userDesc).text(data.getSchool_name() + "/"
				+ data.getDepartment());

		aq.find(R.id.mobileView).text(data.getMobile());
		aq.find(R.id.majorView).text(data.getMajor());
		aq.find(R.id.gradeView).text(data.getGrade() + "级");

		// edu_level is 1-based and 0 means unset, which leaves the view untouched; for example,
		// level 2 reads education_array[1].
		if (data.getEdu_level() != 0) {
			String education = getResources().getStringArray(
					R.array.education_array)[data.getEdu_level() - 1];
			aq.find(R.id.educationView).text(education);
		}
	}

	@Click
	void callClicked(View v) {

		// An empty mobile stops here with a toast, so no intent is built with a bare "tel:" URI.
		if (StringUtils.isEmpty(data.getMobile())) {
			toast("没有填写电话号码");
			return;
		}

		// ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
		// the user.
		Intent intent = new Intent(Intent.ACTION_DIAL,
				Uri.parse("tel:" + data.getMobile()));
		startActivity(intent);
	}

	@Click
	void messageClicked(View v) {

		if (StringUtils.isEmpty(data.getMobile())) {
			toast("没有填写电话号码");
			return;
		}

		// An smsto: URI with ACTION_SENDTO opens a messaging app addressed to the number.
		Uri smsToUri = Uri.parse("smsto:" + data.getMobile());
		Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		startActivity(intent);
	}
}
