/*
 * Builds a cacheable request to resident/healthcenter/getResidentHealthDataInfo. The caller
 * chooses the field name the resident id goes under, and the doctor order id goes in
 * doctororderpk.
 */
package com.ixbero.patient.ui.protocol;

import android.app.Activity;

import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;

import org.json.JSONException;

public class ProtocolGetResidentHealthDataInfo extends BaseProtocol{

	@Override
	public boolean allowCache() {
		return true;
	}

	@Override
	protected String getKey() {
		return "resident/healthcenter/getResidentHealthDataInfo";
	}
	
	public ProtocolGetResidentHealthDataInfo(Activity context,String key,String pk_residentinfo,String orderpk_user) {
		super(context);
		try {
			// The field name comes from key. A null key makes org.json throw, and since that is
			// caught here, doctororderpk is then left out too.
			mRequestJson.put(key, pk_residentinfo);
			mRequestJson.put("doctororderpk", orderpk_user);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onSuccess(XinResponse baseResponse) {
	}

}
