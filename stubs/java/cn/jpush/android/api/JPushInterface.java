package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush push SDK's JPushInterface. No push service runs here: setAlias keeps the
 * alias and answers 0 (success); the notification extras keep the SDK's key names.
 */
public class JPushInterface {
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
