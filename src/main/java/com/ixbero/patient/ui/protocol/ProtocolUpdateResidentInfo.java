/*
 * Builds the request that updates resident attributes, under "resident/updateResidentInfo". The
 * two constructors fill mRequestJson in different ways, and allowCache returns false.
 */
package com.ixbero.patient.ui.protocol;

import android.app.Activity;

import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;
import com.ixbero.patient.base.utils.UtilsJson;
import com.ixbero.patient.ui.bean.UserInfo;

/**
 * 修改对应属性
 * 
 * 
 */
public class ProtocolUpdateResidentInfo extends BaseProtocol {

	@Override
	protected String getKey() {
		return "resident/updateResidentInfo";
	}

	public ProtocolUpdateResidentInfo(Activity activity, UserInfo userInfo) {
		super(activity);
		// The UserInfo writes its own fields into the request body, so which keys are sent is
		// decided by saveToJSON.
		userInfo.saveToJSON(mRequestJson);
	}

	/**
	 * The second constructor sends only the resident id and a head portrait string. The extension
	 * is always "png", whatever format pictureString holds.
	 */
	public ProtocolUpdateResidentInfo(Activity activity, String id,
			String pictureString) {
		super(activity);
		UtilsJson.put(mRequestJson, "pk_residentinfo", id);
		UtilsJson.put(mRequestJson, "ext", "png");
		UtilsJson.put(mRequestJson, "headportrait", pictureString);

	}

	@Override
	public boolean allowCache() {
		return false;
	}

	@Override
	protected void onSuccess(XinResponse response) {

	}
}
