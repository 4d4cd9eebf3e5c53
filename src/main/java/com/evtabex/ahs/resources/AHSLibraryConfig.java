/*
 * Holds app-wide settings: cache refresh periods in hours, the remote endpoints as format
 * templates, and one-element drawable arrays for themed images. Endpoints with %s are filled in
 * through AHSAPI.getPath with arguments, while the others have no placeholder and end in ? or & so
 * that query parameters can be appended.
 */
package com.evtabex.ahs.resources;

import com.evtabex.ahs.activities.R;

public class AHSLibraryConfig {
	
	/* Service & Treatment Cache Update Duration in Hours */
	public static int CAMPUS_UPDATE_DURATION_IN_HOURS = 24 * 30;				// 30 days
	/**
	 * Both periods are in hours, so 24 * 30 = 720 hours for the campus data and 24 hours for
	 * services and treatments.
	 */
	public static int SERVICE_AND_TREATMENT_UPDATE_DURATION_IN_HOURS = 24;		// 1 day
	
	/**
	 * Each constant holds one URL template, used either raw or formatted with String.format.
	 */
	public enum AHSAPI {
		CONTACT_US_PAGE_CONTENT("http://content.healthnet.example/JSON.aspx?portalid=%s&contentid=1"),
		ER_TIME("http://content.healthnet.example/JSON.aspx?portalid=%s&contentid=2"), 
		LINKS("http://content.healthnet.example/JSON.aspx?portalid=%s&contentid=3"), 
		HOSPITAL_LOCATION_AND_DETAIL("http://content.healthnet.example/JSON.aspx?portalid=%s&contentid=4"), 
		CARE_AND_SERVICES("http://content.healthnet.example/JSON.aspx?portalid=%s&contentid=6"),
		DISTANCE_BASE_URL("http://maps.googleapis.com/maps/api/directions/json?"),
		PHYSICIAN_ALPHABETIC_SEARCH("http://alpha.providerdir.example/PUBLIC/class.alpha_filter.php?"),
		PHYSICIAN_SEARCH("http://search.carefinder.example/PUBLIC/class.query_results.php?coe=%s&"),
		PHYSICIAN_SEARCH_NO_COE("http://search.carefinder.example/PUBLIC/class.query_results.php?"),
		PHYSICIAN_DETAIL("http://search.carefinder.example/PUBLIC/returnphysician.php?"),
		FACET_SEARCH("http://search.carefinder.example/PUBLIC/class.query_results.php?facets_only=1"); 
				
		private final String pathTemplate;

		private AHSAPI(String uriTemplate) {
			this.pathTemplate = uriTemplate;
		}

		/**
		 * Substitutes args into the %s placeholders, e.g. CONTACT_US_PAGE_CONTENT.getPath("7")
		 * gives ...portalid=7&contentid=1. Extra args are ignored, and a missing arg for a %s
		 * makes String.format throw MissingFormatArgumentException.
		 */
		public String getPath(Object... args) {
			return String.format(pathTemplate, args);
		}
		
		/**
		 * Returns the template unchanged, so any %s stays literal in the result.
		 */
		public String getPath() {
			return pathTemplate;
		} 
	}
	
	/**
	 * Each image array holds exactly one drawable resource ID, so callers read index 0.
	 */
	public static int[] top_header	= { R.drawable.top_header5 };
	public static int[] find_a_doctor = { R.drawable.find_a_doctor5 };
	public static int[] service_and_treatment = { R.drawable.service_and_treatment5 };
	public static int[] contact_us = { R.drawable.contact_us5 };
	public static int[] location = { R.drawable.location5 };
	public static int[] campus_map = { R.drawable.campus_map5 };
	public static int[] navigation_bar = { R.drawable.navigation_bar5 };
	public static int[] logo = { R.drawable.logo5 };
	public static int[] edit_save_btn = { R.drawable.edit_save_btn5 };
	public static int[] profile_list_header = { R.drawable.profile_list_header5 };
	public static int[] call_icon_bg = { R.drawable.call_icon_bg5 };
	
	public static int[] payMyBill = { R.drawable.pay_my_bill5 };
	public static int[] myAccess = { R.drawable.my_access5 };
	
	/**
	 * Groups the two web-view images in this order, so webviewImg[0][0] is pay_my_bill5 and
	 * webviewImg[1][0] is my_access5.
	 */
	public static int[][] webviewImg = { payMyBill, myAccess };
}
