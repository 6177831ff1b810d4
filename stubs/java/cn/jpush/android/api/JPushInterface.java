package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush push SDK's JPushInterface. No push service runs here: setAlias keeps the
 * alias and answers 0 (success); the notification extras keep the SDK's key names. A push arrives
 * as the SDK's broadcast with one of the ACTION_* names, which the host sends to the app.
 */
public class JPushInterface {
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";

	/** The alias last set; the push service would deliver to it. */
	static String sAlias;

	public static void resumePush(Context context) {
	}

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		sAlias = alias;
		if (callback != null) {
			callback.gotResult(0, alias, null);
		}
	}

	public static void clearAllNotifications(Context context) {
	}
}
