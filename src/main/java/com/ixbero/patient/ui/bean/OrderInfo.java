/*
 * Represents a service order parsed from JSON, including its nested child orders. The same
 * constructor builds each child, so a child may hold children of its own. Payment state stays a
 * code string, and getConvertString turns the three known codes into Chinese labels for display.
 * showChild starts true and is a display flag the constructor never reads from JSON.
 */
package com.ixbero.patient.ui.bean;

import com.ixbero.patient.base.utils.UtilsJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderInfo
{
	
	/** 未支付 */
	public static final String TAG_UNPAY = "0";
	/** 已支付 */
	public static final String TAG_PAY = "1";
	/** 支付中 */
	public static final String TAG_PAYING = "2";
	/** 父id */
	public String parentId;
	/** 子id */
	public String childId;
	/** 订单id */
	public String orderId;
	/** 订单时间 */
	public String orderDate;
	/** 支付时间 */
	public String payDate;
	/** 支付状态 */
	public String payState;
	/** 支付方式 */
	public String payType;
	/** 订单费用 */
	public String orderMoney;
	/** 医生姓名 */
	public String doctorName;
	/** 患者姓名 */
	public String patientName;
	/** 是否显示，用于展开 */
	public boolean showChild = true;
	/** 医生id */
	public String doctorId;
	/** 患者Id */
	public String patientId;
	/** 订单类型 */
	public String type;
	public List<OrderInfo> childOrder = new ArrayList<OrderInfo>();
	
	public OrderInfo(JSONObject json)
	{
		parentId = UtilsJson.getString(json, "pkServiceOrder");
		childId = UtilsJson.getString(json , "pkServiceOrderB");
		orderId = UtilsJson.getString(json, "orderNo");
		orderDate = UtilsJson.getString(json, "orderDate");
		payDate = UtilsJson.getString(json, "payDate");
		payState = UtilsJson.getString(json, "payState");
		payType = UtilsJson.getString(json, "payType");
		orderMoney = UtilsJson.getString(json, "orderMoney");
		doctorName = UtilsJson.getString(json, "doctorName");
		patientName = UtilsJson.getString(json, "residentName");
		doctorId = UtilsJson.getString(json, "pkDoctor");
		patientId = UtilsJson.getString(json, "pkResidentinfo");
		type = UtilsJson.getString(json, "baseService");
		// Recurses into serviceOrderBs: each element becomes an OrderInfo through this constructor
		// and is added in array order.
		JSONArray jsonArray = UtilsJson.getJSONArray(json, "serviceOrderBs");
		int length = jsonArray.length();
		for (int childCount = 0; childCount < length; childCount++)
		{
			JSONObject childJson = UtilsJson.getJSONObject(jsonArray, childCount);
			childOrder.add(new OrderInfo(childJson));
		}
	}
	
	/**
	 * 订单支付标志转换成文字
	 * @return
	 */
	public static String getConvertString(String str){
		String result = str;
		// The three checks are separate ifs, but the codes differ, so at most one matches: "2"
		// gives 支付中, and an unknown code such as "9" is returned as given.
		if(TAG_UNPAY.equals(str))
		{
			result = "未支付";
		}
		if(TAG_PAY.equals(str))
		{
			result = "支付";
		}
		if(TAG_PAYING.equals(str))
		{
			result = "支付中";
		}
		return result;
	}
}
