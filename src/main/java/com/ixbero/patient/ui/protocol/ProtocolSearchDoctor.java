/*
 * Builds a doctor search request for one page of results matching a condition. The current user's
 * id is filled in from UserManager, and getKey supplies "homepage/searchdoctor". This is one of
 * the few requests here whose allowCache returns true.
 */
package com.ixbero.patient.ui.protocol;

import android.app.Activity;

import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;
import com.ixbero.patient.base.utils.UtilsUi;
import com.ixbero.patient.ui.manager.UserManager;

import org.json.JSONException;

/**
 * 病人搜索医生，通过字段匹配来下载数据
 *
 */
public class ProtocolSearchDoctor extends BaseProtocol{

	@Override
	protected String getKey() {
		return "homepage/searchdoctor";
	}

	@Override
	protected void onSuccess(XinResponse response) {
		
	}

	
	public ProtocolSearchDoctor(Activity activity, String pageNum, String condition) {
		super(activity);
		try {
			// The user id is read from UserManager at construction time rather than passed in.
			// getUserInfo() must therefore return a non-null user, or this line throws a
			// NullPointerException.
			mRequestJson.put("pk_user", UserManager.getUserManager(UtilsUi.getContext()).getUserInfo().getUserId());
			mRequestJson.put("pagenum", pageNum);
			mRequestJson.put("condition", condition);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean allowCache() {
		// Returning true here, unlike the register and appointment requests, allows search results
		// to be served from cache.
		return true;
	}

}
