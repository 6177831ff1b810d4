package com.ixbero.patient.base.msg;

/**
 * 应用内消息
 */
public enum MsgConstant {
	/** 家庭成员数据变化 */
	HEALTH_FAMILY_DATA,
	/** 签约医生数据变化 */
	HEALTH_DOCTOR_DATA,
	/** 自我管理数据变化 */
	HEALTH_SEALF_DATA,
	/** 订单支付结束，参数：支付类型、结果 */
	ORDER_PAY_FINISH,
	/** 子订单消失 */
	ORDER_CHILD_GONE
}
