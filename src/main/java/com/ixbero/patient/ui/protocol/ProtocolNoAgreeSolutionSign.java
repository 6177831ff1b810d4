/*
 * Same shape as ProtocolNoAgreeSign, but getKey names noagreesolutionsign; the four caller strings
 * go into the inherited mRequestJson and allowCache returns false.
 */
package com.ixbero.patient.ui.protocol;

import android.app.Activity;

import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;

import org.json.JSONException;

public class ProtocolNoAgreeSolutionSign extends BaseProtocol {

    @Override
    protected String getKey() {
        return "resident/sign/noagreesolutionsign";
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
    public ProtocolNoAgreeSolutionSign(Activity context, String messageid, String message, String releasepeople, String acceptpeople) {
        super(context);
        try {
            // The message key goes out as messageid, while ProtocolNoagreefamily names the same
            // kind of value pk_messagerecord; the names are not interchangeable.
            mRequestJson.put("messageid", messageid);
            mRequestJson.put("message", message);
            mRequestJson.put("releasepeople", releasepeople);
            mRequestJson.put("acceptpeople", acceptpeople);
        } catch (JSONException e) {
            // A null argument is removed from the JSON rather than stored, so the object is simply
            // built with fewer fields.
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
