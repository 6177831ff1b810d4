/*
 * Parses one health-news item from a JSON string into four strings. Each is read through
 * UtilsJson.getString under the key named like its field, and the object is fixed once built, with
 * getters only.
 */
package com.ixbero.patient.ui.bean;

import com.ixbero.patient.base.utils.UtilsJson;

import org.json.JSONObject;

/**
 * 健康资讯
 */
public class NewsInfo
{
	private String picture;
	private String title;
	/** 摘要 */
	private String content;
	/** 详情页地址 */
	private String pageurl;

	public NewsInfo(String jsonStr)
	{
		JSONObject jsonObj = UtilsJson.getJSONObject(jsonStr);
		picture = UtilsJson.getString(jsonObj, "picture");
		title = UtilsJson.getString(jsonObj, "title");
		content = UtilsJson.getString(jsonObj, "content");
		pageurl = UtilsJson.getString(jsonObj, "pageurl");
	}

	public String getPicture()
	{
		return picture;
	}

	public String getTitle()
	{
		return title;
	}

	public String getContent()
	{
		return content;
	}

	public String getPageurl()
	{
		return pageurl;
	}
}
