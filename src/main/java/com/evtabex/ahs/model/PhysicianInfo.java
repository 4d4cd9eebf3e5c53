/*
 * Holds one physician's record as public fields with matching getters and setters, so callers may
 * use either. Nine of the String lists each have a private String twin that its getter fills on
 * first read: it calls the list's toString, strips the square brackets, and keeps the result.
 * Later edits to the list don't change that string until its setter clears it to null or replaces
 * it. toString prints the raw fields as they stand and never runs these getters.
 */
package com.evtabex.ahs.model;

import java.util.List;

public class PhysicianInfo {
	public String medical_license_number;
	public String npi;
	public String first_name;
	public String middle_initial;
	public String last_name;
	public String degree;
	public String languages;
	public String full_name_string;
	public Images image;
	public List<String> specialtyList;
	/**
	 * Cached text of specialtyList. Null means it has not been built yet; the other private
	 * ...AsString fields follow the same rule.
	 */
	private String specialtyListAsString;
	public List<String> type_of_doctorList;
	private String type_of_doctorListAsString;
	public List<PhysicianAddress> addressList;
	public String is_callcenter_phy;
	public int is_medical_director;
	public String is_fpmg;
	public String full_bio;
	public List<String> youtube_videosList;
	private String youtube_videosListAsString;
	public List<String> related_mediaList;
	private String related_mediaListAsString;
	public List<String> brightcove_videosList;
	private String brightcove_videosListAsString;
	public List<InsurancesAccepted> insurances_acceptedList;
	public List<Social_Link> social_links;
	public List<Affiliation> professional_affiliations;
	public List<String> medical_schoolList;
	private String medical_schoolListAsString;
	public List<String> certificationList;
	private String certificationListAsString;
	public List<String> fellowshipList;
	private String fellowshipListAsString;
	public List<String> residencyList;
	private String residencyListAsString;
	public List<FacilitiesGroup> facilities_ous_groups;
	public String gender;
	/**
	 * Held as an int, and its getter, isFullInfoAvailable, also returns an int, so callers compare
	 * it with a number rather than test it as a boolean.
	 */
	public int isFullInfoAvailable;
	public int position;

	/**
	 * Builds the text only when the cache is null. For an ArrayList holding "MD" and "Surgeon",
	 * toString gives "[MD, Surgeon]" and stripping the brackets leaves "MD, Surgeon". An empty
	 * list yields "", which is not null, so it is kept and not rebuilt. type_of_doctorList must be
	 * non-null on that first call, or the toString call throws NullPointerException.
	 */
	public String getType_of_doctorListAsString() {
		if (type_of_doctorListAsString == null) {
			// replace removes every bracket in the text, so an element that itself contains '[' or
			// ']' loses those characters. A comma inside an element also reads like a separator in
			// the result.
			type_of_doctorListAsString = type_of_doctorList.toString()
					.replace("[", "").replace("]", "");
		}
		return type_of_doctorListAsString;
	}

	/**
	 * Same lazy rule: once built, adding a video to youtube_videosList leaves this string
	 * unchanged until setYoutube_videosListAsString(null) clears it.
	 */
	public String getYoutube_videosListAsString() {
		if (youtube_videosListAsString == null) {
			youtube_videosListAsString = youtube_videosList.toString()
					.replace("[", "").replace("]", "");
		}
		return youtube_videosListAsString;
	}

	/**
	 * Passing null makes the next getter call rebuild from the list. Any other value is returned
	 * as given, even if it no longer matches the list.
	 */
	public void setYoutube_videosListAsString(String youtube_videosListAsString) {
		this.youtube_videosListAsString = youtube_videosListAsString;
	}

	/**
	 * Built once from related_mediaList, which must be non-null at that point. The text stays
	 * cached afterwards.
	 */
	public String getRelated_mediaListAsString() {
		if (related_mediaListAsString == null) {
			related_mediaListAsString = related_mediaList.toString()
					.replace("[", "").replace("]", "");
		}
		return related_mediaListAsString;
	}

	public void setRelated_mediaListAsString(String related_mediaListAsString) {
		this.related_mediaListAsString = related_mediaListAsString;
	}

	/**
	 * Built once from brightcove_videosList, which must be non-null at that point. An empty list
	 * caches "".
	 */
	public String getBrightcove_videosListAsString() {
		if (brightcove_videosListAsString == null) {
			brightcove_videosListAsString = brightcove_videosList.toString()
					.replace("[", "").replace("]", "");
		}
		return brightcove_videosListAsString;
	}

	public void setBrightcove_videosListAsString(
			String brightcove_videosListAsString) {
		this.brightcove_videosListAsString = brightcove_videosListAsString;
	}

	/**
	 * Lets a caller preset the type_of_doctor text or pass null to force a rebuild from
	 * type_of_doctorList.
	 */
	public void setType_of_doctorListAsString(String type_of_doctorListAsString) {
		this.type_of_doctorListAsString = type_of_doctorListAsString;
	}

