/*
 * Keeps app-wide state in public static fields that other screens read and write: the chosen
 * portal, menu and link lists, locations, and cached model lists. It also stores and reloads that
 * data in a local database through DBManager. A private singleton exists only so JSON responses
 * can be decoded by Jackson on a background AsyncTask and handed to a DecodeCallback on the UI
 * thread. Profile and insurance text columns are encrypted with AHS's AES encrypter on write and
 * decrypted on read. Physician, contact, care-and-services and link rows are tagged with
 * PORTAL_ID, and physician child tables are keyed by npi. Each database method opens DBManager,
 * does its work and closes it, and the AsyncTask wrappers run these methods off the UI thread and
 * report back on it.
 */
package com.evtabex.ahs.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.location.Location;
import android.os.AsyncTask;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.CollectionType;
import com.evtabex.ahs.activities.MainActivity;
import com.evtabex.ahs.application.AHS;
import com.evtabex.ahs.fragments.CarouselFragment;
import com.evtabex.ahs.fragments.PhysicianSearchFromSAndT;
import com.evtabex.ahs.model.Affiliation;
import com.evtabex.ahs.model.CareAndServices;
import com.evtabex.ahs.model.ChildTab;
import com.evtabex.ahs.model.City;
import com.evtabex.ahs.model.ContactUS;
import com.evtabex.ahs.model.Distance;
import com.evtabex.ahs.model.ERTime;
import com.evtabex.ahs.model.FacilitiesGroup;
import com.evtabex.ahs.model.Gender;
import com.evtabex.ahs.model.HospitalAddress;
import com.evtabex.ahs.model.HospitalLocationInfo;
import com.evtabex.ahs.model.Images;
import com.evtabex.ahs.model.InsurancesAccepted;
import com.evtabex.ahs.model.Language;
import com.evtabex.ahs.model.Link;
import com.evtabex.ahs.model.PhysicianAddress;
import com.evtabex.ahs.model.PhysicianInfo;
import com.evtabex.ahs.model.PhysicianNPI;
import com.evtabex.ahs.model.Profile;
import com.evtabex.ahs.model.ProfileInsurance;
import com.evtabex.ahs.model.ProfilePhysician;
import com.evtabex.ahs.model.Social_Link;
import com.evtabex.ahs.model.Speciality;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class StorageHelper {

	/**
	 * Portal position kept apart from PORTAL_ID; clearAllData leaves it untouched, unlike
	 * PORTAL_ID.
	 */
	public static int PORTAL_INDEX = -1;

	/**
	 * Written into the ID column of ContactUS, Physician, CareAndServices, ChildTab and Link rows,
	 * and used in their WHERE clauses on read. With -1 (the value clearAllData restores), reads
	 * match only rows that were stored while it was -1.
	 */
	public static int PORTAL_ID = -1;

	/**
	 * Reset to -1 by clearAllData together with PORTAL_ID.
	 */
	public static int COE_ID = -1;

	/**
	 * Cleared to false by clearAllData.
	 */
	public static boolean IS_POPULAR_SEARCH = false;

	public static boolean IS_MULTIPLE_PORTAL = false;

	public static int PROFILE_SIZE = 0;

	public static int PROFILE_ISACTIVE_INDEX = -1;

	public static String PORTAL_NAME = null;

	public static List<String> MENU_ITEM_LIST = null;
	
	public static List<String> MENU_ITEM_ALIAS_LIST = null;

	/**
	 * Starts as an empty array rather than null, so a length check works before anything assigns
	 * it; clearAllData does not reset it.
	 */
	public static String[] MENU_ITEM_AS_ARRAY = {};
	
	/**
	 * Empty array by default, like MENU_ITEM_AS_ARRAY, and also left alone by clearAllData.
	 */
	public static String[] MENU_ITEM_ALIAS_AS_ARRAY = {};

	public static String FIND_A_DOCTOR_LABEL = null;

	public static String[] LINK_PARSER_TEXT_ARRAY = {};

	public static List<String> LINK_PARSER_TEXT_LIST = null;
	
	public static String[] LINK_PARSER_ALIAS_ARRAY = {};

	public static List<String> LINK_PARSER_ALIAS_LIST = null;
	
	public static List<String> WEB_VIEW_URL_LIST = null;

	public static List<String> POPULAR_SEARCH_SPECIALITIES_LIST = null;

	public static List<String> POPULAR_SEARCH_MENU_ITEM_NAMES = null;

	public static List<String> SERVICES_ARRAY_LIST = null;

	public static String HOSPITAL_PHONE_NUMBER = null;

	/**
	 * Cleared to false by clearAllData.
	 */
	public static boolean IS_ER_WAIT_TIME_AND_DISTANCE_VISIBILE = false;

	public static boolean HAS_MULTIPLE_LOCATIONS = false;

	/**
	 * Default zoom of 13, kept across clearAllData.
	 */
	public static int MAP_ZOOM_LEVEL = 13;

	public static boolean CENTER_MAP_ON_FACILITY = true;

	public static boolean AHS_PHYSICIANS_ONLY = true;

	/**
	 * Cleared to false by clearAllData.
	 */
	public static boolean SERVICE_TREATMENTS_IN_WEBVIEW = false;
	
	public static boolean SHOW_MISSION_CONTENT = true;

	/**
	 * Nulled by clearAllData along with the string form below.
	 */
	public static Distance mDistance = null;

	public static String mDistance_as_string = null;

	/**
	 * Nulled by clearAllData; USER_LOCATION below is nulled with it.
	 */
	public static Location HOSPITAL_LOCATION = null;

	public static Location USER_LOCATION = null;

	/**
	 * Source for setContactUSTable and target of getContactUSTable, so it must be non-null before
	 * a save.
	 */
	public static ContactUS mContactUS = null;

	public static List<ERTime> mERTimeList = null;

	public static List<PhysicianNPI> mPhysicianNPIList = null;

	/**
	 * Replaced by getProfileDetailsTable whenever the Profile table has rows. It keeps its old
	 * value when the table is empty, and GetProfileDetailsTableTask sets it to null on an
	 * exception.
	 */
	public static ArrayList<Profile> mProfileDetail = null;

	/**
	 * Filled by getInsuranceDetailsTable with the same rules as mProfileDetail: replaced only when
	 * rows exist, nulled on an exception in the task.
	 */
	public static List<ProfileInsurance> mProfileInsuranceList = null;

	/**
	 * Filled by getPhysicianDetailsTable with ProfileID and NPIID pairs; replaced only when rows
	 * exist.
	 */
	public static ArrayList<ProfilePhysician> mProfilePhysicianList = null;

	public static ArrayList<PhysicianInfo> mPhysicianInfoAdapterList = null;

	/**
	 * Replaced by getPhysicianTable with every Physician row for the current PORTAL_ID, each with
	 * its child lists attached.
	 */
	public static List<PhysicianInfo> mPhysicianInfoList = null;

	public static List<City> mPhysicianCityList = null;

	public static List<Speciality> mPhysicianSpecialityList = null;

	public static List<Language> mPhysicianLanguageList = null;

	public static List<Gender> mPhysicianGenderList = null;

	/**
	 * Not touched by clearAllData.
	 */
	public static int mPhysicianCount = 0;

	/**
	 * Input to setLinkTable, which reads its size directly, so it must be non-null before that
	 * call.
	 */
	public static List<Link> mLinksList = null;

	public static Link facebook_link = null;
	public static Link twitter_link = null;
	public static Link pay_my_bill_link = null;
	public static Link my_access_link = null;
	/**
	 * Filled only by getCampusMapLinkTable, and only when a matching row exists.
	 */
	public static Link campus_map_link = null;

	public static String facebook_page_id = null;
	public static Link youtube_link = null;
	public static Link linkedin_link = null;

	public static List<HospitalAddress> mHospitalAddressList = null;

	public static ArrayList<HospitalLocationInfo> mHospInfoList = null;

	/**
	 * Source for setCareAndServicesTable and setChildTabTable, and rebuilt by
	 * getCareAndServicesTable.
	 */
	public static CareAndServices mCareAndServices = null;

	/**
	 * Created eagerly when the class loads. It is needed because DecodeTask is an inner class, so
	 * decodeResponse has to be called on an instance.
	 */
	private static volatile StorageHelper mStorageHelper = new StorageHelper();

	/**
	 * Private, so the field above is the only instance.
	 */
	private StorageHelper() {

	}

	/**
	 * Always returns the one instance created when the class loaded.
	 */
	public static StorageHelper getInstance() {
		return mStorageHelper;
	}

	/**
	 * Resets cached state in memory only, with no database access. It sets these fields to null,
	 * -1 or false, and also clears static fields held by CarouselFragment,
	 * PhysicianSearchFromSAndT and MainActivity. Fields it does not list, such as PORTAL_INDEX,
	 * IS_MULTIPLE_PORTAL, MAP_ZOOM_LEVEL, mPhysicianCount and the array fields, keep their values.
	 */
	public static void clearAllData() {

		
		HOSPITAL_PHONE_NUMBER = null;
		SERVICES_ARRAY_LIST = null;
		POPULAR_SEARCH_SPECIALITIES_LIST = null;
		POPULAR_SEARCH_MENU_ITEM_NAMES = null;
		FIND_A_DOCTOR_LABEL = null;
		CarouselFragment.last_selection_indicator = 0;
		MENU_ITEM_LIST = null;
		WEB_VIEW_URL_LIST = null;
		MENU_ITEM_ALIAS_LIST = null;
		LINK_PARSER_TEXT_LIST = null;
		LINK_PARSER_ALIAS_LIST = null;
		mContactUS = null;
		mCareAndServices = null;
		mERTimeList = null;
		mHospInfoList = null;
		mHospitalAddressList = null;
		mDistance = null;
		mLinksList = null;

		facebook_link = null;
		twitter_link = null;
		pay_my_bill_link = null;
		my_access_link = null;
		campus_map_link = null;

		facebook_page_id = null;
		youtube_link = null;
		linkedin_link = null;

		mPhysicianLanguageList = null;
		mPhysicianSpecialityList = null;
		mPhysicianCityList = null;
		mPhysicianGenderList = null;
		mPhysicianInfoAdapterList = null;
		mPhysicianInfoList = null;
		mPhysicianNPIList = null;
		mProfileDetail = null;
		mProfileInsuranceList = null;
		mProfilePhysicianList = null;
		mDistance_as_string = null;
		PORTAL_NAME = null;
		HOSPITAL_LOCATION = null;
		USER_LOCATION = null;
		PORTAL_ID = -1;
		COE_ID = -1;
		IS_POPULAR_SEARCH = false;

		// The filtered physician lists and adapter in PhysicianSearchFromSAndT are cleared with
		// the source lists above, so none of them outlives the other.
		PhysicianSearchFromSAndT.mPhysicianCityfilteredList = null;
		PhysicianSearchFromSAndT.mPhysicianInfofilteredList = null;
		PhysicianSearchFromSAndT.mPhysicianLanguagefilteredList = null;
		PhysicianSearchFromSAndT.mPhysicianSpecialityfilteredList = null;
		PhysicianSearchFromSAndT.mPhysicianListAdapter = null;
		PhysicianSearchFromSAndT.mPhysicianGenderfilteredList = null;

		// Nulls MainActivity's location manager, listener, progress dialog, provider and last
		// known location. Later code that dereferences them must create them again.
		MainActivity.mLocationManager = null;
		MainActivity.mMyLocationListener = null;
		MainActivity.mProgressDialog = null;
		MainActivity.provider = null;
		MainActivity.user_last_known_location = null;

		IS_ER_WAIT_TIME_AND_DISTANCE_VISIBILE = false;

		SERVICE_TREATMENTS_IN_WEBVIEW = false;
		
	}

	/**
	 * Builds a new DecodeTask on every call, because an AsyncTask instance can be executed only
	 * once. The result or error comes back through callback on the UI thread, and type is the
	 * element class, e.g. PhysicianInfo.class for a JSON array of physicians.
	 */
	public <T> void decodeResponse(String response, DecodeCallback<T> callback,
			Class<T> type) {

		DecodeTask<T> task = new DecodeTask<T>(callback, type);
		task.execute(response);

	}

	/**
	 * Callback pair with a Boolean outcome on onFinish and the exception on onError.
	 */
	public interface StoreCallback {

		public void onFinish(Boolean result);

		public void onError(Exception error);
	}

	/**
	 * onSuccess gets a one-element list when the JSON was a single object. It also gets null if
	 * the task was cancelled before decoding began, because no exception is recorded then.
	 */
	public static interface DecodeCallback<T> {

		public void onSuccess(List<T> result);

		public void onError(Exception exception);
	}

	/**
	 * Non-static inner class, so it can only be created through a StorageHelper instance, as
	 * decodeResponse does.
	 */
	private class DecodeTask<T> extends AsyncTask<String, Void, List<T>> {

		/**
		 * Volatile because onCancelled writes it on the UI thread while doInBackground reads it on
		 * the worker thread. It is checked once, before decoding starts.
		 */
		private volatile boolean running = true;

		/**
		 * Set on the worker thread when decoding throws; a non-null value makes onPostExecute call
		 * onError instead of onSuccess.
		 */
		private Exception exceptionThrown = null;

		private DecodeCallback<T> callback;

		private Class<T> mType;

		public DecodeTask(DecodeCallback<T> callback, Class<T> type) {

			this.callback = callback;
			this.mType = type;
		}

		@Override
		protected void onCancelled() {
			running = false;
		}

		@Override
		protected List<T> doInBackground(String... responses) {

			// Stays null when the task is already cancelled, so the callback then receives
			// onSuccess(null).
			List<T> data = null;

			if (running) {

				try {

					// Only the first string passed to execute is decoded.
					String response = responses[0];

					ObjectMapper mapper = new ObjectMapper();
					// Lets Jackson fill fields directly, private ones included, so the model
					// classes need no setters.
					mapper.setVisibility(PropertyAccessor.FIELD,
							JsonAutoDetect.Visibility.ANY);

					// Ignores JSON properties that have no matching field instead of throwing, so
					// extra server fields don't break decoding.
					mapper.configure(
							DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,
							false);

					// A JSON array is decoded as a list, a single object is wrapped in one
					if (response.startsWith("[")) {

						// Builds a runtime List<mType> type, since the erased List.class alone
						// would not tell Jackson which element class to create.
						CollectionType type = mapper.getTypeFactory()
								.constructCollectionType(List.class, mType);

						data = mapper.readValue(response, type);

					} else {

						// A body such as {"npi":"1"} is read as one T and wrapped, so callers
						// always handle a list.
						T obj = mapper.readValue(response, mType);
						data = new ArrayList<T>();
						data.add(obj);
					}

				} catch (JsonParseException e) {
					// JsonParseException and JsonMappingException both extend IOException. They
					// must be caught before it for the code to compile, and all three branches
					// record the exception and drop any partial data.
					e.printStackTrace();
					exceptionThrown = e;
					data = null;

				} catch (JsonMappingException e) {
					e.printStackTrace();
					exceptionThrown = e;
					data = null;

				} catch (IOException e) {
					e.printStackTrace();
					exceptionThrown = e;
					data = null;
				}

			}

			return data;
		}

		@Override
		protected void onPostExecute(List<T> result) {

			// Runs on the UI thread after doInBackground; the recorded exception alone chooses
			// which callback fires.
			if (exceptionThrown != null) {
				callback.onError(exceptionThrown);
			} else {
				callback.onSuccess(result);
			}
		}

	}

	/**
	 * Encrypts each text field of the profile with AHS's AES encrypter and writes one Profile row
	 * through DBManager.replace between openDataBase and close. getProfileDetailsTable reverses
	 * this by decrypting columns 1 to 9 in the same order.
	 */
	public static void setProfileDetailsTable(Profile mProfile)
			throws Exception {

		

		DBManager.instance().openDataBase();
		ContentValues contentValues = new ContentValues();

		// ProfileID is stored in the clear, because readers use it as a plain int.
		contentValues.put("ProfileID", mProfile.getmProfileId());

		contentValues.put("ProfileName", AHS.getAESEncrypter()
				.encrypt(mProfile.getmName()));

		contentValues.put("Age", AHS.getAESEncrypter().encrypt(
				mProfile.getmAge()));

		contentValues.put("Phone", AHS.getAESEncrypter()
				.encrypt(mProfile.getmPhone()));

		contentValues.put("EmergencyContact", AHS
				.getAESEncrypter().encrypt(mProfile.getmEmergencyContact()));

		contentValues.put("EmergencyNumber", AHS
				.getAESEncrypter().encrypt(mProfile.getmEmergencyNumber()));

		contentValues.put("Immunizations", AHS.getAESEncrypter()
				.encrypt(mProfile.getmImmunizations()));

		contentValues.put("Medications", AHS.getAESEncrypter()
				.encrypt(mProfile.getmMedications()));

		contentValues.put("Allergies", AHS.getAESEncrypter()
				.encrypt(mProfile.getmAllergies()));

		contentValues.put("URI", AHS.getAESEncrypter()
				.encrypt(mProfile.getmUri()));

		if (!mProfile.isNew) {
			contentValues.put("ProfileID", mProfile.getmProfileId());
		}

		DBManager.instance().replace("Profile", contentValues);

		DBManager.instance().close();
	}

	/**
	 * Runs setProfileDetailsTable off the UI thread: onStart fires before it, and onFinish gets
	 * true on success or false after any exception.
	 */
	public static class SetProfileDetailsTableTask extends
			AsyncTask<Profile, Void, Boolean> {

		private DBTransactionCallBack.SetToDBTaskCallback callback;

		public SetProfileDetailsTableTask(
				DBTransactionCallBack.SetToDBTaskCallback callback) {
			this.callback = callback;
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

			callback.onStart();
		}

		@Override
		protected void onPostExecute(Boolean result) {

			super.onPostExecute(result);

			callback.onFinish(result);

		}

		@Override
		protected Boolean doInBackground(Profile... params) {
			try {
				// Only the first profile passed to execute is saved.
				setProfileDetailsTable(params[0]);
			} catch (Exception e) {
				e.printStackTrace();

				return false;
			}
			return true;
		}

	}

	/**
	 * Reads every Profile row and decrypts columns 1 to 9 into a fresh mProfileDetail. It returns
	 * false and leaves the old list in place when the table is empty. Decryption errors propagate
	 * to the caller.
	 */
	public static boolean getProfileDetailsTable() throws NumberFormatException, Exception {

		

		boolean result = true;

		DBManager.instance().openDataBase();
		Cursor cursor = DBManager.instance()
				.select("SELECT * FROM Profile");

		if (cursor == null || !cursor.moveToFirst()) {
			cursor.close();
			DBManager.instance().close();
			result = false;
		} else {

			// A new list is built on each successful read, so profiles from a previous read are
			// not kept.
			StorageHelper.mProfileDetail = new ArrayList<Profile>();
			do {

				Profile mProfile = new Profile();
				// Columns are read by position, so the indices here must follow the Profile
				// table's column order. Column 0 is the plain id and columns 1 to 9 are the
				// encrypted text in the order setProfileDetailsTable writes them.
				mProfile.mProfileId = cursor.getInt(0);
				mProfile.mName = AHS.getAESEncrypter().decrypt(
						cursor.getString(1));
				mProfile.mAge = AHS.getAESEncrypter().decrypt(
						cursor.getString(2));
				mProfile.mPhone = AHS.getAESEncrypter().decrypt(
						cursor.getString(3));
				mProfile.mEmergencyContact = AHS.getAESEncrypter().decrypt(
						cursor.getString(4));
				mProfile.mEmergencyNumber = AHS.getAESEncrypter().decrypt(
						cursor.getString(5));
				mProfile.mImmunizations = AHS.getAESEncrypter().decrypt(
						cursor.getString(6));
				mProfile.mMedications = AHS.getAESEncrypter().decrypt(
						cursor.getString(7));
				mProfile.mAllergies = AHS.getAESEncrypter().decrypt(
						cursor.getString(8));
				mProfile.mUri = AHS.getAESEncrypter().decrypt(
						cursor.getString(9));
				// Marks the profile as already stored, so a later setProfileDetailsTable call
				// treats it as an existing row.
				mProfile.isNew = false;
				StorageHelper.mProfileDetail.add(mProfile);

			} while (cursor.moveToNext());

			cursor.close();
			DBManager.instance().close();
		}

		return result;

	}

	/**
	 * Background wrapper for getProfileDetailsTable. It reports true whenever no exception was
	 * thrown, including when the table was empty and the method itself returned false.
	 */
	public static class GetProfileDetailsTableTask extends
			AsyncTask<Void, Void, Boolean> {

		private DBTransactionCallBack.GetFromDBTaskCallback callback;

		public GetProfileDetailsTableTask(
				DBTransactionCallBack.GetFromDBTaskCallback callback) {
			this.callback = callback;
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

			callback.onStart();
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			try {
				// The boolean result is discarded; only an exception makes this task report false.
				StorageHelper.getProfileDetailsTable();
			} catch (NumberFormatException e) {
				// Clearing the list on failure means readers see null rather than data from a
				// partial read.
				mProfileDetail = null;
				e.printStackTrace();
				return false;

			} catch (Exception e) {
				mProfileDetail = null;
				e.printStackTrace();
				return false;
			}

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			super.onPostExecute(result);

			callback.onFinish(result);

		}

	}

	/**
	 * Encrypts the policy fields and card image URIs and writes one ProfileInsurance row tied to
	 * its profile by ProfileID. InsuranceID is added only for records already stored, so a new
	 * record is written without one.
	 */
	public static void setInsuranceDetailsTable(
			ProfileInsurance mProfileInsurance) throws Exception {

		

		DBManager.instance().openDataBase();
		ContentValues contentValues = new ContentValues();

		contentValues.put("ProfileID",
				mProfileInsurance.getProfileID());

		contentValues.put("PolicyName", AHS.getAESEncrypter()
				.encrypt(mProfileInsurance.getmPolicyName()));

		contentValues.put("PolicyNumber", AHS.getAESEncrypter()
				.encrypt(mProfileInsurance.getmPolicyNumber()));

		contentValues.put("PolicyGroup", AHS.getAESEncrypter()
				.encrypt(mProfileInsurance.getmPolicyGroup()));

		contentValues.put("FrontURI", AHS.getAESEncrypter()
				.encrypt(mProfileInsurance.getmCardFrontUri()));

		contentValues.put("BackURI", AHS.getAESEncrypter()
				.encrypt(mProfileInsurance.getmCardBackUri()));

		if (!mProfileInsurance.isNew) {
			contentValues.put("InsuranceID",
					mProfileInsurance.getInsuranceID());
		}

		DBManager.instance().replace("ProfileInsurance", contentValues);

		DBManager.instance().close();

	}

	/**
	 * Saves the first ProfileInsurance off the UI thread and reports true, or false after any
	 * exception, to onFinish.
	 */
	public static class SetInsuranceDetailsTableTask extends
			AsyncTask<ProfileInsurance, Void, Boolean> {

		private DBTransactionCallBack.SetToDBTaskCallback callback;

		public SetInsuranceDetailsTableTask(
				DBTransactionCallBack.SetToDBTaskCallback callback) {
			this.callback = callback;
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

			callback.onStart();
		}

		@Override
		protected void onPostExecute(Boolean result) {

			super.onPostExecute(result);

			callback.onFinish(result);

		}

		@Override
		protected Boolean doInBackground(ProfileInsurance... params) {
			try {
				setInsuranceDetailsTable(params[0]);
			} catch (Exception e) {
				e.printStackTrace();

				return false;
			}
			return true;
		}

	}

	/**
	 * Loads every ProfileInsurance row into a fresh mProfileInsuranceList. Columns 0 and 1 are
	 * read as plain ints (InsuranceID, ProfileID) and 2 to 6 are decrypted. Returns false and
	 * keeps the old list when there are no rows.
	 */
	public static boolean getInsuranceDetailsTable() throws NumberFormatException, Exception {

		

		boolean result = true;

		DBManager.instance().openDataBase();
		Cursor cursor = DBManager.instance().select(
				"SELECT * FROM ProfileInsurance");

		if (cursor == null || !cursor.moveToFirst()) {
			cursor.close();
			DBManager.instance().close();
			result = false;
		} else {

			StorageHelper.mProfileInsuranceList = new ArrayList<ProfileInsurance>();
			do {

				ProfileInsurance mProfileInsurance = new ProfileInsurance();
				mProfileInsurance.InsuranceID = cursor.getInt(0);
				mProfileInsurance.ProfileID = cursor.getInt(1);
				mProfileInsurance.mPolicyName = AHS.getAESEncrypter()
						.decrypt(cursor.getString(2));
				mProfileInsurance.mPolicyNumber = AHS.getAESEncrypter()
						.decrypt(cursor.getString(3));
				mProfileInsurance.mPolicyGroup = AHS.getAESEncrypter()
						.decrypt(cursor.getString(4));
				mProfileInsurance.mCardFrontUri = AHS.getAESEncrypter()
						.decrypt(cursor.getString(5));
				mProfileInsurance.mCardBackUri = AHS.getAESEncrypter()
						.decrypt(cursor.getString(6));
				// Marked as stored, so a later save includes its InsuranceID.
				mProfileInsurance.isNew = false;
				StorageHelper.mProfileInsuranceList.add(mProfileInsurance);

			} while (cursor.moveToNext());

			cursor.close();
			DBManager.instance().close();
		}

		return result;

	}

	/**
	 * Same pattern as GetProfileDetailsTableTask: true unless an exception occurs, with
	 * mProfileInsuranceList nulled on failure.
	 */
	public static class GetInsuranceDetailsTableTask extends
			AsyncTask<Void, Void, Boolean> {

		private DBTransactionCallBack.GetFromDBTaskCallback callback;

		public GetInsuranceDetailsTableTask(
				DBTransactionCallBack.GetFromDBTaskCallback callback) {
			this.callback = callback;
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

			callback.onStart();
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			try {
				StorageHelper.getInsuranceDetailsTable();
			} catch (NumberFormatException e) {
				e.printStackTrace();
				mProfileInsuranceList = null;
				return false;

			} catch (Exception e) {
				mProfileInsuranceList = null;
				e.printStackTrace();
				return false;
			}

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			super.onPostExecute(result);

			callback.onFinish(result);

		}

	}

	/**
	 * Links a saved physician to a profile by writing a ProfileID and NPIID pair. Unlike profiles
	 * and insurance, these values are not encrypted.
	 */
	public static void setPhysicianDetailsTable(
			ProfilePhysician mProfilePhysician) throws Exception {

		

		DBManager.instance().openDataBase();
		ContentValues contentValues = new ContentValues();

		contentValues.put("ProfileID",
				mProfilePhysician.getProfileID());

		contentValues.put("NPIID", mProfilePhysician.getNPIID());

		DBManager.instance().replace("ProfilePhysician", contentValues);

		DBManager.instance().close();

	}

	/**
	 * Saves the first ProfilePhysician in the background and reports true, or false after any
	 * exception.
	 */
	public static class SetPhysicianDetailsTableTask extends
			AsyncTask<ProfilePhysician, Void, Boolean> {

		private DBTransactionCallBack.SetToDBTaskCallback callback;

		public SetPhysicianDetailsTableTask(
				DBTransactionCallBack.SetToDBTaskCallback callback) {
			this.callback = callback;
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

			callback.onStart();
		}

		@Override
		protected void onPostExecute(Boolean result) {

			super.onPostExecute(result);

			callback.onFinish(result);

		}

		@Override
		protected Boolean doInBackground(ProfilePhysician... params) {
			try {
				setPhysicianDetailsTable(params[0]);
			} catch (Exception e) {
				e.printStackTrace();

				return false;
			}
			return true;
		}

	}

	/**
	 * Reads all ProfilePhysician rows, with column 0 as ProfileID and column 1 as the NPIID
	 * string, into a fresh mProfilePhysicianList. Returns false and keeps the old list when the
	 * table is empty.
	 */
	public static boolean getPhysicianDetailsTable() throws NumberFormatException, Exception {

		

		boolean result = true;

		DBManager.instance().openDataBase();
		Cursor cursor = DBManager.instance().select(
				"SELECT * FROM ProfilePhysician");

		if (cursor == null || !cursor.moveToFirst()) {
			cursor.close();
			DBManager.instance().close();
			result = false;
		} else {

			StorageHelper.mProfilePhysicianList = new ArrayList<ProfilePhysician>();
			do {

				ProfilePhysician mProfilePhysician = new ProfilePhysician();
				mProfilePhysician.ProfileID = cursor.getInt(0);
				mProfilePhysician.NPIID = cursor.getString(1);
				StorageHelper.mProfilePhysicianList.add(mProfilePhysician);

			} while (cursor.moveToNext());

			cursor.close();
			DBManager.instance().close();
		}

		return result;

	}

	/**
	 * Runs getPhysicianDetailsTable in the background; it nulls mProfilePhysicianList and reports
	 * false only when an exception is thrown.
	 */
	public static class GetPhysicianDetailsTableTask extends
			AsyncTask<Void, Void, Boolean> {

		private DBTransactionCallBack.GetFromDBTaskCallback callback;

		public GetPhysicianDetailsTableTask(
				DBTransactionCallBack.GetFromDBTaskCallback callback) {
			this.callback = callback;
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

			callback.onStart();
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			try {
				StorageHelper.getPhysicianDetailsTable();
			} catch (NumberFormatException e) {
				e.printStackTrace();
				mProfilePhysicianList = null;
				return false;

			} catch (Exception e) {
				mProfilePhysicianList = null;
				e.printStackTrace();
				return false;
			}

			return true;

		}

		@Override
		protected void onPostExecute(Boolean result) {

			super.onPostExecute(result);

			callback.onFinish(result);

		}

	}

	/**
	 * Saves the static mContactUS under the current PORTAL_ID, so each portal keeps its own
	 * contact row. The row is built before the database is opened, and mContactUS must already be
	 * set.
	 */
	public static void setContactUSTable() throws Exception {
		

		ContentValues contentValues = new ContentValues();

		contentValues.put("ContactUSTitle",
				mContactUS.ContactUSTitle);
		contentValues.put("ContactUSContent",
				mContactUS.ContactUSContent);
		contentValues.put("ID", StorageHelper.PORTAL_ID);

		DBManager.instance().openDataBase();
		DBManager.instance().replace("ContactUS", contentValues);
		DBManager.instance().close();

	}

	/**
	 * Loads the contact row for the current PORTAL_ID into a new mContactUS, reading title from
	 * column 0 and content from column 1. If several rows match, only the first is used. Returns
	 * false and leaves mContactUS alone when none match.
	 */
	public static boolean getContactUSTable() throws Exception {

		

		boolean result = true;

		DBManager.instance().openDataBase();
		String SELECT = "SELECT * FROM ContactUS WHERE ID="
				+ StorageHelper.PORTAL_ID;

		Cursor cursor = DBManager.instance().select(SELECT);

		if (cursor == null || !cursor.moveToFirst()) {
			cursor.close();
			DBManager.instance().close();
			result = false;
		} else {

			mContactUS = new ContactUS();

			mContactUS.ContactUSTitle = cursor.getString(0);
			mContactUS.ContactUSContent = cursor.getString(1);

			cursor.close();
			DBManager.instance().close();
		}

		return result;

	}

	/**
	 * Writes one physician row and then all of its child tables while a single database connection
	 * is open. The child setters below never open or close the database themselves. It is
	 * synchronized on the class, so it cannot overlap with setLinkTable, though the other database
	 * methods here don't take that lock.
	 */
	public static synchronized void setPhysicianTable(
			PhysicianInfo mPhysicianInfo) {

		ContentValues contentValues = new ContentValues();

		contentValues.put("npi", mPhysicianInfo.npi);
		contentValues.put("medical_license_number",
				mPhysicianInfo.medical_license_number);
		contentValues.put("first_name",
				mPhysicianInfo.first_name);
		contentValues.put("middle_initial",
				mPhysicianInfo.middle_initial);
		contentValues.put("last_name", mPhysicianInfo.last_name);
		contentValues.put("languages", mPhysicianInfo.languages);
		contentValues.put("full_name_string",
				mPhysicianInfo.full_name_string);
		contentValues.put("is_callcenter_phy",
				mPhysicianInfo.is_callcenter_phy);
		contentValues.put("is_medical_director",
				mPhysicianInfo.is_medical_director);
		contentValues.put("is_fpmg", mPhysicianInfo.is_fpmg);
		contentValues.put("full_bio", mPhysicianInfo.full_bio);
		contentValues.put("gender", mPhysicianInfo.gender);
		contentValues.put("isFullInfoAvailable",
				mPhysicianInfo.isFullInfoAvailable);
		// Tags the physician with the current portal; getPhysicianTable selects by this ID, while
		// getOfflinePhysicianTable selects by npi only.
		contentValues.put("ID", StorageHelper.PORTAL_ID);

		// List fields are flattened by the AsString getters and split back on commas by
		// fillArrayListFromString when read.
		contentValues.put("specialtyList",
				mPhysicianInfo.getSpecialtyListAsString());
		contentValues.put("type_of_doctorList",
				mPhysicianInfo.getType_of_doctorListAsString());
		contentValues.put("youtube_videosList",
				mPhysicianInfo.getYoutube_videosListAsString());
		contentValues.put("related_mediaList",
				mPhysicianInfo.getRelated_mediaListAsString());
		contentValues.put("brightcove_videosList",
				mPhysicianInfo.getBrightcove_videosListAsString());

		contentValues.put("medical_schoolList",
				mPhysicianInfo.getMedical_schoolListAsString());
		contentValues.put("certificationList",
				mPhysicianInfo.getCertificationListAsString());
		contentValues.put("fellowshipList",
				mPhysicianInfo.getFellowshipListAsString());
		contentValues.put("residencyList",
				mPhysicianInfo.getResidencyListAsString());

		DBManager.instance().openDataBase();
		DBManager.instance().replace("Physician", contentValues);

		// Each child table is rewritten only when its list is present, so a null list leaves that
		// npi's previously stored child rows as they were.
		if (mPhysicianInfo.image != null) {

			setImageTable(mPhysicianInfo);

		}

		if (mPhysicianInfo.addressList != null) {

			setPhysicianAddressTable(mPhysicianInfo);

		}

		if (mPhysicianInfo.insurances_acceptedList != null) {

			setInsurancesAcceptedTable(mPhysicianInfo);
		}

		if (mPhysicianInfo.social_links != null) {

			setSocialLinkTable(mPhysicianInfo);
		}

		if (mPhysicianInfo.professional_affiliations != null) {

			setAffiliationTable(mPhysicianInfo);
		}

		if (mPhysicianInfo.facilities_ous_groups != null) {

			setFacilitiesGroupTable(mPhysicianInfo);
		}

		DBManager.instance().close();

	}

	/**
	 * Writes one Images row for the physician's npi. Unlike the other child setters, it deletes
	 * nothing first and relies on DBManager.replace. It expects the database to be open already.
	 */
	public static void setImageTable(PhysicianInfo mPhysicianInfo) {

		ContentValues contentValues = new ContentValues();
		contentValues.put("large", mPhysicianInfo.image.large);
		contentValues.put("medium", mPhysicianInfo.image.medium);
		contentValues.put("small", mPhysicianInfo.image.small);
		contentValues.put("npi", mPhysicianInfo.npi);

		DBManager.instance().replace("Images", contentValues);

	}

	/**
	 * Replaces the stored addresses for one npi. It deletes every PhysicianAddress row for that
	 * npi first, then writes one row per list entry. For example, three stored addresses and a
	 * list of two leave exactly two rows, and an empty list leaves none.
	 */
	public static void setPhysicianAddressTable(PhysicianInfo mPhysicianInfo) {

		int size = mPhysicianInfo.addressList.size();

		// The npi is bound as a ? argument rather than pasted into the WHERE text.
		String[] whereArgs = new String[] { mPhysicianInfo.npi };

		DBManager.instance().delete("PhysicianAddress",
				"npi=?", whereArgs);

		for (int i = 0; i < size; i++) {

			ContentValues contentValues = new ContentValues();
			PhysicianAddress mPhysician_Address = mPhysicianInfo
					.addressList.get(i);

			contentValues.put("npi", mPhysicianInfo.npi);

			contentValues.put("address_1",
					mPhysician_Address.address_1);
			contentValues.put("address_2",
					mPhysician_Address.address_2);
			contentValues.put("city", mPhysician_Address.city);
			contentValues.put("state",
					mPhysician_Address.state);
			contentValues.put("zip", mPhysician_Address.zip);
			contentValues.put("lng", mPhysician_Address.lng);
			contentValues.put("lat", mPhysician_Address.lat);
			// Phone and fax lists are stored as joined strings, and the readers split them back
			// with fillArrayListFromString.
			contentValues.put("phoneList",
					mPhysician_Address.getPhoneListAsString());
			contentValues.put("faxList",
					mPhysician_Address.getFaxListAsString());

			DBManager.instance().replace("PhysicianAddress",
					contentValues);

		}

	}

	/**
	 * Uses the same delete-then-write pattern as the address table, so the stored insurances for
	 * an npi always mirror the latest list.
	 */
	public static void setInsurancesAcceptedTable(
			PhysicianInfo mPhysicianInfo) {

		int size = mPhysicianInfo.insurances_acceptedList.size();

		String[] whereArgs = new String[] { mPhysicianInfo.npi };

		DBManager.instance().delete("InsurancesAccepted",
				"npi=?", whereArgs);

		for (int i = 0; i < size; i++) {

			ContentValues contentValues = new ContentValues();
			InsurancesAccepted mInsurancesAccepted = mPhysicianInfo
					.insurances_acceptedList.get(i);

			contentValues.put("npi", mPhysicianInfo.npi);

			contentValues.put("full_name",
					mInsurancesAccepted.full_name);
			contentValues.put("abr", mInsurancesAccepted.abr);

			DBManager.instance().replace("InsurancesAccepted",
					contentValues);

		}

	}

	/**
	 * Rewrites SocialLink rows for one npi by deleting the old ones and writing attributes, title
	 * and url for each entry.
	 */
	public static void setSocialLinkTable(PhysicianInfo mPhysicianInfo) {

		int size = mPhysicianInfo.social_links.size();

		String[] whereArgs = new String[] { mPhysicianInfo.npi };

		DBManager.instance().delete("SocialLink",
				"npi=?", whereArgs);

		for (int i = 0; i < size; i++) {

			ContentValues contentValues = new ContentValues();
			Social_Link mSocial_Link = mPhysicianInfo.social_links.get(i);

			contentValues.put("npi", mPhysicianInfo.npi);

			contentValues.put("attributes",
					mSocial_Link.attributes);
			contentValues.put("title", mSocial_Link.title);
			contentValues.put("url", mSocial_Link.url);

			DBManager.instance()
					.replace("SocialLink", contentValues);

		}

	}

	/**
	 * Rewrites Affiliation rows for one npi with the same delete-then-write steps as SocialLink.
	 */
	public static void setAffiliationTable(PhysicianInfo mPhysicianInfo) {

		int size = mPhysicianInfo.professional_affiliations.size();

		String[] whereArgs = new String[] { mPhysicianInfo.npi };

		DBManager.instance().delete("Affiliation",
				"npi=?", whereArgs);

		for (int i = 0; i < size; i++) {

			ContentValues contentValues = new ContentValues();
			Affiliation mAffiliation = mPhysicianInfo
					.professional_affiliations.get(i);
			contentValues.put("npi", mPhysicianInfo.npi);

			contentValues.put("attributes",
					mAffiliation.attributes);
			contentValues.put("title", mAffiliation.title);
			contentValues.put("url", mAffiliation.url);

			DBManager.instance()
					.replace("Affiliation", contentValues);

		}

	}

	/**
	 * Rewrites FacilitiesGroup rows for one npi and stores coe_id and is_active alongside the text
	 * fields.
	 */
	public static void setFacilitiesGroupTable(PhysicianInfo mPhysicianInfo) {

		int size = mPhysicianInfo.facilities_ous_groups.size();

		String[] whereArgs = new String[] { mPhysicianInfo.npi };

		DBManager.instance().delete("FacilitiesGroup",
				"npi=?", whereArgs);

		for (int i = 0; i < size; i++) {

			ContentValues contentValues = new ContentValues();
			FacilitiesGroup mFacilitiesGroup = mPhysicianInfo
					.facilities_ous_groups.get(i);

			contentValues.put("npi", mPhysicianInfo.npi);

			contentValues.put("coe_full_desc",
					mFacilitiesGroup.coe_full_desc);
			contentValues.put("coe_id", mFacilitiesGroup.coe_id);
			contentValues.put("url", mFacilitiesGroup.url);
			contentValues.put("coe_abr",
					mFacilitiesGroup.coe_abr);
			contentValues.put("is_active",
					mFacilitiesGroup.is_active);

			DBManager.instance().replace("FacilitiesGroup",
					contentValues);

		}

	}

	/**
	 * Saves the static mCareAndServices page and its child tabs under the current PORTAL_ID in one
	 * open and close. mCareAndServices must be set, and its ChildTabs must be non-null.
	 */
	public static void setCareAndServicesTable() {

		ContentValues contentValuesParent = new ContentValues();

		contentValuesParent.put("PageID",
				mCareAndServices.PageID);
		contentValuesParent.put("PageTitle",
				mCareAndServices.PageTitle);
		contentValuesParent.put("PageContent",
				mCareAndServices.PageContent);
		contentValuesParent.put("PageBannerUrl",
				mCareAndServices.PageBannerUrl);
		contentValuesParent.put("ID", StorageHelper.PORTAL_ID);

		DBManager.instance().openDataBase();
		DBManager.instance().replace("CareAndServices",
				contentValuesParent);
		// Called while the database is still open, because setChildTabTable neither opens nor
		// closes it.
		setChildTabTable(mCareAndServices.PageID);
		DBManager.instance().close();

	}

	/**
	 * Writes one ChildTab row per tab, tagged with the given PageID and the current PORTAL_ID. It
	 * deletes nothing first, and it reads the tabs from mCareAndServices rather than taking them
	 * as a parameter.
	 */
	public static void setChildTabTable(long PageID) {

		int size = mCareAndServices.ChildTabs.size();

		for (int i = 0; i < size; i++) {

			ContentValues contentValuesChild = new ContentValues();
			ChildTab mChildTab = mCareAndServices.ChildTabs.get(i);

			contentValuesChild.put("ChildTabID",
					mChildTab.ChildTabID);
			contentValuesChild.put("ChildTabTitle",
					mChildTab.ChildTabTitle);
			contentValuesChild.put("ChildTabContent",
					mChildTab.ChildTabContent);
			contentValuesChild.put("ChildTabPhone",
					mChildTab.ChildTabPhone);
			contentValuesChild.put("ChildTabEmail",
					mChildTab.ChildTabEmail);
			contentValuesChild.put("ChildMobileSpecialties",
					mChildTab.ChildMobileSpecialties);
			contentValuesChild.put("ChildPageTags", mChildTab.ChildPageTags);
			contentValuesChild.put("ID", StorageHelper.PORTAL_ID);
			contentValuesChild.put("PageID", PageID);

			DBManager.instance().replace("ChildTab",
					contentValuesChild);

		}

	}

	/**
	 * Loads one physician by npi, from any portal, and appends it to the caller's list instead of
	 * a static field. It returns false and adds nothing when no row matches. Child lists stay null
	 * when their table has no rows for that npi.
	 */
	public static boolean getOfflinePhysicianTable(String npi,
			ArrayList<PhysicianInfo> mProfilePhysicianInfo) {

		boolean result = true;

		DBManager.instance().openDataBase();
		// sqlEscapeString wraps the value in single quotes and doubles any inner quote, so O'Neil
		// becomes 'O''Neil'. A null npi becomes the NULL keyword, and npi=NULL matches no row in
		// SQL, so the method returns false.
		String SELECT = "SELECT * FROM Physician WHERE npi="
				+ (npi != null ? DatabaseUtils.sqlEscapeString(npi) : "NULL");

		Cursor cursor = DBManager.instance().select(SELECT);

		if (cursor == null || !cursor.moveToFirst()) {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			DBManager.instance().close();
			result = false;
		} else {

			PhysicianInfo mPhysicianInfo = new PhysicianInfo();
			// Columns are read by position from SELECT *, so indices 0 to 22 must follow the
			// Physician table's column order, not the order in which setPhysicianTable puts
			// values.
			mPhysicianInfo.npi = cursor.getString(0);
			mPhysicianInfo.first_name = cursor.getString(1);
			mPhysicianInfo.last_name = cursor.getString(2);
			mPhysicianInfo.middle_initial = cursor.getString(3);
			mPhysicianInfo.medical_license_number = cursor.getString(4);
			mPhysicianInfo.degree = cursor.getString(5);
			mPhysicianInfo.languages = cursor.getString(6);
			mPhysicianInfo.full_name_string = cursor.getString(7);

			mPhysicianInfo.specialtyList = new ArrayList<String>();
			fillArrayListFromString(mPhysicianInfo.specialtyList,
					cursor.getString(8));

			mPhysicianInfo.type_of_doctorList = new ArrayList<String>();
			fillArrayListFromString(mPhysicianInfo.type_of_doctorList,
					cursor.getString(9));
			mPhysicianInfo.is_callcenter_phy = cursor.getString(10);
			mPhysicianInfo.is_medical_director = cursor.getInt(11);
			mPhysicianInfo.is_fpmg = cursor.getString(12);
			mPhysicianInfo.full_bio = cursor.getString(13);

			mPhysicianInfo.youtube_videosList = new ArrayList<String>();
			fillArrayListFromString(mPhysicianInfo.youtube_videosList,
					cursor.getString(14));

			mPhysicianInfo.related_mediaList = new ArrayList<String>();
			fillArrayListFromString(mPhysicianInfo.related_mediaList,
					cursor.getString(15));
			mPhysicianInfo.brightcove_videosList = new ArrayList<String>();
			fillArrayListFromString(mPhysicianInfo.brightcove_videosList,
					cursor.getString(16));

			mPhysicianInfo.medical_schoolList = new ArrayList<String>();
			fillArrayListFromString(mPhysicianInfo.medical_schoolList,
					cursor.getString(17));
			mPhysicianInfo.certificationList = new ArrayList<String>();
			fillArrayListFromString(mPhysicianInfo.certificationList,
					cursor.getString(18));
			mPhysicianInfo.fellowshipList = new ArrayList<String>();
			fillArrayListFromString(mPhysicianInfo.fellowshipList,
					cursor.getString(19));
			mPhysicianInfo.residencyList = new ArrayList<String>();
			fillArrayListFromString(mPhysicianInfo.residencyList,
					cursor.getString(20));
			mPhysicianInfo.gender = cursor.getString(21);
			mPhysicianInfo.isFullInfoAvailable = cursor.getInt(22);

			// Images columns 0 to 2 are read as large, medium and small; if several rows match,
			// only the first is used.
			Cursor cursor_temp = DBManager.instance().select(
					"SELECT * FROM Images WHERE npi=" + quoteNpi(mPhysicianInfo.npi));

			if (cursor_temp != null && cursor_temp.moveToFirst()) {

				mPhysicianInfo.image = new Images();
				mPhysicianInfo.image.large = cursor_temp.getString(0);
				mPhysicianInfo.image.medium = cursor_temp.getString(1);
				mPhysicianInfo.image.small = cursor_temp.getString(2);
			}

			cursor_temp.close();
			cursor_temp = DBManager.instance().select(
					"SELECT * FROM PhysicianAddress WHERE npi="
							+ quoteNpi(mPhysicianInfo.npi));

			// For each child table, column 0 is skipped and data is read from column 1 onward, so
			// the positions here depend on each table's column order.
			if (cursor_temp != null && cursor_temp.moveToFirst()) {
				mPhysicianInfo.addressList = new ArrayList<PhysicianAddress>();

				do {
					PhysicianAddress mPhysicianAddress = new PhysicianAddress();
					mPhysicianAddress.address_1 = cursor_temp.getString(1);
					mPhysicianAddress.address_2 = cursor_temp.getString(2);
					mPhysicianAddress.city = cursor_temp.getString(3);
					mPhysicianAddress.state = cursor_temp.getString(4);
					mPhysicianAddress.zip = cursor_temp.getString(5);
					mPhysicianAddress.lng = cursor_temp.getString(6);
					mPhysicianAddress.lat = cursor_temp.getString(7);

					mPhysicianAddress.phoneList = new ArrayList<String>();
					fillArrayListFromString(mPhysicianAddress.phoneList,
							cursor_temp.getString(8));

					mPhysicianAddress.faxList = new ArrayList<String>();
					fillArrayListFromString(mPhysicianAddress.faxList,
							cursor_temp.getString(9));

					mPhysicianInfo.addressList.add(mPhysicianAddress);

				} while (cursor_temp.moveToNext());
				if (cursor_temp != null && !cursor_temp.isClosed()) {
					cursor_temp.close();
				}
			}

			cursor_temp.close();
			cursor_temp = DBManager.instance().select(
					"SELECT * FROM InsurancesAccepted WHERE npi="
							+ quoteNpi(mPhysicianInfo.npi));

			// Columns 1 and 2 are read as abr and then full_name, so this depends on the table's
			// column order, not on the order setInsurancesAcceptedTable puts them.
			if (cursor_temp != null && cursor_temp.moveToFirst()) {

				mPhysicianInfo.insurances_acceptedList = new ArrayList<InsurancesAccepted>();

				do {
					InsurancesAccepted mInsurancesAccepted = new InsurancesAccepted();
					mInsurancesAccepted.abr = cursor_temp.getString(1);
					mInsurancesAccepted.full_name = cursor_temp.getString(2);

					mPhysicianInfo.insurances_acceptedList.add(
							mInsurancesAccepted);

				} while (cursor_temp.moveToNext());

				if (cursor_temp != null && !cursor_temp.isClosed()) {
					cursor_temp.close();
				}
			}

			cursor_temp.close();
			cursor_temp = DBManager.instance().select(
					"SELECT * FROM SocialLink WHERE npi=" + quoteNpi(mPhysicianInfo.npi));

			if (cursor_temp != null && cursor_temp.moveToFirst()) {

				mPhysicianInfo.social_links = new ArrayList<Social_Link>();

				do {
					Social_Link mSocial_Link = new Social_Link();
					mSocial_Link.title = cursor_temp.getString(1);
					mSocial_Link.url = cursor_temp.getString(2);
					mSocial_Link.attributes = cursor_temp.getString(3);

					mPhysicianInfo.social_links.add(mSocial_Link);

				} while (cursor_temp.moveToNext());

				if (cursor_temp != null && !cursor_temp.isClosed()) {
					cursor_temp.close();
				}
			}

			cursor_temp.close();
			cursor_temp = DBManager.instance().select(
					"SELECT * FROM Affiliation WHERE npi=" + quoteNpi(mPhysicianInfo.npi));

			if (cursor_temp != null && cursor_temp.moveToFirst()) {

				mPhysicianInfo.professional_affiliations = new ArrayList<Affiliation>();

				do {
					Affiliation mAffiliation = new Affiliation();
					mAffiliation.title = cursor_temp.getString(1);
					mAffiliation.url = cursor_temp.getString(2);
					mAffiliation.attributes = cursor_temp.getString(3);

					mPhysicianInfo.professional_affiliations.add(
							mAffiliation);

				} while (cursor_temp.moveToNext());

				if (cursor_temp != null && !cursor_temp.isClosed()) {
					cursor_temp.close();
				}
			}

			cursor_temp.close();
			cursor_temp = DBManager.instance().select(
					"SELECT * FROM FacilitiesGroup WHERE npi="
							+ quoteNpi(mPhysicianInfo.npi));

			if (cursor_temp != null && cursor_temp.moveToFirst()) {

				mPhysicianInfo.facilities_ous_groups = new ArrayList<FacilitiesGroup>();

				do {
					FacilitiesGroup mFacilitiesGroup = new FacilitiesGroup();
					mFacilitiesGroup.coe_full_desc = cursor_temp.getString(1);
					mFacilitiesGroup.url = cursor_temp.getString(2);
					mFacilitiesGroup.coe_id = cursor_temp.getInt(3);
					mFacilitiesGroup.coe_abr = cursor_temp.getString(4);
					mFacilitiesGroup.is_active = cursor_temp.getInt(5);

					mPhysicianInfo.facilities_ous_groups.add(
							mFacilitiesGroup);

				} while (cursor_temp.moveToNext());

				if (cursor_temp != null && !cursor_temp.isClosed()) {
					cursor_temp.close();
				}
			}

			cursor_temp.close();
			// The physician is added only after all child queries have run, so the caller never
			// sees a half-filled entry.
			mProfilePhysicianInfo.add(mPhysicianInfo);
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			DBManager.instance().close();
		}

		return result;

	}

	/**
	 * Rebuilds mPhysicianInfoList from every Physician row of the current PORTAL_ID. Each
	 * physician needs six more queries (image, addresses, insurances, social links, affiliations,
	 * facilities), so 50 physicians cost 1 + 300 queries. Returns false and keeps the old list
	 * when none match.
	 */
	public static boolean getPhysicianTable() {

		boolean result = true;

		DBManager.instance().openDataBase();
		String SELECT = "SELECT * FROM Physician WHERE ID="
				+ StorageHelper.PORTAL_ID;

		Cursor cursor = DBManager.instance().select(SELECT);

		if (cursor == null || !cursor.moveToFirst()) {
			cursor.close();
			DBManager.instance().close();
			result = false;
		} else {

			StorageHelper.mPhysicianInfoList = new ArrayList<PhysicianInfo>();

			do {

				PhysicianInfo mPhysicianInfo = new PhysicianInfo();
				mPhysicianInfo.npi = cursor.getString(0);
				mPhysicianInfo.first_name = cursor.getString(1);
				mPhysicianInfo.last_name = cursor.getString(2);
				mPhysicianInfo.middle_initial = cursor.getString(3);
				mPhysicianInfo.medical_license_number = cursor.getString(4);
				mPhysicianInfo.degree = cursor.getString(5);
				mPhysicianInfo.languages = cursor.getString(6);
				mPhysicianInfo.full_name_string = cursor.getString(7);

				mPhysicianInfo.specialtyList = new ArrayList<String>();
				fillArrayListFromString(mPhysicianInfo.specialtyList,
						cursor.getString(8));

				mPhysicianInfo.type_of_doctorList = new ArrayList<String>();
				fillArrayListFromString(mPhysicianInfo.type_of_doctorList,
						cursor.getString(9));
				mPhysicianInfo.is_callcenter_phy = cursor.getString(10);
				mPhysicianInfo.is_medical_director = cursor.getInt(11);
				mPhysicianInfo.is_fpmg = cursor.getString(12);
				mPhysicianInfo.full_bio = cursor.getString(13);

				mPhysicianInfo.youtube_videosList = new ArrayList<String>();
				fillArrayListFromString(
						mPhysicianInfo.youtube_videosList,
						cursor.getString(14));

				mPhysicianInfo.related_mediaList = new ArrayList<String>();
				fillArrayListFromString(mPhysicianInfo.related_mediaList,
						cursor.getString(15));

				mPhysicianInfo.brightcove_videosList = new ArrayList<String>();
				fillArrayListFromString(
						mPhysicianInfo.brightcove_videosList,
						cursor.getString(16));

				mPhysicianInfo.medical_schoolList = new ArrayList<String>();
				fillArrayListFromString(mPhysicianInfo.medical_schoolList,
						cursor.getString(17));

				mPhysicianInfo.certificationList = new ArrayList<String>();
				fillArrayListFromString(mPhysicianInfo.certificationList,
						cursor.getString(18));

				mPhysicianInfo.fellowshipList = new ArrayList<String>();
				fillArrayListFromString(mPhysicianInfo.fellowshipList,
						cursor.getString(19));

				mPhysicianInfo.residencyList = new ArrayList<String>();
				fillArrayListFromString(mPhysicianInfo.residencyList,
						cursor.getString(20));

				mPhysicianInfo.gender = cursor.getString(21);

				mPhysicianInfo.isFullInfoAvailable = cursor.getInt(22);

				Cursor cursor_temp = DBManager.instance().select(
						"SELECT * FROM Images WHERE npi="
								+ quoteNpi(mPhysicianInfo.npi));

				if (cursor_temp != null && cursor_temp.moveToFirst()) {

					mPhysicianInfo.image = new Images();
					mPhysicianInfo.image.large = cursor_temp.getString(0);
					mPhysicianInfo.image.medium = cursor_temp.getString(1);
					mPhysicianInfo.image.small = cursor_temp.getString(2);
				}

				cursor_temp.close();
				cursor_temp = DBManager.instance().select(
						"SELECT * FROM PhysicianAddress WHERE npi="
								+ quoteNpi(mPhysicianInfo.npi));

				if (cursor_temp != null && cursor_temp.moveToFirst()) {
					mPhysicianInfo.addressList = new ArrayList<PhysicianAddress>();

					do {
						PhysicianAddress mPhysicianAddress = new PhysicianAddress();
						mPhysicianAddress.address_1 = cursor_temp.getString(1);
						mPhysicianAddress.address_2 = cursor_temp.getString(2);
						mPhysicianAddress.city = cursor_temp.getString(3);
						mPhysicianAddress.state = cursor_temp.getString(4);
						mPhysicianAddress.zip = cursor_temp.getString(5);
						mPhysicianAddress.lng = cursor_temp.getString(6);
						mPhysicianAddress.lat = cursor_temp.getString(7);

						mPhysicianAddress.phoneList = new ArrayList<String>();
						fillArrayListFromString(
								mPhysicianAddress.phoneList,
								cursor_temp.getString(8));

						mPhysicianAddress.faxList = new ArrayList<String>();
						fillArrayListFromString(mPhysicianAddress.faxList,
								cursor_temp.getString(9));

						mPhysicianInfo.addressList.add(mPhysicianAddress);

					} while (cursor_temp.moveToNext());
					if (cursor_temp != null && !cursor_temp.isClosed()) {
						cursor_temp.close();
					}
				}

				cursor_temp.close();
				cursor_temp = DBManager.instance().select(
						"SELECT * FROM InsurancesAccepted WHERE npi="
								+ quoteNpi(mPhysicianInfo.npi));

				if (cursor_temp != null && cursor_temp.moveToFirst()) {

					mPhysicianInfo.insurances_acceptedList = new ArrayList<InsurancesAccepted>();

					do {
						InsurancesAccepted mInsurancesAccepted = new InsurancesAccepted();
						mInsurancesAccepted.abr = cursor_temp.getString(1);
						mInsurancesAccepted.full_name = cursor_temp
								.getString(2);

						mPhysicianInfo.insurances_acceptedList.add(
								mInsurancesAccepted);

					} while (cursor_temp.moveToNext());

					if (cursor_temp != null && !cursor_temp.isClosed()) {
						cursor_temp.close();
					}
				}

				cursor_temp.close();
				cursor_temp = DBManager.instance().select(
						"SELECT * FROM SocialLink WHERE npi="
								+ quoteNpi(mPhysicianInfo.npi));

				if (cursor_temp != null && cursor_temp.moveToFirst()) {

					mPhysicianInfo.social_links = new ArrayList<Social_Link>();

					do {
						Social_Link mSocial_Link = new Social_Link();
						mSocial_Link.title = cursor_temp.getString(1);
						mSocial_Link.url = cursor_temp.getString(2);
						mSocial_Link.attributes = cursor_temp.getString(3);

						mPhysicianInfo.social_links.add(mSocial_Link);

					} while (cursor_temp.moveToNext());

					if (cursor_temp != null && !cursor_temp.isClosed()) {
						cursor_temp.close();
					}
				}

				cursor_temp.close();
				cursor_temp = DBManager.instance().select(
						"SELECT * FROM Affiliation WHERE npi="
								+ quoteNpi(mPhysicianInfo.npi));

				if (cursor_temp != null && cursor_temp.moveToFirst()) {

					mPhysicianInfo.professional_affiliations = new ArrayList<Affiliation>();

					do {
						Affiliation mAffiliation = new Affiliation();
						mAffiliation.title = cursor_temp.getString(1);
						mAffiliation.url = cursor_temp.getString(2);
						mAffiliation.attributes = cursor_temp.getString(3);

						mPhysicianInfo.professional_affiliations.add(
								mAffiliation);

					} while (cursor_temp.moveToNext());

					if (cursor_temp != null && !cursor_temp.isClosed()) {
						cursor_temp.close();
					}
				}

				cursor_temp.close();
				cursor_temp = DBManager.instance().select(
						"SELECT * FROM FacilitiesGroup WHERE npi="
								+ quoteNpi(mPhysicianInfo.npi));

				if (cursor_temp != null && cursor_temp.moveToFirst()) {

					mPhysicianInfo.facilities_ous_groups = new ArrayList<FacilitiesGroup>();

					do {
						FacilitiesGroup mFacilitiesGroup = new FacilitiesGroup();
						mFacilitiesGroup.coe_full_desc = cursor_temp
								.getString(1);
						mFacilitiesGroup.url = cursor_temp.getString(2);
						mFacilitiesGroup.coe_id = cursor_temp.getInt(3);
						mFacilitiesGroup.coe_abr = cursor_temp.getString(4);
						mFacilitiesGroup.is_active = cursor_temp.getInt(5);

						mPhysicianInfo.facilities_ous_groups.add(
								mFacilitiesGroup);

					} while (cursor_temp.moveToNext());

					if (cursor_temp != null && !cursor_temp.isClosed()) {
						cursor_temp.close();
					}
				}

				cursor_temp.close();
				// Each physician is appended only after its child lists are attached.
				StorageHelper.mPhysicianInfoList.add(mPhysicianInfo);
			} while (cursor.moveToNext());

			cursor.close();
			DBManager.instance().close();
		}

		return result;

	}

	/**
	 * Shows MainActivity's progress dialog if one exists and isn't already showing. It then loads
	 * physicians in the background and calls MainActivity.getProfileList on the UI thread,
	 * whatever getPhysicianTable returned.
	 */
	public static class GetPhysicianTableTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

			if (MainActivity.mProgressDialog != null
					&& !MainActivity.mProgressDialog.isShowing())
				MainActivity.mProgressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			StorageHelper.getPhysicianTable();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);

			MainActivity.getProfileList();
		}
	}

	/**
	 * Saves the first PhysicianInfo with setPhysicianTable in the background. It reports nothing
	 * back and always returns null.
	 */
	public static class SetPhysicianTableTask extends
			AsyncTask<PhysicianInfo, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}

		@Override
		protected String doInBackground(PhysicianInfo... mPhysicianInfo) {

			StorageHelper.setPhysicianTable(mPhysicianInfo[0]);

			return null;
		}

	}

	/**
	 * Loads the first CareAndServices row for the current portal into a new mCareAndServices, then
	 * its ChildTab rows, selected by PORTAL_ID rather than PageID. Returns false when the page or
	 * its tabs are missing, but when only tabs are missing mCareAndServices has already been
	 * replaced with an empty tab list.
	 */
	public static boolean getCareAndServicesTable() {

		boolean result = true;

		DBManager.instance().openDataBase();
		String SELECT = "SELECT * FROM CareAndServices WHERE ID="
				+ StorageHelper.PORTAL_ID;

		Cursor cursor = DBManager.instance().select(SELECT);

		if (cursor == null || !cursor.moveToFirst()) {
			cursor.close();
			DBManager.instance().close();
			result = false;
		} else {

			StorageHelper.mCareAndServices = new CareAndServices();
			// Created before any tab is read, so ChildTabs is an empty list, not null, when the
			// portal has no tabs.
			mCareAndServices.ChildTabs = new ArrayList<ChildTab>();

			mCareAndServices.PageID = cursor.getLong(0);
			StorageHelper.mCareAndServices.PageTitle = cursor.getString(1);
			StorageHelper.mCareAndServices.PageContent = cursor.getString(2);
			StorageHelper.mCareAndServices.PageBannerUrl = cursor.getString(3);

			SELECT = "SELECT * FROM ChildTab WHERE ID="
					+ StorageHelper.PORTAL_ID;

			// The page cursor is closed before the variable is reused for the ChildTab query.
			cursor.close();
			cursor = DBManager.instance().select(SELECT);

			if (cursor != null && cursor.moveToFirst()) {

				do {
					ChildTab mChildTab = new ChildTab();

					mChildTab.ChildTabID = cursor.getLong(0);
					mChildTab.ChildTabTitle = cursor.getString(1);
					mChildTab.ChildTabContent = cursor.getString(2);
					mChildTab.ChildTabPhone = cursor.getString(3);
					mChildTab.ChildTabEmail = cursor.getString(4);
					mChildTab.ChildMobileSpecialties = cursor.getString(5);
					// ChildPageTags comes from column 8, so columns 6 and 7 of ChildTab are not
					// read here.
					mChildTab.ChildPageTags = cursor.getString(8);

					StorageHelper.mCareAndServices.ChildTabs.add(mChildTab);

				} while (cursor.moveToNext());

				cursor.close();
				DBManager.instance().close();
			} else {
				result = false;
				cursor.close();
				DBManager.instance().close();
			}

		}

		return result;

	}

	/**
	 * Adds one Link row per entry of mLinksList, tagged with the current PORTAL_ID, in a single
	 * open and close. Rows are added with insert, not replace, so nothing here removes links
	 * stored by an earlier call.
	 */
	public static synchronized void setLinkTable() {

		int size = mLinksList.size();

		DBManager.instance().openDataBase();
		for (int i = 0; i < size; i++) {

			ContentValues contentValues = new ContentValues();

			Link mLink = mLinksList.get(i);

			contentValues.put("Mobile_Link_Name",
					mLink.Mobile_Link_Name);
			contentValues.put("Mobile_Link_URL",
					mLink.Mobile_Link_URL);
			contentValues.put("Link_Type",
					mLink.Link_Type);
			contentValues.put("ID", StorageHelper.PORTAL_ID);
			DBManager.instance().insert("Link", contentValues);

		}

		DBManager.instance().close();

	}

	/**
	 * Reads the link named exactly 'Campus Map' for the current portal into campus_map_link, with
	 * columns 0 to 2 as name, URL and type. When no row matches, campus_map_link keeps its
	 * previous value.
	 */
	public static void getCampusMapLinkTable() {

		DBManager.instance().openDataBase();
		String SELECT = "SELECT * FROM Link WHERE ID="
				+ StorageHelper.PORTAL_ID
				+ " AND Mobile_Link_Name='Campus Map'";

		Cursor cursor = DBManager.instance().select(SELECT);

		if (cursor != null && cursor.moveToFirst()) {

			campus_map_link = new Link();
			campus_map_link.Mobile_Link_Name = cursor.getString(0);
			campus_map_link.Mobile_Link_URL = cursor.getString(1);
			campus_map_link.Link_Type = cursor.getString(2);

		}
		cursor.close();
		DBManager.instance().close();

	}

	/**
	 * Runs setLinkTable in the background and reports nothing.
	 */
	public static class SetLinkTableTask extends
			AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}

		@Override
		protected String doInBackground(Void... params) {

			StorageHelper.setLinkTable();

			return null;
		}

	}

	/**
	 * Produces the SQL literal used in the npi WHERE clauses: a quoted string with inner quotes
	 * doubled, or NULL for a null npi, which matches no row.
	 */
	private static String quoteNpi(String npi) {
		return npi != null ? DatabaseUtils.sqlEscapeString(npi) : "NULL";
	}

	// Splits a comma-separated string and appends each part to the list
	public static void fillArrayListFromString(List<String> destList,
			String sourceString) {

		

		// sourceString must be non-null, since StringTokenizer throws NullPointerException on
		// null. Consecutive commas count as one separator and empty pieces are dropped, so "a,,b"
		// gives [a, b], ",a," gives [a] and "" adds nothing. Spaces around a piece are trimmed, so
		// "a, b" (as the AsString getters join lists) gives ["a", "b"].
		StringTokenizer stringTokenizer = new StringTokenizer(sourceString, ",");

		if (stringTokenizer.countTokens() > 0) {
			while (stringTokenizer.hasMoreElements()) {

				String s = stringTokenizer.nextElement().toString().trim();

				// Appends without clearing destList, so each reader passes a freshly created list
				// to avoid mixing in old entries.
				destList.add(s);

			}

		}
	}

}
