/*
 * Lazily loads one Properties set from the app's assets on the first getInstance call and answers
 * whether a key holds an exact value. A missing or unreadable file leaves the set empty, so every
 * check is then false.
 */
package com.ixbero.patient.base;

import com.ixbero.patient.base.utils.UtilsUi;

import java.io.InputStream;
import java.util.Properties;

/**
 * 读取assets下的配置文件xin.properties，文件不存在时没有任何配置项
 */
public class XinProperty {

	private static final String FILE_NAME = "xin.properties";
	private static XinProperty sInstance;
	private Properties mProperties = new Properties();

	private XinProperty() {
		try {
			// Uses the application context, so the first getInstance must come after
			// BaseApplication.onCreate has stored it.
			InputStream is = UtilsUi.getContext().getAssets().open(FILE_NAME);
			mProperties.load(is);
			is.close();
		} catch (Exception e) {
			XinLog.i(XinProperty.class.getSimpleName(), "no " + FILE_NAME);
		}
	}

	public static synchronized XinProperty getInstance() {
		if (sInstance == null) {
			sInstance = new XinProperty();
		}
		return sInstance;
	}

	/**
	 * 配置项key的值是否为value
	 */
	public boolean checkValue(String key, String value) {
		// A missing key gives null from getProperty, so the result is false; value itself must not
		// be null.
		return value.equals(mProperties.getProperty(key));
	}
}
