/*
 * Holds one activity bonus record read from a JSON object; the constructor copies eight string
 * fields from fixed keys and does no validation or type conversion.
 */
package com.ixbero.patient.ui.bean;

import com.ixbero.patient.base.utils.UtilsJson;

import org.json.JSONObject;

/** 活动信息 */
public class ActivityInfo
{
	public String recordId;
	public String bounsId;
	public String bounsCode;
	public String activityName;
	public String bounsName;
	public String isUse;
	public String isBonus;
	public String createTime;
	
	/** 未领取 */
	public static final String UN_BOUNS = "1";
	/** 未使用 */
	public static final String UN_USE = "1";
	
	/**
	 * 活动信息
	 * @param itemObj
	 */
	public ActivityInfo(JSONObject itemObj)
	{
		recordId = UtilsJson.getString(itemObj, "pkBonusRecord");
		bounsId = UtilsJson.getString(itemObj, "pkBonus");
		bounsCode = UtilsJson.getString(itemObj, "bounsCode");
		activityName = UtilsJson.getString(itemObj, "activity_theme");
		bounsName = UtilsJson.getString(itemObj, "b_name");
		// isUse and isBonus stay strings, so test them with equals against UN_USE and UN_BOUNS,
		// which both hold "1".
		isUse = UtilsJson.getString(itemObj, "isUse");
		isBonus = UtilsJson.getString(itemObj, "isBonus");
		createTime = UtilsJson.getString(itemObj, "createTime");
	}
}
