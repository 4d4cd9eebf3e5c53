/*
 * Holds one hospital's map data: latitude and longitude as boxed Doubles, and its name, wait time
 * and distance as strings.
 */
package com.evtabex.ahs.model;

public class HospitalLocationInfo
{
	/**
	 * Both coordinates are boxed, so they stay null until set, and unboxing an unset one throws
	 * NullPointerException.
	 */
	public Double mLatitude;
	public Double mLongitude;
	public String mHospitalName = null;
	public String mERWaitTime = null;
	public String mDistance = null;
	public Double getmLatitude()
	{
		return mLatitude;
	}
	public void setmLatitude(Double mLatitude)
	{
		this.mLatitude = mLatitude;
	}
	public Double getmLongitude()
	{
		return mLongitude;
	}
	public void setmLongitude(Double mLongitude)
	{
		this.mLongitude = mLongitude;
	}
	public String getmHospitalName()
	{
		return mHospitalName;
	}
	public void setmHospitalName(String mHospitalName)
	{
		this.mHospitalName = mHospitalName;
	}
	public String getmERWaitTime()
	{
		return mERWaitTime;
	}
	public void setmERWaitTime(String mERWaitTime)
	{
		this.mERWaitTime = mERWaitTime;
	}
	public String getmDistance()
	{
		return mDistance;
	}
	public void setmDistance(String mDistance)
	{
		this.mDistance = mDistance;
	}

}
