/*
 * Describes one doctor, built from a JSON string and written back out by toJSON under the same
 * keys, so a doctor can be stored and rebuilt. It also moves between Android components as a
 * Parcelable: writeToParcel and the Parcel constructor move the same seventeen strings in the same
 * order. The JSON constructor gives rating a default of "5" when it is empty, while the Parcel
 * path copies whatever was written. Getters return fields as stored, except getHospitalArea, which
 * reformats the value for display.
 */
package com.ixbero.patient.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.easemob.chat.EMConversation;
import com.ixbero.patient.base.utils.UtilsJson;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class DoctorInfo implements Parcelable, Comparator<DoctorInfo>
{
	
	/** 已签约 */
	public static final String SING = "1";
	/** 未签约 */
	public static final String UNSING = "0";
	/** 区域id 0则为社区 */
	public static final String SECID = "0";
	/** id */
	private String id;
	/** uid */
	private String uid;
	/** 头像 */
	private String headPic;
	/** 名称 */
	private String name;
	/** 等级 */
	private String rank;
	/** 所属单位 */
	private String unitAddress;
	/** 医院区域 */
	private String hospitalArea;
	/** 医生服务区域 */
	private String areadoctor;
	/** 科室 */
	private String department;
	/** 类别 */
	private String category;
	/** 会话id */
	private String chatName;
	/** 年龄 */
	private String age;
	/** 性别 */
	private String gender;
	/** 联系方式 */
	private String phoneNum;
	/** 从医年限 */
	private String workLength;
	/** 评分 */
	private String rating;
	/** 擅长，简介 */
	private String genius;
	
	/**
	 * Android looks up this static field by the name CREATOR to rebuild instances from a Parcel;
	 * createFromParcel hands off to the Parcel constructor.
	 */
	public static final Parcelable.Creator<DoctorInfo> CREATOR = new Creator<DoctorInfo>()
	{
		@Override
		public DoctorInfo[] newArray(int size)
		{
			return new DoctorInfo[size];
		}
		
		@Override
		public DoctorInfo createFromParcel(Parcel source)
		{
			return new DoctorInfo(source);
		}
	};
	
	/**
	 * 读取一次未读消息数，始终视为相等
	 */
	@Override
	public int compare(DoctorInfo lhs, DoctorInfo rhs)
	{
		// Returning 0 ranks every pair as equal, so a stable sort such as Collections.sort keeps
		// the order it was given; the conversation object is created only to call
		// getUnreadMsgCount, and that result is dropped.
		EMConversation em = new EMConversation("");
		em.getUnreadMsgCount();
		return 0;
	}
	
	public DoctorInfo(String jsonStr)
	{
		// The keys read here must match those written in toJSON, otherwise a stored doctor loses
		// that field when it is rebuilt.
		JSONObject jsonObj = UtilsJson.getJSONObject(jsonStr);
		id = UtilsJson.getString(jsonObj, "pk_doctorinfomation");
		uid = UtilsJson.getString(jsonObj, "pk_user");
		headPic = UtilsJson.getString(jsonObj, "face");
		name = UtilsJson.getString(jsonObj, "name");
		rank = UtilsJson.getString(jsonObj, "title");
		unitAddress = UtilsJson.getString(jsonObj, "hospitalname");
		hospitalArea = UtilsJson.getString(jsonObj, "hospital_area");
		areadoctor = UtilsJson.getString(jsonObj, "areadoctor");
		department = UtilsJson.getString(jsonObj, "department");
		category = UtilsJson.getString(jsonObj, "signdoctor");
		chatName = UtilsJson.getString(jsonObj, "hxid");
		age = UtilsJson.getString(jsonObj, "age");
		gender = UtilsJson.getString(jsonObj, "sex");
		phoneNum = UtilsJson.getString(jsonObj, "phone");
		workLength = UtilsJson.getString(jsonObj, "workingyears");
		rating = UtilsJson.getString(jsonObj, "satisfactiondegree");
		// A null or empty value under satisfactiondegree becomes "5", so such a record reads back
		// with rating "5" and toJSON then saves "5".
		if(TextUtils.isEmpty(rating))
		{
			rating = "5";
		}
		genius = UtilsJson.getString(jsonObj, "shanchang");
	}
	
	/**
	 * json转json对象，用于存储
	 * @return
	 */
	public JSONObject toJSON(){
		// Builds a fresh object on each call; with Android's JSONObject, put with a null value
		// removes the key, so a null field is simply absent from the result.
		JSONObject userJSON = new JSONObject();
		try
		{
			userJSON.put("pk_doctorinfomation", id);
			userJSON.put("pk_user", uid);
			userJSON.put("face", headPic);
			userJSON.put("name", name);
			userJSON.put("title", rank);
			userJSON.put("hospitalname", unitAddress);
			userJSON.put("hospital_area", hospitalArea);
			userJSON.put("areadoctor", areadoctor);
			userJSON.put("department", department);
			userJSON.put("signdoctor", category);
			userJSON.put("hxid", chatName);
			userJSON.put("age", age);
			userJSON.put("sex", gender);
			userJSON.put("phone", phoneNum);
			userJSON.put("workingyears", workLength);
			userJSON.put("satisfactiondegree", rating);
			userJSON.put("shanchang", genius);
		}
		catch (JSONException e)
		{
			// A JSONException only prints its trace, and the object built up to that point is
			// still returned.
			e.printStackTrace();
		}
		return userJSON;
	}
	
	@Override
	public int describeContents()
	{
		// Zero tells Android the parcel holds no file descriptors.
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Write order is a contract with the Parcel constructor: adding or moving a field here
		// needs the same change there, or every later field is read into the wrong slot.
		dest.writeString(id);
		dest.writeString(uid);
		dest.writeString(headPic);
		dest.writeString(name);
		dest.writeString(rank);
		dest.writeString(unitAddress);
		dest.writeString(hospitalArea);
		dest.writeString(areadoctor);
		dest.writeString(department);
		dest.writeString(category);
		dest.writeString(chatName);
		dest.writeString(age);
		dest.writeString(gender);
		dest.writeString(phoneNum);
		dest.writeString(workLength);
		dest.writeString(rating);
		dest.writeString(genius);
	}
	
	/**
	 * Reads the strings back in exactly the order writeToParcel wrote them; no rating default is
	 * applied on this path.
	 */
	public DoctorInfo(Parcel source)
	{
		this.id = source.readString();
		this.uid = source.readString();
		this.headPic = source.readString();
		this.name = source.readString();
		this.rank = source.readString();
		this.unitAddress = source.readString();
		this.hospitalArea = source.readString();
		this.areadoctor = source.readString();
		this.department = source.readString();
		this.category = source.readString();
		this.chatName = source.readString();
		this.age = source.readString();
		this.gender = source.readString();
		this.phoneNum = source.readString();
		this.workLength = source.readString();
		this.rating = source.readString();
		this.genius = source.readString();
	}
	
	public String getId()
	{
		return id;
	}
	
	public void setId(String id)
	{
		this.id = id;
	}
	
	public String getUid()
	{
		return uid;
	}
	
	public void setUid(String uid)
	{
		this.uid = uid;
	}
	
	public String getHeadPic()
	{
		return headPic;
	}
	
	public void setHeadPic(String headPic)
	{
		this.headPic = headPic;
	}
	
	public String getName()
	{
		return name;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public String getRank()
	{
		return rank;
	}
	
	public void setRank(String rank)
	{
		this.rank = rank;
	}
	
	public String getUnitAddress()
	{
		return unitAddress;
	}
	
	public void setUnitAddress(String unitAddress)
	{
		this.unitAddress = unitAddress;
	}
	
	public String getHospitalArea()
	{
		// Turns a comma-separated area list into one line per area, so "A,B" becomes "A\nB"; null
		// or empty gives "" rather than null.
		return !TextUtils.isEmpty(hospitalArea) ? hospitalArea.replace(",", "\n") : "";
	}
	
	public void setHospitalArea(String hospitalArea)
	{
		this.hospitalArea = hospitalArea;
	}
	
	public String getAreadoctor()
	{
		return areadoctor;
	}
	
	public void setAreadoctor(String areadoctor)
	{
		this.areadoctor = areadoctor;
	}
	
	public String getDepartment()
	{
		return department;
	}
	
	public void setDepartment(String department)
	{
		this.department = department;
	}
	
	public String getCategory()
	{
		return category;
	}
	
	public void setCategory(String category)
	{
		this.category = category;
	}
	
	public String getChatName()
	{
		return chatName;
	}
	
	public void setChatName(String chatName)
	{
		this.chatName = chatName;
	}
	
	public String getAge()
	{
		return age;
	}
	
	public void setAge(String age)
	{
		this.age = age;
	}
	
	public String getGender()
	{
		return gender;
	}
	
	public void setGender(String gender)
	{
		this.gender = gender;
	}
	
	public String getPhoneNum()
	{
		return phoneNum;
	}
	
	public void setPhoneNum(String phoneNum)
	{
		this.phoneNum = phoneNum;
	}
	
	public String getWorkLength()
	{
		return workLength;
	}
	
	public void setWorkLength(String workLength)
	{
		this.workLength = workLength;
	}
	
	public String getRating()
	{
		return rating;
	}
	
	public void setRating(String rating)
	{
		this.rating = rating;
	}
	
	public String getGenius()
	{
		return genius;
	}
	
	public void setGenius(String genius)
	{
		this.genius = genius;
	}
	
}
