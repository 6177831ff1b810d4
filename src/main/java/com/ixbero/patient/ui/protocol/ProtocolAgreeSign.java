/*
 * Builds an uncached request to resident/sign/agreesign carrying one message and the two parties
 * to it; onSuccess ignores the reply.
 */
package com.ixbero.patient.ui.protocol;

import android.app.Activity;

import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;
import com.ixbero.patient.base.utils.UtilsJson;

/**
 * 同意协议签约
 */
public class ProtocolAgreeSign extends BaseProtocol {
	@Override
	public boolean allowCache() {
		return false;
	}

	@Override
	protected String getKey() {
		return "resident/sign/agreesign";
	}

	public ProtocolAgreeSign(Activity context,String an_id,String an_text,String sReleaseid,String sAcceptid) {
		super(context);
		// Argument and field names differ: an_id goes out as messageid, an_text as message,
		// sReleaseid as releasepeople and sAcceptid as acceptpeople.
		UtilsJson.put(mRequestJson, "messageid", an_id);
		UtilsJson.put(mRequestJson, "message", an_text);
		UtilsJson.put(mRequestJson, "releasepeople", sReleaseid);
		UtilsJson.put(mRequestJson, "acceptpeople", sAcceptid);

	}

	@Override
	protected void onSuccess(XinResponse baseResponse) {
	}

}
