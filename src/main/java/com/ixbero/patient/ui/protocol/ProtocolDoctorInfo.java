/*
 * Builds a request to homepage/doctorinfo for one user, paged by pagenum and qualified by a time
 * value, all passed as strings. Unlike most requests here, allowCache returns true.
 */
package com.ixbero.patient.ui.protocol;

import android.app.Activity;

import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;

import org.json.JSONException;

public class ProtocolDoctorInfo extends BaseProtocol{

	@Override
	public boolean allowCache() {
		return true;
	}

	@Override
	protected String getKey() {
		return "homepage/doctorinfo";
	}
	public ProtocolDoctorInfo(Activity context,String userid,String pageNum,String time) {
		super(context);
		try {
			mRequestJson.put("pk_user", userid);
			mRequestJson.put("pagenum", pageNum);
			// With org.json a null time removes that field, so a first request can omit it by
			// passing null.
			mRequestJson.put("time", time);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onSuccess(XinResponse baseResponse) {
	}

}
