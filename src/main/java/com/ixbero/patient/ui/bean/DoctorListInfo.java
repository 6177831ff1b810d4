/*
 * Keeps a JSON string whose doctors array lists DoctorInfo records. getDoctorList parses that
 * string into a list, and saveDoctorList merges one doctor in by uid and returns a new JSON string
 * without changing the stored one.
 */
package com.ixbero.patient.ui.bean;

import com.ixbero.patient.base.utils.UtilsJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** 医生列表信息 */
public class DoctorListInfo
{
	/** 医生列表 */
	private List<DoctorInfo> doctorList = new ArrayList<DoctorInfo>();
	private String localStr;
	
	public DoctorListInfo(String jsonStr)
	{
		localStr = jsonStr;
	}
	
	/**
	 * 医生列表
	 * @return
	 */
	public List<DoctorInfo> getDoctorList()
	{
		// Parses localStr afresh on each call and refills the same list instance, so a list
		// returned earlier changes as well.
		JSONArray jsonArray = UtilsJson.getJSONArray(UtilsJson.getJSONObject(localStr), "doctors");
		doctorList.clear();
		for (int count = 0; count < jsonArray.length(); count++)
		{
			JSONObject doctorJson = UtilsJson.getJSONObject(jsonArray, count);
			DoctorInfo docInfo = new DoctorInfo(doctorJson.toString());
			doctorList.add(docInfo);
		}
		return doctorList;
	}
	
	/**
	 * 保存医生信息列表
	 * @param docJson
	 */
	public String saveDoctorList(String docJson)
	{
		DoctorInfo docAddInfo = new DoctorInfo(docJson);
		JSONArray jsonArray = UtilsJson.getJSONArray(UtilsJson.getJSONObject(localStr), "doctors");
		JSONObject saveJson = new JSONObject();
		JSONArray saveArray = new JSONArray();
		doctorList.clear();
		boolean isContans = false;
		for (int count = 0; count < jsonArray.length(); count++)
		{
			JSONObject doctorJson = UtilsJson.getJSONObject(jsonArray, count);
			DoctorInfo docInfo = new DoctorInfo(doctorJson.toString());
			// Every entry whose uid matches is replaced in place: stored [u1, u2] plus u2 gives
			// [u1, new u2], while plus u3 gives [u1, u2, u3].
			if(docAddInfo.getUid().equals(docInfo.getUid())){
				doctorList.add(docAddInfo);
				isContans = true;
				saveArray.put(docAddInfo.toJSON());
			}else{
				doctorList.add(docInfo);
				saveArray.put(docInfo.toJSON());
			}
		}
		if(!isContans){
			doctorList.add(docAddInfo);
			saveArray.put(docAddInfo.toJSON());
		}
		UtilsJson.put(saveJson, "doctors", saveArray);
		return saveJson.toString();
	}
	
	
}
