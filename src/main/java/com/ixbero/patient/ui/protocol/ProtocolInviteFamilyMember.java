/*
 * Builds a family-member invitation: the inviter comes from the stored user rather than from a
 * parameter, while the invitee key and relation come from the caller, and all four fields are
 * written into the inherited mRequestJson.
 */
package com.ixbero.patient.ui.protocol;

import android.app.Activity;

import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;
import com.ixbero.patient.base.utils.UtilsUi;
import com.ixbero.patient.ui.bean.UserInfo;
import com.ixbero.patient.ui.manager.UserManager;

import org.json.JSONException;

public class ProtocolInviteFamilyMember extends BaseProtocol {


    @Override
    protected String getKey() {
        return "resident/family/inviteFamilyMember";
    }

    public ProtocolInviteFamilyMember(Activity context, String pkResidentinfo, String filiation) {
        super(context);
        // The user is read through the application context from UtilsUi, not the passed Activity,
        // and is dereferenced without a null check, so UserManager must already hold a UserInfo; a
        // NullPointerException here would not be caught by the JSONException handler.
        UserInfo userInfo=UserManager.getUserManager(UtilsUi.getContext()).getUserInfo();
        try {
            //邀请者
            mRequestJson.put("releasepeople", userInfo.getUserId());
            //被邀请者
            mRequestJson.put("acceptpeople",pkResidentinfo );
            //留言
            mRequestJson.put("message","");
            //关联
            mRequestJson.put("filiation", filiation);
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
