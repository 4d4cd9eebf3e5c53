/*
 * Plain data holder for one care-and-services page: its id, title, content, banner image URL and a
 * list of ChildTab entries. The fields are public, so the getters and setters are only one of two
 * ways to reach the same values.
 */
package com.evtabex.ahs.model;

import java.util.ArrayList;

public class CareAndServices
{
	/**
	 * Null until set; getChildTabs hands out this same list, so changes made to it show here.
	 */
	public ArrayList<ChildTab> ChildTabs;
	public long PageID;
	public String PageTitle;
	public String PageContent;
	public String PageBannerUrl;
	public ArrayList<ChildTab> getChildTabs()
	{
		return ChildTabs;
	}
	public void setChildTabs(ArrayList<ChildTab> childTabs)
	{
		ChildTabs = childTabs;
	}
	public long getPageID()
	{
		return PageID;
	}
	public void setPageID(long pageID)
	{
		this.PageID = pageID;
	}
	public String getPageTitle()
	{
		return PageTitle;
	}
	public void setPageTitle(String pageTitle)
	{
		PageTitle = pageTitle;
	}
	public String getPageContent()
	{
		return PageContent;
	}
	public void setPageContent(String pageContent)
	{
		PageContent = pageContent;
	} 
	public String getPageBannerUrl()
	{
		return PageBannerUrl;
	}
	public void setPageBannerUrl(String pageBannerUrl)
	{
		PageBannerUrl = pageBannerUrl;
	}
	@Override
	public String toString()
	{
		return "CareAndServices [ChildTabs=" + ChildTabs + ", PageID=" + PageID + ", PageTitle=" + PageTitle + ", PageContent=" + PageContent
				 + ", PageBannerUrl=" + PageBannerUrl + "]";
	}
	
}
