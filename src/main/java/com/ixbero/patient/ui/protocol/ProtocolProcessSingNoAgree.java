/*
 * Counterpart of ProtocolProcessSingAgree for refusal: the same five caller strings, type "2" and
 * operatingResult "1" go into the inherited mRequestJson, and allowCache returns false.
 */
package com.ixbero.patient.ui.protocol;

import android.app.Activity;

import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;
import com.ixbero.patient.base.utils.UtilsJson;

/**
 *  Description:邀请页面同意和拒绝
 *
 */


public class ProtocolProcessSingNoAgree extends BaseProtocol {


    @Override
    protected String getKey() {
        return "application/ProcessSingNoAgree";
    }

    /**
     * Parameter order and types match the agree class exactly, so callers switch between the two
     * outcomes by choosing the class alone.
     */
    public ProtocolProcessSingNoAgree(Activity context, String PkApplicationCenter, String pkApplication,String pkRecipient,String remark, String MessageType) {
        super(context);
        UtilsJson.put(mRequestJson,"PkApplicationCenter",PkApplicationCenter);
        UtilsJson.put(mRequestJson,"pkApplication",pkApplication);
        UtilsJson.put(mRequestJson,"pkRecipient",pkRecipient);
        UtilsJson.put(mRequestJson,"remark",remark);
        UtilsJson.put(mRequestJson,"MessageType",MessageType);
        UtilsJson.put(mRequestJson,"operatingResult","1");//0同意   1不同意
        UtilsJson.put(mRequestJson,"type", "2"); //确定发送人的状态是0验证信息   1身份信息   2申请信息
    }

    @Override
    public boolean allowCache() {
        return false;
    }

    @Override
    protected void onSuccess(XinResponse response) {

    }

}
