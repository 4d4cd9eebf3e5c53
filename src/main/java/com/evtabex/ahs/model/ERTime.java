/*
 * Holds a wait-time record for one hospital id, with the wait as an int and the last update as a
 * string that is left unparsed. Its fields are private, so only the getters and setters reach
 * them.
 */
package com.evtabex.ahs.model;

public class ERTime
{
	private long HospitalID;
    private int WaitTime;
    private String LastUpdated;
	public long getHospitalID()
	{
		return HospitalID;
	}
	public void setHospitalID(long hospitalID)
	{
		this.HospitalID = hospitalID;
	}
	public int getWaitTime()
	{
		return WaitTime;
	}
	public void setWaitTime(int waitTime)
	{
		this.WaitTime = waitTime;
	}
	public String getLastUpdated()
	{
		return LastUpdated;
	}
	public void setLastUpdated(String lastUpdated)
	{
		this.LastUpdated = lastUpdated;
	}
	@Override
	public String toString()
	{
		return "ERTime [HospitalID=" + HospitalID + ", WaitTime=" + WaitTime + ", LastUpdated=" + LastUpdated + "]";
	}
	
}
