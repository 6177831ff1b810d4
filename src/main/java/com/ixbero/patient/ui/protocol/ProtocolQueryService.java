/*
 * Builds one request from a resident key: pk_residentinfo goes into the inherited mRequestJson,
 * and allowCache returns false.
 */
package com.ixbero.patient.ui.protocol;

import android.app.Activity;

import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;

import org.json.JSONException;

/**
 * 查询个人所关联的服务
 */
public class ProtocolQueryService extends BaseProtocol {


    @Override
    protected String getKey() {
        return "resident/service/queryservice";
    }

    public ProtocolQueryService(Activity context, String pkResidentinfo) {
        super(context);
        try {
            // Snake-case pk_residentinfo here, whereas ProtocolLookOrder sends the camelCase
            // pkResidentinfo; they are distinct keys.
            mRequestJson.put("pk_residentinfo", pkResidentinfo);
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
