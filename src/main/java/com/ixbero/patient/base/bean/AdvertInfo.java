/*
 * One carousel advert built from a JSON string: the picture address and the pageurl key stored as
 * contentUrl.
 */
package com.ixbero.patient.base.bean;

import com.ixbero.patient.base.utils.UtilsJson;

import org.json.JSONObject;

/**
 * 首页广告（轮播图）
 */
public class AdvertInfo
{
	private String picture;
	/** 点击后打开的网页 */
	private String contentUrl;

	public AdvertInfo(String jsonStr)
	{
		// Unparseable JSON gives an empty object, so both fields end up "" rather than null.
		JSONObject jsonObj = UtilsJson.getJSONObject(jsonStr);
		picture = UtilsJson.getString(jsonObj, "picture");
		contentUrl = UtilsJson.getString(jsonObj, "pageurl");
	}

	public String getPicture()
	{
		return picture;
	}

	public String getContentUrl()
	{
		return contentUrl;
	}
}
