/*
 * Builds an uncached request to resident/family/addFamilyMember. Its body is the member's UserInfo
 * fields plus the id of the user sending it, and onSuccess does nothing with the reply.
 */
package com.ixbero.patient.ui.protocol;

import android.app.Activity;

import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;
import com.ixbero.patient.base.utils.UtilsJson;
import com.ixbero.patient.ui.bean.UserInfo;

/**
 * 添加家庭成员
 */
public class ProtocolAddFamilyMember extends BaseProtocol {
	@Override
	public boolean allowCache() {
		return false;
	}

	@Override
	protected String getKey() {
		return "resident/family/addFamilyMember";
	}

	public ProtocolAddFamilyMember(Activity context, UserInfo info,String sUserId) {
		super(context);
		info.saveToJSON(mRequestJson);
		// This is put after saveToJSON, so sUserId is the last value written under releasepeople.
		UtilsJson.put(mRequestJson, "releasepeople", sUserId);
	}

	@Override
	protected void onSuccess(XinResponse baseResponse) {
	}


}
