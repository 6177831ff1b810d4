/*
 * A BaseProtocol subclass with caching off and a body filled in its constructor. It has the same
 * three overrides every request class here supplies: getKey, allowCache and onSuccess.
 */
package com.ixbero.patient.ui.protocol;

import android.app.Activity;

import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;
import com.ixbero.patient.base.utils.UtilsJson;

/**
 * 数据请求类 [key]
 */
public class AAAProtocolDefault extends BaseProtocol {

	@Override
	public boolean allowCache() {
		return false;
	}

	@Override
	protected String getKey() {
		return "";
	}

	public AAAProtocolDefault(Activity context) {
		super(context);
		UtilsJson.put(mRequestJson, "", "");
	}

	@Override
	protected void onSuccess(XinResponse baseResponse) {
	}

}
