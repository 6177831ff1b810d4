/*
 * Looks up a resident by ID number: the single idnumber field is copied into the inherited
 * mRequestJson, and allowCache returns false.
 */
package com.ixbero.patient.ui.protocol;

import android.app.Activity;

import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;

import org.json.JSONException;

/**
 * Description:根据身份证查询
 *
 */


public class ProtocolQueryResidentinfo extends BaseProtocol {

    @Override
    protected String getKey() {
        return "resident/family/queryResidentinfo";
    }

    public ProtocolQueryResidentinfo(Activity context, String idnumber) {
        super(context);
        try {
            // The value is passed through unchanged, with no format or length check here, so an
            // empty string still becomes the field.
            mRequestJson.put("idnumber",idnumber);//身份证号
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
