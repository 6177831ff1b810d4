/*
 * Holds one measurement record parsed from JSON, keeping the values under systolicpressure,
 * diastolicpressure, pulse, bloodsugar, collectdate and apptype as strings. Two numeric baselines,
 * 140 and 90, are set in the class rather than read from JSON, and can be replaced through
 * setters.
 */
package com.ixbero.patient.ui.bean;

import com.ixbero.patient.base.utils.UtilsJson;

import org.json.JSONObject;

public class HighBloodInfo
{
	/** 高血压 */
	private String highBlood;
	/**
	 * A boxed Float that defaults to 140; the JSON constructor leaves it alone, so it changes only
	 * through setHighBase.
	 */
	private Float highBase = 140.0F;
	/** 低血压 */
	private String lowBlood;
	/**
	 * Like highBase, this defaults to 90 and is not read from JSON.
	 */
	private Float lowBase = 90.0F;
	private String timeBlood;
	/** 空腹血糖值 */
	private String sugarBlood;
	/** 测量时间 */
	private String date;
	/** 类型 */
	private String type;
	
	public HighBloodInfo(JSONObject infoJson)
	{
		highBlood = UtilsJson.getString(infoJson, "systolicpressure");
		lowBlood = UtilsJson.getString(infoJson, "diastolicpressure");
		// timeBlood is filled from the pulse key, not from a time field; the collectdate key goes
		// to date.
		timeBlood = UtilsJson.getString(infoJson, "pulse");
		sugarBlood = UtilsJson.getString(infoJson, "bloodsugar");
		date = UtilsJson.getString(infoJson, "collectdate");
		type = UtilsJson.getString(infoJson, "apptype");
	}
	
	public String getHighBlood()
	{
		return highBlood;
	}
	
	public void setHighBlood(String highBlood)
	{
		this.highBlood = highBlood;
	}
	
	public Float getHighBase()
	{
		return highBase;
	}
	
	public void setHighBase(Float highBase)
	{
		this.highBase = highBase;
	}
	
	public String getLowBlood()
	{
		return lowBlood;
	}
	
	public void setLowBlood(String lowBlood)
	{
		this.lowBlood = lowBlood;
	}
	
	public Float getLowBase()
	{
		return lowBase;
	}
	
	public void setLowBase(Float lowBase)
	{
		this.lowBase = lowBase;
	}
	
	public String getSugarBlood()
	{
		return sugarBlood;
	}
	
	public void setSugarBlood(String sugarBlood)
	{
		this.sugarBlood = sugarBlood;
	}
	
	public String getTimeBlood()
	{
		return timeBlood;
	}

	public void setTimeBlood(String timeBlood)
	{
		this.timeBlood = timeBlood;
	}

	public String getDate()
	{
		return date;
	}
	
	public void setDate(String date)
	{
		this.date = date;
	}
	
	public String getType()
	{
		return type;
	}
	
	public void setType(String type)
	{
		this.type = type;
	}
	
}
