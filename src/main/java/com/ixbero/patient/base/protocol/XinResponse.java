/*
 * Holds one parsed server reply: error code, error message, request id and the response_params
 * payload, as an object or, when that object is empty, as an array. Fields default to empty
 * strings and empty JSON, so the no-argument form serves for locally built errors. isLocal marks a
 * reply read from the cache.
 */
package com.ixbero.patient.base.protocol;

import com.ixbero.patient.base.utils.UtilsJson;

import org.json.JSONArray;
import org.json.JSONObject;

public class XinResponse {

	private String ERROR_CODE = "error_code";
	private String ERROR_MSG = "error_msg";
	private String REQUEST_ID = "request_id";
	private String RESPONSE_PARAMS = "response_params";

	private String errorCode = "";
	private String errorMsg = "";
	private String requestId = "";
	private JSONObject content = new JSONObject();
	private JSONArray contentArr = new JSONArray(); 
	private boolean isLocal;

	public XinResponse() {
	}

	public XinResponse(JSONObject json, boolean isLocal) {
		errorCode = UtilsJson.getString(json, ERROR_CODE);
		errorMsg = UtilsJson.getString(json, ERROR_MSG);
		requestId = UtilsJson.getString(json, REQUEST_ID);
		content = UtilsJson.getJSONObject(json, RESPONSE_PARAMS);
		// response_params is read as an array only when reading it as an object comes back empty.
		if (UtilsJson.isEmpty(content)) {
			contentArr = UtilsJson.getJSONArray(json, RESPONSE_PARAMS);
		}
		this.isLocal = isLocal;
	}


	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public String getRequestId() {
		return requestId;
	}

	public JSONObject getContent() {
		return content;
	}

	public JSONArray getContentArr() {
		return contentArr;
	}
	
	public void setContentArr(JSONArray contentArr) {
		this.contentArr = contentArr;
	}
	

	public boolean isLocal() {
		return isLocal;
	}

}
