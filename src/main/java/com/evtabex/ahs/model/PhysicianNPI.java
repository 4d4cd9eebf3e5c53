/*
 * Summary holder of one search hit, with nested Images and a list of specialty names.
 */
package com.evtabex.ahs.model;

import java.util.List;

/**
 * One physician of a search result: npi, name, photos and specialties. The full record is a
 * PhysicianInfo.
 */
public class PhysicianNPI
{
	public String npi;
	public String full_name_string;
	public Images image;
	public List<String> specialtyList;
}
