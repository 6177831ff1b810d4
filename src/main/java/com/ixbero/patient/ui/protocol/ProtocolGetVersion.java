/*
 * Builds the version request, which takes no caller input: the constructor sends type "1" as a
 * fixed literal and allowCache returns false.
 */
package com.ixbero.patient.ui.protocol;

import android.app.Activity;

import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;

import org.json.JSONException;

public class ProtocolGetVersion extends BaseProtocol {


    @Override
    protected String getKey() {
        return "homepage/getversion";
    }

    public ProtocolGetVersion(Activity context) {
        super(context);
        try {
            // ProtocolPolicyNotice sends the same type value from both of its constructors.
            mRequestJson.put("type", "1");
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
