/*
 * Data holder for one child tab of a CareAndServices page: an id, a title, content, a phone
 * number, an email, mobile specialties and page tags. All are public fields, each with a matching
 * getter and setter.
 */
package com.evtabex.ahs.model;

public class ChildTab
{
	public String ChildPageTags;
	/**
	 * A primitive long, so a tab that was never given an id reads as 0, not null.
	 */
	public long ChildTabID;
	public String ChildTabTitle;
	public String ChildTabContent;
	public String ChildTabPhone;
	public String ChildTabEmail;
	public String ChildMobileSpecialties;
	public String getChildPageTags()
	{
		return ChildPageTags;
	}
	/**
	 * The parameter shares the field's name, so the this. prefix is needed; without it the
	 * assignment would only write the parameter.
	 */
	public void setChildPageTags(String ChildPageTags)
	{
		this.ChildPageTags = ChildPageTags;
	}
	public long getChildTabID()
	{
		return ChildTabID;
	}
	public void setChildTabID(long childTabID)
	{
		this.ChildTabID = childTabID;
	}
	public String getChildTabTitle()
	{
		return ChildTabTitle;
	}
	public void setChildTabTitle(String childTabTitle)
	{
		this.ChildTabTitle = childTabTitle;
	}
	public String getChildTabContent()
	{
		return ChildTabContent;
	}
	public void setChildTabContent(String childTabContent)
	{
		this.ChildTabContent = childTabContent;
	}
	public String getChildTabPhone()
	{
		return ChildTabPhone;
	}
	public void setChildTabPhone(String childTabPhone)
	{
		ChildTabPhone = childTabPhone;
	}
	public String getChildTabEmail()
	{
		return ChildTabEmail;
	}
	public void setChildTabEmail(String childTabEmail)
	{
		ChildTabEmail = childTabEmail;
	}
	public String getChildMobileSpecialties()
	{
		return ChildMobileSpecialties;
	}
	public void setChildMobileSpecialties(String childMobileSpecialties)
	{
		ChildMobileSpecialties = childMobileSpecialties;
	}
	@Override
	public String toString()
	{
		// Prints ChildPageTags last, after the contact fields, though it is declared first;
		// CareAndServices.toString prints each tab through this method.
		return "ChildTab [ChildTabID=" + ChildTabID + ", ChildTabTitle=" + ChildTabTitle + ", ChildTabContent=" + ChildTabContent 
				+ ", ChildTabPhone=" + ChildTabPhone + ", ChildTabEmail=" + ChildTabEmail + ", ChildMobileSpecialties=" + ChildMobileSpecialties 
				+ ", ChildPageTags=" + ChildPageTags + "]";
	}
	
}
