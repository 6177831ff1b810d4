/*
 * Builds the request for an SMS verification code by phone number, under the key
 * "Login/smsverification". allowCache returns false, so each call asks for a fresh code.
 */
package com.ixbero.patient.ui.protocol;

import android.app.Activity;

import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;

import org.json.JSONException;

/**
 * 按手机号请求短信验证码
 */
public class ProtocolSmsverification extends BaseProtocol {

	@Override
	protected String getKey() {
		return "Login/smsverification";
	}

	@Override
	protected void onSuccess(XinResponse response) {

	}

	public ProtocolSmsverification(Activity activity, String registPhone) {
		super(activity);
		try {
			// The phone number is sent as given, with no lowercasing, unlike in the registration
			// request.
			mRequestJson.put("phone", registPhone);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	@Override
	protected boolean allowCache() {
		return false;
	}
}
