/*
 * Builds the request for signing or ending a signing for one resident record. The constructor
 * stores the resident id and a message, and getKey supplies "resident/sign/solutionsign".
 * onSuccess is empty, and allowCache returns false.
 */
package com.ixbero.patient.ui.protocol;

import android.app.Activity;

import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;

import org.json.JSONException;

/**
 * (签约/解约)
 * 
 */
public class ProtocolSolutionSign extends BaseProtocol {


	@Override
	protected String getKey() {
		return "resident/sign/solutionsign";
	}

	@Override
	protected void onSuccess(XinResponse response) {
	
	}

	public ProtocolSolutionSign(Activity activity,String pk_residentinfo,String message) {
		super(activity);
		try {
			// Only the resident id and the message are sent. Nothing in this body tells signing
			// apart from ending a signing.
			mRequestJson.put("pk_residentinfo", pk_residentinfo);
			mRequestJson.put("message", message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	
	@Override
	public boolean allowCache() {
		return false;
	}
}
