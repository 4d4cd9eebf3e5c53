/*
 * Shows the home screen: a looping carousel of service icons with dot indicators, a title for the
 * selected item, a pop-up menu list of the same services, and an ER wait time and distance strip,
 * and sends each tap to the matching screen. onViewCreated builds the icon list by matching each
 * entry of StorageHelper.MENU_ITEM_ALIAS_LIST against SERVICES_ARRAY_LIST. Carousel taps and menu
 * taps both become an alias index passed to changefragment. changefragment then opens a fragment
 * through MainActivity.switchFragment, fetches data first, reads a local table, or shows a toast,
 * based on the static flag NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION and on data cached in
 * StorageHelper. Most branches re-check connectivity on a background thread, so each tap acts on
 * the value measured before it. The selected item lives in the static last_selection_indicator,
 * which outlives views and instances and is also written to saved state.
 */
package com.evtabex.ahs.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.evtabex.ahs.activities.LocationActivity;
import com.evtabex.ahs.activities.MainActivity;
import com.evtabex.ahs.activities.R;
import com.evtabex.ahs.adapters.CarouselAdapter;
import com.evtabex.ahs.adapters.CarouselMenuListViewAdapter;
import com.evtabex.ahs.application.AHS;
import com.evtabex.ahs.database.StorageHelper;
import com.evtabex.ahs.model.CareAndServices;
import com.evtabex.ahs.model.ContactUS;
import com.evtabex.ahs.model.Link;
import com.evtabex.ahs.networks.NetworkUtil;
import com.evtabex.ahs.networks.TransactionCallBack;
import com.evtabex.ahs.resources.AHSLibraryConfig;
import com.evtabex.ahs.utils.AHSAnalytics;
import com.evtabex.ahs.utils.AHSUtils;
import com.evtabex.ahs.widget.MyCarousel;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This fragment class handles the functionality of carousel,
 * displays the carousel menu items
 *
 */
public class CarouselFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, ViewPager.OnPageChangeListener{
	
   /**
    * Shared dialog taken from MainActivity.mProgressDialog in UIinitializer; both network
    * callbacks show it in onStart and dismiss it on success or error, each guarded for null and
    * for its current visibility.
    */
   private ProgressDialog mProgressDialog;
   
   /**
    * Translucent overlay drawn behind the pop-up menu; tapping it closes the menu, and it is
    * hidden together with menu_container when the closing animation ends.
    */
   public  TextView dummy_layer;

   /**
    * Real carousel index of the selected item, from 0 to the real item count minus 1. Static, so
    * it outlives views and instances; generateIndicators, onPageSelected and onResume all index
    * with it and need it to be within the current item count.
    */
   public static int last_selection_indicator = 0;
   
   /**
    * Column into the per-portal resource arrays of AHSLibraryConfig, copied from
    * StorageHelper.PORTAL_INDEX in UIinitializer before any of those arrays is read.
    */
   private int portal_index;
	
   private SlidingMenu mSlidingMenu;
	
   private CarouselAdapter mCarouselAdapter;
	
   private MyCarousel mCarouselWidget;
   
   private LinearLayout indicator_layout_container,indicator_layout,menu_container;
   
   private RelativeLayout actionbar_container;
   
   private ImageView carousel_fragment_menu_button,carousel_fragment_profile_button,logo,watch_icon;
   
   private TextView title,er_time,distance_tv,time_unit,er_wait_time_lable;
   
   private ListView menu_listview;
   
   private LinearLayout drawer_content_container;
   
   /**
    * Virtual page that maps to real item 0, set in onViewCreated; menu taps add the item position
    * to it so the carousel lands on that item.
    */
   private int CENTER;
  
   /**
    * Set only on the first resume and kept afterwards, since the instance is retained.
    */
   private Date curDate;
   
   /**
    * Set once UpdateERTimeAndDistance has opened the location settings screen; nothing clears it,
    * so that offer is made at most once per instance.
    */
   private boolean isLocationSettingsOffered = false;
   
   /**
    * Assigned in the services and treatments success callback just before the timestamp is
    * written.
    */
   private SharedPreferences PREFERENCES;
  
   @Override
	public void onDetach() {
		super.onDetach();

		try {
			// After detach, the support library Fragment keeps its private child fragment manager,
			// bound to the host it was created for. Setting it to null by reflection lets
			// getChildFragmentManager build a new one on the next attach, which matters because
			// this instance is retained. If the field cannot be found or set, the failure is
			// rethrown unchecked and crashes.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
		
			childFragmentManager.setAccessible(true);
			
			childFragmentManager.set(this, null);
	
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
   
   
   /**
	 * 
	 * @param c - context
	 * @param slidingMenu - sliding menu used by the Carousel fragment
	 * @return the new Carousel instance 
	 */			   
    public static CarouselFragment newInstance(Context c,SlidingMenu slidingMenu) 
    {   
    	CarouselFragment mCarouselFragment =  new CarouselFragment();
        // The sliding menu is kept in a field, not in arguments. onViewCreated takes it from the
        // current activity again, as this instance outlives its activity.
        mCarouselFragment.mSlidingMenu = slidingMenu;
        return mCarouselFragment;
    }

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A saved bundle overrides the static index; without one the static value from earlier in
		// the process is kept, or 0 in a new process.
		if(savedInstanceState !=null)
		{
			last_selection_indicator = savedInstanceState.getInt("last_selection_indicator");
		}
		
		// keep this instance across activity re-creation
        setRetainInstance(true);
        		
	}
	
	/**
	 * method to handle resume state 
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(curDate ==null)
		{
			curDate = new Date();
		}
		// On the first launch the connectivity check runs on the main thread, so
		// UpdateERTimeAndDistance below reads a current flag. Later resumes run it on a worker
		// thread, and code below may still read the value from before.
		if(MainActivity.isFirstLaunch)
		{
			NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION = AHSUtils.isOnlineWithDataConnection();
		}
		else
		{
			new Thread(new Runnable(){

				@Override
				public void run() {
					NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION = AHSUtils.isOnlineWithDataConnection();
				}}).start();
			
		}
	    
		// Every resume asks MainActivity to refresh the hospital address, the user location and
		// the link list.
		MainActivity.getHospitalAddress();
		MainActivity.updateLocation();
		MainActivity.getLinks();
		
		// Outside popular search the full physician data is requested on every resume; in popular
		// search it is only read from the local table, and only when no list is in memory yet.
		if(!StorageHelper.IS_POPULAR_SEARCH)
		{
			MainActivity.getAllPhysicianData();
		}
		else
		{
			if(StorageHelper.mPhysicianInfoList==null)
			{
				StorageHelper.GetPhysicianTableTask getPhysicianTableTask = new StorageHelper.GetPhysicianTableTask();
				getPhysicianTableTask.execute();
			}
		}	
		// ER time and distance are only refreshed when the portal shows that strip.
		if(StorageHelper.IS_ER_WAIT_TIME_AND_DISTANCE_VISIBILE){
			UpdateERTimeAndDistance();
		}
		
		/*
		 * set the selected menu item name
		 */
		title.setText(StorageHelper.MENU_ITEM_LIST.get(last_selection_indicator));

	}
	
