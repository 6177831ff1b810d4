package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.controller.listener.SocializeListeners.SocializeClientListener;
import com.umeng.socialize.media.BaseShareContent;

/**
 * Stand-in for the Umeng social SDK's share controller. No share service is reached here: a share
 * is reported done (200) to its listener.
 */
public class UMSocialService {
	private final SocializeEntity mEntity = new SocializeEntity();

	public SocializeConfig getConfig() {
		return SocializeConfig.getSocialConfig();
	}

	/** The content shared to the content's platform. */
	public void setShareMedia(BaseShareContent content) {
	}

	public void postShare(Context context, SHARE_MEDIA platform, SnsPostListener listener) {
		listener.onStart();
		listener.onComplete(platform, 200, mEntity);
	}

	/** No authorization is held here, so removing one always succeeds. */
	public void deleteOauth(Context context, SHARE_MEDIA platform, SocializeClientListener listener) {
		listener.onStart();
		listener.onComplete(200, mEntity);
	}
}
