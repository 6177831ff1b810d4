package com.umeng.socialize.sso;

import android.app.Activity;

/**
 * Stand-in for the Umeng social SDK's UMQQSsoHandler (the QQ platform).
 */
public class UMQQSsoHandler extends UMSsoHandler {
	private String mTargetUrl;

	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
		super(5658);
	}

	public void setTargetUrl(String url) {
		mTargetUrl = url;
	}
}
