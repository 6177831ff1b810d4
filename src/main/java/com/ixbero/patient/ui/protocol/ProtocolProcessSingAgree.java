/*
 * Sends the agree outcome for an application: five caller strings plus a fixed operatingResult of
 * "0" and type "2" go into the inherited mRequestJson through UtilsJson.put, and allowCache
 * returns false.
 */
package com.ixbero.patient.ui.protocol;

import android.app.Activity;

import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;
import com.ixbero.patient.base.utils.UtilsJson;

public class ProtocolProcessSingAgree extends BaseProtocol {
    @Override
    protected String getKey() {
        return "application/ProcessSingAgree";
    }

    public ProtocolProcessSingAgree(Activity context, String PkApplicationCenter, String pkApplication,String pkRecipient,String remark,String MessageType) {
        super(context);
        // PkApplicationCenter and MessageType begin with a capital letter while the other keys do
        // not; JSON keys are case-sensitive, so changing the case makes a different key.
        UtilsJson.put(mRequestJson,"PkApplicationCenter",PkApplicationCenter);
        UtilsJson.put(mRequestJson,"pkApplication",pkApplication);
        UtilsJson.put(mRequestJson,"pkRecipient",pkRecipient);
        UtilsJson.put(mRequestJson,"remark",remark);
        UtilsJson.put(mRequestJson,"MessageType",MessageType);
        // Only this value separates the payload from ProtocolProcessSingNoAgree, which sends "1"
        // with the same other fields under its own getKey.
        UtilsJson.put(mRequestJson,"operatingResult","0"); //0同意   1不同意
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
