/*
 * Helpers for null-safe lowercasing, masking a phone number, and mapping yes/no display text to
 * submitted codes and back.
 */
package com.ixbero.patient.base.utils;

import java.util.Locale;

/**
 * 字符串工具
 */
public class UtilsString {

	/** 是否类选项的显示文字与提交值，"0"为是，"1"为否 */
	private static final String[][] BOOLEAN_TAGS = { { "是", "0" }, { "否", "1" } };

	public static String getLowerCase(String str) {
		// Locale.ENGLISH keeps the result independent of the device language.
		return str == null ? "" : str.toLowerCase(Locale.ENGLISH);
	}

	/**
	 * 隐藏手机号中间四位，如138****0001；不足11位时原样返回
	 */
	public static String getPhoneNum(String phone) {
		if (phone == null || phone.length() < 11) {
			return phone;
		}
		// Example: 12345678901 keeps characters 0 to 2 and everything from index 7, giving
		// 123****8901.
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}

	/**
	 * 显示文字与提交值互转："是"与"0"、"否"与"1"互相映射，其他值（性别、婚姻、职业等）原样返回
	 */
	public static String getUserBooleanTag(String tag) {
		for (String[] pair : BOOLEAN_TAGS) {
			if (pair[0].equals(tag)) {
				return pair[1];
			}
			if (pair[1].equals(tag)) {
				return pair[0];
			}
		}
		// A null tag passes through unchanged, because equals is called on the table entries.
		return tag;
	}
}
