/*
 * Builds the request that is sent after a successful share. The constructor writes the user id and
 * activity id into mRequestJson through UtilsJson, and getKey supplies "bonus/Share". allowCache
 * returns false.
 */
package com.ixbero.patient.ui.protocol;

import android.app.Activity;

import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;
import com.ixbero.patient.base.utils.UtilsJson;

/**
 * 分享成功调的接口[全方面转发]
 * 
 */
public class ProtocolShare extends BaseProtocol {

	@Override
	protected String getKey() {
		return "bonus/Share";
	}

	@Override
	protected void onSuccess(XinResponse response) {

	}

	public ProtocolShare(Activity activity, String uId, String activiyId) {
		super(activity);
		// UtilsJson.put is used instead of mRequestJson.put, so no JSONException handling is
		// needed here. The keys are sent exactly as spelled.
		UtilsJson.put(mRequestJson, "pk_user", uId);
		UtilsJson.put(mRequestJson, "pk_activtiy", activiyId);
	}

	@Override
	public boolean allowCache() {
		return false;
	}
}
