/*
 * Requests organizations under a parent code: the constructor writes superiorcode through
 * UtilsJson.put, which declares no checked exception and so needs no try block, and allowCache
 * returns true.
 */
package com.ixbero.patient.ui.protocol;

import android.app.Activity;

import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;
import com.ixbero.patient.base.utils.UtilsJson;

public class ProtocolOrganization extends BaseProtocol {

    @Override
    protected String getKey() {
        return "homepage/organization";
    }

    public ProtocolOrganization(Activity context, String superiorcode ) {
        super(context);
        UtilsJson.put(mRequestJson,"superiorcode", superiorcode);
    }

    @Override
    public boolean allowCache() {
        return true;
    }

    @Override
    protected void onSuccess(XinResponse response) {

    }
}
