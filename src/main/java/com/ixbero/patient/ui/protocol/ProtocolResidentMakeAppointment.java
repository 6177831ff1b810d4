/*
 * Builds a personal consultation booking request: the constructor copies five strings straight
 * into mRequestJson under fixed keys, and getKey supplies
 * "resident/appointment/residentMakeAppointment". onSuccess is empty, and allowCache returns
 * false.
 */
package com.ixbero.patient.ui.protocol;

import android.app.Activity;

import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;

import org.json.JSONException;

/**
 * 个人预约问诊
 *
 */
public class ProtocolResidentMakeAppointment extends BaseProtocol {


	@Override
	protected String getKey() {
		return "resident/appointment/residentMakeAppointment";
	}

	@Override
	protected void onSuccess(XinResponse response) {
	
	}

	public ProtocolResidentMakeAppointment(Activity activity, String id,String pk_user,String patient,String makeTime,String message) {
		super(activity);
		try {
			// The id argument is sent as releasePeople and pk_user as acceptpeople. Key spellings
			// and casing are kept exactly as written.
			mRequestJson.put("releasePeople", id);
			mRequestJson.put("acceptpeople",pk_user);
			mRequestJson.put("patient", patient);
			mRequestJson.put("makeTime", makeTime);
			mRequestJson.put("message", message);
		} catch (JSONException e) {
			// A put failure is only printed, and construction goes on with whatever fields were
			// already set.
			e.printStackTrace();
		}
	}

	
	@Override
	public boolean allowCache() {
		return false;
	}
}
