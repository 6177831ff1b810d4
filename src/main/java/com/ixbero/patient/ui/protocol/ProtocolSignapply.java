/*
 * Builds the request that submits a signing application: the constructor copies the releasing
 * party and the accepting party, each as an id and a name, into mRequestJson. getKey supplies
 * "resident/sign/signapply". onSuccess is empty, and allowCache returns false.
 */
package com.ixbero.patient.ui.protocol;

import android.app.Activity;

import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;

import org.json.JSONException;

/**
 * 提交签约申请
 *
 */
public class ProtocolSignapply extends BaseProtocol {


	@Override
	protected String getKey() {
		return "resident/sign/signapply";
	}

	@Override
	protected void onSuccess(XinResponse response) {
	
	}

	public ProtocolSignapply(Activity activity,String releasepeople,String acceptpeople,String releasepeoplename,String acceptpeoplename) {
		super(activity);
		try {
			// The four arguments map one-to-one to lowercase keys of the same names, in the order
			// ids then names. A JSONException leaves later fields unset.
			mRequestJson.put("releasepeople",releasepeople);
			mRequestJson.put("acceptpeople",acceptpeople);
			mRequestJson.put("releasepeoplename",releasepeoplename);
			mRequestJson.put("acceptpeoplename",acceptpeoplename);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	
	@Override
	public boolean allowCache() {
		return false;
	}
}
