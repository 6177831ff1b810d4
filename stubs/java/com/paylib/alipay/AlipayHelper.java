package com.paylib.alipay;

import android.app.Activity;

/**
 * Stand-in for the in-house Alipay billing library's AlipayHelper. No payment service is reached
 * here: every payment answers unpaid ("4000", the order was not paid). Only test code may change
 * the answer, through the package-private field below.
 */
public class AlipayHelper {
	/** The result status every payment answers with. */
	static String sResultStatus = "4000";

	public AlipayHelper(Activity activity) {
	}

	public void pay(String payInfo, AliResultListener listener) {
		listener.onResult(sResultStatus);
	}

	/** The message shown for an Alipay result status. */
	public static String getErrorInfo(String resultStatus) {
		if ("9000".equals(resultStatus)) {
			return "支付成功";
		} else if ("8000".equals(resultStatus)) {
			return "支付结果确认中";
		} else if ("6001".equals(resultStatus)) {
			return "支付已取消";
		} else if ("6002".equals(resultStatus)) {
			return "网络连接出错";
		}
		return "支付失败";
	}
}
