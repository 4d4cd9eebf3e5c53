/*
 * Pairs a ProfileID int with an NPIID String. NPIID starts null and ProfileID 0, and toString
 * labels its output "Profile" with keys mProfileId and mNPI.
 */
package com.evtabex.ahs.model;

public class ProfilePhysician {
	public int ProfileID;
	public String NPIID;
	
	public ProfilePhysician() {
		super();
		NPIID = null;
	}

	public int getProfileID() {
		return ProfileID;
	}

	public void setProfileID(int profileID) {
		ProfileID = profileID;
	}

	public String getNPIID() {
		return NPIID;
	}

	public void setNPIID(String nPIID) {
		NPIID = nPIID;
	}

	@Override
	public String toString() {
		return "Profile [mProfileId=" + ProfileID + ", mNPI=" + NPIID + "]";
	}
}
