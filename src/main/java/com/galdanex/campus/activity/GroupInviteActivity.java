/*
 * Offers several ways to invite people to a group. GroupMenuActivity passes the group's GroupInfo
 * and invite URL in the "data" and "url" extras. The WeChat and QQ rows share through YtCore, and
 * the SMS row opens a messaging intent. The QR, phone-contacts and my-groups rows open other
 * screens carrying the group's name or id. Opening the screen also marks the invite guide as
 * changed.
 */
package com.galdanex.campus.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.pelrito.ytcore.YtCore;
import cn.pelrito.ytcore.data.ShareData;
import cn.pelrito.ytcore.data.YtPlatform;

import com.galdanex.campus.R;
import com.galdanex.campus.config.AppConfig;
import com.galdanex.campus.protocol.GroupInfo;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

/**
 * 群内邀请
 * 
 */
@EActivity(R.layout.activity_group_invite)
public class GroupInviteActivity extends _Activity {

	private String inviteUrl;
	private GroupInfo groupInfo;

	@AfterViews
	void onAfterViews() {
		groupInfo = (GroupInfo) getIntent().getSerializableExtra("data");
		inviteUrl = getIntent().getStringExtra("url");
		AppConfig.setGuideChanged(this, "guide_invite");
	}

	@Click({ R.id.row_wechat, R.id.row_qq, R.id.row_sm, R.id.row_qr,
			R.id.row_phone, R.id.row_group })
	void onRowClicked(View v) {
		// intent stays null for the share and SMS rows, because those start their own share or
		// activity; only the QR, phone and group rows reach startRightIn below.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.row_wechat:
			share(YtPlatform.PLATFORM_WECHAT);
			break;
		case R.id.row_qq:
			share(YtPlatform.PLATFORM_QQ);
			break;
		case R.id.row_sm:
			shareWithSms();
			break;
		case R.id.row_qr:
			intent = new Intent(this, _WebViewActivity_.class);
			intent.putExtra("title", groupInfo.getName());
			intent.putExtra("url", inviteUrl);
			break;
		case R.id.row_phone:
			intent = new Intent(this, ContactsActivity_.class);
			// The receiving screens get the group's id as targetGroupId; GroupMembersActivity uses
			// the same extra as the group that picked members are added to.
			intent.putExtra("targetGroupId", groupInfo.getId());
			intent.putExtra("title", "通讯录好友");
			break;
		case R.id.row_group:
			intent = new Intent(this, GroupActivity_.class);
			intent.putExtra("targetGroupId", groupInfo.getId());
			intent.putExtra("title", "我的群组");
			break;
		}
   		if(intent != null){
   			startRightIn(intent);
   		}
	}

	private void shareWithSms() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The URL is appended straight after the description with no separator, e.g.
		// "欢迎加入X,发通知专用群组…通知！" followed by the link.
		intent.putExtra("sms_body", getShareTitle() + "," + getShareDesc()
				+ inviteUrl);
		// ACTION_VIEW with the vnd.android-dir/mms-sms type opens the SMS composer, which prefills
		// its text from the sms_body extra.
		intent.setType("vnd.android-dir/mms-sms");
		startRightIn(intent);
	}

	private String getShareTitle() {
		return "欢迎加入" + groupInfo.getName();
	}

	private String getShareDesc() {
		return "发通知专用群组，请务必加入，以便及时接收最新通知！";
	}

	private void share(YtPlatform platform) {
		ShareData sharedata = new ShareData();
		sharedata.setIsAppShare(false);
		sharedata.setDescription(getShareDesc());
		sharedata.setText(getShareDesc());
		sharedata.setTitle(getShareTitle());
		sharedata.setTargetUrl(inviteUrl);
		// A group with an empty avatar shares the bundled default_group drawable instead of a
		// remote image.
		if (TextUtils.isEmpty(groupInfo.getAvatar())) {
			sharedata.setResourceImage(R.drawable.default_group); // 默认分享图片
		} else {
			sharedata.setImage(1, groupInfo.getAvatar()); // 网络图片地址
		}
		sharedata.setShareType(0);

		// 传null。。分享失败时再看原因
		YtCore.getInstance().share(this, platform, null, sharedata);
	}

}
