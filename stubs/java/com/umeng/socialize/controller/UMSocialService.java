package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.controller.listener.SocializeListeners.SocializeClientListener;
import com.umeng.socialize.media.BaseShareContent;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Umeng social SDK's share controller. No share service is reached here: a share
 * is recorded with the content set for its platform and reported done (200) to its listener.
 */
public class UMSocialService {
	private final SocializeEntity mEntity;
	private final Map<SHARE_MEDIA, BaseShareContent> mShareMedia = new EnumMap<SHARE_MEDIA, BaseShareContent>(SHARE_MEDIA.class);
	/** The shares made, in order. */
	private final List<BaseShareContent> mPosted = new ArrayList<BaseShareContent>();

	UMSocialService(String descriptor) {
		mEntity = new SocializeEntity(descriptor);
	}

	public SocializeConfig getConfig() {
		return SocializeConfig.getSocialConfig();
	}

	/** The content shared to the content's platform. */
	public void setShareMedia(BaseShareContent content) {
		mShareMedia.put(content.getTargetPlatform(), content);
	}

	public void postShare(Context context, SHARE_MEDIA platform, SnsPostListener listener) {
		listener.onStart();
		synchronized (this) {
			mPosted.add(mShareMedia.get(platform));
		}
		listener.onComplete(platform, 200, mEntity);
	}

	/** No authorization is held here, so removing one always succeeds. */
	public void deleteOauth(Context context, SHARE_MEDIA platform, SocializeClientListener listener) {
		listener.onStart();
		listener.onComplete(200, mEntity);
	}
}
