/*
 * Builds the registration request: the constructor writes username, phone number, password and a
 * fixed user type into the inherited mRequestJson, and getKey supplies "Login/registered" as the
 * key for this request. onSuccess does nothing with the response, and allowCache returns false.
 */
package com.ixbero.patient.ui.protocol;

import android.app.Activity;

import com.ixbero.patient.base.XinLog;
import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;
import com.ixbero.patient.base.utils.UtilsString;

import org.json.JSONException;

/**
 * 注册接口
 */
public class ProtocolRegist extends BaseProtocol {
	private static final String TAG = ProtocolRegist.class.getSimpleName();
	@Override
	protected String getKey() {
		return "Login/registered";
	}
	
	@Override
	protected void onSuccess(XinResponse response) {
		
	}
	
	public ProtocolRegist(Activity activity, String userName, String phone, String pwd) {
		super(activity);
		try {
			// Username, phone and password all go through UtilsString.getLowerCase before being
			// stored. Two inputs that differ only in letter case therefore produce the same
			// request body.
			mRequestJson.put("username", UtilsString.getLowerCase(userName));
			mRequestJson.put("phonenum", UtilsString.getLowerCase(phone));
			mRequestJson.put("password", UtilsString.getLowerCase(pwd));
			mRequestJson.put("usertype", "1");
		} catch (JSONException e) {
			// A JSONException is logged and not rethrown, so the object is still built, possibly
			// with only some fields set.
			XinLog.e(TAG, "", e);
		}
	}

	@Override
	public boolean allowCache() {
		return false;
	}
}
