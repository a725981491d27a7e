package cn.pelrito.ytcore;

import android.app.Activity;
import android.content.Intent;

import cn.pelrito.ytcore.data.ShareData;
import cn.pelrito.ytcore.data.YtPlatform;

/**
 * Stand-in for the share SDK's core: every platform goes to the system share (ACTION_SEND,
 * text/plain) with the title as subject and the text followed by the target url.
 */
public class YtCore {

	private static final YtCore instance = new YtCore();

	public static YtCore getInstance() {
		return instance;
	}

	public void share(Activity activity, YtPlatform platform,
			YtShareListener listener, ShareData data) {
		if (listener != null) {
			listener.onPreShare(platform);
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, data.getTitle());
		intent.putExtra(Intent.EXTRA_TEXT, data.getText() + " " + data.getTargetUrl());
		activity.startActivity(intent);
		if (listener != null) {
			listener.onSuccess(platform, null);
		}
	}
}
