package cn.pelrito.ytcore.data;

/**
 * Stand-in for the share SDK's platforms; the name is what the share dialog lists.
 */
public enum YtPlatform {
	PLATFORM_WECHAT("微信"), PLATFORM_QQ("QQ");

	private final String name;

	YtPlatform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
