/*
 * Holds one message-centre entry as eleven strings. It is built from the server's JSON, or rebuilt
 * from a Parcel so it can travel inside an Intent. The JSON constructor renames several keys:
 * "applicationid" becomes id, "messageid" becomes messageId, and "responseid" and "requestid"
 * become responseId and requestId. The isRead and isHandle flags stay the strings the server
 * sends, not booleans.
 */
package com.ixbero.patient.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixbero.patient.base.utils.UtilsJson;

import org.json.JSONObject;

/**
 * 消息中心的一条消息。字段顺序在JSON构造、writeToParcel和Parcel构造中保持一致
 */
public class MessageInfo implements Parcelable
{
	/** 消息id */
	private String messageId;
	/** 申请id */
	private String id;
	/** 类型 */
	private String type;
	/** "1"未读，"0"已读 */
	private String isRead;
	/** "1"待处理，"0"已处理 */
	private String isHandle;
	private String title;
	private String time;
	private String content;
	/** 回复内容 */
	private String message;
	/** 发送者（申请人） */
	private String responseId;
	/** 接收者 */
	private String requestId;

	/**
	 * The platform uses this to rebuild instances from a Parcel; it delegates to the private
	 * Parcel constructor.
	 */
	public static final Parcelable.Creator<MessageInfo> CREATOR = new Creator<MessageInfo>()
	{
		@Override
		public MessageInfo[] newArray(int size)
		{
			return new MessageInfo[size];
		}

		@Override
		public MessageInfo createFromParcel(Parcel source)
		{
			return new MessageInfo(source);
		}
	};

	/**
	 * Reads every field by its key without checking for it. A key the server leaves out holds
	 * whatever UtilsJson.getString yields for it.
	 */
	public MessageInfo(JSONObject jsonObj)
	{
		messageId = UtilsJson.getString(jsonObj, "messageid");
		id = UtilsJson.getString(jsonObj, "applicationid");
		type = UtilsJson.getString(jsonObj, "type");
		isRead = UtilsJson.getString(jsonObj, "isread");
		isHandle = UtilsJson.getString(jsonObj, "ishandle");
		title = UtilsJson.getString(jsonObj, "title");
		time = UtilsJson.getString(jsonObj, "time");
		content = UtilsJson.getString(jsonObj, "content");
		message = UtilsJson.getString(jsonObj, "message");
		responseId = UtilsJson.getString(jsonObj, "responseid");
		requestId = UtilsJson.getString(jsonObj, "requestid");
	}

	/**
	 * Reads the strings back in exactly the order writeToParcel wrote them. A Parcel keeps no
	 * names, so a new field must be added at the same place in both methods.
	 */
	private MessageInfo(Parcel source)
	{
		messageId = source.readString();
		id = source.readString();
		type = source.readString();
		isRead = source.readString();
		isHandle = source.readString();
		title = source.readString();
		time = source.readString();
		content = source.readString();
		message = source.readString();
		responseId = source.readString();
		requestId = source.readString();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// writeString also carries null, which readString returns as null, so unset fields survive
		// the round trip.
		dest.writeString(messageId);
		dest.writeString(id);
		dest.writeString(type);
		dest.writeString(isRead);
		dest.writeString(isHandle);
		dest.writeString(title);
		dest.writeString(time);
		dest.writeString(content);
		dest.writeString(message);
		dest.writeString(responseId);
		dest.writeString(requestId);
	}

	public String getMessageId()
	{
		return messageId;
	}

	public String getId()
	{
		return id;
	}

	public String getType()
	{
		return type;
	}

	public String getIsRead()
	{
		return isRead;
	}

	public String getIsHandle()
	{
		return isHandle;
	}

	public String getTitle()
	{
		return title;
	}

	public String getTime()
	{
		return time;
	}

	public String getContent()
	{
		return content;
	}

	public String getMessage()
	{
		return message;
	}

	public String getResponseId()
	{
		return responseId;
	}

	public String getRequestId()
	{
		return requestId;
	}
}
