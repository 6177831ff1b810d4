package com.paylib.alipay;

/**
 * Stand-in for the in-house Alipay billing library's AliResultListener: receives the result
 * status of a payment ("9000" = paid).
 */
public interface AliResultListener {
	void onResult(String result);
}
