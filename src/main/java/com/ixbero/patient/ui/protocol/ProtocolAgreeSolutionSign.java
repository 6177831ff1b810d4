/*
 * Sends the same four fields as ProtocolAgreeSign (messageid, message, releasepeople,
 * acceptpeople), but under the resident/sign/agreesolutionsign key and without caching.
 */
package com.ixbero.patient.ui.protocol;

import android.app.Activity;

import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;

import org.json.JSONException;

/**
 * 同意协议签约之后,获取套餐、接口
 */
public class ProtocolAgreeSolutionSign extends BaseProtocol {
	@Override
	public boolean allowCache() {
		return false;
	}

	@Override
	protected String getKey() {
		return "resident/sign/agreesolutionsign";
	}

	public ProtocolAgreeSolutionSign(Activity context, String an_id,
			String an_text, String sReleaseid, String sAcceptid) {
		super(context);
		try {
			mRequestJson.put("messageid", an_id);
			mRequestJson.put("message", an_text);
			mRequestJson.put("releasepeople", sReleaseid);
			mRequestJson.put("acceptpeople", sAcceptid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onSuccess(XinResponse baseResponse) {
	}

}