	@Override
		public void onPause() {
			super.onPause();
		 // Stops location updates while the fragment is not visible; the manager and the listener
		 // are both static fields of MainActivity, and either may be null.
		 if(MainActivity.mLocationManager!=null)
	      {
	        if(MainActivity.mMyLocationListener !=null)
			MainActivity.mLocationManager.removeUpdates(MainActivity.mMyLocationListener);
	      }
		}
	
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.carousel_fragment, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The retained instance outlives its activity, and one the system recreates has no menu.
		mSlidingMenu = ((MainActivity) getActivity()).getSlidingMenu();

		// UIinitializer must run first: it sets portal_index, which the icon loop below reads, and
		// the views that setUpEventListener registers on.
		UIinitializer(view);
		
		/*
		 * set UI listeners
		 */
		setUpEventListener();
		
		/*
		 * get array of icons for each carousel item
		 */
		List<Integer> mImageIds = new ArrayList<Integer>();
		// Builds one icon per alias, in alias order. The first five entries of SERVICES_ARRAY_LIST
		// have fixed icon arrays; any later entry j uses row j - 5 of webviewImg, so an alias
		// equal to entry 6 gets webviewImg[1][portal_index]. An alias that matches no entry adds
		// no icon.
		int menu_item_alias_length = StorageHelper.MENU_ITEM_ALIAS_LIST.size();
		for(int i=0;i<menu_item_alias_length;i++)
		{
			if((StorageHelper.MENU_ITEM_ALIAS_LIST.get(i)).equals(StorageHelper.SERVICES_ARRAY_LIST.get(0)))
			{
			   mImageIds.add(AHSLibraryConfig.find_a_doctor[portal_index]);
			}
			else if(StorageHelper.MENU_ITEM_ALIAS_LIST.get(i).equals(StorageHelper.SERVICES_ARRAY_LIST.get(1)))
			{
				mImageIds.add(AHSLibraryConfig.service_and_treatment[portal_index]);
			}
			else if(StorageHelper.MENU_ITEM_ALIAS_LIST.get(i).equals(StorageHelper.SERVICES_ARRAY_LIST.get(2)))
			{
				mImageIds.add(AHSLibraryConfig.contact_us[portal_index]);
			}
			else if(StorageHelper.MENU_ITEM_ALIAS_LIST.get(i).equals(StorageHelper.SERVICES_ARRAY_LIST.get(3)))
			{
				 mImageIds.add(AHSLibraryConfig.location[portal_index]);
			}
			else if(StorageHelper.MENU_ITEM_ALIAS_LIST.get(i).equals(StorageHelper.SERVICES_ARRAY_LIST.get(4)))
			{
			     mImageIds.add(AHSLibraryConfig.campus_map[portal_index]);
			}
			else
			{
				int size = StorageHelper.SERVICES_ARRAY_LIST.size();
				for(int j=5;j<size;j++)
				{
					if(StorageHelper.MENU_ITEM_ALIAS_LIST.get(i).equals(StorageHelper.SERVICES_ARRAY_LIST.get(j)))
					{
					   mImageIds.add(AHSLibraryConfig.webviewImg[j-5][portal_index]);
					}
				}
			}	
		}
		
		mCarouselWidget  = (MyCarousel) view.findViewById(R.id.carousel);
		// The adapter pages through the child fragment manager, the same one onDetach resets.
		mCarouselAdapter = new CarouselAdapter(getChildFragmentManager(),mCarouselWidget,mImageIds);
		
