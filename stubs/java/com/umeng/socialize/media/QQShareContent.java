package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for the Umeng social SDK's QQShareContent: the content shared to QQ.
 */
public class QQShareContent extends BaseShareContent {
	@Override
	public SHARE_MEDIA getTargetPlatform() {
		return SHARE_MEDIA.QQ;
	}
}
