/*
 * Builds the login request from an account and password, storing both under the USERNAME and
 * PASSWORD keys after passing each through UtilsString.getLowerCase; allowCache returns false.
 */
package com.ixbero.patient.ui.protocol;

import android.app.Activity;

import com.ixbero.patient.base.XinLog;
import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;
import com.ixbero.patient.base.utils.UtilsString;

import org.json.JSONException;

public class ProtocolLogin extends BaseProtocol {

    /**
     * Log tag from the simple class name, used only by the catch below.
     */
    private static final String TAG = ProtocolLogin.class.getSimpleName();

    private static final String USERNAME = "username";
    private static final String PASSWORD = "password";


    @Override
    protected String getKey() {
        return "Login/login";
    }

    public ProtocolLogin(Activity context, String account, String password) {
        super(context);
        try {
            // Both values go through the same UtilsString helper, so any change to it alters what
            // is sent for the account and the password alike.
            mRequestJson.put(USERNAME, UtilsString.getLowerCase(account));
            mRequestJson.put(PASSWORD, UtilsString.getLowerCase(password));
        } catch (JSONException e) {
            // Unlike the sibling request classes, a failure here goes to XinLog under TAG instead
            // of printStackTrace.
            XinLog.e(TAG, "",e);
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
