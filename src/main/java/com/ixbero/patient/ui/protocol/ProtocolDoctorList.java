/*
 * Builds a request to homepage/doctorlist for a resident and a hospital value, with allowCache
 * returning true. Both values go in through org.json put, so a null leaves its field out and a
 * JSONException is only printed.
 */
package com.ixbero.patient.ui.protocol;

import android.app.Activity;

import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;

import org.json.JSONException;

public class ProtocolDoctorList extends BaseProtocol {

	@Override
	public boolean allowCache() {
		return true;
	}

	@Override
	protected String getKey() {
		return "homepage/doctorlist";
	}

	public ProtocolDoctorList(Activity context,String pk_residentinfo,String hospital) {
		super(context);
		try {
			mRequestJson.put("pk_residentinfo", pk_residentinfo);
			mRequestJson.put("hospital", hospital);	
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onSuccess(XinResponse baseResponse) {
	}

}
