package com.ixbero.patient;

import android.app.Application;
import android.content.Context;

import com.ixbero.patient.base.utils.UtilsSharedPreference;
import com.ixbero.patient.chat.domain.User;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;
import java.util.Map;

/**
 * The app: sets up the image loader and keeps the chat contacts (doctors by chat name).
 */
public class BaseApplication extends Application {

	private static BaseApplication sApplication;
	private Map<String, User> mContactList = new HashMap<String, User>();

	@Override
	public void onCreate() {
		super.onCreate();
		sApplication = this;
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).build());
	}

	public static BaseApplication getApplication() {
		return sApplication;
	}

	public Map<String, User> getContactList() {
		return mContactList;
	}

	public void setContactList(Map<String, User> contactList) {
		mContactList = contactList;
	}

	/**
	 * Clears the stored login: the user record, the account and every saved setting.
	 */
	public static void cleanAllLogData(Context context) {
		UtilsSharedPreference.clear(context);
	}
}
