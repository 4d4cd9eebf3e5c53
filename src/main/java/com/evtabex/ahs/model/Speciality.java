/*
 * Declares a subtype of BaseItem that adds no fields or methods.
 */
package com.evtabex.ahs.model;

public class Speciality extends BaseItem {
	
}
