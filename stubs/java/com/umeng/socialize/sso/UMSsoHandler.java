package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;

/**
 * Stand-in for the Umeng social SDK's UMSsoHandler: a platform added to the SDK, known by the
 * request code of its authorization.
 */
public abstract class UMSsoHandler {
	private final int mRequestCode;

	protected UMSsoHandler(int requestCode) {
		mRequestCode = requestCode;
	}

	public int getRequestCode() {
		return mRequestCode;
	}

	public void addToSocialSDK() {
		SocializeConfig.getSocialConfig().setSsoHandler(this);
	}

	/** No platform client authorizes here, so there is no authorization to finish. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
