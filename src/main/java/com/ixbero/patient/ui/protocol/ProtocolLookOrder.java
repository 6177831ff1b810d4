/*
 * Requests order details for one resident: the constructor puts the resident key under
 * pkResidentinfo in the inherited mRequestJson, and allowCache returns false.
 */
package com.ixbero.patient.ui.protocol;

import android.app.Activity;

import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;

import org.json.JSONException;

public class ProtocolLookOrder extends BaseProtocol {


    @Override
    protected String getKey() {
        return "doctor/order/lookOrder";
    }

    public ProtocolLookOrder(Activity context,String residentinfo) {
        super(context);
        try {
            // Note the camelCase pkResidentinfo; other requests here send the same kind of key as
            // pk_residentinfo, and the two names are different keys.
            mRequestJson.put("pkResidentinfo", residentinfo);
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
