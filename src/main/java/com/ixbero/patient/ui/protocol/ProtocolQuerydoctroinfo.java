/*
 * Builds the querydoctroinfo request from a resident key: the constructor writes pk_residentinfo
 * through UtilsJson.put, so no JSONException handling is needed, and allowCache returns false.
 */
package com.ixbero.patient.ui.protocol;

import android.app.Activity;

import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;
import com.ixbero.patient.base.utils.UtilsJson;

public class ProtocolQuerydoctroinfo extends BaseProtocol {

    @Override
    protected String getKey() {
        return "homepage/querydoctroinfo";
    }

    public ProtocolQuerydoctroinfo(Activity context, String pk_residentinfo) {
        super(context);
        // Callers must pass a resident-info key, not a user key.
        UtilsJson.put(mRequestJson,"pk_residentinfo",pk_residentinfo);

    }

    @Override
    public boolean allowCache() {
        return false;
    }

    @Override
    protected void onSuccess(XinResponse response) {

    }
}
