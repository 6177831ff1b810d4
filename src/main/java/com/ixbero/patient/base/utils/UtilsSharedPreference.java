/*
 * Wraps two private SharedPreferences files. The personalInfo file holds only the user-info
 * string, and xin_setting holds every other value, keyed by the TAG_ constants or by names the
 * caller passes. Strings in xin_setting pass through UtilsParser with CRYPTO_KEY on both write and
 * read, while booleans, ints, string sets and the user info are stored as given. Every write uses
 * commit, which finishes the write before returning and blocks the calling thread until then.
 * clear empties both files.
 */
package com.ixbero.patient.base.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.ixbero.patient.base.XinLog;

import java.util.HashSet;
import java.util.Set;

/**
 * 关于SharedPreference的存取操作帮助
 */
public class UtilsSharedPreference {
	public static final String XIN_SETTING = "xin_setting";
	public static final String TAG = UtilsSharedPreference.class
			.getSimpleName();
	/**
	 * Its bytes are the key given to UtilsParser in setStringValue and getStringValue. If it
	 * changes, strings written under the old key are decoded with a different one.
	 */
	private static final String CRYPTO_KEY = "YOUR_CRYPTO_KEY!";
	
	public static final String TAG_FAMILY_CHANGE = "tag_family_change";
	//用户的登陆账号
	public static final String TAG_LOGIN_CHARTNAME = "tag_login_chartname";
	
	public static final String TAG_USER_NAME = "user_name";
	public static final String TAG_USER_INFO = "user_info";
	public static final String STORE_DIRECT_PERSONAL_INFO = "personalInfo";
	public static final String TAG_USER_PASSWORD = "user_password";
	
	public static final String TAG_MESSAGE_NOTICEINFO = "tag_message_noticeinfo";
	public static final String TAG_MESSAGE_STATEINFO = "tag_message_stateinfo";
	
	public static final String TAG_LOCAL_ADVERT = "tag_local_advert";//广告
	public static final String TAG_LOCAL_NEWS = "tag_local_news";//最新动态
	public static final String TAG_LOCAL_HOSPITAL_INFO = "tag_local_hospital_info";//医院信息
	public static final String TAG_LOCAL_DOCTORLIST = "tag_local_doctorlist";//签约医生信息
	public static final String TAG_LOCAL_UNITDOCTORLIST = "tag_local_unitdoctorlist";//科室医生信息
	public static final String TAG_LOCAL_FAMILYRLIST = "tag_local_familyrlist";//家庭档案信息

	/**
	 * 直接存储Userinfo
	 */
	public static void storeUserInfoDirect(Context context, String userInfo) {
		// Kept in its own file and written without the UtilsParser step, so it must be read back
		// with getUserInfoDirect and not with getStringValue.
		SharedPreferences preferences = context.getSharedPreferences(
				STORE_DIRECT_PERSONAL_INFO, Context.MODE_PRIVATE);
		XinLog.d(TAG, "storeUserInfoDirect");
		preferences.edit().putString(TAG_USER_INFO, userInfo).commit();
	}
	

	/**
	 * 直接获取存贮的Userinfo
	 */
	public static String getUserInfoDirect(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				STORE_DIRECT_PERSONAL_INFO, Context.MODE_PRIVATE);
		// Returns an empty string when nothing has been stored yet or after clear has run.
		return preferences.getString(TAG_USER_INFO, "");
	}

	public static void setBooleanValue(Context context, String attr, boolean value) {
		SharedPreferences preferences = context.getSharedPreferences(
				XIN_SETTING, Context.MODE_PRIVATE);
		preferences.edit().putBoolean(attr, value).commit();

	}

	public static boolean getBooleanValue(Context context, String attr) {
		SharedPreferences preferences = context.getSharedPreferences(
				XIN_SETTING, Context.MODE_PRIVATE);
		// A missing key reads as false. Use the three-argument overload when a missing key should
		// mean true.
		return preferences.getBoolean(attr, false);
	}
	
	public static boolean getBooleanValue(Context context, String attr,boolean defaultvalue) {
		SharedPreferences preferences = context.getSharedPreferences(
				XIN_SETTING, Context.MODE_PRIVATE);
		return preferences.getBoolean(attr, defaultvalue);
	}

	public static void setIntValue(Context context, String attr, int value) {
		SharedPreferences preferences = context.getSharedPreferences(
				XIN_SETTING, Context.MODE_PRIVATE);
		preferences.edit().putInt(attr, value).commit();
	}

	public static int getIntValue(Context context, String attr) {
		SharedPreferences preferences = context.getSharedPreferences(
				XIN_SETTING, Context.MODE_PRIVATE);
		// A missing key reads as -1, so callers cannot tell a stored -1 from no value at all.
		return preferences.getInt(attr, -1);
	}
	
	/**
	 * 存储加密的字符串
	 */
	
	public static void setStringValue(Context context, String attr, String value) {
		SharedPreferences preferences = context.getSharedPreferences(
				XIN_SETTING, Context.MODE_PRIVATE);
		// The value is encoded before the write, so the file holds only the UtilsParser output.
		// Read it back only through getStringValue, which applies the reverse call with the same
		// key bytes.
		String strencode = UtilsParser.encryptWithBase64NoUrlEncode(value, CRYPTO_KEY.getBytes());
		preferences.edit().putString(attr, strencode).commit();
	}

	public static String getStringValue(Context context, String attr) {
		SharedPreferences preferences = context.getSharedPreferences(
				XIN_SETTING, Context.MODE_PRIVATE);
		// The key is turned into bytes the same way as in setStringValue. This matters because
		// both sides must hand UtilsParser identical key bytes.
		return UtilsParser.decryptWithBase64NoUrlEncode(preferences.getString(attr, "").getBytes(),CRYPTO_KEY.getBytes());
	}

	/**
	 * SuppressLint silences the API-level check for putStringSet. Unlike setStringValue, the set
	 * is stored without the UtilsParser step.
	 */
	@SuppressLint("NewApi")
	public static void setStringSetValue(Context context, String attr, Set<String> value) {
		SharedPreferences preferences = context.getSharedPreferences(
				XIN_SETTING, Context.MODE_PRIVATE);
		preferences.edit().putStringSet(attr, value).commit();
	}
	
	public static void clear(Context ctx){
        // Empties both files, including the user info and the notice state that UtilsBroadCast
        // writes. Afterwards every key reads back as its getter's default.
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(STORE_DIRECT_PERSONAL_INFO, Context.MODE_PRIVATE);
        SharedPreferences sharedPreferences2 = ctx.getSharedPreferences(XIN_SETTING, Context.MODE_PRIVATE);
        // 清除所有数据
        sharedPreferences.edit().clear().commit();
        sharedPreferences2.edit().clear().commit();
    }
	
	
	@SuppressLint("NewApi")
	public static Set<String> getStringSetValue(Context context, String attr) {
		SharedPreferences preferences = context.getSharedPreferences(
				XIN_SETTING, Context.MODE_PRIVATE);
		// A fresh empty set is the default, so a missing key gives callers an empty set instead of
		// null.
		Set<String> defValue = new HashSet<String>();
		return preferences.getStringSet(attr, defValue);
	}

}