	/**
	 * Built once from medical_schoolList. Because toString includes this field, a toString call
	 * before this getter shows null for it.
	 */
	public String getMedical_schoolListAsString() {
		if (medical_schoolListAsString == null) {
			medical_schoolListAsString = medical_schoolList.toString()
					.replace("[", "").replace("]", "");
		}
		return medical_schoolListAsString;
	}

	public void setMedical_schoolListAsString(
			String medical_schoolListAsString) {
		this.medical_schoolListAsString = medical_schoolListAsString;
	}

	/**
	 * Built once from certificationList, which must be non-null on first call. The text then stays
	 * cached.
	 */
	public String getCertificationListAsString() {
		if (certificationListAsString == null) {
			certificationListAsString = certificationList.toString()
					.replace("[", "").replace("]", "");
		}
		return certificationListAsString;
	}

	public void setCertificationListAsString(
			String certificationListAsString) {
		this.certificationListAsString = certificationListAsString;
	}

	/**
	 * Built once from fellowshipList. Replacing the list afterwards does not refresh this text.
	 */
	public String getFellowshipListAsString() {
		if (fellowshipListAsString == null) {
			fellowshipListAsString = fellowshipList.toString()
					.replace("[", "").replace("]", "");
		}
		return fellowshipListAsString;
	}

	public void setFellowshipListAsString(
			String fellowshipListAsString) {
		this.fellowshipListAsString = fellowshipListAsString;
	}

	/**
	 * Built once from residencyList, which must be non-null on first call. The text then stays
	 * cached.
	 */
	public String getResidencyListAsString() {
		if (residencyListAsString == null) {
			residencyListAsString = residencyList.toString()
					.replace("[", "").replace("]", "");
		}
		return residencyListAsString;
	}

	public void setResidencyListAsString(
			String residencyListAsString) {
		this.residencyListAsString = residencyListAsString;
	}

	/**
	 * Built once from specialtyList. For a single element "Cardiology" it returns "Cardiology",
	 * with no separator added.
	 */
	public String getSpecialtyListAsString() {
		if (specialtyListAsString == null) {
			specialtyListAsString = specialtyList.toString()
					.replace("[", "").replace("]", "");
		}
		return specialtyListAsString;
	}

