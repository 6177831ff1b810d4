/*
 * Static helpers for screens. The application context from BaseApplication backs inflation,
 * resources and device queries. There is also main-thread posting, version comparison, an input
 * filter, image loading through the universal image loader's shared instance, drop-down popups,
 * and one-button dialogs. A recursive filler writes JSON values into FormatTextViews. Helpers that
 * call getContext work only after BaseApplication.onCreate has run.
 */
package com.ixbero.patient.base.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.app.lib.R;
import com.ixbero.patient.BaseApplication;
import com.ixbero.patient.base.protocol.XinResponse;
import com.ixbero.patient.base.view.FormatTextView;
import com.ixbero.patient.base.view.XinAlertDialog;
import com.ixbero.patient.base.view.XinEmptyDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 界面相关的工具
 */
public class UtilsUi {

	private static Handler sMainHandler;

	public static Context getContext() {
		// Null until BaseApplication.onCreate stores the instance.
		return BaseApplication.getApplication();
	}

	public static View inflate(int layoutId) {
		// With no parent, the root's layout attributes are not applied until the view is added
		// somewhere.
		return LayoutInflater.from(getContext()).inflate(layoutId, null);
	}

	public static String getString(int resId) {
		return getContext().getString(resId);
	}

	public static int getColor(int resId) {
		return getContext().getResources().getColor(resId);
	}

