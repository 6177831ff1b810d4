/*
 * Formats the current time with a given pattern in the China locale, and names a date's weekday in
 * Chinese.
 */
package com.ixbero.patient.base.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class UtilsDate {

	private static final String[] WEEKS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	public static String getCurrentDate(String format) {
		return new SimpleDateFormat(format, Locale.CHINA).format(new Date());
	}

	/**
	 * 日期是星期几
	 */
	public static String getWeak(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, hence the minus one: Sunday maps to
		// index 0.
		return WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}
}
