/*
 * Data holder with one public field, the facet value's name.
 */
package com.evtabex.ahs.model;

/**
 * One search facet value, decoded from {"name": ...}. City, Gender, Language and Speciality extend it.
 */
public class BaseItem
{
	public String name;
}
