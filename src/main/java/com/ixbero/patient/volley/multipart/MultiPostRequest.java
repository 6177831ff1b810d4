/*
 * Volley calls getBody and getBodyContentType to send the request, then parseNetworkResponse off
 * the main thread to turn the bytes into JSON, then deliverResponse with the result. The boundary
 * named in the content type and the one written between parts are the same constant, which lets
 * the server split the fields.
 */
package com.ixbero.patient.volley.multipart;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * multipart/form-data格式的POST请求，每个参数一个表单字段；应答按UTF-8解析为JSON
 */
public class MultiPostRequest extends Request<JSONObject> {

	private static final String CHARSET = "UTF-8";
	private static final String BOUNDARY = "----XinMultiPartBoundary7d4a6d158c9";
	private static final String LINE_END = "\r\n";

	/**
	 * Volley keys its cache with getCacheKey, so requests with the same key share an entry even
	 * when their URLs differ.
	 */
	private final String mCacheKey;
	private final Map<String, Object> mParams;
	private final Response.Listener<JSONObject> mListener;

	/**
	 * @param cacheKey 本地缓存标识，代替url作为缓存的键
	 */
	public MultiPostRequest(String url, String cacheKey, Map<String, Object> params,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(Method.POST, url, errorListener);
		mCacheKey = cacheKey;
		mParams = params;
		mListener = listener;
	}

	@Override
	public String getCacheKey() {
		return mCacheKey;
	}

	@Override
	public String getBodyContentType() {
		return "multipart/form-data; boundary=" + BOUNDARY;
	}

	@Override
	public byte[] getBody() {
		StringBuilder body = new StringBuilder();
		// Each value is written with String.valueOf, so a null becomes the text null. With an
		// empty map, the body holds only the closing boundary.
		for (Map.Entry<String, Object> entry : mParams.entrySet()) {
			body.append("--").append(BOUNDARY).append(LINE_END);
			body.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"").append(LINE_END);
			body.append("Content-Type: text/plain; charset=").append(CHARSET).append(LINE_END).append(LINE_END);
			body.append(String.valueOf(entry.getValue())).append(LINE_END);
		}
		body.append("--").append(BOUNDARY).append("--").append(LINE_END);
		// Encoded as UTF-8 to match the charset that each part declares.
		return body.toString().getBytes(Charset.forName(CHARSET));
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			// The reply is decoded as UTF-8 whatever charset its headers name. Both failure kinds
			// reach the error listener as ParseError.
			String json = new String(response.data, CHARSET);
			return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		mListener.onResponse(response);
	}
}
