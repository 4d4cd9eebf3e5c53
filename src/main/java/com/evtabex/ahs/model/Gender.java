/*
 * Adds nothing to BaseItem; all its state and behavior come from there.
 */
package com.evtabex.ahs.model;

public class Gender extends BaseItem
{

}
