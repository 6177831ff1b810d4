package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for the Umeng social SDK's UMImage: a shared picture, a resource or a URL.
 */
public class UMImage {
	private final int mResId;
	private final String mUrl;

	public UMImage(Context context, int resId) {
		mResId = resId;
		mUrl = null;
	}

	public UMImage(Context context, String url) {
		mResId = 0;
		mUrl = url;
	}
}
