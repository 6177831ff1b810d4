/*
 * Carries an id, two free-form extras and a province, city and county between Android components
 * as a Parcelable. Fields start null from the no-argument constructor and are filled through
 * setters. writeToParcel and the Parcel constructor move all six strings in one fixed order.
 */
package com.ixbero.patient.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ExtraInfo implements Parcelable
{
	/** id */
	private String id;
	private String extraString;
	private String extraExtendedString;
	/** 省 */
	private String extraProvince;
	/** 市 */
	private String extraCity;
	/** 县（区） */
	private String extraCounty;
	
	public ExtraInfo()
	{
		super();
	}
	
	@Override
	public int describeContents()
	{
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The order must match the Parcel constructor exactly; Parcel.writeString accepts null, so
		// unset fields come back as null.
		dest.writeString(id);
		dest.writeString(extraString);
		dest.writeString(extraExtendedString);
		dest.writeString(extraProvince);
		dest.writeString(extraCity);
		dest.writeString(extraCounty);
	}
	
	/**
	 * Android needs this public static CREATOR field to rebuild an ExtraInfo from a Parcel;
	 * newArray only allocates an empty array.
	 */
	public static final Parcelable.Creator<ExtraInfo> CREATOR = new Parcelable.Creator<ExtraInfo>()
	{
		public ExtraInfo createFromParcel(Parcel source)
		{
			return new ExtraInfo(source);
		}
		
		public ExtraInfo[] newArray(int size)
		{
			return new ExtraInfo[size];
		}
	};
	
	public ExtraInfo(Parcel source)
	{
		// Reads back in the same sequence writeToParcel uses; reordering either side shifts every
		// later field.
		this.id = source.readString();
		this.extraString = source.readString();
		this.extraExtendedString = source.readString();
		this.extraProvince = source.readString();
		this.extraCity = source.readString();
		this.extraCounty = source.readString();
	}

	
	public String getId()
	{
		return id;
	}
	
	public void setId(String id)
	{
		this.id = id;
	}
	
	public String getExtraString()
	{
		return extraString;
	}
	
	public void setExtraString(String extraString)
	{
		this.extraString = extraString;
	}
	
	public String getExtraExtendedString()
	{
		return extraExtendedString;
	}
	
	public void setExtraExtendedString(String extraExtendedString)
	{
		this.extraExtendedString = extraExtendedString;
	}

	public String getExtraProvince()
	{
		return extraProvince;
	}

	public void setExtraProvince(String extraProvince)
	{
		this.extraProvince = extraProvince;
	}

	public String getExtraCity()
	{
		return extraCity;
	}

	public void setExtraCity(String extraCity)
	{
		this.extraCity = extraCity;
	}

	public String getExtraCounty()
	{
		return extraCounty;
	}

	public void setExtraCounty(String extraCounty)
	{
		this.extraCounty = extraCounty;
	}
	
}
