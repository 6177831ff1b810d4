/*
 * Short and long toasts from a string or a string resource.
 */
package com.ixbero.patient.base;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示
 */
public class XinToast {

	public static void show(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void show(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showLong(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	public static void showLong(Context context, int resId, Object... formatArgs) {
		// The resource is formatted with formatArgs through Context.getString, e.g. a "%1$s"
		// placeholder filled by the first argument.
		showLong(context, context.getString(resId, formatArgs));
	}
}
