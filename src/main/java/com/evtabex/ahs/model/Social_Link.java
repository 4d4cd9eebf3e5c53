/*
 * Plain data holder of a social link's title, URL and attributes.
 */
package com.evtabex.ahs.model;

/**
 * Link to a social network page of a physician.
 */
public class Social_Link
{
	public String title;
	public String url;
	public String attributes;
}
