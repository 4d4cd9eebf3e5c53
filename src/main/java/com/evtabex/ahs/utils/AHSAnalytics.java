/*
 * Wraps Google Analytics tracking behind static helpers and the screen, category and action names
 * passed to them. initTracker registers a default tracker for a tracking ID. Every track method
 * looks that default tracker up again and sends nothing when none is set, so hits made before
 * initTracker are silently lost. Screen names go to trackScreenView; category, action and optional
 * label/value go to the trackEvent overloads.
 */
package com.evtabex.ahs.utils;

import android.content.Context;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Logger;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

/**
 * Holds only static members; the string constants are the exact labels reported, so renaming one
 * changes the reports.
 */
public final class AHSAnalytics {
	
	public static final String CATEGORY_CONTACT_US = "Contact Us";
	public static final String ACTION_PLACE_CALL = "Place call";
	public static final String ACTION_SEND_EMAIL = "Send email";
	
	public static final String CATEGORY_PHYSICIAN_DETAILS = "Physician Details";
	public static final String ACTION_ADD_PHYSICIAN = "Add physician";
	public static final String ACTION_DELETE_PHYSICIAN = "Delete physician";
	
	public static final String CATEGORY_HOSPITAL_SELECTION = "Hospital Selection";
	public static final String ACTION_CHANGE_HOSPITAL = "Change hospital";
	
	public static final String CATEGORY_SERVICE_SELECTION = "Service Selection";

	public static final String CATEGORY_SERVICE_TREATMENTS = "Service and Treatments";
	
	public static final String CATEGORY_SERVICE_TREATMENTS_DETAIL = "Service and Treatments Detail";
	public static final String ACTION_LOCATIONS_LIST = "Locations list";
	public static final String ACTION_MAP_VIEW = "Open map view";
	
	public static final String CATEGORY_PROFILE = "Profile";
	public static final String ACTION_ADD_PROFILE = "Add profile";
	public static final String ACTION_DELETE_PROFILE = "Delete profile";
	public static final String ACTION_EDIT_PROFILE = "Edit profile";
	public static final String ACTION_ADD_INSURANCE = "Add insurance";
	public static final String ACTION_EDIT_INSURANCE = "Edit insurance";
	public static final String ACTION_DELETE_INSURANCE = "Delete insurance";

	/**
	 * VIEW_FIND_A_DOCTOR and CATEGORY_FIND_A_DOCTOR share one text, as several VIEW_/CATEGORY_
	 * pairs do; VIEW_ values are meant for screen hits and CATEGORY_ values for events.
	 */
	public static final String VIEW_FIND_A_DOCTOR = "Find A Doctor";
	public static final String CATEGORY_FIND_A_DOCTOR = "Find A Doctor";
	public static final String ACTION_FIND_DOCTOR = "Find a doctor";
	public static final String ACTION_ADVANCED_SEARCH = "Advanced search";
	public static final String ACTION_TEXT_SEARCH = "Text search";
	public static final String ACTION_ADD_TO_PROFILE = "Add to profile";

	public static final String VIEW_HOSPITAL_SELECTION = "Hospital Selection";
	public static final String VIEW_SERVICE_TREATMENTS = "Service and Treatments";
	public static final String VIEW_CONTACT_US = "Contact Us";
	public static final String VIEW_CAMPUS_MAP = "Campus Map";
	public static final String VIEW_LOCATIONS = "Locations";
	public static final String ACTION_GET_DIRECTIONS = "Get directions";
	public static final String ACTION_OPEN_IN_MAPS = "Open in Google Maps";

	public static final String VIEW_SERVICE_TREATMENTS_DETAIL = "Service and Treatments Detail";
	public static final String CATEGORY_LOCATIONS = "Locations";
	public static final String VIEW_LOCATIONS_LIST = "Locations List";
	public static final String CATEGORY_LOCATIONS_LIST = "Locations List";
	public static final String ACTION_SELECT_LOCATION = "Select location";
	
	public static final String VIEW_SERVICE_SELECTION = "Service Selection";

	public static final String ACTION_SELECT_PHYSICIAN = "Select physician";

	public static final String VIEW_PAY_MY_BILL = "Pay My Bill";
	public static final String VIEW_MY_ACCESS = "My Access";

	public static final String VIEW_PROFILE_DETAILS = "Profile Details";
	public static final String ACTION_PROFILE_DETAILS = "Profile details";

	public static final String VIEW_INSURANCE = "View Insurance";

	public static final String ACTION_PROFILE_TAP = "Profile tap";

	public static final String VIEW_PHYSICIAN_DETAILS = "Physician Details";
	public static final String ACTION_ER_WAIT_TAP = "ER wait tap";
	public static final String ACTION_MENU_TAP = "Menu tap";

	public static final String ACTION_CAROUSEL_TAP = "Carousel tap";
	
	// Social Action Names
	public static final String ACTION_FACEBOOK = "Facebook";
	public static final String ACTION_TWITTER = "Twitter";
	public static final String ACTION_YOUTUBE = "YouTube";
	public static final String ACTION_LINKEDIN = "LinkedIn";
	
	/**
	 * Call this once before any tracking, since the other methods depend on the default tracker it
	 * installs. GoogleAnalytics.getInstance returns the same shared instance on each of these
	 * calls.
	 */
	public static void initTracker(Context context, String trackingId) {
		// Verbose logging applies to every hit sent through this instance, not just this tracker.
		GoogleAnalytics.getInstance(context).getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
		Tracker tracker = GoogleAnalytics.getInstance(context).getTracker(trackingId);
		GoogleAnalytics.getInstance(context).setDefaultTracker(tracker);
	}
	
	/**
	 * Sends an app-view hit after storing the screen name on the tracker, so later events also
	 * carry this name.
	 */
	public static void trackScreenView(Context context, String viewName) {
		Tracker tracker = GoogleAnalytics.getInstance(context).getDefaultTracker();
		if (tracker != null) {
			// "&cd" is the hit parameter that carries the screen name.
			tracker.set("&cd", viewName);
			// This screen name value will remain set on the tracker and sent with
		    // hits until it is set to a new value or to null.
			tracker.send(MapBuilder.createAppView().build());
		}
	}
	
	/**
	 * Sends an event with no label and no value.
	 */
	public static void trackEvent(Context context, String category, String action) {
		Tracker tracker = GoogleAnalytics.getInstance(context).getDefaultTracker();
		if (tracker != null) {
			tracker.send(MapBuilder.createEvent(category, action, null, null).build());
		}
	}
	
	/**
	 * Same as the two-argument form, but with a label and still no value.
	 */
	public static void trackEvent(Context context, String category, String action, String label) {
		Tracker tracker = GoogleAnalytics.getInstance(context).getDefaultTracker();
		if (tracker != null) {
			tracker.send(MapBuilder.createEvent(category, action, label, null).build());
		}
	}
	
	/**
	 * The long value is boxed into a Long for MapBuilder.createEvent.
	 */
	public static void trackEvent(Context context, String category, String action, String label, long value) {
		Tracker tracker = GoogleAnalytics.getInstance(context).getDefaultTracker();
		if (tracker != null) {
			tracker.send(MapBuilder.createEvent(category, action, label, value).build());
		}
	}
}
