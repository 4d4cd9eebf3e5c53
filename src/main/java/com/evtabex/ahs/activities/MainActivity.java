/*
 * Sets up the app's main screen and holds the static helpers that its fragments call to load and
 * cache shared data. onCreate copies the launching intent's extras into StorageHelper statics and
 * then builds the UI. The UI is a carousel in the main container plus a profile panel in a
 * right-side sliding menu. The static get* helpers skip any list already loaded and otherwise
 * fetch it through NetworkUtil while online, or from stored tables when offline. Every request
 * shows and dismisses one shared progress dialog, and each dismissal posts message 1 so the
 * handler can warn once about a missing connection. The profile data loads as a chain: profiles,
 * then their physicians, then their insurance, refreshing the profile panel after each step.
 */
package com.evtabex.ahs.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.evtabex.ahs.application.AHS;
import com.evtabex.ahs.application.AHSVolley;
import com.evtabex.ahs.database.DBTransactionCallBack;
import com.evtabex.ahs.database.StorageHelper;
import com.evtabex.ahs.fragments.CarouselFragment;
import com.evtabex.ahs.fragments.PhysicianSearchFragment;
import com.evtabex.ahs.fragments.ProfileMainFragment;
import com.evtabex.ahs.model.City;
import com.evtabex.ahs.model.Distance;
import com.evtabex.ahs.model.ERTime;
import com.evtabex.ahs.model.Gender;
import com.evtabex.ahs.model.HospitalAddress;
import com.evtabex.ahs.model.Language;
import com.evtabex.ahs.model.Link;
import com.evtabex.ahs.model.PhysicianInfo;
import com.evtabex.ahs.model.PhysicianNPI;
import com.evtabex.ahs.model.Speciality;
import com.evtabex.ahs.networks.NetworkUtil;
import com.evtabex.ahs.networks.TransactionCallBack;
import com.evtabex.ahs.resources.AHSLibraryConfig;
import com.evtabex.ahs.utils.AHSAnalytics;
import com.evtabex.ahs.utils.AHSCallback;
import com.evtabex.ahs.utils.AHSUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnOpenedListener so that each opening of the profile menu can check whether the
 * data-safety terms have been accepted.
 */
public class MainActivity extends SlidingFragmentActivity implements SlidingMenu.OnOpenedListener {
	
	/**
	 * Holds the most recently created instance of this screen. It is the context for the
	 * no-internet dialog and for the hospital address requests.
	 */
	private static Context mContext = null;
	private SlidingMenu mSlidingMenu;
	private FragmentManager mFragmentManager = null;
	private FragmentTransaction mFragmentTransaction = null;
	/**
	 * Location state shared with other screens. updateLocation registers mMyLocationListener, and
	 * the listener stores each fix in StorageHelper.USER_LOCATION.
	 */
	public static LocationManager mLocationManager = null;
	public static Location user_last_known_location = null;
	public static String provider = null;
	public static MyLocationListener mMyLocationListener = null;
	public static boolean is_gps_enabled = false;
	public static boolean is_network_enabled = false;
	/**
	 * Loaded once in UIinitializer so other screens can reuse them without reloading the
	 * resources.
	 */
	public static Animation zoom_in,zoom_out,zoom_in1,zoom_out1;
	/**
	 * Created once from the asset files in UIinitializer, then shared through these statics.
	 */
	public static Typeface GothamBold,GothamMedium, LatoBold,LatoBlack,LatoRegular,ProximaNovaBold,ProximaNovaRegular;
	/**
	 * Read by getDistance both before the request and in its success callback to choose between
	 * VISIBLE and GONE.
	 */
	private static boolean hideDistance=false;
	/**
	 * One dialog for the whole screen. Each network and database step shows it on start if hidden
	 * and dismisses it on finish, so it closes at the first step that completes.
	 */
	public static ProgressDialog mProgressDialog = null;
	/**
	 * Set only when the fragments are added fresh in UIinitializer. The profile loading chain
	 * calls setProfileFragmentUI on it.
	 */
	public static ProfileMainFragment mProfileMainFragment = null;
	private SharedPreferences AHS_PREFERENCES;
	/**
	 * Starts true and is cleared by the handler after its first check, so the no-internet dialog
	 * appears at most once per process.
	 */
	public static volatile boolean isFirstLaunch = true;

