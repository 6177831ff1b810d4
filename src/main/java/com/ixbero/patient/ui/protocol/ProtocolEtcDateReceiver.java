/*
 * Uploads one blood pressure reading to etc/etcDateReceiver, uncached. The body holds a datas
 * array with exactly one object, linked to the resident by userKey and tagged with apptype
 * BloodPressureV1.
 */
package com.ixbero.patient.ui.protocol;

import android.app.Activity;

import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;
import com.ixbero.patient.base.utils.UtilsDate;
import com.ixbero.patient.base.utils.UtilsJson;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProtocolEtcDateReceiver extends BaseProtocol {

	@Override
	public boolean allowCache() {
		return false;
	}

	@Override
	protected String getKey() {
		return "etc/etcDateReceiver";
	}

	public ProtocolEtcDateReceiver(Activity context, String pk_residentinfo,
			String highBlood, String lowBlood, String pulse) {
		super(context);
		JSONArray dataArray = new JSONArray();
		JSONObject jsonObj =new JSONObject();
		
		UtilsJson.put(jsonObj, "userKey", pk_residentinfo);
		UtilsJson.put(jsonObj, "apptype", "BloodPressureV1");
		// The collection time comes from the device clock when this object is built, not when it
		// is posted, so a request built early and sent later carries the earlier moment.
		UtilsJson.put(jsonObj, "collectdate", UtilsDate.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
		// highBlood goes out as systolic and lowBlood as diastolic, so callers must pass the
		// values in that order.
		UtilsJson.put(jsonObj, "systolicpressure", highBlood);
		UtilsJson.put(jsonObj, "diastolicpressure", lowBlood);
		UtilsJson.put(jsonObj, "pulse", pulse);
		dataArray.put(jsonObj);
		// The array is complete before it is put, giving a body like
		// {"datas":[{"userKey":...,"systolicpressure":...,"pulse":...}]}.
		UtilsJson.put(mRequestJson, "datas", dataArray);
	}

	@Override
	protected void onSuccess(XinResponse baseResponse) {

	}

}