	public void setSpecialtyListAsString(
			String specialtyListAsString) {
		this.specialtyListAsString = specialtyListAsString;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getMedical_license_number() {
		return medical_license_number;
	}

	public void setMedical_license_number(String medical_license_number) {
		this.medical_license_number = medical_license_number;
	}

	public String getNpi() {
		return npi;
	}

	public void setNpi(String npi) {
		this.npi = npi;
	}

	public String getFirst_name() {
		return first_name;
	}

	public void setFirst_name(String first_name) {
		this.first_name = first_name;
	}

	public String getMiddle_initial() {
		return middle_initial;
	}

	public void setMiddle_initial(String middle_initial) {
		this.middle_initial = middle_initial;
	}

	public String getLast_name() {
		return last_name;
	}

	public void setLast_name(String last_name) {
		this.last_name = last_name;
	}

	public String getDegree() {
		return degree;
	}

	public void setDegree(String degree) {
		this.degree = degree;
	}

	public String getLanguages() {
		return languages;
	}

	public void setLanguages(String languages) {
		this.languages = languages;
	}

	public String getFull_name_string() {
		return full_name_string;
	}

	public void setFull_name_string(String full_name_string) {
		this.full_name_string = full_name_string;
	}

	public Images getImage() {
		return image;
	}

	public void setImage(Images image) {
		this.image = image;
	}

	public List<String> getSpecialtyList() {
		return specialtyList;
	}

	/**
	 * Replacing the list does not reset specialtyListAsString, so text already built still shows
	 * the old list. Call setSpecialtyListAsString(null) after this to have it rebuilt.
	 */
	public void setSpecialtyList(List<String> specialtyList) {
		this.specialtyList = specialtyList;
	}

	public List<String> getType_of_doctorList() {
		return type_of_doctorList;
	}

	public void setType_of_doctorList(List<String> type_of_doctorList) {
		this.type_of_doctorList = type_of_doctorList;
	}

	public List<PhysicianAddress> getAddressList() {
		return addressList;
	}

	public void setAddressList(List<PhysicianAddress> addressList) {
		this.addressList = addressList;
	}

	public String getIs_callcenter_phy() {
		return is_callcenter_phy;
	}

	public void setIs_callcenter_phy(String is_callcenter_phy) {
		this.is_callcenter_phy = is_callcenter_phy;
	}

	public int getIs_medical_director() {
		return is_medical_director;
	}

	public void setIs_medical_director(int is_medical_director) {
		this.is_medical_director = is_medical_director;
	}

	public String getIs_fpmg() {
		return is_fpmg;
	}

	public void setIs_fpmg(String is_fpmg) {
		this.is_fpmg = is_fpmg;
	}

	public String getFull_bio() {
		return full_bio;
	}

	public void setFull_bio(String full_bio) {
		this.full_bio = full_bio;
	}

	public List<String> getYoutube_videosList() {
		return youtube_videosList;
	}

	public void setYoutube_videosList(List<String> youtube_videosList) {
		this.youtube_videosList = youtube_videosList;
	}

	public List<String> getRelated_mediaList() {
		return related_mediaList;
	}

	public void setRelated_mediaList(List<String> related_mediaList) {
		this.related_mediaList = related_mediaList;
	}

	public List<String> getBrightcove_videosList() {
		return brightcove_videosList;
	}

	public void setBrightcove_videosList(List<String> brightcove_videosList) {
		this.brightcove_videosList = brightcove_videosList;
	}

	public List<InsurancesAccepted> getInsurances_acceptedList() {
		return insurances_acceptedList;
	}

	public void setInsurances_acceptedList(
			List<InsurancesAccepted> insurances_acceptedList) {
		this.insurances_acceptedList = insurances_acceptedList;
	}

	public List<Social_Link> getSocial_links() {
		return social_links;
	}

	public void setSocial_links(List<Social_Link> social_links) {
		this.social_links = social_links;
	}

	public List<Affiliation> getProfessional_affiliations() {
		return professional_affiliations;
	}

	public void setProfessional_affiliations(
			List<Affiliation> professional_affiliations) {
		this.professional_affiliations = professional_affiliations;
	}

	public List<String> getMedical_schoolList() {
		return medical_schoolList;
	}

	public void setMedical_schoolList(List<String> medical_schoolList) {
		this.medical_schoolList = medical_schoolList;
	}

	public List<String> getCertificationList() {
		return certificationList;
	}

	public void setCertificationList(List<String> certificationList) {
		this.certificationList = certificationList;
	}

	public List<String> getFellowshipList() {
		return fellowshipList;
	}

	public void setFellowshipList(List<String> fellowshipList) {
		this.fellowshipList = fellowshipList;
	}

	public List<String> getResidencyList() {
		return residencyList;
	}

	public void setResidencyList(List<String> residencyList) {
		this.residencyList = residencyList;
	}

	public List<FacilitiesGroup> getFacilities_ous_groups() {
		return facilities_ous_groups;
	}

	public void setFacilities_ous_groups(
			List<FacilitiesGroup> facilities_ous_groups) {
		this.facilities_ous_groups = facilities_ous_groups;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	/**
	 * Returns the int flag unchanged. The name reads like a boolean test, but it returns a number.
	 */
	public int isFullInfoAvailable() {
		return isFullInfoAvailable;
	}

	public void setFullInfoAvailable(int isFullInfoAvailable) {
		this.isFullInfoAvailable = isFullInfoAvailable;
	}

	/**
	 * Includes the cached strings for specialty, medical school, certification, fellowship and
	 * residency exactly as stored. They read null until their getters have run, because this
	 * method never builds them.
	 */
	@Override
	public String toString() {
		return "PhysicianInfo [medical_license_number="
				+ medical_license_number + ", npi=" + npi + ", first_name="
				+ first_name + ", middle_initial=" + middle_initial
				+ ", last_name=" + last_name + ", degree=" + degree
				+ ", languages=" + languages + ", full_name_string="
				+ full_name_string + ", image=" + image + ", specialtyList="
				+ specialtyList + ", specialtyListAsString="
				+ specialtyListAsString + ", type_of_doctorList="
				+ type_of_doctorList + ", addressList=" + addressList
				+ ", is_callcenter_phy=" + is_callcenter_phy
				+ ", is_medical_director=" + is_medical_director
				+ ", is_fpmg=" + is_fpmg + ", full_bio=" + full_bio
				+ ", youtube_videosList=" + youtube_videosList
				+ ", related_mediaList=" + related_mediaList
				+ ", brightcove_videosList=" + brightcove_videosList
				+ ", insurances_acceptedList=" + insurances_acceptedList
				+ ", social_links=" + social_links
				+ ", professional_affiliations=" + professional_affiliations
				+ ", medical_schoolList=" + medical_schoolList
				+ ", medical_schoolListAsString="
				+ medical_schoolListAsString + ", certificationList="
				+ certificationList + ", certificationListAsString="
				+ certificationListAsString + ", fellowshipList="
				+ fellowshipList + ", fellowshipListAsString="
				+ fellowshipListAsString + ", residencyList=" + residencyList
				+ ", residencyListAsString=" + residencyListAsString
				+ ", facilities_ous_groups=" + facilities_ous_groups
				+ ", gender=" + gender + ", isFullInfoAvailable="
				+ isFullInfoAvailable + ", position=" + position + "]";
	}

}
