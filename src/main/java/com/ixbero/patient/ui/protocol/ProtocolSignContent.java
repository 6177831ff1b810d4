/*
 * Builds the sign content request for one address, under the key "resident/sign/signcontent".
 * allowCache returns true, so a repeated request for the same content may be answered from cache.
 */
package com.ixbero.patient.ui.protocol;

import android.app.Activity;

import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;

import org.json.JSONException;

/**
 * 签约内容
 * 
 */
public class ProtocolSignContent extends BaseProtocol {

	
	@Override
	protected boolean allowCache() {
		return true;
	}	
	@Override
	protected String getKey() {
		return "resident/sign/signcontent";
	}

	@Override
	protected void onSuccess(XinResponse response) {

	}

	public ProtocolSignContent(Activity activity, String address) {
		super(activity);
		try {
			// The address is stored unchanged. A JSONException is only printed.
			mRequestJson.put("address", address);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
