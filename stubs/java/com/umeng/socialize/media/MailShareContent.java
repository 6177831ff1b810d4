package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for the Umeng social SDK's MailShareContent: the content shared by email.
 */
public class MailShareContent extends BaseShareContent {
	public MailShareContent(UMImage image) {
		mShareImage = image;
	}

	@Override
	public SHARE_MEDIA getTargetPlatform() {
		return SHARE_MEDIA.EMAIL;
	}
}
