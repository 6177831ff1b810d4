/*
 * Builds an uncached homepage/advertisement request. The body carries a doctor key, a resident
 * key, an evaluation text and a satisfaction value, each a string from the constructor. Note that
 * the constructor takes resident_pk before doctorpk, the reverse of the order the fields are put.
 */
package com.ixbero.patient.ui.protocol;

import android.app.Activity;

import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;
import com.ixbero.patient.base.utils.UtilsJson;

public class ProtocolAdvertisement  extends BaseProtocol{

	@Override
	public boolean allowCache() {
		return false;
	}

	@Override
	protected String getKey() {
		return "homepage/advertisement";
	}
	
	public ProtocolAdvertisement(Activity context,String resident_pk,String doctorpk,String evaluation_content,String satisfaction) {
		super(context);
		UtilsJson.put(mRequestJson, "doctorpk", doctorpk);
		UtilsJson.put(mRequestJson, "resident_pk", resident_pk);
		UtilsJson.put(mRequestJson, "evaluation_content", evaluation_content);
		UtilsJson.put(mRequestJson, "satisfaction", satisfaction);
	}

	@Override
	protected void onSuccess(XinResponse baseResponse) {
		
	}

}
