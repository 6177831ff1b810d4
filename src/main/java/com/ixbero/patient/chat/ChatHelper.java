package com.ixbero.patient.chat;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.ixbero.patient.base.XinLog;
import com.ixbero.patient.base.utils.UtilsSharedPreference;
import com.ixbero.patient.ui.bean.UserInfo;
import com.ixbero.patient.ui.manager.UserManager;

/**
 * 聊天登录
 */
public class ChatHelper {
	private static final String TAG = ChatHelper.class.getSimpleName();

	/**
	 * Logs in with the stored user's chat name and password.
	 */
	public static void logIn(Context context) {
		UserInfo userInfo = UserManager.getUserInfo(context);
		logIn(context, userInfo.getChatName(), userInfo.getChatPassword());
	}

	/**
	 * A successful login stores the chat name under TAG_LOGIN_CHARTNAME; the chat buttons open chat
	 * only while it equals the user's chat name.
	 */
	public static void logIn(final Context context, final String chatName, String chatPassword) {
		EMChatManager.getInstance().login(chatName, chatPassword, new EMCallBack() {

			@Override
			public void onSuccess() {
				UtilsSharedPreference.setStringValue(context, UtilsSharedPreference.TAG_LOGIN_CHARTNAME, chatName);
			}

			@Override
			public void onError(int code, String message) {
				XinLog.e(TAG, "chat login failed " + code + " " + message);
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}
}