		// CENTER is the multiple of the real count at or just below the middle of the virtual
		// range, so it maps to item 0 and the user can swipe a long way in either direction.
		// Example: 1000 virtual pages and 5 icons give 5 * (1000 / 10) = 500. With no icons the
		// divisor is zero and this throws.
		CENTER =  mCarouselAdapter.getRealCount() * (mCarouselAdapter.getCount() / (mCarouselAdapter.getRealCount() * 2));
		mCarouselWidget.setAdapter(mCarouselAdapter);
		mCarouselWidget.setCurrentItem(CENTER);
		// Keeps three pages on each side of the current one alive.
		mCarouselWidget.setOffscreenPageLimit(3);
		mCarouselWidget.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.viewpager_margin));
		mCarouselWidget.setClickable(true);
		// Clicks on the pager reach onClick with the view id R.id.carousel.
		mCarouselWidget.setOnClickListener(this);
		mCarouselWidget.setOnPageChangeListener(this);
		
		/*
		 * method call to add indicator
		 */
		generateIndicators(mCarouselAdapter.getRealCount());
		
	}
	
	/**
	 *  initialize UI elements
	 * @param view
	 */
	private void UIinitializer(View view)
	{
		indicator_layout_container = (LinearLayout) view.findViewById(R.id.indicator_layout_container);
		actionbar_container = (RelativeLayout) view.findViewById(R.id.actionbar_container);
		logo = (ImageView) view.findViewById(R.id.logo);
		drawer_content_container = (LinearLayout) view.findViewById(R.id.content);
		dummy_layer = (TextView) view.findViewById(R.id.dummy_layer);
		title = (TextView) view.findViewById(R.id.sevice_image_title);
		title.setTypeface(MainActivity.GothamMedium);
		title.setAllCaps(true);
		
		carousel_fragment_menu_button = (ImageView) view.findViewById(R.id.carousel_fragment_menu_button);
		carousel_fragment_profile_button = (ImageView) view.findViewById(R.id.carousel_fragment_profile_button);
	     watch_icon = (ImageView) view.findViewById(R.id.watch_icon);
		
		menu_container = (LinearLayout) view.findViewById(R.id.menu_container);
		
		menu_listview = (ListView) view.findViewById(R.id.menu_list_view);
		indicator_layout = (LinearLayout) view.findViewById(R.id.indicator_layout);
		er_time = (TextView) view.findViewById(R.id.time);
		
		distance_tv = (TextView) view.findViewById(R.id.distance_tv);
		
		
		
		mProgressDialog = MainActivity.mProgressDialog;
		
		//for AHSLibraryConfig controls
		portal_index = StorageHelper.PORTAL_INDEX;
		
		// Header background and logo come from the per-portal arrays at portal_index.
		actionbar_container.setBackgroundResource(AHSLibraryConfig.top_header[portal_index]);
		logo.setBackgroundResource(AHSLibraryConfig.logo[portal_index]);
		// Semi-transparent black, alpha 150 out of 255, for the overlay shown behind the open
		// menu.
		dummy_layer.setBackgroundColor(Color.argb(150, 0, 0, 0));
		// The pop-up menu starts closed; its list shows MENU_ITEM_LIST, and
		// MenuOnItemClickListener uses the tapped position as the alias index too.
		menu_container.setVisibility(View.GONE);
		menu_listview.setAdapter(new CarouselMenuListViewAdapter(getActivity(),StorageHelper.MENU_ITEM_LIST));
		distance_tv.setTypeface(MainActivity.GothamMedium);
		er_time.setTypeface(MainActivity.GothamMedium);
		time_unit = (TextView) view.findViewById(R.id.time_unit);
		time_unit.setTypeface(MainActivity.GothamMedium);
		er_wait_time_lable = (TextView) view.findViewById(R.id.er_wait_time_lable);
		er_wait_time_lable.setTypeface(MainActivity.GothamBold);
		
		
		
		// Distance uses INVISIBLE rather than GONE, so its space stays in the layout when no
		// cached distance exists.
		if(StorageHelper.mDistance_as_string!=null)
		{
			distance_tv.setVisibility(View.VISIBLE);
			distance_tv.setText(StorageHelper.mDistance_as_string);
		}
		else
		{
			distance_tv.setVisibility(View.INVISIBLE);
		}
		 
		// With no ER time data, the whole wait-time group is removed from the layout.
		if(StorageHelper.mERTimeList==null || StorageHelper.mERTimeList.size()==0)
		{
			time_unit.setVisibility(View.GONE);
			er_wait_time_lable.setVisibility(View.GONE);
			er_time.setVisibility(View.GONE);
			watch_icon.setVisibility(View.GONE);
		}
		
		
	}
	/**
	 * This method is responsible to set click listener
	 */
	private void setUpEventListener()
	{
		// The ER strip opens navigation to the hospital, and the indicator bar and header get
		// touch listeners that consume every touch, so it does not reach the carousel beneath.
		drawer_content_container.setOnClickListener(this);
		indicator_layout_container.setOnTouchListener(this);
		actionbar_container.setOnTouchListener(this);
		dummy_layer.setOnClickListener(this);
		carousel_fragment_menu_button.setOnClickListener(this);
		carousel_fragment_profile_button.setOnClickListener(this);
		menu_listview.setOnItemClickListener(new MenuOnItemClickListener());
		// zoom_in is a static animation shared through MainActivity; setting its listener here
		// replaces any earlier one, so each new view hooks the close animation to its own menu and
		// overlay.
		MainActivity.zoom_in.setAnimationListener(new ZoomAnimationListener());
		
	}
	
	/**
	 * This method used to generate the indicator on carousel
	 * @param count
	 */
	private void generateIndicators(int count)
	{
		// Margins are padd on each side, with 4 extra pixels on top and 4 fewer below. Example: if
		// AHSUtils.dpToPx returns 6 here, the margins are 6, 10, 6, 2 (left, top, right, bottom).
		int padd = AHSUtils.dpToPx(getResources(),3);
		//generate indicators here
		for(int i=0;i<count;i++)
		{
	        ImageView imageView = new ImageView(getActivity());
	        // Each dot's view id equals its item index.
	        imageView.setId(i);
            imageView.setBackgroundResource(R.drawable.indicator_selector);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
	            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(padd, padd+4, padd, padd-4);
            indicator_layout.addView(imageView,params);
		}
		
		// Marks the dot for the stored selection; last_selection_indicator must be below count, or
		// getChildAt returns null and this throws.
		indicator_layout.getChildAt(last_selection_indicator).setSelected(true);
	}

	
	//OnClick Listener Interface implementation method
	@Override
	public void onClick(View v) 
    {
		if(v.getId()==R.id.carousel_fragment_profile_button )
		{
			 mSlidingMenu.toggle();
		}
		else if(v.getId()==R.id.carousel_fragment_menu_button)
		{
			// Menu open: the overlay fades out over 200 ms and zoom_in runs, and its listener
			// hides both views at the end. Menu closed: both views become visible with the overlay
			// at alpha 0, then the menu zooms out while the overlay fades in over 200 ms.
			if(menu_container.getVisibility()==View.VISIBLE)
			{
				dummy_layer.animate().alpha(0).setDuration(200);
				menu_container.startAnimation(MainActivity.zoom_in);
				
			}
			
			else
			{
				menu_container.setVisibility(View.VISIBLE);
				dummy_layer.setVisibility(View.VISIBLE);
				dummy_layer.setAlpha(0);
				menu_container.startAnimation(MainActivity.zoom_out);
		        dummy_layer.animate().alpha(1).setDuration(200);
			}
		}
		else if(v.getId()==R.id.dummy_layer)
		{
			// A tap on the overlay closes the menu the same way, with the default fade duration.
			menu_container.startAnimation(MainActivity.zoom_in);
			
			dummy_layer.animate().alpha(0);

			
		}
		else if(v.getId()==R.id.content)
		{
			// launch google navigation
			try
			{
				// The navigation URI is built from the hospital coordinates, for example
				// q=40.7,-74.0 for latitude 40.7 and longitude -74.0. A null HOSPITAL_LOCATION or
				// a device with no app for the intent throws, and that is only printed, so the tap
				// shows nothing.
				AHSAnalytics.trackEvent(getActivity(), "Service Selection", "ER wait tap");
				Intent googleNavigationIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("google.navigation:q="+StorageHelper.HOSPITAL_LOCATION.getLatitude()+","+StorageHelper.HOSPITAL_LOCATION.getLongitude()));
				googleNavigationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(googleNavigationIntent);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else if(v.getId()==R.id.carousel)
		{
			mCarouselWidget.setClickable(false);
			// Virtual page indexes wrap onto real items by modulo. Example: page 507 with 5 real
			// items selects item 2. Clicks stay disabled until this tap has been handled, so
			// repeated taps cannot start a second switch.
			changefragment(mCarouselWidget.getCurrentItem()%mCarouselAdapter.getRealCount());
			
			// Same modulo as above, used to name the tapped item in analytics.
			int position = mCarouselWidget.getCurrentItem()%mCarouselAdapter.getRealCount() ;
			AHSAnalytics.trackEvent(getActivity(), "Service Selection", "Carousel tap", StorageHelper.MENU_ITEM_LIST.get(position));
			// Runs after a switch this tap started, and gives clicks back when the tap only showed
			// a message.
			mCarouselWidget.post(new Runnable() {
				@Override
				public void run() {
					mCarouselWidget.setClickable(true);
				}
			});
		}
		
		
	}
   
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the static index so onCreate can restore it after the process is recreated.
		outState.putInt("last_selection_indicator", last_selection_indicator);

	}
	
	/**
     * Consumes touch events so they are not passed on to the views below
     */
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	 {
	  return true;
	 }
	
	
	/**
	 * change fragment on menu item click listener
	 * @param position
	 */
	private void changefragment(int position)
	{
		// position indexes MENU_ITEM_ALIAS_LIST. The alias is compared with SERVICES_ARRAY_LIST
		// entries 0 to 4, then with LINK_PARSER_ALIAS_LIST, and the first match picks the
		// destination. Contact us only matches while its alias is not also in
		// LINK_PARSER_ALIAS_LIST; when it is, the tap goes to the link lookup at the end.
		if((StorageHelper.MENU_ITEM_ALIAS_LIST.get(position)).equals(StorageHelper.SERVICES_ARRAY_LIST.get(0)))//"Find our doctor"
		{
			//live server data
				
				if(!StorageHelper.IS_POPULAR_SEARCH)
						{
				            // Online: when none of the four filter lists has been loaded, the
				            // physician list is cleared and all data is requested again; with a
				            // physician list in memory the search screen opens; otherwise the data
				            // is requested again. No screen opens on a request from here.
				            if(NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION)
				            {
				            	if((StorageHelper.mPhysicianCityList==null) &&(StorageHelper.mPhysicianGenderList==null) && (StorageHelper.mPhysicianLanguageList==null) && (StorageHelper.mPhysicianSpecialityList==null) )//first time launch
					            {
					            	StorageHelper.mPhysicianInfoList=null;
					                MainActivity.getAllPhysicianData();
					            }
				            	else if(StorageHelper.mPhysicianInfoList!=null)
				            	{
				            		((MainActivity) getActivity()).switchFragment(PhysicianSearchFragment.newInstance(true,mSlidingMenu));
				            	}
				            	else if(NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION)
					            { 
			            			MainActivity.getAllPhysicianData();  
					            }
				            	
				            	else
				            	{
				            		Toast.makeText(AHS.getContext(), "No Cached Data Available, Internet Is Not Connected Or Is Too Slow", Toast.LENGTH_SHORT).show();
				            	}
				            	
				            }	
				            
				            else if(StorageHelper.mPhysicianInfoList!=null)
				            	 ((MainActivity) getActivity()).switchFragment(PhysicianSearchFragment.newInstance(true,mSlidingMenu));	
							
				            else
				            {
				            	Toast.makeText(AHS.getContext(), "No Cached Data Available, Internet Is Not Connected Or Is Too Slow", Toast.LENGTH_SHORT).show();
				            }
						}	

					   
			    else// popular search
						{
                            // Popular search opens its screen when online or when a physician list
                            // is cached; otherwise a toast is shown.
                            if(NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION)
					            {
					            	 ((MainActivity) getActivity()).switchFragment(PopularPhysicianSearchFragment.newInstance(mSlidingMenu,true));
                            
					            }
					            else if(StorageHelper.mPhysicianInfoList!=null)
					            {
					            	 ((MainActivity) getActivity()).switchFragment(PopularPhysicianSearchFragment.newInstance(mSlidingMenu,true));
					            }
					            else if(NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION)
					            { 
			            			MainActivity.getAllPhysicianData();  
					            }
					            else
					            {
					            	Toast.makeText(AHS.getContext(), "No Cached Data Available, Internet Is Not Connected Or Is Too Slow", Toast.LENGTH_SHORT).show();
					            }
						}
				
				// Connectivity is measured again in the background after the tap, so the next tap
				// sees a fresh value; this tap has already used the earlier one.
				new Thread(new Runnable(){

					@Override
					public void run() {
						NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION = AHSUtils.isOnlineWithDataConnection();
					}}).start();
		}
		else if(StorageHelper.MENU_ITEM_ALIAS_LIST.get(position).equals(StorageHelper.SERVICES_ARRAY_LIST.get(1)))// Services & Treatments
		{
            Log.d("Carousel", "Hit S&T case in changeframgent()");
            launchServiceAndTreatments();
            new Thread(new Runnable(){
                @Override
                public void run() {
                    NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION = AHSUtils.isOnlineWithDataConnection();
                }}).start();
            //Customized webview case have been also handled in launchServiceAndTreatments() method
		}
		
		else if((StorageHelper.MENU_ITEM_ALIAS_LIST.get(position).equals(StorageHelper.SERVICES_ARRAY_LIST.get(2)))&&(!StorageHelper.LINK_PARSER_ALIAS_LIST.contains(StorageHelper.MENU_ITEM_ALIAS_LIST.get(position))))
		{
			/*
			 * for contact us
			 */
			launchContactUs();
			new Thread(new Runnable(){

				@Override
				public void run() {
					NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION = AHSUtils.isOnlineWithDataConnection();
				}}).start();
		}
		
		else if((StorageHelper.MENU_ITEM_ALIAS_LIST.get(position).equals(StorageHelper.SERVICES_ARRAY_LIST.get(3))))// Location
		{
			/*
			 * for location
			 */
			
			if(NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION)
			{
				// Only reached while the flag reads online; launchGoogleMap still checks location
				// providers and both locations before opening the map.
				launchGoogleMap();
			}
			else
			{
				Toast.makeText(AHS.getContext(), "Map Is Not Available In Offline Mode, Please Check Internet Connection ",Toast.LENGTH_SHORT).show();
            }
			new Thread(new Runnable(){

				@Override
				public void run() {
					NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION = AHSUtils.isOnlineWithDataConnection();
				}}).start();
		}
		
		else
			
		{
			/*
			 * for webview
			 */
			
			//Campus Map Case
            if(StorageHelper.MENU_ITEM_ALIAS_LIST.get(position).equals(StorageHelper.SERVICES_ARRAY_LIST.get(4)))
            {
	            // Campus map: a link already in memory opens the screen at once, whatever the
	            // connectivity. Without one, an online tap reports the facility unavailable if the
	            // link list is loaded, or asks for a retry and requests the links. An offline tap
	            // reads the local table and opens the screen only if that filled campus_map_link.
	            if(StorageHelper.campus_map_link==null)
	            {
	            	if(NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION)
					{
		                      if(StorageHelper.mLinksList!=null)
				                 {
		                    	 Toast.makeText(AHS.getContext(), "This Facility Is Not Available Right Now",Toast.LENGTH_SHORT).show();
		                         }	
		                    	 else
		                    	 {
		                    		 Toast.makeText(AHS.getContext(), "Please Try In A Moment",Toast.LENGTH_SHORT).show();
		                    		 MainActivity.getLinks();
		                    	 }
					    
					}
	            	else
	            	{
	            		 StorageHelper.getCampusMapLinkTable();
			                
			            if(StorageHelper.campus_map_link==null)
			            {
			            	Toast.makeText(AHS.getContext(), "No Cached Data Available, Internet Is Not Connected Or Is Too Slow", Toast.LENGTH_SHORT).show();
			            	new Thread(new Runnable(){
								
								@Override
								public void run() {
									NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION = AHSUtils.isOnlineWithDataConnection();
								}}).start();
			            }
			            else
			            {
			            	((MainActivity) getActivity()).switchFragment(CampusMapFragment.newInstance(mSlidingMenu));
			            	
			            }
	            	}	
		                
		               
	            }	
	            else
	            {
	            	((MainActivity) getActivity()).switchFragment(CampusMapFragment.newInstance(mSlidingMenu));
	            }
	            
	            new Thread(new Runnable(){

					@Override
					public void run() {
						NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION = AHSUtils.isOnlineWithDataConnection();
					}}).start();
            }	
                    
            //For All Other Webviews obtained from standard web services
            else
            {
				 		// LINK_PARSER_ALIAS_LIST and LINK_PARSER_TEXT_LIST are read in parallel:
				 		// the alias at index j names the menu item and the text at j names its
				 		// link. Example: an alias found at j = 2 opens the first link whose name
				 		// equals text entry 2 ignoring case, so "News" matches "NEWS". An alias in
				 		// neither list, or a name with no link, shows nothing.
				 		int mAliasArrayLength = StorageHelper.LINK_PARSER_ALIAS_LIST.size();
						for(int j=0;j<mAliasArrayLength;j++)
						{
							
							if(StorageHelper.MENU_ITEM_ALIAS_LIST.get(position).equals(StorageHelper.LINK_PARSER_ALIAS_LIST.get(j)))
							{
								
								// A found URL is only opened while online; offline, the toast is
								// shown even though the link is known.
								if(StorageHelper.mLinksList!=null)
								{
									String mUrl ="";
									int size = StorageHelper.mLinksList.size();
									for(int i=0;i<size;i++)
							        {
										Link link = StorageHelper.mLinksList.get(i);
										
										if(link.getMobile_Link_Name().equalsIgnoreCase(StorageHelper.LINK_PARSER_TEXT_LIST.get(j)))
										{
											mUrl = link.getMobile_Link_URL();
											 
											 if(NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION)
											 {
					                            ((MainActivity) getActivity()).switchFragment(WebViewFragment.newInstance(mSlidingMenu,mUrl));
											 }
							        		
											 else
											 {
												 Toast.makeText(AHS.getContext(), "This Facility Requires Internet Access, Please Check Internet Connection" ,Toast.LENGTH_SHORT).show(); 
											 }
							        		
							        		 break;
							        	}	
											
							        }
								}	
								//fresh link web service call
								else
								{
									// No link list in memory: an online tap asks for a retry and
									// requests the links, and an offline tap only shows a toast.
									if(NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION)
									{
						                      if(StorageHelper.mLinksList!=null)
								                 {
						                    	 Toast.makeText(AHS.getContext(), "This Facility Is Not Available Right Now",Toast.LENGTH_SHORT).show();
						                         }	
						                    	 else
						                    	 {
						                    		 Toast.makeText(AHS.getContext(), "Please Try In A Moment",Toast.LENGTH_SHORT).show();
						                    		 MainActivity.getLinks();
						                    	 }
									    
									}
									else
									{
										Toast.makeText(AHS.getContext(), "This Facility Requires Internet Access, Please Check Internet Connection ",Toast.LENGTH_SHORT).show();
										
									}
									
								}
								
									new Thread(new Runnable(){
									
									@Override
									public void run() {
										NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION = AHSUtils.isOnlineWithDataConnection();
									}}).start();
									// Only the first matching alias is handled; the return skips
									// the rest of the list.
									return;
								
							}
						}
				
				
					
            }	
		}
		
	}
	
    /**
	 * This method is responsible to update the information ER time and distance on UI and update location 
	 */
	public void UpdateERTimeAndDistance() 
	{
		  // With both location providers off, the system location settings screen opens instead of
		  // any ER time or distance update, once: a user who comes back without turning location
		  // on is not sent there again.
		  if(!MainActivity.is_gps_enabled && !MainActivity.is_network_enabled)
	      {
	        	if(!isLocationSettingsOffered)
	        	{
	        		isLocationSettingsOffered = true;
	        		Intent location_settings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	        		getActivity().startActivity(location_settings);
	        	}
	      }
	        	
	      else
	      {
	        	//Check if location is not known to the location manager 
	            if(StorageHelper.USER_LOCATION == null)
	            {
	            	// Fills a missing user location from the last fix of MainActivity.provider,
	            	// which may itself be null.
	            	StorageHelper.USER_LOCATION = MainActivity.mLocationManager.getLastKnownLocation(MainActivity.provider);
	        	}
	            
	            // Offline, nothing is refreshed and the views keep their last values.
	            if(NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION)
	        	{
	            	// The ER views are handed to MainActivity.getERTime to update.
	            	MainActivity.getERTime(er_time,watch_icon,time_unit,er_wait_time_lable,distance_tv);
	            	
	                if(StorageHelper.USER_LOCATION!=null)//if last known location is not null
	            	{
	                	// This compares object identity, not coordinates, so any other Location
	                	// object, even at the same place, triggers a new distance; with no
	                	// location at all a fresh fix is requested instead.
	                	if(StorageHelper.USER_LOCATION != MainActivity.user_last_known_location)//if current location is different then update location
	                		MainActivity.getDistance(distance_tv);
	            	}
	                else
	            	{
	            		MainActivity.updateLocation();
	            	}
	            	
	        	}
	    	}
	 
	}
	
	
	/**
	 * This method used to start location activity screen show route map between user location and hospital location
	 */
    private void launchGoogleMap()
	 {
   	  // Unlike UpdateERTimeAndDistance, this opens the location settings on every tap while both
   	  // providers are off.
   	  if(!MainActivity.is_gps_enabled && !MainActivity.is_network_enabled)
          {
            	Intent location_settings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            	getActivity().startActivity(location_settings);
          }
       else//activate location services
   	   {
       		 if(StorageHelper.USER_LOCATION == null)
       		 {
                     // The fallback fix here comes from the network provider, not from
                     // MainActivity.provider.
                     StorageHelper.USER_LOCATION = MainActivity.mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);         		  
       		 }
        	
       		 if(NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION)
       		 {
       			// The map opens only when both the user and the hospital locations are known; each
       			// missing one shows a toast and requests that data for a later tap.
       			if(StorageHelper.USER_LOCATION!=null)
             	{
       				if(StorageHelper.HOSPITAL_LOCATION!=null)
                 	{
                 	 Intent locationMap = new Intent(getActivity(),LocationActivity.class); 
                     // LocationActivity receives an extra named "id" with the value 1.
                     locationMap.putExtra("id", 1);
                 	 startActivity(locationMap);
                 	
                 	}
            	
                 	else
                 	{
               		Toast.makeText(getActivity(), "Location Is Not Available Right Now, Please Try After Some Time", Toast.LENGTH_SHORT).show();
               		MainActivity.getHospitalAddress();
                 	}
             	}
        	
         	   else
         	   {
                    //no current user location
        		   Toast.makeText(getActivity(), "Location Is Not Available Right Now. Please Try After Some Time ", Toast.LENGTH_SHORT).show();
        		   MainActivity.updateLocation();  
         	   }
       		
       		 }
       		 else
	       	 {
		            	Toast.makeText(AHS.getContext(), "Map Is Not Available In Offline Mode, Please Check Internet Connection ",Toast.LENGTH_SHORT).show();
	        		
	       	 }
        	
       		
      }
   	 
	 }
    
    /**
	 * This method used to start contact us screen to show the conatct us details of the portal
	 */
	public void launchContactUs() 
	{
		//check if data is not already set in static storage or Application Level
		if(StorageHelper.mContactUS==null)
		{
			//web service call
			if(NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION)
		    {
			    // The screen opens only from onSuccess; the shared dialog is shown in onStart and
			    // dismissed on success or error.
			    NetworkUtil.getContactUSData(new TransactionCallBack.JsonTransactionCallBackListener<ContactUS>() {

				@Override
				public void onSuccess(ContactUS result) 
				{
					// The result is kept in memory before it is stored, so a failed table write,
					// which is only printed, still opens the screen, and later taps skip the
					// request.
					StorageHelper.mContactUS = result;
					try {
						StorageHelper.setContactUSTable();
					} catch (Exception e) 
					{
						e.printStackTrace();
					}
					// The user may have left the hospital screen before the answer came.
					if (getActivity() != null)
					 ((MainActivity) getActivity()).switchFragment(ContactUsFragment.newInstance(mSlidingMenu));
					if (mProgressDialog != null && mProgressDialog.isShowing()) 
				    {
						mProgressDialog.dismiss();
				    }
				}

				@Override
				public void onError(Exception exception) 
				{
					if (mProgressDialog != null && mProgressDialog.isShowing()) 
					{
						mProgressDialog.dismiss();
					}
					// mContactUS stays null after an error, so the next tap sends the request
					// again.
					Toast.makeText(AHS.getContext(), "Network Error ", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onStart() 
				{
					if (mProgressDialog != null && !mProgressDialog.isShowing()) 
					{
						mProgressDialog.show();
					}

				}
			}, ContactUS.class,getActivity());
			
		    }
		    else
		    {
		    	//offline mode(if internet is not connected)
		    	getContactUsDataFromDB();
		    }
			
		}
		else
		{
			((MainActivity) getActivity()).switchFragment(ContactUsFragment.newInstance(mSlidingMenu));
		}

	}
	
	
	/**
	 * This method is responsible to get information of the portal from database when internet is not available
	 */
	private void getContactUsDataFromDB()
	{
		 try 
			{
			 // getContactUSTable reports whether stored data was found: true opens the screen,
			 // false shows a toast and checks connectivity again. Any exception is only printed,
			 // with no message to the user.
			 if(StorageHelper.getContactUSTable())
				{
				   ((MainActivity) getActivity()).switchFragment(ContactUsFragment.newInstance(mSlidingMenu));
				}
			 else
			 {
				 Toast.makeText(getActivity(), "No Cached Data Available, Internet Is Not Connected Or Is Too Slow ", Toast.LENGTH_SHORT).show();
				 //change online with data connection flag
				 new Thread(new Runnable(){
						
						@Override
						public void run() {
							NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION = AHSUtils.isOnlineWithDataConnection();
						}}).start();
				 
			 }
				
		    } 
		 catch (Exception e) 
			{
				e.printStackTrace();
			}
	}
	
	 
	/**
	 * The method is used to route the flow to the content based on the availability of webview name in links
	 */
	private void launchServiceAndTreatments()
	{
		// Portals with several locations that show services as a web page use the link named
		// "Services", matched ignoring case; all others use the native screen, requested when
		// online or read from the local table when offline.
		if(StorageHelper.HAS_MULTIPLE_LOCATIONS && StorageHelper.SERVICE_TREATMENTS_IN_WEBVIEW)
		{
			if(StorageHelper.mLinksList!=null)
			{
				String mUrl ="";
				int size = StorageHelper.mLinksList.size();
				// Only the first "Services" link is used; if the list has none, the tap does
				// nothing.
				for(int i=0;i<size;i++)
		        {
					Link link = StorageHelper.mLinksList.get(i);
					
					if(link.getMobile_Link_Name().equalsIgnoreCase("Services"))
					{
						mUrl = link.getMobile_Link_URL();
						
						 if(NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION)
						 {
                            ((MainActivity) getActivity()).switchFragment(WebViewFragment.newInstance(mSlidingMenu,mUrl));
						 }
		        	    else
			            {
		        		  Toast.makeText(AHS.getContext(), "This Facility Requires Internet Access, Please Check Internet Connection", Toast.LENGTH_SHORT).show();
			            }
						 break;
					}	
						
		        }
			}	
			
			else
			{
               // Here the link list is null, so an online tap shows the retry message and requests
               // the links.
               if(NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION)
			   {
                   if(StorageHelper.mLinksList!=null)
                	  Toast.makeText(AHS.getContext(), "This Facility Is Not Available Right Now",Toast.LENGTH_SHORT).show();
                   else
                   {
		               Toast.makeText(AHS.getContext(), "Please Try In A Moment",Toast.LENGTH_SHORT).show();
		               MainActivity.getLinks();
                   }
			   }
			  else
			  {
				  Toast.makeText(AHS.getContext(), "This Facility Requires Internet Access, Please Check Internet Connection ", Toast.LENGTH_SHORT).show();
			  }
			}	
		}	
		
		else
		{
			if(NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION)
			{
	              updateServiceAndTreatments();
			}
			else
			{
				//offline mode(if internet is not connected)
				getServiceAndTreatmentsFromDB();
			}
		}	
	}
	
	
	 /**
	 *This method is responsible to get information of the portal from database when internet is not available
	 */
	private void getServiceAndTreatmentsFromDB()
	 {
   	  // getCareAndServicesTable reports whether stored data was found; true opens the native
   	  // screen, false shows a toast and checks connectivity again.
   	  if(StorageHelper.getCareAndServicesTable())
			 {
				 ((MainActivity) getActivity()).switchFragment(ServiceAndTreatmentsFragment.newInstance(getActivity(),mSlidingMenu));
				 
			 }
			 else
			 {
				 Toast.makeText(AHS.getContext(), "No Cached Data Available, Internet Is Not Connected Or Is Too Slow", Toast.LENGTH_SHORT).show();
				 //change online with data connection flag
				 new Thread(new Runnable(){
						
						@Override
						public void run() {
							NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION = AHSUtils.isOnlineWithDataConnection();
						}}).start();
			 }
			 
	}	
	
	/**
	 * This method used to start services and treatment fragment screen to show the services and treatment details of the portal
	 */
	private void updateServiceAndTreatments()
	{
		//web service call
		NetworkUtil.getCareAndServicesData(new TransactionCallBack.JsonTransactionCallBackListener<CareAndServices>() {

		@Override
		public void onSuccess(CareAndServices result) 
		{
		 StorageHelper.mCareAndServices = result;
		 StorageHelper.setCareAndServicesTable();
		 // The dialog is dismissed before the attach check, so it closes even when no screen is
		 // opened.
		 if (mProgressDialog != null && mProgressDialog.isShowing()) 
		 {
			mProgressDialog.dismiss();
		 }
		 // The user may have left the hospital screen before the answer came.
		 if (getActivity() == null)
			 return;
		 PREFERENCES = getActivity().getSharedPreferences("AHS_PREFERENCES",Context.MODE_PRIVATE);
   		 SharedPreferences.Editor e = PREFERENCES.edit();
   		 // The key is suffixed with the portal id, so each portal keeps its own timestamp.
   		 // Example: PORTAL_ID 12 gives "SERVICE_AND_TREATMENTS12". The value is the time of the
   		 // response.
   		 e.putLong("SERVICE_AND_TREATMENTS"+StorageHelper.PORTAL_ID, new Date().getTime());
   		 // commit writes the preference synchronously, before the screen switches.
   		 e.commit();
		 ((MainActivity) getActivity()).switchFragment(ServiceAndTreatmentsFragment.newInstance(getActivity(),mSlidingMenu));
		} 

		@Override
		public void onError(Exception exception) 
		{
			if (mProgressDialog != null && mProgressDialog.isShowing()) 
			{
			   mProgressDialog.dismiss();
			}
			Toast.makeText(AHS.getContext(), "Network Error ", Toast.LENGTH_SHORT).show();
	    }

	 @Override
	 public void onStart() 
	 {
		if (mProgressDialog != null && !mProgressDialog.isShowing()) 
		{
			mProgressDialog.show();
		}
	 }
	   
	}, CareAndServices.class,AHS.getContext());
	}	
	
	@Override
	public void onPageScrollStateChanged(int state) {
		
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
		
	}

	@Override
	//change indicator fragment on scroll event of carousel listener
	public void onPageSelected(int cur_selection_indicator) 
	{
		// Maps the virtual page to its real item. Example: page 503 with 5 items gives 3; if the
		// previous item was 1, dot 1 is cleared, dot 3 is set and the title shows entry 3 of
		// MENU_ITEM_LIST. Selecting the same item again changes nothing.
		int indicator = cur_selection_indicator % mCarouselAdapter.getRealCount();
		if(last_selection_indicator!=indicator)
		{
	        indicator_layout.getChildAt(last_selection_indicator).setSelected(false);
		    indicator_layout.getChildAt(indicator).setSelected(true);
		    last_selection_indicator = indicator;
		    title.setText(StorageHelper.MENU_ITEM_LIST.get(indicator));
		}
		
	}
	
	/**
	 * inner private class (OnItemClickListener of menu items listview)
	 *
	 */
    private class MenuOnItemClickListener implements AdapterView.OnItemClickListener
    {
 	   @Override
 	   public void onItemClick(AdapterView<?> parent, View view,
 	      int position, long id) 
 	   {
 		        	// Hides the menu at once, without the zoom_in animation, then moves the
 		        	// carousel to CENTER + position so that onPageSelected updates the dot and the
 		        	// title. Example: CENTER 500 and position 2 give page 502, item 2.
 		        	dummy_layer.setVisibility(View.GONE);
 		   			menu_container.setVisibility(View.GONE);
 		   			mCarouselWidget.setCurrentItem(CENTER+position);
 	                changefragment(position);
 	                AHSAnalytics.trackEvent(getActivity(), "Service Selection", "Menu tap", StorageHelper.MENU_ITEM_LIST.get(position));
 	   }
    
    }
    
    /**
	 * inner private class (Zoom in Animation on closing menu container)
	 *
	 */
    private class ZoomAnimationListener implements Animation.AnimationListener
    {

		@Override
		public void onAnimationEnd(Animation animation)
		{
			// Runs at the end of the shared zoom_in animation, which both ways of closing the menu
			// start.
			menu_container.setVisibility(View.GONE);
			dummy_layer.setVisibility(View.GONE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) 
		{
			
		}

		@Override
		public void onAnimationStart(Animation animation) 
		{
			
			
		}
    }

	
}
