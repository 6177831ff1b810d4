/*
 * Builds an uncached Login/forgetpassword request carrying a user name, a new password and a
 * token. A JSONException is only printed, leaving the fields after the failure out.
 */
package com.ixbero.patient.ui.protocol;

import android.app.Activity;

import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;
import com.ixbero.patient.base.utils.UtilsString;

import org.json.JSONException;

public class ProtocolForgetPassword extends BaseProtocol{

	@Override
	public boolean allowCache() {
		return false;
	}

	@Override
	protected String getKey() {
		return "Login/forgetpassword";
	}
	
	public ProtocolForgetPassword(Activity context,String username,String password,String token) {
		super(context);
		try {
			mRequestJson.put("username", username);
			// The password goes through UtilsString.getLowerCase before it is put, so the body
			// holds that helper's output, not the string as passed.
			mRequestJson.put("password", UtilsString.getLowerCase(password));
			mRequestJson.put("token", token);			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onSuccess(XinResponse baseResponse) {
		
	}

}
