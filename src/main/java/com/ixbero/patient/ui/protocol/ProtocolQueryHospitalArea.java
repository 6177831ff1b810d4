/*
 * Queries hospital-area info by its key: the constructor writes pk_hos_area through UtilsJson.put,
 * which needs no try block, and allowCache returns false.
 */
package com.ixbero.patient.ui.protocol;

import android.app.Activity;

import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;
import com.ixbero.patient.base.utils.UtilsJson;

/**
 *  查询所对应的医院表信息(区)
 */
public class ProtocolQueryHospitalArea extends BaseProtocol {

    @Override
    protected String getKey() {
        return "homepage/queryHospitalArea";
    }

    public ProtocolQueryHospitalArea(Activity context, String pkHosArea) {
        super(context);
        // Snake-case pk_hos_area here, while ProtocolLoginverification sends pkHosArea; keep each
        // spelling as it is.
        UtilsJson.put(mRequestJson,"pk_hos_area",pkHosArea);

    }

    @Override
    public boolean allowCache() {
        return false;
    }

    @Override
    protected void onSuccess(XinResponse response) {

    }
}
