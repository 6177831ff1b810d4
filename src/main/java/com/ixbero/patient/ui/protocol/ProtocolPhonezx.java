/*
 * Builds the Phonezx request pairing a doctor key with a resident key: both are copied from the
 * constructor arguments into the inherited mRequestJson, and allowCache returns false.
 */
package com.ixbero.patient.ui.protocol;

import android.app.Activity;

import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;

import org.json.JSONException;

public class ProtocolPhonezx extends BaseProtocol {


    @Override
    protected String getKey() {
        return "resident/Phonezx";
    }

    public ProtocolPhonezx(Activity context, String doctorpk, String residentpk) {
        super(context);
        try {
            mRequestJson.put("doctorpk",doctorpk);
            // Both parameters are plain strings, doctorpk first and residentpk second, so swapped
            // arguments still compile and reach the wrong fields.
            mRequestJson.put("residentpk",residentpk);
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
