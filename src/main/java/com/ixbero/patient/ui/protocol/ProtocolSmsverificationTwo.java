/*
 * Builds the request for an SMS verification code by username, under "Login/smsverificationTwo".
 * It mirrors the phone-number variant, and allowCache also returns false.
 */
package com.ixbero.patient.ui.protocol;

import android.app.Activity;

import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;

import org.json.JSONException;

/**
 * 按用户名请求短信验证码
 */
public class ProtocolSmsverificationTwo extends BaseProtocol {

	@Override
	protected String getKey()
	{
		return "Login/smsverificationTwo";
	}

	@Override
	protected void onSuccess(XinResponse response) {

	}


	public ProtocolSmsverificationTwo(Activity activity, String userName) {
		super(activity);
		try {
			// The username is sent as given, with no lowercasing, unlike in the registration
			// request.
			mRequestJson.put("username", userName);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected boolean allowCache() {
		return false;
	}
}
