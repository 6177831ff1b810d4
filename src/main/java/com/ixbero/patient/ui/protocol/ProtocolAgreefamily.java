/*
 * Builds an uncached request to resident/family/agreefamily carrying a message record, its text
 * and the two people involved; onSuccess does nothing.
 */
package com.ixbero.patient.ui.protocol;

import android.app.Activity;

import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;
import com.ixbero.patient.base.utils.UtilsJson;

/**
 * 添加家庭成员同意接口
 */
public class ProtocolAgreefamily extends BaseProtocol {

	@Override
	public boolean allowCache() {
		return false;
	}

	@Override
	protected String getKey() {
		return "resident/family/agreefamily";
	}

	public ProtocolAgreefamily(Activity context,String rerecord_pk,String mes_text,String releasepeople,String acceptpeople) {
		super(context);
		UtilsJson.put(mRequestJson, "message", mes_text);
		// rerecord_pk is sent as pk_messagerecord, while the other arguments go under message,
		// acceptpeople and releasepeople.
		UtilsJson.put(mRequestJson, "pk_messagerecord", rerecord_pk);
		UtilsJson.put(mRequestJson, "acceptpeople", acceptpeople);
		UtilsJson.put(mRequestJson, "releasepeople", releasepeople);
	}
	
	@Override
	protected void onSuccess(XinResponse baseResponse) {
	}

}
