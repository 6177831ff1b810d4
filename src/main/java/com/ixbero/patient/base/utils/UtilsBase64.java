/*
 * Base64 encoding without line breaks, so the output is a single line.
 */
package com.ixbero.patient.base.utils;

import android.util.Base64;

/**
 * Base64工具
 */
public class UtilsBase64 {

	public static String encodeToString(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
