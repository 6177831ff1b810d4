/*
 * Sends broadcasts that stay inside this process, telling listeners to show or hide the message
 * notice or to open an IM chat. Each call uses the same action and tells the three cases apart by
 * the extra value. Show and hide also record the notice state through UtilsSharedPreference.
 */
package com.ixbero.patient.base.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 
 * <br>类描述: 发送广播的类
 *
 */
public class UtilsBroadCast {
	
	public static final String MESSAGE_BROAD_CASTKEY = "message_broad_castkey";
	public static final String MESSAGE_EXTRA_HIDN = "message_extra_hidn";
	public static final String MESSAGE_EXTRA_SHOW = "message_extra_show";
	
	public static final String IM_EXTRA_CAST = "im_extra_cast";
	public static final String CAST_EXTRA_CONTENT = "cast_extra_content";
	
	/**
	 * Sends only inside this process. The action is castKey, and the variant (show, hide or IM)
	 * travels in the MESSAGE_BROAD_CASTKEY extra, so receivers must check both.
	 */
	public static void sendLocalBroadCast(Context context, String castKey,String castValue, String castContent) {
		Intent intent = new Intent();
		intent.setAction(castKey);
		intent.putExtra(MESSAGE_BROAD_CASTKEY, castValue);
		intent.putExtra(CAST_EXTRA_CONTENT, castContent);
		LocalBroadcastManager.getInstance(context).sendBroadcast(
				intent);
	}
	
	/**
	 * Stores the key's own name as its value, so the stored notice state is non-empty after show
	 * and empty after sendMessageHidn.
	 */
	public static void sendMessageShow(Context context){
		UtilsBroadCast.sendLocalBroadCast(context,
				MESSAGE_BROAD_CASTKEY, MESSAGE_EXTRA_SHOW,"");
		UtilsSharedPreference.setStringValue(context,
				UtilsSharedPreference.TAG_MESSAGE_NOTICEINFO, UtilsSharedPreference.TAG_MESSAGE_NOTICEINFO); 
	}
	
	public static void sendMessageHidn(Context context){
		UtilsBroadCast.sendLocalBroadCast(context,
				MESSAGE_BROAD_CASTKEY, MESSAGE_EXTRA_HIDN, "");
		UtilsSharedPreference.setStringValue(context,
				UtilsSharedPreference.TAG_MESSAGE_NOTICEINFO, "");
	}
	
	/**
	 * Passes the chat user name in CAST_EXTRA_CONTENT and, unlike show and hide, leaves the stored
	 * notice state as it was.
	 */
	public static void sendImCast(Context context,String toChatUsername){
		UtilsBroadCast.sendLocalBroadCast(context,
				MESSAGE_BROAD_CASTKEY, IM_EXTRA_CAST, toChatUsername);
	}
}
