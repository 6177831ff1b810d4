/*
 * Callback for MsgCenter.fire; args arrive exactly as they were fired.
 */
package com.ixbero.patient.base.msg;

/**
 * 应用内消息监听
 */
public interface MsgListener {

	void onMsg(Object sender, MsgConstant msg, Object... args);
}
