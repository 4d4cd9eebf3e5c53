/*
 * Holds one office address, with coordinates as strings and lists of phone and fax numbers.
 */
package com.evtabex.ahs.model;

import java.util.List;

/**
 * One office address of a physician, with its phone and fax numbers. The AsString getters join a
 * list as PhysicianInfo's do: ["a", "b"] gives "a, b".
 */
public class PhysicianAddress
{
	public String address_1;
	public String address_2;
	public String city;
	public String state;
	public String zip;
	public String lng;
	public String lat;
	public List<String> phoneList;
	public List<String> faxList;

	public String getPhoneListAsString()
	{
		// Strips the brackets that List.toString adds, so an empty list gives an empty string.
		return phoneList.toString().replace("[", "").replace("]", "");
	}

	public String getFaxListAsString()
	{
		return faxList.toString().replace("[", "").replace("]", "");
	}
}
