package com.umeng.analytics;

/**
 * Stand-in for the Umeng analytics SDK's AnalyticsConfig: analytics is off here, so it does nothing.
 */
public class AnalyticsConfig {
	public static void enableEncrypt(boolean enable) {
	}
}
