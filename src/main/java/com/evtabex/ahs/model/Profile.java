/*
 * Holds one user profile: name, age, phone, emergency contact and number, immunizations,
 * medications, allergies and a URI as Strings, plus lists of PhysicianInfo and ProfileInsurance
 * entries. The constructor sets all nine Strings to "" and both lists to empty ArrayLists, so a
 * new Profile starts with no null text or lists. mProfileId and mProfileActive start at 0 and
 * isNew at false until a caller sets them.
 */
package com.evtabex.ahs.model;

import java.util.ArrayList;

public class Profile {
	public int mProfileId;
	public String mName;
	public String mAge;
	public String mPhone;
	public String mEmergencyContact;
	public String mEmergencyNumber;
	public String mImmunizations;
	public String mMedications;
	public String mAllergies;
	public String mUri;
	public int mProfileActive;
	public boolean isNew;
	
	public ArrayList<PhysicianInfo> mProfilePhysicianInfo;
	/**
	 * Reached only through this public field, since no getter or setter for it is defined here.
	 */
	public ArrayList<ProfileInsurance> mProfileInsuranceInfo;
	
	public Profile() {
		super();
		mName="";
		mAge="";
		mPhone="";
		mEmergencyContact="";
		mEmergencyNumber = "";
		mImmunizations = "";
		mMedications = "";
		mAllergies = "";
		mUri = "";
		
		mProfilePhysicianInfo = new ArrayList<PhysicianInfo>();
		mProfileInsuranceInfo = new ArrayList<ProfileInsurance>();
	}
	
	public ArrayList<PhysicianInfo> getmProfilePhysicianInfo() {
		return mProfilePhysicianInfo;
	}

	/**
	 * Stores the caller's list object itself, so later changes the caller makes to it show here.
	 * Passing null replaces the empty list the constructor set up.
	 */
	public void setmProfilePhysicianInfo(
			ArrayList<PhysicianInfo> mProfilePhysicianInfo) {
		this.mProfilePhysicianInfo = mProfilePhysicianInfo;
	}

	

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public String getmName() {
		return mName;
	}
	public void setmName(String mName) {
		this.mName = mName;
	}
	public String getmAge() {
		return mAge;
	}
	public void setmAge(String mAge) {
		this.mAge = mAge;
	}
	public String getmPhone() {
		return mPhone;
	}
	public void setmPhone(String mPhone) {
		this.mPhone = mPhone;
	}
	public String getmEmergencyContact() {
		return mEmergencyContact;
	}
	public void setmEmergencyContact(String mEmergencyContact) {
		this.mEmergencyContact = mEmergencyContact;
	}
	public String getmEmergencyNumber() {
		return mEmergencyNumber;
	}
	public void setmEmergencyNumber(String mEmergencyNumber) {
		this.mEmergencyNumber = mEmergencyNumber;
	}
	public String getmImmunizations() {
		return mImmunizations;
	}
	public void setmImmunizations(String mImmunizations) {
		this.mImmunizations = mImmunizations;
	}
	public String getmMedications() {
		return mMedications;
	}
	public void setmMedications(String mMedications) {
		this.mMedications = mMedications;
	}
	public String getmAllergies() {
		return mAllergies;
	}
	public void setmAllergies(String mAllergies) {
		this.mAllergies = mAllergies;
	}
	public String getmUri() {
		return mUri;
	}
	public void setmUri(String mUri) {
		this.mUri = mUri;
	}
	public int getmProfileId() {
		return mProfileId;
	}
	public void setmProfileId(int mProfileId) {
		this.mProfileId = mProfileId;
	}
	
	
	public int getmProfileActive() {
		return mProfileActive;
	}

	public void setmProfileActive(int mProfileActive) {
		this.mProfileActive = mProfileActive;
	}

	/**
	 * Leaves out both lists, so the printed text doesn't change as physicians or insurance entries
	 * are added.
	 */
	@Override
	public String toString() {
		return "Profile [mProfileId=" + mProfileId + ", mName=" + mName
				+ ", mAge=" + mAge + ", mPhone=" + mPhone
				+ ", mEmergencyContact=" + mEmergencyContact
				+ ", mEmergencyNumber=" + mEmergencyNumber
				+ ", mImmunizations=" + mImmunizations + ", mMedications="
				+ mMedications + ", mAllergies=" + mAllergies + ", mUri="
				+ mUri + ", mProfileActive=" + mProfileActive + ", isNew="
				+ isNew + "]";
	}
}
