package cn.pelrito.ytcore;

import cn.pelrito.ytcore.data.YtPlatform;

/**
 * Stand-in for the share SDK's share callbacks.
 */
public interface YtShareListener {

	void onSuccess(YtPlatform platform, String stCode);

	void onError(YtPlatform platform, String error);

	void onCancel(YtPlatform platform);

	void onPreShare(YtPlatform platform);
}
