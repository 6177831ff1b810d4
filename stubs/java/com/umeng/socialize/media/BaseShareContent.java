package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng social SDK's BaseShareContent: the text, title, link and picture shared
 * to one platform. No share service is reached here, so nothing reads them and none is kept.
 */
public abstract class BaseShareContent {
	public void setShareContent(String content) {
	}

	public void setTitle(String title) {
	}

	public void setTargetUrl(String url) {
	}

	public void setShareMedia(UMImage image) {
	}

	public void setShareImage(UMImage image) {
	}
}
