package com.ixbero.patient.ui.bean;

/**
 * One selectable payment row; type picks the payment channel.
 */
public class PayItemInfo
{
	/** 支付标题 */
	public String title;
	/** 支付说明 */
	public String subhead;
	/** 支付图标 */
	public int resId;
	/** 是否选中 */
	public boolean isChecked;
	/** 支付类型 */
	public PayType type;
	
	/** 支付类型枚举 */
	public enum PayType
	{
		/** 支付宝 */
		ALIPAY,
		/** 微信 */
		MMPAY,
		/** 银联 */
		UNIONPAY,
	}
}
