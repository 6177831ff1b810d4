package com.umeng.socialize.weixin.controller;

import android.content.Context;
import android.content.pm.PackageManager;

import com.umeng.socialize.sso.UMSsoHandler;

/**
 * Stand-in for the Umeng social SDK's UMWXHandler (the WeChat platform, or Moments with
 * setToCircle(true)).
 */
public class UMWXHandler extends UMSsoHandler {
	private final Context mContext;
	private boolean mToCircle;

	public UMWXHandler(Context context, String appId, String appSecret) {
		super(10086);
		mContext = context;
	}

	public void setToCircle(boolean toCircle) {
		mToCircle = toCircle;
	}

	/** Whether the WeChat client is installed on the device. */
	public boolean isClientInstalled() {
		try {
			mContext.getPackageManager().getPackageInfo("com.tencent.mm", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
