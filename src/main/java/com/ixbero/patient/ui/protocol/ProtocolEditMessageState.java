/*
 * Builds an uncached request to homepage/editmessagestate whose body holds only a messageid field.
 * onSuccess does nothing with the reply.
 */
package com.ixbero.patient.ui.protocol;

import android.app.Activity;

import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;

import org.json.JSONException;

public class ProtocolEditMessageState extends BaseProtocol{

	@Override
	public boolean allowCache() {
		return false;
	}

	@Override
	protected String getKey() {
		return "homepage/editmessagestate";
	}
	public ProtocolEditMessageState(Activity context,String messageid) {
		super(context);
		try {
			mRequestJson.put("messageid", messageid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onSuccess(XinResponse baseResponse) {
	}

}
