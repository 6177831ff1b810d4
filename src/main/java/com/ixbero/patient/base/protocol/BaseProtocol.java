/*
 * Sends a JSON POST to a REST endpoint through a Volley queue and hands the reply to a caller's
 * callback as a XinResponse. The constructor fills a shared envelope with app and device fields.
 * postRequest nests the subclass-filled mRequestJson under that envelope and sends the whole as
 * one "info" form field via postMap. Each outcome goes through protocolSuccess to onSuccess or
 * onFail, and then to onFinish: a network reply, or on failure either a cached body or a locally
 * built error.
 */
package com.ixbero.patient.base.protocol;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.app.lib.R;
import com.ixbero.patient.base.XinLog;
import com.ixbero.patient.base.XinToast;
import com.ixbero.patient.base.utils.UtilsJson;
import com.ixbero.patient.base.utils.UtilsUi;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixbero.patient.volley.multipart.MultiPostRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseProtocol {

	private static final String TAG = BaseProtocol.class.getSimpleName();
	private static final String BASEHOST = "https://203.0.113.10";
	private static final String BASEPATH = "/community/rest/v1/";
	public static final String INFO = "info";
	private static final String REQUEST = "request";
	private static final String PLATFORM = "platform";
	private static final String IMEI = "imei";
	private static final String APPNAME = "appname";
	private static final String VER = "ver";
	private static final String TIMESTAMP = "timestamp";
	private Activity mActivity;
	private JSONObject mInfoJson;
	/**
	 * Endpoint-specific body that subclasses fill before postRequest puts it under "request" in
	 * the envelope.
	 */
	protected JSONObject mRequestJson;
	private HashMap<String, Object> mRequestHashMap = new HashMap<String, Object>();
	private String platform;
	private String ver;
	private String appname;
	private String imei;

	public BaseProtocol(Activity activity) {
		this.mActivity = activity;
		this.mRequestJson = new JSONObject();
		this.mInfoJson = new JSONObject();
		appname = UtilsUi.getString(R.string.app_name_en);
		imei = UtilsUi.getIMEI();
		platform = UtilsUi.getString(R.string.app_platform);
		ver = UtilsUi.getAppVersion();
		try {
			mInfoJson.put(PLATFORM, platform);
			mInfoJson.put(VER, ver);
			mInfoJson.put(TIMESTAMP, "12345678");
			mInfoJson.put(APPNAME, appname);
			mInfoJson.put(IMEI, imei);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The envelope is serialized at call time, so later edits to mRequestJson are not sent until
	 * the next call, which overwrites the same entries.
	 */
	public void postRequest(final View view, final RequestQueue requestQueue,
			final ProtocolResultCallBack resultBack) {
		try {
			mInfoJson.put(REQUEST, mRequestJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mRequestHashMap.put(INFO, mInfoJson.toString());
		XinLog.d(TAG, "request json is:" + mInfoJson.toString());
		postMap(requestQueue, mRequestHashMap, resultBack, view);
	}

	/**
	 * 网络查询数据
	 * 
	 * @param requestQueue
	 * @param resultBack
	 *            结果回调
	 */
	 public void postRequest(final RequestQueue requestQueue,
			final ProtocolResultCallBack resultBack) {
		postRequest(null, requestQueue, resultBack);
	 }
    /**
     * 
     * @param requestQueue
     * @param parameter
     * @param resultBack
     * @param view 请求期间设为不可点击的控件
     */
	private void postMap(final RequestQueue requestQueue, final HashMap<String, Object> parameter,
			final ProtocolResultCallBack resultBack, final View view) {
		// Blocks repeat taps while the request is in flight; both listeners make the view
		// clickable again.
		if(view != null){view.setClickable(false);}
		final Request<JSONObject> request = new MultiPostRequest(
				getRequestUrl(), getCacheKey(parameter),
				parameter, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if(view != null){view.setClickable(true);}
						XinLog.i(TAG,
								"response success netwrok:" + response.toString());
						XinResponse netResponse = new XinResponse(response,
								false);
						protocolSuccess(resultBack, netResponse);
						// The subclass hook runs only for network replies without an error
						// message, after the caller's onSuccess, and never for cached or locally
						// built responses.
						if (TextUtils.isEmpty(netResponse.getErrorMsg())) {
							BaseProtocol.this.onSuccess(netResponse);
						}
						resultBack.onFinish();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if(view != null){view.setClickable(true);}
						XinLog.e(TAG, "response error:" + error.toString());
						XinResponse localResponse = new XinResponse();
						// An authentication failure reports the login notice even when a cached
						// body exists for this key.
						if (error instanceof AuthFailureError) {
							localResponse.setErrorCode("service_error");
							localResponse
									.setErrorMsg(UtilsUi
											.getString(R.string.error_login_notice));
						} else if (requestQueue.getCache().get(
								getCacheKey(parameter)) != null) {
							String cacheJson = new String(requestQueue
									.getCache().get(getCacheKey(parameter)).data);
							XinLog.i(TAG, "response success local:"
									+ cacheJson);
							localResponse = new XinResponse(
									UtilsJson.getJSONObject(cacheJson), true);
						} else {
							localResponse.setErrorCode("service_error");
							localResponse.setErrorMsg(UtilsUi
									.getString(R.string.connect_error));
						}
						protocolSuccess(resultBack, localResponse);
						resultBack.onFinish();
					}
				});
		// Whether replies are stored decides whether the error fallback above can find a cached
		// body.
		request.setShouldCache(allowCache());
		requestQueue.add(request);
	}

	/**
	 * Success means an empty error message, whatever the code. Otherwise the message is shown
	 * first, as a dialog for one specific code and as a toast for the rest, and then passed to
	 * onFail.
	 */
	public void protocolSuccess(ProtocolResultCallBack resultBack,
			XinResponse response) {
		if (TextUtils.isEmpty(response.getErrorMsg())) {
			resultBack.onSuccess(response);
		} else {
			if("promptmessage9999999".equals(response.getErrorCode())){
				UtilsUi.showErrorDialog(mActivity, response);
			}else {
				XinToast.show(mActivity, response.getErrorMsg());
			}
			resultBack.onFail(response);
		}
	}

	protected abstract void onSuccess(XinResponse response);

	protected abstract String getKey();

	protected abstract boolean allowCache();

	protected String getRequestUrl() {
		// A system property can replace the host; e.g. getKey() returning "login" gives a URL
		// ending in /community/rest/v1/login.
		String url = System.getProperty("ixbero.basehost", BASEHOST) + BASEPATH + getKey();
		XinLog.v(TAG, "request url is:" + url);
		return url;
	}

	protected String getRequestString() {
		return mRequestJson.toString();
	}

	/**
	 * 获取请求参数缓存标识，组成规则同在请求url，同时将包含在url和参数中的，key和value都追加在后面
	 * 
	 * @param parameter
	 *            网络请求参数
	 * @return 本地缓存标识
	 */
	private String getCacheKey(Map<String, Object> parameter) {
		// Appends "-key-value" for each non-null, non-File parameter in HashMap order. With only
		// the info entry this is the URL plus "-info-" and the whole envelope JSON, so any change
		// in body or device fields gives a different key.
		String cacheKey = getRequestUrl();
		for (Map.Entry<String, Object> entity : parameter.entrySet()) {
			String key = entity.getKey();
			Object value = entity.getValue();
			if (value != null && !(value instanceof File))
				cacheKey = cacheKey + "-" + key + "-"
						+ String.valueOf(value) ;
		}
		XinLog.i(TAG, "requset cacheKey:" + cacheKey);
		return cacheKey;
	}

	/**
	 * 网络请求回调
	 * 
	 * 
	 */
	public interface ProtocolResultCallBack {
		void onSuccess(XinResponse response);

		void onFail(XinResponse response);

		void onFinish();
	}

}
