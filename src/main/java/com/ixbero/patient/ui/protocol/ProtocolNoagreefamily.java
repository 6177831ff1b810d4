/*
 * Builds the family-invitation reply request: message text, message record key, receiver and
 * sender are copied into the inherited mRequestJson in the constructor, and allowCache returns
 * false.
 */
package com.ixbero.patient.ui.protocol;

import android.app.Activity;

import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;

import org.json.JSONException;

public class ProtocolNoagreefamily extends BaseProtocol {


    @Override
    protected String getKey() {
        return "resident/family/noagreefamily";
    }

    /**
     * 家庭成员邀请提交(拒绝)
     *
     * @param context
     * @param pk_messagerecord 消息主键
     * @param message         消息内容
     * @param releasepeople    发送者的pkuser
     * @param acceptpeople     接收者的pk_user
     */
    public ProtocolNoagreefamily(Activity context, String pk_messagerecord, String message, String releasepeople, String acceptpeople) {
        super(context);
        try {
            // The put order differs from the sign requests, which has no effect because JSON
            // object fields are unordered.
            mRequestJson.put("message", message);
            // The record key is named pk_messagerecord here, not the messageid used by the sign
            // requests.
            mRequestJson.put("pk_messagerecord", pk_messagerecord);
            mRequestJson.put("acceptpeople", acceptpeople);
            mRequestJson.put("releasepeople", releasepeople);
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
