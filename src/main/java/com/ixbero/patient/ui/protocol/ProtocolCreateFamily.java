/*
 * Builds an uncached request to resident/family/createFamily that creates a family for a user,
 * with a name and an area id and address text; onSuccess is empty.
 */
package com.ixbero.patient.ui.protocol;

import android.app.Activity;

import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;

import org.json.JSONException;

/**
 * 创建家庭
 */
public class ProtocolCreateFamily extends BaseProtocol {

	@Override
	public boolean allowCache() {
		return false;
	}

	@Override
	protected String getKey() {
		return "resident/family/createFamily";
	}

	public ProtocolCreateFamily(Activity context, String userId,
			String familyname, String familyaddressid, String familyaddress) {
		super(context);
		try {
			mRequestJson.put("pk_user", userId);
			mRequestJson.put("familyname", familyname);
			// familyaddressid is sent as pk_hos_area. With org.json, a null argument removes its
			// field instead of failing, and a JSONException is only printed.
			mRequestJson.put("pk_hos_area", familyaddressid);
			mRequestJson.put("familyaddress", familyaddress);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onSuccess(XinResponse baseResponse) {
	}

}
