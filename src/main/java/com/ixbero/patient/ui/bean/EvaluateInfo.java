/*
 * Parses one doctor review from a JSON string into the reviewer's name, the time and the content,
 * each read with UtilsJson.getString under the key of the same name.
 */
package com.ixbero.patient.ui.bean;

import com.ixbero.patient.base.utils.UtilsJson;

import org.json.JSONObject;

/**
 * 医生评价
 */
public class EvaluateInfo
{
	/** 评价人 */
	private String name;
	private String time;
	private String content;

	public EvaluateInfo(String jsonStr)
	{
		JSONObject jsonObj = UtilsJson.getJSONObject(jsonStr);
		name = UtilsJson.getString(jsonObj, "name");
		time = UtilsJson.getString(jsonObj, "time");
		content = UtilsJson.getString(jsonObj, "content");
	}

	public String getName()
	{
		return name;
	}

	public String getTime()
	{
		return time;
	}

	public String getContent()
	{
		return content;
	}
}
