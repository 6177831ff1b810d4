/*
 * Builds an uncached request to resident/appointment/familydoctorsign that links a resident user,
 * a family and a doctor user. They are sent as residentpk_user, pk_family and doctorpk_user, the
 * same names the arguments carry.
 */
package com.ixbero.patient.ui.protocol;

import android.app.Activity;

import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;
import com.ixbero.patient.base.utils.UtilsJson;

public class ProtocolFamilydoctorsign extends BaseProtocol{

	@Override
	public boolean allowCache() {
		return false;
	}

	@Override
	protected String getKey() {
		return "resident/appointment/familydoctorsign";
	}
	public ProtocolFamilydoctorsign(Activity context,String residentpk_user,String pk_family,String doctorpk_user) {
		super(context);
			UtilsJson.put(mRequestJson, "residentpk_user", residentpk_user);
			UtilsJson.put(mRequestJson, "pk_family", pk_family);
			UtilsJson.put(mRequestJson, "doctorpk_user", doctorpk_user);
	}
	@Override
	protected void onSuccess(XinResponse baseResponse) {
		
	}

}
