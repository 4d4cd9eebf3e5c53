/*
 * Plain data holder of an affiliation link's title, URL and attributes.
 */
package com.evtabex.ahs.model;

/**
 * Link to a professional affiliation of a physician.
 */
public class Affiliation
{
	public String title;
	public String url;
	public String attributes;
}
