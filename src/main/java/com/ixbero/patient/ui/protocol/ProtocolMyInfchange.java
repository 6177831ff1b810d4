/*
 * Two constructors share one key: the first copies a whole UserInfo into the inherited
 * mRequestJson through saveToJSON, the second writes only the user key, a fixed extension and the
 * portrait value; allowCache returns false for both.
 */
package com.ixbero.patient.ui.protocol;

import android.app.Activity;

import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;
import com.ixbero.patient.ui.bean.UserInfo;

import org.json.JSONException;

public class ProtocolMyInfchange extends BaseProtocol {

    @Override
    protected String getKey() {
        return "resident/myInfChange";
    }


    /**
     *  修改个人信息
     * @param context
     * @param userInfo
     */
    public ProtocolMyInfchange(Activity context, UserInfo userInfo) {
        super(context);
        // Whatever fields saveToJSON writes form the whole request body; no try block is needed
        // because the call declares no checked JSONException.
        userInfo.saveToJSON(mRequestJson);

    }

    /**
     *  上传头像
     * @param context
     * @param pkUser
     * @param headportrait
     */
    public ProtocolMyInfchange(Activity context, String pkUser, String headportrait) {
        super(context);
        try {
            mRequestJson.put("pk_user",pkUser);
            // ext is always png, whatever the headportrait value holds.
            mRequestJson.put("ext","png");
            mRequestJson.put("headportrait",headportrait);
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
