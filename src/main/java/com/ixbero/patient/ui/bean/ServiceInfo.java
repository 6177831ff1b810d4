/*
 * Holds one resident service item parsed from a JSON object: its name, category, money, start and
 * end dates, unit, total count and remaining count. Every value, amounts and counts included, is
 * kept as the raw string, so callers must parse numbers themselves. The setters overwrite fields
 * without checks.
 */
package com.ixbero.patient.ui.bean;

import com.ixbero.patient.base.utils.UtilsJson;

import org.json.JSONObject;

/** 服务项目信息 */
public class ServiceInfo
{
	/** id */
	private String id;
	/** 内容 */
	private String content;
	/** 类型 */
	private String type;
	/** 总金额 */
	private String totleMoney;
	/** 开始时间 */
	private String startDate;
	/** 结束时间 */
	private String overDate;
	/** 服务单位 */
	private String serviceunit;
	/** 服务次数 */
	private String serviceNum;
	/** 剩余次数 */
	private String remainingNum;
	
	public ServiceInfo(JSONObject json){
		// JSON keys are case-sensitive, so the upper-case PK_RESIDENTSERVICE, the key
		// servieCategory and the snake-case date and remaining keys must match the incoming JSON's
		// spelling exactly. A key spelled differently leaves that field with whatever UtilsJson
		// returns for a missing key.
		this.id = UtilsJson.getString(json, "PK_RESIDENTSERVICE");
		this.content = UtilsJson.getString(json, "serviceName");
		this.type = UtilsJson.getString(json, "servieCategory");
		this.totleMoney = UtilsJson.getString(json, "serviceMoney");
		this.startDate = UtilsJson.getString(json, "service_state_date");
		this.overDate = UtilsJson.getString(json, "service_over_date");
		this.serviceunit = UtilsJson.getString(json, "serviceunit");
		this.serviceNum = UtilsJson.getString(json, "serviceNum");
		this.remainingNum = UtilsJson.getString(json, "service_remaining_num");
	}
	public String getId()
	{
		return id;
	}
	public void setId(String id)
	{
		this.id = id;
	}
	public String getContent()
	{
		return content;
	}
	public void setContent(String content)
	{
		this.content = content;
	}
	public String getType()
	{
		return type;
	}
	public void setType(String type)
	{
		this.type = type;
	}
	public String getTotleMoney()
	{
		return totleMoney;
	}
	public void setTotleMoney(String totleMoney)
	{
		this.totleMoney = totleMoney;
	}
	public String getStartDate()
	{
		return startDate;
	}
	public void setStartDate(String startDate)
	{
		this.startDate = startDate;
	}
	public String getOverDate()
	{
		return overDate;
	}
	public void setOverDate(String overDate)
	{
		this.overDate = overDate;
	}
	public String getServiceunit()
	{
		return serviceunit;
	}
	public void setServiceunit(String serviceunit)
	{
		this.serviceunit = serviceunit;
	}
	public String getServiceNum()
	{
		return serviceNum;
	}
	public void setServiceNum(String serviceNum)
	{
		this.serviceNum = serviceNum;
	}
	public String getRemainingNum()
	{
		return remainingNum;
	}
	public void setRemainingNum(String remainingNum)
	{
		this.remainingNum = remainingNum;
	}
	
}
