/*
 * Requests a resident's info by uid: the constructor stores that single field in the inherited
 * mRequestJson, getKey supplies the key string, and allowCache returns false.
 */
package com.ixbero.patient.ui.protocol;

import android.app.Activity;

import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;

import org.json.JSONException;

public class ProtocolGetResidentInfoById extends BaseProtocol {

    @Override
    protected String getKey() {
        return "resident/getResidentInfoById";
    }

    public ProtocolGetResidentInfoById(Activity context, String uid) {
        super(context);
        try {
            mRequestJson.put("uid", uid);
        } catch (JSONException e) {
            // The catch only logs, so the object is still built, then holding whatever was put
            // before the failure.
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
