/*
 * Requests bonus-redemption records for one user a page at a time: pk_user and pagenum are written
 * through UtilsJson.put, which needs no try block, and allowCache returns false.
 */
package com.ixbero.patient.ui.protocol;

import android.app.Activity;

import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;
import com.ixbero.patient.base.utils.UtilsJson;

/**
 * 查询奖励兑换的记录
 */
public class ProtocolQueryBonusRecord extends BaseProtocol {

    @Override
    protected String getKey() {
        return "bonus/queryBonusRecord";
    }

    public ProtocolQueryBonusRecord(Activity context, String pkUser,String pageIndex) {
        super(context);

        UtilsJson.put(mRequestJson,"pk_user", pkUser);
        // pageIndex is a string sent under pagenum, the field name the other paged requests here
        // use.
        UtilsJson.put(mRequestJson,"pagenum", pageIndex);
    }

    @Override
    public boolean allowCache() {
        return false;
    }

    @Override
    protected void onSuccess(XinResponse response) {

    }
}
