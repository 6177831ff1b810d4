package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for the Umeng social SDK's BaseShareContent: the text, title, link and picture shared
 * to one platform.
 */
public abstract class BaseShareContent {
	protected String mShareContent;
	protected String mTitle;
	protected String mTargetUrl;
	protected UMImage mShareImage;

	public void setShareContent(String content) {
		mShareContent = content;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setTargetUrl(String url) {
		mTargetUrl = url;
	}

	public void setShareMedia(UMImage image) {
		mShareImage = image;
	}

	public void setShareImage(UMImage image) {
		mShareImage = image;
	}

	public abstract SHARE_MEDIA getTargetPlatform();
}
