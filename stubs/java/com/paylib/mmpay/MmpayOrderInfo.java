package com.paylib.mmpay;

/**
 * Stand-in for the in-house WeChat billing library's MmpayOrderInfo: the fields of a WeChat pay
 * request.
 */
public class MmpayOrderInfo {
	public String appId;
	public String partner;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String sign;
}
