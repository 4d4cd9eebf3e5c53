/*
 * Owns the app's single SQLite database file. A lazily created singleton wraps an SQLiteOpenHelper
 * that runs the whole schema on first open, and thin methods pass raw SELECTs, replaces, inserts
 * and deletes to the one writable connection. Callers get the manager through instance(), which
 * rebuilds it when the application context changes. Every operation goes through database(), so
 * the connection opens on first use whether or not openDataBase was called.
 */
package com.evtabex.ahs.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evtabex.ahs.application.AHS;

/**
 * The app's SQLite database, in the app's storage through AHS.getContext(). It creates its own
 * schema; readers take columns by position after SELECT *, so each table's column order below is
 * the order they read. The one connection is shared by the main thread and the AsyncTasks and stays
 * open: close() only ends the caller's section, so one thread's close() never breaks a cursor
 * another thread is still reading.
 */
public class DBManager {

	private static final String DB_NAME = "AHS.db";
	/**
	 * The helper calls onCreate only when no database file exists, so editing SCHEMA alone does
	 * not change an installed database.
	 */
	private static final int DB_VERSION = 1;
	/**
	 * Run in array order inside onCreate. There are no foreign keys: rows belonging to a profile
	 * or a physician are tied to it only by their ProfileID or npi columns. The UNIQUE pair in
	 * ProfilePhysician and the UNIQUE npi in Images make replace() overwrite the row with the same
	 * key instead of adding a second one.
	 */
	private static final String[] SCHEMA = {
		"CREATE TABLE Profile (ProfileID INTEGER PRIMARY KEY, ProfileName TEXT, Age TEXT, Phone TEXT, EmergencyContact TEXT,"
				+ " EmergencyNumber TEXT, Immunizations TEXT, Medications TEXT, Allergies TEXT, URI TEXT)",
		"CREATE TABLE ProfileInsurance (InsuranceID INTEGER PRIMARY KEY, ProfileID INTEGER, PolicyName TEXT, PolicyNumber TEXT,"
				+ " PolicyGroup TEXT, FrontURI TEXT, BackURI TEXT)",
		"CREATE TABLE ProfilePhysician (ProfileID INTEGER, NPIID TEXT, UNIQUE (ProfileID, NPIID))",
		"CREATE TABLE ContactUS (ContactUSTitle TEXT, ContactUSContent TEXT, ID INTEGER PRIMARY KEY)",
		"CREATE TABLE Physician (npi TEXT PRIMARY KEY, first_name TEXT, last_name TEXT, middle_initial TEXT,"
				+ " medical_license_number TEXT, degree TEXT, languages TEXT, full_name_string TEXT, specialtyList TEXT,"
				+ " type_of_doctorList TEXT, is_callcenter_phy TEXT, is_medical_director INTEGER, is_fpmg TEXT, full_bio TEXT,"
				+ " youtube_videosList TEXT, related_mediaList TEXT, brightcove_videosList TEXT, medical_schoolList TEXT,"
				+ " certificationList TEXT, fellowshipList TEXT, residencyList TEXT, gender TEXT, isFullInfoAvailable INTEGER, ID INTEGER)",
		"CREATE TABLE Images (large TEXT, medium TEXT, small TEXT, npi TEXT UNIQUE)",
		"CREATE TABLE PhysicianAddress (npi TEXT, address_1 TEXT, address_2 TEXT, city TEXT, state TEXT, zip TEXT, lng TEXT,"
				+ " lat TEXT, phoneList TEXT, faxList TEXT)",
		"CREATE TABLE InsurancesAccepted (npi TEXT, abr TEXT, full_name TEXT)",
		"CREATE TABLE SocialLink (npi TEXT, title TEXT, url TEXT, attributes TEXT)",
		"CREATE TABLE Affiliation (npi TEXT, title TEXT, url TEXT, attributes TEXT)",
		"CREATE TABLE FacilitiesGroup (npi TEXT, coe_full_desc TEXT, url TEXT, coe_id INTEGER, coe_abr TEXT, is_active INTEGER)",
		"CREATE TABLE CareAndServices (PageID INTEGER PRIMARY KEY, PageTitle TEXT, PageContent TEXT, PageBannerUrl TEXT, ID INTEGER)",
		"CREATE TABLE ChildTab (ChildTabID INTEGER PRIMARY KEY, ChildTabTitle TEXT, ChildTabContent TEXT, ChildTabPhone TEXT,"
				+ " ChildTabEmail TEXT, ChildMobileSpecialties TEXT, ID INTEGER, PageID INTEGER, ChildPageTags TEXT)",
		"CREATE TABLE Link (Mobile_Link_Name TEXT, Mobile_Link_URL TEXT, Link_Type TEXT, ID INTEGER)"
	};

	/**
	 * Guarded by the class lock that instance() takes.
	 */
	private static DBManager mInstance;
	private final Context mContext;
	private final SQLiteOpenHelper mHelper;

	private DBManager(Context context) {
		mContext = context;
		mHelper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// Each statement goes through its own execSQL call, since execSQL runs a single
				// statement.
				for (String statement : SCHEMA) {
					db.execSQL(statement);
				}
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/**
	 * The manager of the current application context (a new one once the context changes).
	 */
	public static synchronized DBManager instance() {
		Context context = AHS.getContext();
		// Compared by identity: a different Context object, even one from the same app, gets a new
		// manager with a new helper.
		if (mInstance == null || mInstance.mContext != context) {
			mInstance = new DBManager(context);
		}
		return mInstance;
	}

	public void openDataBase() {
		database();
	}

	/**
	 * Ends the caller's section; the shared connection stays open (see the class comment).
	 */
	public void close() {
	}

	/** The helper keeps the one open connection and reopens it if it was closed. */
	private SQLiteDatabase database() {
		// getWritableDatabase keeps the opened connection, so repeated calls return the same
		// database; the first call creates the file and runs onCreate.
		return mHelper.getWritableDatabase();
	}

	public Cursor select(String sql) {
		// No bound arguments, so any values must already be written into the SQL text; the caller
		// owns the returned Cursor and must close it.
		return database().rawQuery(sql, null);
	}

	public long replace(String table, ContentValues values) {
		// SQLiteDatabase.replace is INSERT OR REPLACE: a row that clashes on a primary or unique
		// key is removed first. It returns the new row id, or -1 on failure.
		return database().replace(table, null, values);
	}

	public long insert(String table, ContentValues values) {
		return database().insert(table, null, values);
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		return database().delete(table, whereClause, whereArgs);
	}
}
