/*
 * Builds an uncached request to doctor/order/detailOrderB for one order, with the id sent under
 * the camel-case field pkServiceOrderB. onSuccess ignores the reply, so the caller's callback must
 * handle it.
 */
package com.ixbero.patient.ui.protocol;

import android.app.Activity;

import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;
import com.ixbero.patient.base.utils.UtilsJson;

/**
 * 查询订单详情
 */
public class ProtocolDetailOrderB extends BaseProtocol {

	@Override
	public boolean allowCache() {
		return false;
	}

	@Override
	protected String getKey() {
		return "doctor/order/detailOrderB";
	}
	
	public ProtocolDetailOrderB(Activity context,String pkserviceOrderB) {
		super(context);
		UtilsJson.put(mRequestJson, "pkServiceOrderB", pkserviceOrderB);
	}

	@Override
	protected void onSuccess(XinResponse baseResponse) {
		
	}

}
