/*
 * Data holder for one hospital; the coordinates are kept as strings, so callers must parse them
 * before using them as numbers.
 */
package com.evtabex.ahs.model;

/**
 * One hospital location: name, coordinates as text and ER wait time as text (a number or "N/A").
 */
public class HospitalAddress
{
	public String Name;
	public String Latitude;
	public String Longitude;
	public String WaitTime;

	public String getLatitude()
	{
		return Latitude;
	}

	public String getLongitude()
	{
		return Longitude;
	}
}
