/*
 * Builds an uncached request to resident/family/delFamilyMember that names the member by one id,
 * sent as pk_residentinfo though the parameter is called sUserid. A JSONException is only printed,
 * leaving the body without that id.
 */
package com.ixbero.patient.ui.protocol;

import android.app.Activity;

import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;

import org.json.JSONException;

/**
 * 删除家庭成员
 */
public class ProtocolDelFamilyMember extends BaseProtocol {

	@Override
	public boolean allowCache() {
		return false;
	}

	@Override
	protected String getKey() {
		return "resident/family/delFamilyMember";
	}

	public ProtocolDelFamilyMember(Activity context, String sUserid) {
		super(context);
		try {
			mRequestJson.put("pk_residentinfo", sUserid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onSuccess(XinResponse baseResponse) {
	}

}
