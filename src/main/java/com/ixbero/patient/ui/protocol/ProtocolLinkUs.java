/*
 * Sends a feedback text tied to a user: the constructor places pk_user and text in the inherited
 * mRequestJson, and allowCache returns false.
 */
package com.ixbero.patient.ui.protocol;

import android.app.Activity;

import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;

import org.json.JSONException;

/**
 * 意见反馈
 */
public class ProtocolLinkUs extends BaseProtocol {


    @Override
    protected String getKey() {
        return "resident/linkus";
    }

    public ProtocolLinkUs(Activity context, String pkUser, String text) {
        super(context);
        try {
            mRequestJson.put("pk_user",pkUser);
            // text is stored as given, with no length or empty check here, so an empty string
            // still becomes the field.
            mRequestJson.put("text",text);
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
