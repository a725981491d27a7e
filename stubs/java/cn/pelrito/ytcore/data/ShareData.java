package cn.pelrito.ytcore.data;

/**
 * Stand-in for the share SDK's share content. The system share sends text only, so the
 * description, image and type setters keep nothing.
 */
public class ShareData {

	private String title;
	private String text;
	private String targetUrl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setDescription(String description) {
	}

	public void setIsAppShare(boolean isAppShare) {
	}

	public void setResourceImage(int resId) {
	}

	public void setImage(int type, String url) {
	}

	public void setShareType(int shareType) {
	}
}
