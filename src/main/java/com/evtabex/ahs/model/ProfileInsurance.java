/*
 * Holds one insurance entry tied to a profile through ProfileID: policy name, number and group,
 * and URIs for the card's front and back. The constructor sets all five Strings to "", while
 * InsuranceID and ProfileID stay 0 and isNew false until the caller assigns them.
 */
package com.evtabex.ahs.model;

public class ProfileInsurance {
	public int InsuranceID;
	public int ProfileID;
	public String mPolicyName;
	public String mPolicyNumber;
	public String mPolicyGroup;
	public String mCardFrontUri;
	public String mCardBackUri;
	public boolean isNew;
	
	public ProfileInsurance() {
		super();
		mPolicyName = "";
		mPolicyNumber = "";
		mPolicyGroup = "";
		mCardFrontUri ="";
		mCardBackUri="";
	}
	
	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public int getInsuranceID() {
		return InsuranceID;
	}
	/**
	 * The parameter name differs from the capitalised field only in case, so the assignment needs
	 * no this.
	 */
	public void setInsuranceID(int insuranceID) {
		InsuranceID = insuranceID;
	}
	public int getProfileID() {
		return ProfileID;
	}
	public void setProfileID(int profileID) {
		ProfileID = profileID;
	}
	public String getmPolicyName() {
		return mPolicyName;
	}
	public void setmPolicyName(String mPolicyName) {
		this.mPolicyName = mPolicyName;
	}
	public String getmPolicyNumber() {
		return mPolicyNumber;
	}
	public void setmPolicyNumber(String mPolicyNumber) {
		this.mPolicyNumber = mPolicyNumber;
	}
	public String getmPolicyGroup() {
		return mPolicyGroup;
	}
	public void setmPolicyGroup(String mPolicyGroup) {
		this.mPolicyGroup = mPolicyGroup;
	}

	public String getmCardFrontUri() {
		return mCardFrontUri;
	}

	public void setmCardFrontUri(String mCardFrontUri) {
		this.mCardFrontUri = mCardFrontUri;
	}

	public String getmCardBackUri() {
		return mCardBackUri;
	}

	public void setmCardBackUri(String mCardBackUri) {
		this.mCardBackUri = mCardBackUri;
	}

	@Override
	public String toString() {
		// Prints every field, isNew included, in declaration order.
		return "ProfileInsurance [InsuranceID=" + InsuranceID + ", ProfileID="
				+ ProfileID + ", mPolicyName=" + mPolicyName
				+ ", mPolicyNumber=" + mPolicyNumber + ", mPolicyGroup="
				+ mPolicyGroup + ", mCardFrontUri=" + mCardFrontUri
				+ ", mCardBackUri=" + mCardBackUri + ", isNew=" + isNew + "]";
	}
}
