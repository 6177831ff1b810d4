/*
 * Thin static wrappers over android.util.Log at verbose, debug, info and error levels, with an
 * error form that also logs a throwable.
 */
package com.ixbero.patient.base;

import android.util.Log;

/**
 * 日志
 */
public class XinLog {

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		// String.valueOf turns a null msg into the text "null" before it reaches Log.
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}
}
