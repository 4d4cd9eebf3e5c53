/*
 * Holds a contact-us title and content as public fields, with accessors and a toString that prints
 * both. Both are null until set.
 */
package com.evtabex.ahs.model;

public class ContactUS
{

	public String ContactUSTitle;
	public String ContactUSContent;
	public String getContactUSTitle()
	{
		return ContactUSTitle;
	}
	public void setContactUSTitle(String contactUSTitle)
	{
		ContactUSTitle = contactUSTitle;
	}
	public String getContactUSContent()
	{
		return ContactUSContent;
	}
	public void setContactUSContent(String contactUSContent)
	{
		ContactUSContent = contactUSContent;
	}
	@Override
	public String toString()
	{
		return "ContactUS [ContactUSTitle=" + ContactUSTitle + ", ContactUSContent=" + ContactUSContent+"]";
	}
	
}
