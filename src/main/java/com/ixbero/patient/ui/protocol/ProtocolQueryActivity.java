/*
 * Requests the current activity with no parameters: the constructor only calls super, so
 * mRequestJson holds only what the base class puts in it, and allowCache returns false.
 */
package com.ixbero.patient.ui.protocol;

import android.app.Activity;

import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;

/**
 * 获取当前有效活动
 */
public class ProtocolQueryActivity extends BaseProtocol {

    @Override
    protected String getKey() {
        return "bonus/queryActivity";
    }

    public ProtocolQueryActivity(Activity context) {
        super(context);
    }

    @Override
    public boolean allowCache() {
        return false;
    }

    @Override
    protected void onSuccess(XinResponse response) {

    }
}
