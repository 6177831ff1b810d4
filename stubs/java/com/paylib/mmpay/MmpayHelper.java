package com.paylib.mmpay;

import android.app.Activity;

/**
 * Stand-in for the in-house WeChat billing library's MmpayHelper, which hands the pay request to
 * the WeChat client. No WeChat client or payment service is reached here, so no payment is made
 * and nothing answers paid.
 */
public class MmpayHelper {
	public MmpayHelper(Activity activity, MmpayOrderInfo orderInfo) {
	}
}