	public static int dip2px(int dip) {
		// Rounds to the nearest pixel. Example: 3 dip at density 1.5 gives 4.5, plus 0.5 is 5.0,
		// so 5.
		return (int) (dip * getContext().getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}

	public static void setVisibility(View view, boolean visible) {
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public static void runInMainThread(Runnable runnable) {
		// The lock stops two threads from each creating a handler. post always runs the task
		// later, even when the caller is already on the main thread.
		synchronized (UtilsUi.class) {
			if (sMainHandler == null) {
				sMainHandler = new Handler(Looper.getMainLooper());
			}
		}
		sMainHandler.post(runnable);
	}

	/**
	 * 设备号，取不到时用ANDROID_ID
	 */
	@SuppressWarnings("deprecation")
	public static String getIMEI() {
		String imei = null;
		try {
			TelephonyManager manager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
			// Any exception here, such as a missing phone-state permission, leaves imei null.
			imei = manager.getDeviceId();
		} catch (Exception e) {
			// 没有读取手机状态的权限
		}
		if (TextUtils.isEmpty(imei)) {
			// An empty or missing device id falls back to ANDROID_ID; a null there becomes ""
			// below.
			imei = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return imei == null ? "" : imei;
	}

	public static String getAppVersion() {
		try {
			// versionName is null when the package declares none.
			String version = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
			return version == null ? "" : version;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 当前版本是否低于version，按点分隔的数字逐段比较
	 */
	public static boolean isVersionLessThan(String version) {
		String[] current = getAppVersion().split("\\.");
		String[] target = version.split("\\.");
		// Missing segments count as 0. Example: 1.2 against 1.2.1 compares 1 = 1 and 2 = 2, then 0
		// < 1, so the result is true. 1.10 against 1.9 is false, because 10 > 9.
		for (int i = 0; i < Math.max(current.length, target.length); i++) {
			int c = i < current.length ? parseInt(current[i]) : 0;
			int t = i < target.length ? parseInt(target[i]) : 0;
			if (c != t) {
				return c < t;
			}
		}
		// Equal versions are not less.
		return false;
	}

	private static int parseInt(String str) {
		try {
			// Empty or non-numeric segments, as from "1..2" or "2a", read as 0.
			return Integer.parseInt(str.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		// A missing service or no active network counts as not connected.
		return info != null && info.isConnected();
	}

	public static void hideSoftInput(Activity activity) {
		View view = activity.getCurrentFocus();
		// With no focused view there is no window token to hide from, so nothing happens.
		if (view != null) {
			InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 数字输入过滤：小数点后最多digits位；以except开头（如"0."）之外的数字不能以0开头
	 */
	public static InputFilter getDecimalFilter(final int digits, final String except) {
		return new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// Builds the text as it would be after the edit, so the checks see the whole
				// result and not only the typed part.
				String result = new StringBuilder(dest).replace(dstart, dend, source.subSequence(start, end).toString())
						.toString();
				if (result.length() == 0) {
					// An empty result, such as after deleting everything, is always allowed.
					return null;
				}
				int point = result.indexOf(".");
				// Example with digits 2 and except "0.": "12.34" and "0." pass. "12.345" fails on
				// its three decimals, "05" fails because it starts with 0 but not with "0.", and
				// ".5" fails on its leading point.
				boolean valid = result.matches("\\d*\\.?\\d*") && !result.startsWith(".")
						&& (point < 0 || result.length() - point - 1 <= digits)
						&& !(result.startsWith("0") && result.length() > 1 && !result.startsWith(except));
				// Returning "" cancels the edit, while null keeps it as typed.
				return valid ? null : "";
			}
		};
	}

	private static DisplayImageOptions getImageOptions(int defaultRes) {
		// The same default image stands in while loading, for an empty url and on failure. Images
		// are cached in memory and on disk.
		return new DisplayImageOptions.Builder().showStubImage(defaultRes).showImageForEmptyUri(defaultRes)
				.showImageOnFail(defaultRes).cacheInMemory().cacheOnDisc().build();
	}

	public static void displayUserHead(String url, ImageView imageView) {
		loadImageWithSquareDrawable(com.ixbero.patient.R.drawable.ic_default_head, url, imageView);
	}

	public static void displayDoctorHead(String url, ImageView imageView) {
		loadImageWithSquareDrawable(com.ixbero.patient.R.drawable.ic_default_doctorheadpic, url, imageView);
	}

	/**
	 * 加载网络图片，加载前、失败或地址为空时显示defaultRes
	 */
	public static void loadImageWithSquareDrawable(int defaultRes, String url, ImageView imageView) {
		// Requires the shared loader to have been initialised, as BaseApplication.onCreate does.
		ImageLoader.getInstance().displayImage(url, imageView, getImageOptions(defaultRes));
	}

	/**
	 * 在anchor下方弹出content，宽度与anchor相同
	 */
	public static PopupWindow showDropListPopuwindow(Activity activity, View anchor, View content, boolean focusable) {
		// anchor.getWidth() is 0 until the anchor has been laid out.
		return showDropListPopuwindow(activity, anchor, content, anchor.getWidth(), focusable);
	}

	/**
	 * 在anchor下方弹出content；focusable为true时弹窗获得焦点，点击外部消失
	 */
	public static PopupWindow showDropListPopuwindow(Activity activity, View anchor, View content, int width,
			boolean focusable) {
		PopupWindow popupWindow = new PopupWindow(content, width, ViewGroup.LayoutParams.WRAP_CONTENT, focusable);
		popupWindow.setOutsideTouchable(true);
		// A transparent background; together with outside touches, it lets a tap outside close the
		// popup.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		if (!activity.isFinishing()) {
			// When the activity is finishing, the popup is still returned but never shown.
			popupWindow.showAsDropDown(anchor);
		}
		return popupWindow;
	}

	public static void showNoticeDialog(Activity activity, String msg) {
		showNoticeDialog(activity, msg, new XinEmptyDialog.BtnOnClickListener() {
			@Override
			public void onClick(Dialog dialog, XinEmptyDialog.BtnView btnView) {
				// The default action only closes the dialog.
				dialog.dismiss();
			}
		});
	}

	/**
	 * 单按钮提示框
	 */
	public static void showNoticeDialog(Activity activity, String msg, XinEmptyDialog.BtnOnClickListener listener) {
		XinAlertDialog dialog = new XinAlertDialog(activity, 1);
		dialog.setTitle(R.string.notice);
		dialog.setMsg(msg);
		dialog.setOneBtnText(getString(R.string.ok));
		dialog.setBtnOnClickListener(listener);
		dialog.show();
	}

	/**
	 * 服务端要求以提示框显示的错误
	 */
	public static void showErrorDialog(Activity activity, XinResponse response) {
		// The server's error message goes into the one-button notice dialog.
		showNoticeDialog(activity, response.getErrorMsg());
	}

	/**
	 * 强制升级：只能点击升级，打开下载地址后关闭应用
	 */
	public static void showUpdataDialog(final Activity activity, final String url) {
		XinAlertDialog dialog = new XinAlertDialog(activity, 1);
		dialog.setTitle(R.string.update_title);
		dialog.setMsg(R.string.update_notice);
		dialog.setOneBtnText(getString(R.string.update_now));
		// Back cannot dismiss the dialog, so the button is the only way out.
		dialog.setCancelable(false);
		dialog.setBtnOnClickListener(new XinEmptyDialog.BtnOnClickListener() {
			@Override
			public void onClick(Dialog dialog, XinEmptyDialog.BtnView btnView) {
				dialog.dismiss();
				// An empty url skips opening a browser, but the activity is still finished.
				if (!TextUtils.isEmpty(url)) {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
				activity.finish();
			}
		});
		dialog.show();
	}

	/**
	 * 把json的值填入group中的FormatTextView：formatkey为json的键，mappingkey为spinnersMap中的映射名
	 * （值到显示文字），unit追加在非空值之后
	 */
	public static void fillViewText(ViewGroup group, JSONObject json, HashMap<String, HashMap<String, String>> spinnersMap) {
		// Walks the view tree depth first, so FormatTextViews nested at any depth are filled.
		// Views without a format key are left untouched.
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof ViewGroup) {
				fillViewText((ViewGroup) child, json, spinnersMap);
			} else if (child instanceof FormatTextView && ((FormatTextView) child).getFromatKey() != null) {
				FormatTextView textView = (FormatTextView) child;
				String value = UtilsJson.getString(json, textView.getFromatKey());
				HashMap<String, String> mapping = textView.getMappingKey() == null || spinnersMap == null ? null
						: spinnersMap.get(textView.getMappingKey());
				// Example: if the mapping named by the view maps "1" to some text, a value of "1"
				// shows that text. Values not in the mapping are shown as they are.
				if (mapping != null && mapping.containsKey(value)) {
					value = mapping.get(value);
				}
				// The unit is added only to non-empty text, so a missing value shows blank rather
				// than the unit alone.
				if (!TextUtils.isEmpty(value) && textView.getUnit() != null) {
					value = value + textView.getUnit();
				}
				// A missing key writes "", which clears any earlier text.
				textView.setText(value);
			}
		}
	}
}
