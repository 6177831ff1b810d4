/*
 * Builds the noagreesign request from four caller strings, the message key, message text and the
 * sender and receiver user keys, all copied into the inherited mRequestJson; allowCache returns
 * false.
 */
package com.ixbero.patient.ui.protocol;

import android.app.Activity;

import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;

import org.json.JSONException;

public class ProtocolNoAgreeSign extends BaseProtocol {

    @Override
    protected String getKey() {
        return "resident/sign/noagreesign";
    }

    /**
     * 解约协议处理接口
     *
     * @param context
     * @param messageid   消息主键
     * @param message     消息内容
     * @param releasepeople 发送者pk_user
     * @param acceptpeople  接收者pk_user
     */
    public ProtocolNoAgreeSign(Activity context, String messageid, String message, String releasepeople, String acceptpeople) {
        super(context);
        try {
            // The field set matches ProtocolNoAgreeSolutionSign exactly and only getKey differs,
            // so a payload change in one class may need mirroring in the other.
            mRequestJson.put("messageid", messageid);
            mRequestJson.put("message", message);
            mRequestJson.put("releasepeople", releasepeople);
            mRequestJson.put("acceptpeople", acceptpeople);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean allowCache() {
        return false;
    }

    @Override
    protected void onSuccess(XinResponse response) {

    }
}
