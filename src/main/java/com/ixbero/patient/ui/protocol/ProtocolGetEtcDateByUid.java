/*
 * Fetches records stored for one resident from etc/getEtcDateByUid a page at a time, with the page
 * given as a string in pagenum. allowCache returns true here, unlike the upload in
 * ProtocolEtcDateReceiver.
 */
package com.ixbero.patient.ui.protocol;

import android.app.Activity;

import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;

import org.json.JSONException;

public class ProtocolGetEtcDateByUid extends BaseProtocol {

	@Override
	public boolean allowCache() {
		return true;
	}

	@Override
	protected String getKey() {
		return "etc/getEtcDateByUid";
	}
	//获取血压接口
	public ProtocolGetEtcDateByUid(Activity context, String pkResidentinfo,String pageNum) {
		super(context);
		try {
			mRequestJson.put("pk_residentinfo", pkResidentinfo);
			mRequestJson.put("pagenum", pageNum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onSuccess(XinResponse baseResponse) {
	}

}
