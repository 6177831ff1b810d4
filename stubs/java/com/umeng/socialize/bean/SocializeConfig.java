package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Umeng social SDK's SocializeConfig: the platform handlers added to the SDK.
 */
public class SocializeConfig {
	private static final SocializeConfig sConfig = new SocializeConfig();
	private final List<UMSsoHandler> mSsoHandlers = new ArrayList<UMSsoHandler>();

	public static SocializeConfig getSocialConfig() {
		return sConfig;
	}

	public synchronized void setSsoHandler(UMSsoHandler handler) {
		mSsoHandlers.add(handler);
	}

	/** The handler that started the authorization with this request code, or null. */
	public synchronized UMSsoHandler getSsoHandler(int requestCode) {
		for (UMSsoHandler handler : mSsoHandlers) {
			if (handler.getRequestCode() == requestCode) {
				return handler;
			}
		}
		return null;
	}

	/** Shares report to the listener passed with each share, so no listener is kept here. */
	public void cleanListeners() {
	}
}
