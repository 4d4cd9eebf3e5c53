/*
 * Plain data holder with two public text fields and no behaviour.
 */
package com.evtabex.ahs.model;

/**
 * One insurance a physician accepts, by abbreviation and full name.
 */
public class InsurancesAccepted
{
	public String abr;
	public String full_name;
}
