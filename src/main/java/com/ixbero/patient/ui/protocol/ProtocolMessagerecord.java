/*
 * Builds a paged message-list request: the user key, read state and page number go into the
 * inherited mRequestJson, and allowCache returns true.
 */
package com.ixbero.patient.ui.protocol;

import android.app.Activity;

import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;

import org.json.JSONException;

public class ProtocolMessagerecord extends BaseProtocol {


    @Override
    protected String getKey() {
        return "homepage/messagerecord";
    }

    //whetherread==0 代表未读， 1代表已读
    public ProtocolMessagerecord(Activity context, String pkUser, String whetherread, String currentPage) {
        super(context);
        try {
            mRequestJson.put("whetherread", whetherread);
            mRequestJson.put("pagenum", currentPage);
            // The pkUser argument is sent under acceptpeople, not pk_user as in most other
            // requests here.
            mRequestJson.put("acceptpeople", pkUser);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean allowCache() {
        return true;
    }

    @Override
    protected void onSuccess(XinResponse response) {

    }
}
