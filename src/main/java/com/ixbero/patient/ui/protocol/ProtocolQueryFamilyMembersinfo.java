/*
 * Requests family members' info for a user: pk_user is copied into the inherited mRequestJson, and
 * allowCache returns true.
 */
package com.ixbero.patient.ui.protocol;

import android.app.Activity;

import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;

import org.json.JSONException;

public class ProtocolQueryFamilyMembersinfo extends BaseProtocol {


    @Override
    protected String getKey() {
        return "resident/family/queryFamilyMembersinfo";
    }

    public ProtocolQueryFamilyMembersinfo(Activity context, String pk_user) {
        super(context);
        try {
            mRequestJson.put("pk_user", pk_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean allowCache() {
        // Returns true, while ProtocolQueryFamily, with the same payload, returns false.
        return true;
    }

    @Override
    protected void onSuccess(XinResponse response) {

    }
}
