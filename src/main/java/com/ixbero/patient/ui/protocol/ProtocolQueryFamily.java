/*
 * Looks up family data for a user: pk_user goes into the inherited mRequestJson, and allowCache
 * returns false.
 */
package com.ixbero.patient.ui.protocol;

import android.app.Activity;

import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;

import org.json.JSONException;

/**
 * Description:根据用户pk_user查询
 *
 */


public class ProtocolQueryFamily extends BaseProtocol {

    @Override
    protected String getKey() {
        return "resident/family/queryFamily";
    }

    public ProtocolQueryFamily(Activity context, String pk_user) {
        super(context);
        try {
            // The field is the same single one ProtocolQueryFamilyMembersinfo sends; the two
            // classes differ only in getKey and in that class returning true from allowCache.
            mRequestJson.put("pk_user",pk_user);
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