	/**
	 * Receives the message 1 that every dismissal of the progress dialog sends. It acts only when
	 * the dialog is closed and the first-launch check is still pending.
	 */
	private static Handler mHandler = new Handler(){
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what){
			
			// Shows the offline warning only when IS_ONLINE_WITH_DATA_CONNECTION is false.
			// isFirstLaunch is cleared either way, so a later dismissal never shows the warning.
			case 1: if(!mProgressDialog.isShowing() && isFirstLaunch){
				if(!NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION){
					noInternetDialogCreate().show();
				}
				isFirstLaunch = false;
			}
			   break;
			}
	};
	};
	
	@Override
	protected void onPause() {
		super.onPause();
		// onResume sets the exit-early flag back to false, and onDestroy later closes the cache
		// flushed here.
		AHSVolley.getImageFetcher().setPauseWork(false);
		AHSVolley.getImageFetcher().setExitTasksEarly(true);
		AHSVolley.getImageFetcher().flushCache();
		// The camera and crop scratch folder of the profile screens: external storage when
		// mounted, else internal files.
		AHSUtils.clearScratchFolder(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the Volley requests tagged with this activity. Requests tagged otherwise, such
		// as the Graph page-id request, are not matched.
		AHSVolley.getRequestQueue().cancelAll(MainActivity.this);
		AHSVolley.getImageFetcher().closeCache();
		// Location updates requested for this screen end with it.
		if(mLocationManager!=null && mMyLocationListener!=null)
			mLocationManager.removeUpdates(mMyLocationListener);
		// All shared StorageHelper data is cleared here, unless the screen is only being recreated
		// (as on a rotation), when its restored fragments still show that data. The next onCreate
		// reloads it from intent extras and the network.
		if(!isChangingConfigurations())
			StorageHelper.clearAllData();
		// The callbacks check mProgressDialog for null, so a response arriving after the screen is
		// gone skips the dialog.
		mProgressDialog=null;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The connectivity check runs on a worker thread and writes the shared flag when it
		// finishes. Helpers called right after onResume may still read the previous value.
		new Thread(new Runnable() {
			@Override
			public void run() {
				NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION = AHSUtils.isOnlineWithDataConnection();
			}
		}).start();
		// Lets image work run again after onPause told pending tasks to exit early.
		AHSVolley.getImageFetcher().setExitTasksEarly(false);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity_screen);
		mContext = MainActivity.this;
		MainActivity.this.setTitle(R.string.app_name);
		// Applies a thread policy that permits everything, so work on the main thread is not
		// flagged by StrictMode. It is set only on versions newer than GINGERBREAD.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = 
                    new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
		
		// Sets up the application context and the Volley queue before anything else. UIinitializer
		// and every fetch helper depend on AHS.getContext() or AHSVolley.
		AHS.setContext(getApplicationContext());
		AHSVolley.init(MainActivity.this);
		
		// -1 marks a missing extra. The StorageHelper value set by an earlier launch is kept in
		// that case.
		int portal_id = getIntent().getIntExtra("PORTAL_ID",-1);
		if(portal_id != -1)
			StorageHelper.PORTAL_ID = portal_id;
		
		int index = getIntent().getIntExtra("PORTAL_INDEX",-1);
		if(index != -1)
			StorageHelper.PORTAL_INDEX = index;
		
		int coe_id = getIntent().getIntExtra("COE_ID",-1);
		if(coe_id != -1)
			StorageHelper.COE_ID = coe_id;
		
		// Unlike the ids above, a missing extra here resets the flag to false.
		StorageHelper.IS_ER_WAIT_TIME_AND_DISTANCE_VISIBILE = getIntent().getBooleanExtra("ER_WAIT_TIME_AND_DISTANCE_VISIBILITY",false);
		
		// A single loop index is reused by all the list-building loops below.
		int i=0;
		// The launching intent must supply this string extra, or split throws
		// NullPointerException. For example, "Home,Find a Doctor,Services" becomes three entries.
		// Trailing empty entries are dropped by split.
		String menu_item_as_string = getIntent().getStringExtra("MENU_ITEM_AS_STRING");
		StorageHelper.MENU_ITEM_AS_ARRAY  = menu_item_as_string.split(",");
		int menu_item_as_array_length = StorageHelper.MENU_ITEM_AS_ARRAY.length;
		StorageHelper.MENU_ITEM_LIST = new ArrayList<String>();
		for(i=0;i<menu_item_as_array_length;i++){
			StorageHelper.MENU_ITEM_LIST.add(StorageHelper.MENU_ITEM_AS_ARRAY[i]);
		}  
		
		String menu_item_alias_as_string = getIntent().getStringExtra("MENU_ITEM_ALIAS_AS_STRING");
		StorageHelper.MENU_ITEM_ALIAS_AS_ARRAY  = menu_item_alias_as_string.split(",");
		int menu_item_alias_as_array_length = StorageHelper.MENU_ITEM_ALIAS_AS_ARRAY.length;
		StorageHelper.MENU_ITEM_ALIAS_LIST = new ArrayList<String>();
		for(i=0;i<menu_item_alias_as_array_length;i++){
			StorageHelper.MENU_ITEM_ALIAS_LIST.add(StorageHelper.MENU_ITEM_ALIAS_AS_ARRAY[i]);
		}
		
		// Finds the display label for the item whose alias is "Find a Doctor", matching by
		// position. With items "Home,Physicians" and aliases "Home,Find a Doctor", the label
		// becomes "Physicians". The item list must be at least as long as the alias list. If
		// several aliases match, the last one wins.
		int menu_item_alias_size = StorageHelper.MENU_ITEM_ALIAS_LIST.size();
		for(i=0;i<menu_item_alias_size;i++)
		{
			if(StorageHelper.MENU_ITEM_ALIAS_LIST.get(i).equals("Find a Doctor")){
				StorageHelper.FIND_A_DOCTOR_LABEL = StorageHelper.MENU_ITEM_LIST.get(i);
			}
		}
		
		// The link parser text and alias lists follow the same comma-split pattern, and their
		// extras are required in the same way.
		String link_parser_text_as_string = getIntent().getStringExtra("LINK_PARSER_TEXT_AS_STRING");
		StorageHelper.LINK_PARSER_TEXT_ARRAY  = link_parser_text_as_string.split(",");
		int link_parser_text_array_length = StorageHelper.LINK_PARSER_TEXT_ARRAY.length;
		StorageHelper.LINK_PARSER_TEXT_LIST = new ArrayList<String>();
		for(i=0;i<link_parser_text_array_length;i++){
			StorageHelper.LINK_PARSER_TEXT_LIST.add(StorageHelper.LINK_PARSER_TEXT_ARRAY[i]);
		}
		
		String link_parser_alias_as_string = getIntent().getStringExtra("LINK_PARSER_ALIAS_AS_STRING");
		StorageHelper.LINK_PARSER_ALIAS_ARRAY  = link_parser_alias_as_string.split(",");
		int link_parser_alias_array_length = StorageHelper.LINK_PARSER_ALIAS_ARRAY.length;
		StorageHelper.LINK_PARSER_ALIAS_LIST = new ArrayList<String>();
		for(i=0;i<link_parser_alias_array_length;i++){
			StorageHelper.LINK_PARSER_ALIAS_LIST.add(StorageHelper.LINK_PARSER_ALIAS_ARRAY[i]);
		}
		
		StorageHelper.IS_MULTIPLE_PORTAL = getIntent().getBooleanExtra("IS_MULTIPLE_PORTAL",false);
		StorageHelper.PORTAL_NAME = getIntent().getStringExtra("PORTAL_NAME");
		
		//isPopularSearch
		StorageHelper.IS_POPULAR_SEARCH = getIntent().getBooleanExtra("POPULAR_SEARCH",false);
		
		//COE Name and Specialities Array
		String POPULAR_SEARCH_SPECIALITIES_AS_STRING = getIntent().getStringExtra("POPULAR_SEARCH_SPECIALITIES_AS_STRING");
		// These lists are split on "/" rather than ",", so "Cardiology/Oncology" gives two
		// entries. Each of these extras must be present.
		String[] POPULAR_SEARCH_SPECIALITIES_ARRAY = POPULAR_SEARCH_SPECIALITIES_AS_STRING.split("/");
		int PSS_length = POPULAR_SEARCH_SPECIALITIES_ARRAY.length;
		
		StorageHelper.POPULAR_SEARCH_SPECIALITIES_LIST = new ArrayList<String>();
		for(i=0;i<PSS_length;i++){
			StorageHelper.POPULAR_SEARCH_SPECIALITIES_LIST.add(POPULAR_SEARCH_SPECIALITIES_ARRAY[i]);
		}  

		//Popular search menu item names
		String POPULAR_SEARCH_MENU_ITEM_NAMES_AS_STRING = getIntent().getStringExtra("POPULAR_SEARCH_MENU_ITEM_NAMES_AS_STRINGS");
		String[] POPULAR_SEARCH_MENU_ITEM_NAMES_AS_STRING_ARRAY = POPULAR_SEARCH_MENU_ITEM_NAMES_AS_STRING.split("/");
		int NAMES_length = POPULAR_SEARCH_MENU_ITEM_NAMES_AS_STRING_ARRAY.length;
		
		StorageHelper.POPULAR_SEARCH_MENU_ITEM_NAMES = new ArrayList<String>();
		for(i=0;i<NAMES_length;i++){
			StorageHelper.POPULAR_SEARCH_MENU_ITEM_NAMES.add(POPULAR_SEARCH_MENU_ITEM_NAMES_AS_STRING_ARRAY[i]);
		}  
		
		//Services_Array
		String SERVICES_ARRAY_AS_STRINGS = getIntent().getStringExtra("SERVICES_ARRAY_AS_STRINGS");
		String[] SERVICES_ARRAY_AS_STRINGS_ARRAY = SERVICES_ARRAY_AS_STRINGS.split("/");
		int service_length = SERVICES_ARRAY_AS_STRINGS_ARRAY.length;
		StorageHelper.SERVICES_ARRAY_LIST = new ArrayList<String>();
		for(i=0;i<service_length;i++){
			StorageHelper.SERVICES_ARRAY_LIST.add(SERVICES_ARRAY_AS_STRINGS_ARRAY[i]);
		}  
		
		// The phone number is read only for a popular search. Otherwise HOSPITAL_PHONE_NUMBER
		// keeps its earlier value.
		if(StorageHelper.IS_POPULAR_SEARCH)
		StorageHelper.HOSPITAL_PHONE_NUMBER = getIntent().getStringExtra("PHONE_NUMBER");
		
		// When an extra is missing, these defaults apply: single location, map centered on the
		// facility at zoom 13, system physicians only, services outside a WebView.
		StorageHelper.HAS_MULTIPLE_LOCATIONS = getIntent().getBooleanExtra("HAS_MULTIPLE_LOCATIONS", false);
		StorageHelper.CENTER_MAP_ON_FACILITY = getIntent().getBooleanExtra("CENTER_MAP_ON_FACILITY", true);
		StorageHelper.MAP_ZOOM_LEVEL = getIntent().getIntExtra("MAP_ZOOM_LEVEL", 13);
		StorageHelper.AHS_PHYSICIANS_ONLY = getIntent().getBooleanExtra("AHS_PHYSICIANS_ONLY", true);
		StorageHelper.SERVICE_TREATMENTS_IN_WEBVIEW = getIntent().getBooleanExtra("SERVICE_TREATMENTS_IN_WEBVIEW", false);
		
		StorageHelper.SHOW_MISSION_CONTENT = getIntent().getBooleanExtra("SHOW_MISSION_CONTENT", true);
		
		// Runs last so that every StorageHelper value above is set before the fragments are added.
		UIinitializer();
	}
	
	private void UIinitializer() {
		// The listener is created here but is registered only when updateLocation is called.
		mMyLocationListener = new MyLocationListener();
		mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		// Passing true limits the choice to enabled providers. USER_LOCATION stays null when no
		// provider is enabled or no cached fix exists, and the query builders skip lat/lng then.
		provider = mLocationManager.getBestProvider(criteria, true);
		StorageHelper.USER_LOCATION = provider == null ? null : mLocationManager.getLastKnownLocation(provider);
				
		// Created without being shown. The network and database callbacks show it on demand, and
		// because it cannot be cancelled it stays until a callback dismisses it.
		mProgressDialog = new ProgressDialog(MainActivity.this);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setTitle("Please Wait");
		mProgressDialog.setMessage("Loading.....");
		mProgressDialog.setCancelable(false);

		GothamBold=Typeface.createFromAsset(this.getAssets(),"fonts/GothamBold.ttf");
		GothamMedium = Typeface.createFromAsset(this.getAssets(), "fonts/GothamMedium.ttf");
		LatoBold = Typeface.createFromAsset(getAssets(), "fonts/Lato-Bold.ttf");
		LatoBlack = Typeface.createFromAsset(getAssets(), "fonts/Lato-Black.ttf");
		LatoRegular = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
		ProximaNovaBold = Typeface.createFromAsset(getAssets(),"fonts/ProximaNova-Bold.otf");
		ProximaNovaRegular = Typeface.createFromAsset(getAssets(),"fonts/ProximaNova-Regular.otf");
		
	    // Only the zoom-in animations get a decelerate interpolator. The zoom-out animations keep
	    // the one defined in their resources.
	    zoom_in = AnimationUtils.loadAnimation(this, R.anim.zoom_in);
		zoom_out = AnimationUtils.loadAnimation(this, R.anim.zoom_out);
		zoom_in.setInterpolator(new DecelerateInterpolator());
		
		zoom_in1 = AnimationUtils.loadAnimation(this, R.anim.zoom_in1);
		zoom_out1 = AnimationUtils.loadAnimation(this, R.anim.zoom_out1);
		zoom_in1.setInterpolator(new DecelerateInterpolator());
		
		 // customize the SlidingMenu
		mSlidingMenu = getSlidingMenu();
        mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        mSlidingMenu.setFadeDegree(0.35f);
        // With TOUCHMODE_NONE a swipe on the content does not open the menu. It opens only from
        // code, such as a toggle call.
        mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        mSlidingMenu.setMode(SlidingMenu.RIGHT);
        mSlidingMenu.setShadowDrawable(R.drawable.shadowright);
        mSlidingMenu.setOnOpenedListener(this);
        // The behind view is the layout that holds Profile_fragment_container, where the profile
        // panel is added below.
        setBehindContentView(R.layout.profile_screen);
        
        mFragmentManager = getSupportFragmentManager();
		// A screen the system recreates already holds its restored (retained) panel and carousel.
		if(mFragmentManager.findFragmentById(R.id.Profile_fragment_container) != null)
			return;
		mFragmentTransaction = mFragmentManager.beginTransaction();
		// Both fragments go into a single transaction. The carousel receives the sliding menu so
		// it can open the profile panel.
		mFragmentTransaction.add(R.id.Profile_fragment_container, mProfileMainFragment = ProfileMainFragment.newInstance());
		mFragmentTransaction.add(R.id.main_activity_fragment_container, CarouselFragment.newInstance(MainActivity.this, mSlidingMenu));
		mFragmentTransaction.commit();
	}
	
	/**
	 * Replaces whatever is in the main container. Because the transaction is added to the back
	 * stack, Back restores the previous fragment, such as the carousel.
	 */
	public void switchFragment(Fragment fragment) {
        mFragmentManager = getSupportFragmentManager();
        mFragmentTransaction = mFragmentManager.beginTransaction();
        mFragmentTransaction.replace(
        		R.id.main_activity_fragment_container,
                fragment);
        mFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        mFragmentTransaction.addToBackStack(null);
        mFragmentTransaction.commit();
    }
	
	/**
	 * Does nothing until UIinitializer has created the manager and the listener. Updates use a 0
	 * ms interval and 0 m distance, and the listener removes itself after the first fix.
	 */
	public static void updateLocation() {
		if(mLocationManager!=null && mMyLocationListener!=null){
			// The flags are reset first, so a provider whose check throws counts as disabled.
			is_network_enabled = false;
			is_gps_enabled = false;
			
			try {
				is_gps_enabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			}
			catch (Exception ex) {
				//Does nothing 
			}
			try {
				is_network_enabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			}
			catch (Exception ex) {
				//Does nothing 
			}
			// When both providers are enabled, updates are requested from each and provider ends
			// up as the network provider, because it is assigned last.
			if (is_gps_enabled) {
				provider = LocationManager.GPS_PROVIDER;
				mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0,
						0, mMyLocationListener);
			}
			if (is_network_enabled) {
				provider = LocationManager.NETWORK_PROVIDER;
				mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0,
						0, mMyLocationListener);
			}
			// Registers once more with the chosen provider. If neither check succeeded, this is
			// the provider picked earlier by getBestProvider, or nothing when that was null.
			if(provider != null)
				mLocationManager.requestLocationUpdates(provider, 0, 0, mMyLocationListener);
		}
	}
	
	/**
	 * Fills distanceTV with the distance in miles from the user to the hospital. If the hospital
	 * location is unknown, it only starts the address fetch and leaves the view unchanged, so a
	 * later call is needed to show a distance. It also does nothing while offline.
	 */
	public static void getDistance(final TextView distanceTV)
	{
		if(hideDistance)
		{
			distanceTV.setVisibility(View.GONE);
		}
		if (StorageHelper.HOSPITAL_LOCATION != null) {
			if (NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION) {	
				NetworkUtil.getDistance(new TransactionCallBack.JsonTransactionCallBackListener<Distance>() {
					
					DecimalFormat df;
					@Override
					public void onSuccess(Distance result) {
						df = new DecimalFormat();
						df.setMaximumFractionDigits(2);
						if(!hideDistance){
							distanceTV.setVisibility(View.VISIBLE);
						}
						else{
							distanceTV.setVisibility(View.GONE);
						}
						// Converts meters to miles, keeping at most two decimals. For example,
						// 5000 m times 0.000621371 gives 3.1068…, shown as "3.11 miles away". The
						// default DecimalFormat groups digits, so very large values show commas.
						StorageHelper.mDistance_as_string = df.format((result.getValue()*0.000621371f))+" miles away";
						distanceTV.setText(StorageHelper.mDistance_as_string);
						// Records the user location that the shown distance was computed from.
						user_last_known_location = StorageHelper.USER_LOCATION;
					}
	
					@Override
					public void onError(Exception e) {
						// INVISIBLE keeps the view's space in the layout, unlike the GONE used for
						// hidden distances.
						distanceTV.setVisibility(View.INVISIBLE);	
					}
	
					@Override
					public void onStart() {
					}
				}, Distance.class, AHS.getContext(), StorageHelper.USER_LOCATION, StorageHelper.HOSPITAL_LOCATION);
			}
		}
		else
		{
			getHospitalAddress();
		}
	}
	
	/**
	 * Fetches ER wait times only when StorageHelper.mERTimeList is null and the device is online.
	 * Otherwise it writes the first cached wait time into mERTime without changing any visibility.
	 */
	public static void getERTime(final TextView mERTime, final ImageView watch_icon, final TextView time_unit,final TextView er_wait_time_lable,final TextView distance_tv) {
		
		if (StorageHelper.mERTimeList == null) {
			if (NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION) {
				NetworkUtil.getERTime(new TransactionCallBack.JsonArrayTransactionCallBackListener<ERTime>() {
					
					@Override
					public void onSuccess(List<ERTime> result) {
						// This branch reads StorageHelper.mERTimeList rather than the result
						// argument. The icon and labels become visible and the first wait time is
						// shown only when that list is non-empty.
						if (StorageHelper.mERTimeList != null
								&& StorageHelper.mERTimeList.size() > 0) {
							if(watch_icon != null)
							watch_icon.setVisibility(View.VISIBLE);
							if(mERTime != null)
							mERTime.setVisibility(View.VISIBLE);
							if(er_wait_time_lable != null)
							er_wait_time_lable.setVisibility(View.VISIBLE);
							if(time_unit != null)
							time_unit.setVisibility(View.VISIBLE);
							mERTime.setText(String.valueOf(StorageHelper.mERTimeList.get(0).getWaitTime()));
						}
					}
		
					@Override
					public void onError(Exception e) {
					}
		
					@Override
					public void onStart() {
					}
				}, ERTime.class, AHS.getContext());
			}
		} else {
			if (StorageHelper.mERTimeList != null
					&& StorageHelper.mERTimeList.size() > 0) {
				mERTime.setText(String.valueOf(StorageHelper.mERTimeList.get(0)
						.getWaitTime()));
			}
		}
	}
	
	/**
	 * Loads the social and map links only when none are cached. Online, it fetches and stores
	 * them. Offline, it calls StorageHelper.getCampusMapLinkTable instead.
	 */
	public static void getLinks(){
		if (StorageHelper.mLinksList == null) {
			if (NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION) {
				NetworkUtil.getAllLinks(new TransactionCallBack.JsonArrayTransactionCallBackListener<Link>() {
		
					@Override
					public void onSuccess(List<Link> result) {
						// The list is cached first, then persisted by SetLinkTableTask, then split
						// into the named link fields by parseLinks.
						StorageHelper.mLinksList = result;
						StorageHelper.SetLinkTableTask mSetLinkTableTask = new StorageHelper.SetLinkTableTask();
						mSetLinkTableTask.execute();
			
						parseLinks();

					}
						
					@Override
					public void onError(Exception e) {
					}
						
					@Override
					public void onStart() {
					}
				}, Link.class, AHS.getContext());
			}
			else {
				StorageHelper.getCampusMapLinkTable();
			}

		}
	}

	/**
	 * Requests the five search facets (city, specialty, language, gender and physician count) in
	 * one NetworkUtil call, each with its own listener. generalCallbackListener.onSuccess runs
	 * once for each facet that succeeds, so it can fire up to five times. Errors never call it.
	 * Offline, nothing is requested and the callback never runs.
	 */
	public static void getSearchFacets(final AHSCallback.GeneralCallback generalCallbackListener){
		if (NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION) {
			// The query parts are appended to the FACET_SEARCH path. For example, lat 33.5, lng
			// -86.8, physicians-only and COE 7 give "&lat=33.5&lng=-86.8&ahs_only=1&coe=7".
			// Location is omitted when USER_LOCATION is null, and coe is omitted unless COE_ID is
			// above 0.
			StringBuilder latlong = new StringBuilder();
			if(StorageHelper.USER_LOCATION != null)
				latlong.append("&lat="+StorageHelper.USER_LOCATION.getLatitude()+"&lng="+StorageHelper.USER_LOCATION.getLongitude());
			NetworkUtil.getSearchFacets(new TransactionCallBack.JsonArrayTransactionCallBackListener<City>() {
		
				@Override
				public void onSuccess(List<City> result) {	
					StorageHelper.mPhysicianCityList = result;
					
					// Whichever facet finishes first closes the shared dialog, even while the
					// others are still loading. The message lets the handler run its one-time
					// offline check.
					if(mProgressDialog != null && mProgressDialog.isShowing()){
						mProgressDialog.dismiss();
						mHandler.sendEmptyMessage(1);
					}
					Log.d("Callback","Hit city callback");
					generalCallbackListener.onSuccess();
				}
						
				@Override
				public void onError(Exception e) {
					if(mProgressDialog != null && mProgressDialog.isShowing()){
						mProgressDialog.dismiss();
						mHandler.sendEmptyMessage(1);
						}
				}
						
				@Override
				public void onStart() {
					if(mProgressDialog != null && !mProgressDialog.isShowing())
						mProgressDialog.show();
				}
			}, new TransactionCallBack.JsonArrayTransactionCallBackListener<Speciality>() {
		
				@Override
				public void onSuccess(List<Speciality> result) {	
					StorageHelper.mPhysicianSpecialityList = result;
					
					if(mProgressDialog != null && mProgressDialog.isShowing()){
						mProgressDialog.dismiss();
						mHandler.sendEmptyMessage(1);
					}
					Log.d("Callback","Hit specialty callback");
					generalCallbackListener.onSuccess();
				}
						
				@Override
				public void onError(Exception e) {
					if(mProgressDialog != null && mProgressDialog.isShowing()){
						mProgressDialog.dismiss();
						mHandler.sendEmptyMessage(1);
						}
				}
						
				@Override
				public void onStart() {
					if(mProgressDialog != null && !mProgressDialog.isShowing())
						mProgressDialog.show();
				}
			}, new TransactionCallBack.JsonArrayTransactionCallBackListener<Language>() {
		
				@Override
				public void onSuccess(List<Language> result) {	
					StorageHelper.mPhysicianLanguageList= result;
					
					if(mProgressDialog != null && mProgressDialog.isShowing()){
						mProgressDialog.dismiss();
						mHandler.sendEmptyMessage(1);
					}
					Log.d("Callback","Hit language callback");
					generalCallbackListener.onSuccess();
				}
						
				@Override
				public void onError(Exception e) {
					if(mProgressDialog != null && mProgressDialog.isShowing()){
						mProgressDialog.dismiss();
						mHandler.sendEmptyMessage(1);
						}
				}
						
				@Override
				public void onStart() {
					if(mProgressDialog != null && !mProgressDialog.isShowing())
						mProgressDialog.show();
				}
			}, new TransactionCallBack.JsonArrayTransactionCallBackListener<Gender>() {
			
				@Override
				public void onSuccess(List<Gender> result) {	
					StorageHelper.mPhysicianGenderList = result;
						
					if(mProgressDialog != null && mProgressDialog.isShowing()){
						mProgressDialog.dismiss();
						mHandler.sendEmptyMessage(1);
					}
					Log.d("Callback","Hit count callback");
					generalCallbackListener.onSuccess();
				}
							
				@Override
				public void onError(Exception e) {
					if(mProgressDialog != null && mProgressDialog.isShowing()){
						mProgressDialog.dismiss();
						mHandler.sendEmptyMessage(1);
					}
				}
							
				@Override
				public void onStart() {
					if(mProgressDialog != null && !mProgressDialog.isShowing())
						mProgressDialog.show();
				}
			}, new TransactionCallBack.JsonTransactionCallBackListener<String>() {
		
				@Override
				public void onSuccess(String result) {	
					// The count arrives as a string. Integer.parseInt throws NumberFormatException
					// inside this callback if the text is not a plain integer.
					StorageHelper.mPhysicianCount = Integer.parseInt(result);
						
					if(mProgressDialog != null && mProgressDialog.isShowing()){
						mProgressDialog.dismiss();
						mHandler.sendEmptyMessage(1);
					}
					generalCallbackListener.onSuccess();					
					Log.d("Callback","Hit count callback");
				}
						
				@Override
				public void onError(Exception e) {
					if(mProgressDialog != null && mProgressDialog.isShowing()){
						mProgressDialog.dismiss();
						mHandler.sendEmptyMessage(1);
					}
				}
						
				@Override
				public void onStart() {
					if(mProgressDialog != null && !mProgressDialog.isShowing())
						mProgressDialog.show();
				}
			},  String.valueOf(AHSLibraryConfig.AHSAPI.FACET_SEARCH.getPath()) + latlong.toString() + (StorageHelper.AHS_PHYSICIANS_ONLY ? "&ahs_only=1" : "") + (StorageHelper.COE_ID > 0 ?  "&coe=" + StorageHelper.COE_ID : ""));
		}
	}
	
	/**
	 * Loads the physician summary list together with the city, specialty, language and gender
	 * facets, but only while mPhysicianInfoList is null. A negative COE_ID selects the no-COE
	 * search path. Otherwise the id, including 0, is passed to getPath, whereas getSearchFacets
	 * adds coe only above 0.
	 */
	public static void getAllPhysicianData(){
		if(StorageHelper.mPhysicianInfoList == null){
			if (NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION) {
				// Unlike getSearchFacets, the location part has no leading ampersand, so it
				// follows directly after the text getPath returns. "&ahs_only=1" is appended after
				// it when AHS_PHYSICIANS_ONLY is set.
				StringBuilder latlong = new StringBuilder();
				if(StorageHelper.USER_LOCATION != null)
					latlong.append("lat="+StorageHelper.USER_LOCATION.getLatitude()+"&lng="+StorageHelper.USER_LOCATION.getLongitude());
				NetworkUtil.getAllPhysicianNPI(new TransactionCallBack.JsonArrayTransactionCallBackListener<PhysicianNPI>() {
					
					@Override
					public void onSuccess(List<PhysicianNPI> result) {
						
						// Builds a fresh summary entry for every NPI record, and keeps the raw
						// records in mPhysicianNPIList so getPhysicianInfo can run.
						StorageHelper.mPhysicianInfoList =  new ArrayList<PhysicianInfo>();
						StorageHelper.mPhysicianNPIList = result;
						int size = result.size();
						for(int i = 0 ; i < size; i++){
							PhysicianInfo mPhysicianInfo = new PhysicianInfo();
							mPhysicianInfo.npi = result.get(i).npi;
							mPhysicianInfo.full_name_string =  result.get(i).full_name_string;
							// The image is copied only when present. Otherwise the field keeps
							// whatever the PhysicianInfo constructor set.
							if(result.get(i).image != null)
							mPhysicianInfo.image = result.get(i).image;
							mPhysicianInfo.specialtyList = result.get(i).specialtyList;
							// Marks each entry as a summary. getPhysicianInfo fetches the full
							// record later.
							mPhysicianInfo.isFullInfoAvailable = 0;
							StorageHelper.mPhysicianInfoList.add(mPhysicianInfo);
						}		
						try {
							// Continues with the profile chain. Exceptions from it are printed and
							// do not reach the network layer. The dialog stays up until a later
							// step dismisses it.
							getProfileList();

						} catch (Exception e) {
							e.printStackTrace();

						}
					}
					
					@Override
					public void onError(Exception e) {
						if(mProgressDialog != null && mProgressDialog.isShowing()){
							mProgressDialog.dismiss();
							mHandler.sendEmptyMessage(1);
						}
						// Fall back to the locally stored physicians
						if(StorageHelper.mPhysicianInfoList == null){
							StorageHelper.GetPhysicianTableTask getPhysicianTableTask = new StorageHelper.GetPhysicianTableTask();
							getPhysicianTableTask.execute();
						}
					}
					
					@Override
					public void onStart() {
						if(mProgressDialog != null && !mProgressDialog.isShowing())
							mProgressDialog.show();
					}
				}, new TransactionCallBack.JsonArrayTransactionCallBackListener<City>() {
					
					@Override
					public void onSuccess(List<City> result) {	
						StorageHelper.mPhysicianCityList = result;
						
						if(mProgressDialog != null && mProgressDialog.isShowing()){
							mProgressDialog.dismiss();
							mHandler.sendEmptyMessage(1);
						}
					}
							
					@Override
					public void onError(Exception e) {
						if(mProgressDialog != null && mProgressDialog.isShowing()){
							mProgressDialog.dismiss();
							mHandler.sendEmptyMessage(1);
							}
					}
							
					@Override
					public void onStart() {
						if(mProgressDialog != null && !mProgressDialog.isShowing())
							mProgressDialog.show();
					}
				}, new TransactionCallBack.JsonArrayTransactionCallBackListener<Speciality>() {

					@Override
					public void onSuccess(List<Speciality> result) {	
						StorageHelper.mPhysicianSpecialityList = result;
						
						if(mProgressDialog != null && mProgressDialog.isShowing()){
							mProgressDialog.dismiss();
							mHandler.sendEmptyMessage(1);
						}
					}
							
					@Override
					public void onError(Exception e) {
						if(mProgressDialog != null && mProgressDialog.isShowing()){
							mProgressDialog.dismiss();
							mHandler.sendEmptyMessage(1);
							}
					}
							
					@Override
					public void onStart() {
						if(mProgressDialog != null && !mProgressDialog.isShowing())
							mProgressDialog.show();
					}
				}, new TransactionCallBack.JsonArrayTransactionCallBackListener<Language>() {
		
					@Override
					public void onSuccess(List<Language> result) {	
						StorageHelper.mPhysicianLanguageList = result;
						
						if(mProgressDialog != null && mProgressDialog.isShowing()){
							mProgressDialog.dismiss();
							mHandler.sendEmptyMessage(1);
						}
					}
							
					@Override
					public void onError(Exception e) {
						if(mProgressDialog != null && mProgressDialog.isShowing()){
							mProgressDialog.dismiss();
							mHandler.sendEmptyMessage(1);
							}
					}
							
					@Override
					public void onStart() {
						if(mProgressDialog != null && !mProgressDialog.isShowing())
							mProgressDialog.show();
					}
				}, new TransactionCallBack.JsonArrayTransactionCallBackListener<Gender>() {
		
					@Override
					public void onSuccess(List<Gender> result) {	
						StorageHelper.mPhysicianGenderList = result;
						
						if(mProgressDialog != null && mProgressDialog.isShowing()){
							mProgressDialog.dismiss();
							mHandler.sendEmptyMessage(1);
						}
					}
							
					@Override
					public void onError(Exception e) {
						if(mProgressDialog != null && mProgressDialog.isShowing()){
							mProgressDialog.dismiss();
							mHandler.sendEmptyMessage(1);
							}
					}
							
					@Override
					public void onStart() {
						if(mProgressDialog != null && !mProgressDialog.isShowing())
							mProgressDialog.show();
					}
				}, (StorageHelper.COE_ID < 0 ? AHSLibraryConfig.AHSAPI.PHYSICIAN_SEARCH_NO_COE : AHSLibraryConfig.AHSAPI.PHYSICIAN_SEARCH).getPath(StorageHelper.COE_ID) + latlong.toString() + (StorageHelper.AHS_PHYSICIANS_ONLY ? "&ahs_only=1" : ""));
			}
			else{
				// Offline with no list in memory, the physicians are read from the stored table
				// instead.
				StorageHelper.GetPhysicianTableTask getPhysicianTableTask = new StorageHelper.GetPhysicianTableTask();
				getPhysicianTableTask.execute();
			}
		}
	}
	
	/**
	 * Fetches one physician's full record, but only after the NPI list has loaded. On success,
	 * SetPhysicianTableTask stores it. On error, the search list adapter is refreshed, which needs
	 * PhysicianSearchFragment.mPhysicianListAdapter to be non-null.
	 */
	public static void getPhysicianInfo(PhysicianInfo mPhysicianInfo){
		if(StorageHelper.mPhysicianNPIList != null){
			NetworkUtil.getPhysicianFullInfo(new TransactionCallBack.JsonTransactionCallBackListener<PhysicianInfo>() {
				
				@Override
				public void onSuccess(PhysicianInfo result) {
					StorageHelper.SetPhysicianTableTask task = new StorageHelper.SetPhysicianTableTask();
					task.execute(result);
				}
				
				@Override
				public void onStart() {
				}
				
				@Override
				public void onError(Exception e) {	
					PhysicianSearchFragment.mPhysicianListAdapter.notifyDataSetChanged();
				}
			}, mPhysicianInfo, PhysicianInfo.class, AHS.getContext());
		}
	}
	
	/**
	 * Fetches every facility address and uses the first one as HOSPITAL_LOCATION. If the request
	 * fails, it falls back to the single-address request.
	 */
	private static void getMultiHospitalAddress() {
		NetworkUtil.getMultiHospitalAddress(new TransactionCallBack.JsonArrayTransactionCallBackListener<HospitalAddress>() {
			
			@Override
			public void onSuccess(List<HospitalAddress> result) {
				Log.d("result", ""+result);
				// The Location is tagged with the current provider name, which may be null. Only
				// its latitude and longitude are used.
				StorageHelper.HOSPITAL_LOCATION = new Location(provider);
				StorageHelper.mHospitalAddressList = result;
				// The coordinates arrive as strings and go through Double.parseDouble. An empty
				// list makes get(0) throw.
				StorageHelper.HOSPITAL_LOCATION.setLatitude(Double.parseDouble(StorageHelper.mHospitalAddressList.get(0).getLatitude()));
				StorageHelper.HOSPITAL_LOCATION.setLongitude(Double.parseDouble(StorageHelper.mHospitalAddressList.get(0).getLongitude()));
			}
			
			@Override
			public void onStart() {				
			}
			
			@Override
			public void onError(Exception e) {
				getSingleHospitalAddress();
			}
		}, HospitalAddress.class, mContext);
	}
	
	/**
	 * Same as the multi-address version, but wraps the one result in a one-element list so every
	 * reader can use mHospitalAddressList.get(0). Errors are ignored, so HOSPITAL_LOCATION stays
	 * null and getDistance keeps calling back here.
	 */
	private static void getSingleHospitalAddress() {
		NetworkUtil.getSingleHospitalAddress(new TransactionCallBack.JsonTransactionCallBackListener<HospitalAddress>() {

			@Override
			public void onSuccess(HospitalAddress result) {
				Log.d("result", ""+result);
				StorageHelper.HOSPITAL_LOCATION = new Location(provider);
				StorageHelper.mHospitalAddressList = new ArrayList<HospitalAddress>();
				StorageHelper.mHospitalAddressList.add(result);
				StorageHelper.HOSPITAL_LOCATION.setLatitude(Double.parseDouble(StorageHelper.mHospitalAddressList.get(0).getLatitude()));
				StorageHelper.HOSPITAL_LOCATION.setLongitude(Double.parseDouble(StorageHelper.mHospitalAddressList.get(0).getLongitude()));
			}
			
			@Override
			public void onStart() {
			}
			
			@Override
			public void onError(Exception e) {
			}
		}, HospitalAddress.class, mContext);
	}
	
	/**
	 * With no cached addresses it fetches them, choosing by HAS_MULTIPLE_LOCATIONS, and only while
	 * online. With a cached list it copies the first entry's coordinates onto the existing
	 * HOSPITAL_LOCATION, which the two fetchers above always set together with the list.
	 */
	public static void getHospitalAddress () {
		if (StorageHelper.mHospitalAddressList == null) {
			if (NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION) {
				if(StorageHelper.HAS_MULTIPLE_LOCATIONS)
					getMultiHospitalAddress();
				else
					getSingleHospitalAddress();
			}
		} else {
			StorageHelper.HOSPITAL_LOCATION.setLatitude(Double.parseDouble(StorageHelper.mHospitalAddressList.get(0).getLatitude()));
			StorageHelper.HOSPITAL_LOCATION.setLongitude(Double.parseDouble(StorageHelper.mHospitalAddressList.get(0).getLongitude()));
		}
	}
	
	/**
	 * Sorts the cached links into the named StorageHelper fields by comparing their names
	 * case-insensitively. Unknown names are skipped, and a later duplicate replaces an earlier
	 * one.
	 */
	public static void parseLinks()
	{
		if(StorageHelper.mLinksList != null){
			int size = StorageHelper.mLinksList.size();
			for (int i = 0; i < size; i++) {
				Link link = StorageHelper.mLinksList.get(i);
				if (link.getMobile_Link_Name().equalsIgnoreCase("FaceBook")) {
					StorageHelper.facebook_link = link; 
					// Facebook is the only link that triggers a follow-up request, which looks up
					// its page id.
					parseFacebookLink();

				} else if (link.getMobile_Link_Name().equalsIgnoreCase("Twitter")) {
					StorageHelper.twitter_link = link; 

				} else if (link.getMobile_Link_Name().equalsIgnoreCase("Campus Map")) {
					StorageHelper.campus_map_link = link;
					
				} else if (link.getMobile_Link_Name().equalsIgnoreCase("You Tube")) {
					StorageHelper.youtube_link = link;
				} else if (link.getMobile_Link_Name().equalsIgnoreCase("Linked In")) {
					StorageHelper.linkedin_link = link;
				}
			}
		}
	}
	
	public static void parseFacebookLink(){
		String url = StorageHelper.facebook_link.getMobile_Link_URL();
		// Keeps everything from the last "/" onward, the slash included. For example, a URL ending
		// in "a/b/SomePage" gives "/SomePage", which is appended to the Graph API base.
		String page_name = url.substring(url.lastIndexOf("/"));
		String graphUrl = "https://graph.facebook.com/"+page_name;
		JsonObjectRequest fb_page_id_json_request = new JsonObjectRequest(Request.Method.GET, graphUrl, null, new com.android.volley.Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					// On success only the "id" field is stored. A response without it prints the
					// JSONException, and errors are ignored, so facebook_page_id keeps its
					// previous value.
					StorageHelper.facebook_page_id = response.getString("id");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}, new Response.ErrorListener() {
						
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		// Uses a 10000 ms timeout, one retry, and a backoff multiplier of 1.0, so the retry gets
		// the same 10 s timeout.
		fb_page_id_json_request.setRetryPolicy(new DefaultRetryPolicy(10000,
				1,
				1.0f));
			// The tag is the string "VolleyTask", so cancelAll with the activity in onDestroy does
			// not match this request.
			fb_page_id_json_request.setTag("VolleyTask");
			AHSVolley.getRequestQueue().add(fb_page_id_json_request);
	}
	
	/**
	 * Starts the profile loading chain: profiles, then their physicians, then their insurance,
	 * each read by a StorageHelper table task.
	 */
	public static void getProfileList() {
		// Cleared before the task runs, so a null value in onFinish means no profiles were loaded.
		StorageHelper.mProfileDetail = null;
		new StorageHelper.GetProfileDetailsTableTask(new DBTransactionCallBack.GetFromDBTaskCallback() {
			
			@Override
			public void onStart() {
				if(mProgressDialog != null && !mProgressDialog.isShowing())
					mProgressDialog.show();
				
			}
			
			@Override
			public void onFinish(Boolean success) {
				// When profiles exist, the first one becomes active and the chain continues.
				// Otherwise the dialog closes and the panel is drawn with no profiles.
				if(StorageHelper.mProfileDetail != null){					
					StorageHelper.PROFILE_ISACTIVE_INDEX = 0;
					StorageHelper.PROFILE_SIZE = StorageHelper.mProfileDetail.size();
					getPhysicianList();
				}
				else{
					if(mProgressDialog != null && mProgressDialog.isShowing()){
						mProgressDialog.dismiss();
						mHandler.sendEmptyMessage(1);
					}
					mProfileMainFragment.setProfileFragmentUI();
				}
			}
		}).execute();
	}
	/**
	 * Hides the soft keyboard of the focused view. Nothing happens when no view has focus or the
	 * view has no window token.
	 */
	public void hideKeypad()
	{
		InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		if(inputManager != null && this.getCurrentFocus() != null && this.getCurrentFocus().getWindowToken() != null)
		inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		
	}
	
	/**
	 * Reads the stored profile-physician links. When the task finishes, setPhysicianToProfile
	 * attaches them to the profiles.
	 */
	private static void getPhysicianList() 
	{
		new StorageHelper.GetPhysicianDetailsTableTask(new DBTransactionCallBack.GetFromDBTaskCallback() {
			
			@Override
			public void onStart() {
				if(mProgressDialog != null && !mProgressDialog.isShowing())
					mProgressDialog.show();
			}
			
			@Override
			public void onFinish(Boolean success) {
				if(mProgressDialog != null && mProgressDialog.isShowing()){
					mProgressDialog.dismiss();
					mHandler.sendEmptyMessage(1);
				}
				setPhysicianToProfile();
			}
		}).execute();
	}
	
	/**
	 * For each profile, finds its links by profile id, then finds the physician with the link's
	 * NPI in mPhysicianInfoList. This costs profiles × links × physicians comparisons. It needs
	 * mProfileDetail to be non-null, which getProfileList checks first.
	 */
	private static void setPhysicianToProfile() {
		int profileListSize = StorageHelper.mProfileDetail.size();
		boolean isFound = false;
		if (StorageHelper.mProfilePhysicianList != null
				&& StorageHelper.mProfilePhysicianList.size() > 0) {
			for (int i = 0; i < profileListSize; i++) {
				int profilePhysicianListSize = StorageHelper.mProfilePhysicianList
						.size();
				for (int j = 0; j < profilePhysicianListSize; j++) {

					if (StorageHelper.mProfileDetail.get(i).mProfileId == StorageHelper.mProfilePhysicianList
							.get(j).ProfileID) {
						if (StorageHelper.mPhysicianInfoList != null) {
							int physicianInfoListSize = StorageHelper.mPhysicianInfoList.size();
							for (int k = 0; k < physicianInfoListSize; k++) {
								if (StorageHelper.mProfilePhysicianList.get(j).NPIID
										.equals(StorageHelper.mPhysicianInfoList.get(k).npi)) {
									isFound = true;
									StorageHelper.mProfileDetail.get(i).mProfilePhysicianInfo.add(StorageHelper.mPhysicianInfoList.get(k));
									break;
								}
							}
						}
						// Offline, a link with no in-memory match is looked up in the stored
						// physician table and added to the profile's list by
						// getOfflinePhysicianTable.
						if (!isFound && !NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION) {
							
							StorageHelper
							.getOfflinePhysicianTable(
									StorageHelper.mProfilePhysicianList.get(j).NPIID,
									StorageHelper.mProfileDetail.get(i).mProfilePhysicianInfo);
						} 
						else {
							// Resets isFound after each matched link, so the next link starts
							// unmatched.
							isFound = false;
						}
					}
				}
			}
		}
		// Draws the panel with physicians attached before insurance is loaded, then continues the
		// chain.
		mProfileMainFragment.setProfileFragmentUI();
		getInsuranceList();
	}
	
	private static void getInsuranceList() {		
		new StorageHelper.GetInsuranceDetailsTableTask(new DBTransactionCallBack.GetFromDBTaskCallback() {
			
			@Override
			public void onStart() {
				if(mProgressDialog != null && !mProgressDialog.isShowing())
					mProgressDialog.show();
			}
			
			@Override
			public void onFinish(Boolean success) {
				if(mProgressDialog != null && mProgressDialog.isShowing()){
					mProgressDialog.dismiss();
					mHandler.sendEmptyMessage(1);
				}
				// setInsuranceToProfile redraws the panel once insurance has been attached.
				setInsuranceToProfile();
			}
		}).execute();
	}
	
	/**
	 * Appends each insurance entry to the profile with the same ProfileID. Entries already in
	 * mProfileInsuranceInfo are kept.
	 */
	protected static void setInsuranceToProfile() {
		int profileListSize = StorageHelper.mProfileDetail.size();
		if (StorageHelper.mProfileInsuranceList != null
				&& StorageHelper.mProfileInsuranceList.size() > 0) {
			for (int i = 0; i < profileListSize; i++) {
				int profileInsuranceListSize = StorageHelper.mProfileInsuranceList
						.size();
				for (int j = 0; j < profileInsuranceListSize; j++) {
					if (StorageHelper.mProfileDetail.get(i).mProfileId == StorageHelper.mProfileInsuranceList
							.get(j).ProfileID) {
						StorageHelper.mProfileDetail.get(i).mProfileInsuranceInfo
								.add(StorageHelper.mProfileInsuranceList.get(j));
					}
				}
			}
		}
		mProfileMainFragment.setProfileFragmentUI();
	}
	
	/**
	 * Each opening of the profile menu logs an analytics event. Until the terms are accepted, it
	 * also shows the terms dialog.
	 */
	@Override
	public void onOpened() {
		//Tracking
		AHSAnalytics.trackEvent(MainActivity.this, "Service Selection", "Profile tap");
		
			// The flag lives in the private "AHS_PREFERENCES" file and is false until the Agreed
			// button stores true.
			AHS_PREFERENCES=getSharedPreferences("AHS_PREFERENCES",Context.MODE_PRIVATE);
			boolean isTermsAndConditionAccepted =AHS_PREFERENCES.getBoolean("IS_TERMS_AND_CONDITION_ACCEPTED", false);
		if(!isTermsAndConditionAccepted){
			promptDialogCreate().show();
		}
	}
	
	private AlertDialog promptDialogCreate() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The dialog cannot be dismissed with Back, so the user must choose Agreed or Cancel.
		builder.setCancelable(false);
		builder.setTitle(StorageHelper.PORTAL_NAME);
		builder.setMessage("You acknowledge that you are solely responsible for the safety of your data. "+StorageHelper.PORTAL_NAME+" does not access the data you enter into this mobile device and is not responsible for any use of your data if this device is lost or stolen.")
				.setPositiveButton("Agreed",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {								
								SharedPreferences.Editor edit= AHS_PREFERENCES.edit();
								edit.putBoolean("IS_TERMS_AND_CONDITION_ACCEPTED", true);
								// apply writes to disk in the background, but the in-memory value
								// changes at once, so the next onOpened reads true.
								edit.apply();
								// activateClickListener is called on a newly created
								// ProfileMainFragment instance, not on the one held in
								// mProfileMainFragment.
								ProfileMainFragment mProfileMainFragment = ProfileMainFragment.newInstance();
								mProfileMainFragment.activateClickListener();
							}
						})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								// Declining closes the sliding menu, and the prompt returns at the
								// next opening.
								mSlidingMenu.toggle();
							}
						});
		return builder.create();
	}
	
	private static AlertDialog noInternetDialogCreate() {
		// Built on the static mContext, so it appears over the most recently created instance of
		// this screen. The OK button only closes it.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(StorageHelper.PORTAL_NAME);
		builder.setMessage("We couldn't detect an internet connection on this device. The information displayed may be out of date, and will be updated automatically when an internet connection is available.")
		.setCancelable(false)
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {		
								
							}
	
						});
		return builder.create();
	}
	
	/**
	 * Stores the first non-null fix as the user's location, then unregisters from every provider,
	 * so each updateLocation call gathers a single fix. The provider status callbacks are left
	 * empty.
	 */
	public class MyLocationListener implements LocationListener {

		@Override
		public void onLocationChanged(Location location) {
			if (location != null) {
				StorageHelper.USER_LOCATION = location;
				mLocationManager.removeUpdates(MainActivity.mMyLocationListener);
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle bundle) {
		}
	}
}
