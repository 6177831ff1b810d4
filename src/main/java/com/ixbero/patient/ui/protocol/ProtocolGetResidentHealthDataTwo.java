/*
 * Holds one request: the constructor fills the inherited mRequestJson with user, resident and page
 * fields, getKey supplies the call's key string, and allowCache returns true, one of the few
 * classes here that does.
 */
package com.ixbero.patient.ui.protocol;

import android.app.Activity;

import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;

import org.json.JSONException;

public class ProtocolGetResidentHealthDataTwo extends BaseProtocol {

    @Override
    protected String getKey() {
        return "resident/healthcenter/getResidentHealthDataTwo";
    }

    public ProtocolGetResidentHealthDataTwo(Activity context, String pkUser, String pkResidentinfo, String currentPage) {
        super(context);
        try {
            mRequestJson.put("pk_user", pkUser);
            mRequestJson.put("pk_residentinfo", pkResidentinfo);
            // currentPage goes out as a string under pagenum; a null argument makes JSONObject.put
            // remove that key rather than store a null value.
            mRequestJson.put("pagenum", currentPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean allowCache() {
        return true;
    }

    @Override
    protected void onSuccess(XinResponse response) {

    }
}
