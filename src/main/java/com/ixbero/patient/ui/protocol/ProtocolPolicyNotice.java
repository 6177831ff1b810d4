/*
 * Builds the policy-notice list request in two forms: one constructor takes a notice type and
 * page, the other fixes the first page and sets whetherhomepage to "0" instead of a type; both add
 * type "1", and allowCache returns false.
 */
package com.ixbero.patient.ui.protocol;

import android.app.Activity;

import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;

import org.json.JSONException;

/**
 * Description:政策通知
 *
 */


public class ProtocolPolicyNotice extends BaseProtocol {


    @Override
    protected String getKey() {
        return "homepage/policynotice";
    }

    public ProtocolPolicyNotice(Activity context, String noticetype, String page) {
        super(context);
        try {
            mRequestJson.put("noticetype", noticetype);
            // page is stored as given under pagenum; the no-argument form below fixes it at "1".
            mRequestJson.put("pagenum", page);
            mRequestJson.put("type", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //通知标题
    public ProtocolPolicyNotice(Activity context) {
        super(context);
        try {
            // This form sends no noticetype field; whetherhomepage takes its place.
            mRequestJson.put("whetherhomepage", "0");
            mRequestJson.put("pagenum", "1");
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
