/*
 * Builds a login-verification request from a user key, ID number, hospital-area key, account and
 * request type; every value is copied unchanged from the constructor arguments into the inherited
 * mRequestJson, and allowCache returns false.
 */
package com.ixbero.patient.ui.protocol;

import android.app.Activity;

import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;

import org.json.JSONException;

public class ProtocolLoginverification extends BaseProtocol {


    @Override
    protected String getKey() {
        return "Login/loginverification";
    }

    /**
     * @param uid           用户表主键
     * @param idnumber      身份证号
     * @param pkHosArea     院区主键
     * @param useraccount   账号
     * @param type          请求类型
     */
    public ProtocolLoginverification(Activity context, String uid, String idnumber, String pkHosArea, String useraccount, String type) {
        super(context);
        try {
            mRequestJson.put("uid", uid);
            mRequestJson.put("idnumber", idnumber);
            // This request uses the camelCase key pkHosArea, whereas ProtocolQueryHospitalArea
            // writes the same kind of key as pk_hos_area; JSON keys are case-sensitive, so each
            // spelling must stay as written.
            mRequestJson.put("pkHosArea", pkHosArea);
            // The useraccount argument travels under username, the same field name ProtocolLogin
            // uses.
            mRequestJson.put("username", useraccount);
            // The caller chooses the type value.
            mRequestJson.put("type", type);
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
