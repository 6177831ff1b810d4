/*
 * Holds an institution's name and id and carries them between screens as a Parcelable, written as
 * two strings in the order name, then id.
 */
package com.ixbero.patient.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 机构（医院、服务站），由客户端从机构树构造
 */
public class CommunityInfo implements Parcelable
{
	private String name;
	/** 机构id（ordid） */
	private String id;

	public static final Parcelable.Creator<CommunityInfo> CREATOR = new Creator<CommunityInfo>()
	{
		@Override
		public CommunityInfo[] newArray(int size)
		{
			return new CommunityInfo[size];
		}

		@Override
		public CommunityInfo createFromParcel(Parcel source)
		{
			// Java evaluates the arguments left to right, so the first string read becomes the
			// name, matching writeToParcel.
			return new CommunityInfo(source.readString(), source.readString());
		}
	};

	public CommunityInfo(String name, String id)
	{
		this.name = name;
		this.id = id;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(name);
		dest.writeString(id);
	}

	public String getName()
	{
		return name;
	}

	public String getId()
	{
		return id;
	}
}
