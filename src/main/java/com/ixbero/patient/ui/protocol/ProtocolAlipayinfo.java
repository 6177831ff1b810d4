/*
 * Asks resident/alipay/alipayinfo, uncached, for one service order's payment data.
 * PayManager.getAlipayInfo passes a child order id with type "2", or the parent id with type "1"
 * when no child id is set, and then reads the results field of the reply.
 */
package com.ixbero.patient.ui.protocol;

import android.app.Activity;

import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;
import com.ixbero.patient.base.utils.UtilsJson;

/**
 * 获取支付宝信息
 */
public class ProtocolAlipayinfo extends BaseProtocol {

	@Override
	public boolean allowCache() {
		return false;
	}

	@Override
	protected String getKey() {
		return "resident/alipay/alipayinfo";
	}

	public ProtocolAlipayinfo(Activity context, String orderid,String type) {
		super(context);
		UtilsJson.put(mRequestJson, "pk_service_order", orderid);
		UtilsJson.put(mRequestJson, "type", type);
	}

	@Override
	protected void onSuccess(XinResponse baseResponse) {
	}

}
