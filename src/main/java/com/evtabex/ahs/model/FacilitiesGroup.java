/*
 * Data holder for one facility group: a full description, a URL, an integer id, an abbreviation
 * and an active flag, kept as public fields with accessors.
 */
package com.evtabex.ahs.model;

public class FacilitiesGroup
{
	public String coe_full_desc;
	public String url;
	public int coe_id;
	public String coe_abr;
	public int is_active;
	public String getCoe_full_desc()
	{
		return coe_full_desc;
	}
	public void setCoe_full_desc(String coe_full_desc)
	{
		this.coe_full_desc = coe_full_desc;
	}
	public String getUrl()
	{
		return url;
	}
	public void setUrl(String url)
	{
		this.url = url;
	}
	 
	public int getCoe_id()
	{
		return coe_id;
	}
	public void setCoe_id(int coe_id)
	{
		this.coe_id = coe_id;
	}
	public String getCoe_abr()
	{
		return coe_abr;
	}
	public void setCoe_abr(String coe_abr)
	{
		this.coe_abr = coe_abr;
	}
	 
	/**
	 * Returns the flag as the raw int it is stored as, not as a boolean, so callers must compare
	 * the value themselves.
	 */
	public int isIs_active()
	{
		return is_active;
	}
	public void setIs_active(int is_active)
	{
		this.is_active = is_active;
	}
	@Override
	public String toString()
	{
		return "FacilitiesGroup [coe_full_desc=" + coe_full_desc + ", url=" + url + ", coe_id=" + coe_id + ", coe_abr=" + coe_abr + ", is_active="
				+ is_active + "]";
	}
	
}
