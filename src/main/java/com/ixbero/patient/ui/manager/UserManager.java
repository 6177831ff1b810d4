/*
 * Keeps one process-wide UserManager, reads the stored user record and sends login requests. The
 * user record lives as one string in shared preferences. storeUserInfoDirect writes it,
 * getUserInfoString reads it back with empty mapped to null, and getUserInfo turns it into a
 * UserInfo. Login requests are built from given or stored credentials and posted on a queue the
 * caller supplies.
 */
package com.ixbero.patient.ui.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.ixbero.patient.base.XinLog;
import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.utils.UtilsSharedPreference;
import com.ixbero.patient.base.utils.UtilsUi;
import com.ixbero.patient.ui.bean.UserInfo;
import com.ixbero.patient.ui.protocol.ProtocolLogin;
import com.android.volley.RequestQueue;

/**
 * user信息管理类
 */
public class UserManager {
	/** 简易的单例实现，注意对象不能销毁 **/
	private static UserManager sUserMgr = null;

	/**
	 * Set once by the first getUserManager call; contexts passed on later calls are ignored.
	 */
	private Context mContext = null;
	private static final String TAG = UserManager.class.getSimpleName();

	private UserManager(Context context) {
		mContext = context;
	}

	/**
	 * Synchronized so that two threads racing on first use cannot each build an instance.
	 */
	public static synchronized UserManager getUserManager(Context ctx) {
		if (sUserMgr == null) {
			sUserMgr = new UserManager(ctx);
		}
		return sUserMgr;
	}

	public static UserInfo getUserInfo(Context context) {
		return getUserManager(context).getUserInfo();
	}

	public static void storeUserInfoDirect(Context context, String direct) {
		UtilsSharedPreference.storeUserInfoDirect(context, direct);
		XinLog.d(TAG, "storeUserInfoDirect:" + direct);
	}

	/**
	 * 获取存储在本地的userDirect，空串时返回null
	 */
	public String getUserInfoString() {
		// Reads through the context from UtilsUi, not mContext.
		String result = UtilsSharedPreference
				.getUserInfoDirect(UtilsUi.getContext());
		if (result == null || "".equals(result)) {
			result = null;
		}
		return result;
	}

	/**
	 * 获取存储在本地的userInfo
	 */
	public UserInfo getUserInfo() {
		String str = getUserInfoString();
		// str is null when nothing is stored, and that case passes an empty string to
		// UserInfo.getInstance instead of null.
		return TextUtils.isEmpty(str) ? UserInfo.getInstance(mContext, "")
				: UserInfo.getInstance(mContext, str);
	}

	/**
	 * 请求登录
	 */
	public void requestLogin(Activity ctx, View view, String name,
			String password, RequestQueue queue, BaseProtocol.ProtocolResultCallBack action) {
		ProtocolLogin pro = new ProtocolLogin(ctx, name, password);
		// Results come back through action; the view goes to postRequest along with the caller's
		// queue.
		pro.postRequest(view, queue, action);
	}
	
	public void requestLoginInfo(Activity ctx, RequestQueue queue, BaseProtocol.ProtocolResultCallBack action){
		// Uses the name and password saved under user_name and user_password, and unlike
		// requestLogin it posts without a view.
		String name = UtilsSharedPreference.getStringValue(UtilsUi.getContext(), "user_name");
		String password = UtilsSharedPreference.getStringValue(UtilsUi.getContext(), "user_password");
		ProtocolLogin pro = new ProtocolLogin(ctx, name, password);
		pro.postRequest(queue, action);
	}
}
