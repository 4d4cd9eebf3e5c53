/*
 * Holds one link: a display name, a URL and a type string, kept as public fields with accessors.
 */
package com.evtabex.ahs.model;

public class Link
{
	public String Mobile_Link_Name;
	public String Mobile_Link_URL;
	public String Link_Type;
	public String getMobile_Link_Name()
	{
		return Mobile_Link_Name;
	}
	public void setMobile_Link_Name(String mobile_Link_Name)
	{
		Mobile_Link_Name = mobile_Link_Name;
	}
	public String getMobile_Link_URL()
	{
		return Mobile_Link_URL;
	}
	public void setMobile_Link_URL(String mobile_Link_URL)
	{
		Mobile_Link_URL = mobile_Link_URL;
	}
	public String getLink_Type()
    {
        return Link_Type;
    }
    public void setLink_Type(String link_type)
    {
        this.Link_Type = link_type;
    }
    @Override
	public String toString()
	{
		// The text is labelled ContactUSLink, not Link, so that is the name to look for in logged
		// output.
		return "ContactUSLink [Mobile_Link_Name=" + Mobile_Link_Name + ", Mobile_Link_URL=" + Mobile_Link_URL + ", Link_Type=" +Link_Type+ "]";
	}
	
}
