/*
 * Plain holder of the large, medium and small photo URLs.
 */
package com.evtabex.ahs.model;

/**
 * The three photo addresses of a physician.
 */
public class Images
{
	public String large;
	public String medium;
	public String small;
}
