/*
 * Lets the user pick one of the configured hospital portals and then opens the portal screen
 * activity with that portal's settings passed as intent extras. When only one portal ID is
 * configured, onResume skips the picker and forwards straight to portal 0. With several portals it
 * shows a swipeable carousel of portal images with one dot indicator per portal, plus a pop-up
 * list menu of portal names. A carousel tap stores the chosen ID in SharedPreferences, so later
 * resumes launch that portal directly. The shouldExit flag alternates each resume between
 * launching the portal and backing out of this activity.
 */
package com.LANDAVO.gordonconnect;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtabex.ahs.adapters.CarouselAdapter;
import com.evtabex.ahs.adapters.CarouselMenuListViewAdapter;
import com.evtabex.ahs.utils.AHSAnalytics;
import com.evtabex.ahs.utils.AHSUtils;
import com.evtabex.ahs.widget.MyCarousel;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click, touch and page-change listener, so every callback below uses the fields
 * set up in UIinitializer.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener, View.OnTouchListener, ViewPager.OnPageChangeListener{
	
	private LinearLayout indicator_layout_container;
	/**
	 * Index of the selected portal, from 0 to the real portal count minus 1. It indexes the dot
	 * children, PORTAL_LOGO_IDs and PORTAL_NAME, and it survives recreation through the saved
	 * instance state.
	 */
	private int last_selection_indicator = 0 ;
	/**
	 * Set true right after the portal activity is started. On the next resume the code sees it,
	 * resets it and calls onBackPressed instead of launching again, so returning from the portal
	 * leaves this screen.
	 */
	private boolean shouldExit = false;
	private RelativeLayout actionbar_container;
	/**
	 * dummy_layer is the translucent overlay shown behind the open menu. Tapping it closes the
	 * menu.
	 */
	private TextView dummy_layer, hospital_name ;
	private ImageView carousel_fragment_menu_button,hospital_logo;
	private SharedPreferences AHS_PREFERENCES;
	private Animation zoom_in, zoom_out;
	
	// Carousel
	private MyCarousel mCarouselWidget;
	private LinearLayout indicator_layout;
	/**
	 * Starting page of the carousel, chosen inside the adapter's repeated page range so the user
	 * can swipe both ways.
	 */
	private int CENTER;
	private CarouselAdapter mCarouselAdapter;
	private List<String> mPortalNameList = null;
	private RelativeLayout menu_container;
	private ListView menu_listview;
	private boolean isMultiplePortal;
    private Typeface GothamMedium;
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Recomputed on every resume. Any count above one switches to the picker flow.
		isMultiplePortal = AHSClientAppConfig.PORTAL_IDs.length > 1;
		
		if(!isMultiplePortal){
			// First resume in single-portal mode launches the portal. The resume after coming back
			// from it takes the else branch and exits.
			if(!shouldExit){
				Intent intent = new Intent(MainActivity.this,com.evtabex.ahs.activities.MainActivity.class);

		        // Joins row 0 of MENU_ITEMS with a trailing comma and skips empty entries. For
		        // example, ["Home","","Map"] becomes "Home,Map,".
		        String MENU_ITEM_AS_STRING = "";
		        for(int i =0 ; i<AHSClientAppConfig.MENU_ITEMS_COUNT; i++){
		            if(!AHSClientAppConfig.MENU_ITEMS[0][i].equals("")){
		                MENU_ITEM_AS_STRING += AHSClientAppConfig.MENU_ITEMS[0][i] + ",";
		            }
		        }
		        intent.putExtra("MENU_ITEM_AS_STRING", MENU_ITEM_AS_STRING); // MENU ITEMS

		        String MENU_ITEM_ALIAS_AS_STRING = "";
		        for(int i =0 ; i<AHSClientAppConfig.MENU_ITEMS_ALIAS_COUNT; i++){
		            if(!AHSClientAppConfig.MENU_ITEMS_ALIAS[ 0][i].equals("")){
		                MENU_ITEM_ALIAS_AS_STRING += AHSClientAppConfig.MENU_ITEMS_ALIAS[0][i] + ",";
		            }
		        }
		        intent.putExtra("MENU_ITEM_ALIAS_AS_STRING", MENU_ITEM_ALIAS_AS_STRING); // MENU ITEMS_ALIAS

		       	String POPULAR_SEARCH_SPECIALITIES_AS_STRING = "";
		        // Unlike the menu lists, these entries are not filtered, and "/" is the separator.
		        // For example, ["A","B"] becomes "A/B/".
		        for(int K = 0; K < AHSClientAppConfig.POPULAR_SEARCH_SPECIALITIES_COUNT; K++){
		        	POPULAR_SEARCH_SPECIALITIES_AS_STRING += AHSClientAppConfig.PopularSearchSpecialities[0][K] + "/";
		        }
		        intent.putExtra("POPULAR_SEARCH_SPECIALITIES_AS_STRING", POPULAR_SEARCH_SPECIALITIES_AS_STRING); // POPULAR_SEARCH_SPECIALITIES
		        
		        String POPULAR_SEARCH_MENU_ITEM_NAMES_AS_STRINGS = "";
		        // Uses the specialities count for the names list as well, so both strings have the
		        // same number of parts in the same order.
		        for(int K = 0; K < AHSClientAppConfig.POPULAR_SEARCH_SPECIALITIES_COUNT; K++){
		        	POPULAR_SEARCH_MENU_ITEM_NAMES_AS_STRINGS += AHSClientAppConfig.PopularSearchNames[0][K] + "/";
		        }
		        intent.putExtra("POPULAR_SEARCH_MENU_ITEM_NAMES_AS_STRINGS", POPULAR_SEARCH_MENU_ITEM_NAMES_AS_STRINGS); // POPULAR_SEARCH_NAMES
		        
                String SERVICES_ARRAY_AS_STRINGS = "";
                // SERVICES_ARRAY is one-dimensional, so every portal gets the same services
                // string.
                for(int K = 0; K < AHSClientAppConfig.SERVICES_ARRAY.length; K++){
                	SERVICES_ARRAY_AS_STRINGS += AHSClientAppConfig.SERVICES_ARRAY[K] + "/";
                }
		        intent.putExtra("SERVICES_ARRAY_AS_STRINGS", SERVICES_ARRAY_AS_STRINGS); // HOSPITAL_SERVICES_ARRAY
		        
		        // Link parses
		        String LINK_PARSER_TEXT_AS_STRING = "";
		        String LINK_PARSER_ALIAS_AS_STRING = "";
		        // Both the text and alias lists loop over the TEXT count, so the Nth text and the
		        // Nth alias line up.
		        for(int i = 0; i < AHSClientAppConfig.WEBVIEW_LINK_PARSER_TEXT_COUNT ; i++){
		        	LINK_PARSER_TEXT_AS_STRING +=  AHSClientAppConfig.WEBVIEW_LINK_PARSER_TEXT[0][i] + ",";
		        }
		        intent.putExtra("LINK_PARSER_TEXT_AS_STRING", LINK_PARSER_TEXT_AS_STRING); // LINK_PARSER_TEXT_AS_STRING
		        for(int i = 0; i < AHSClientAppConfig.WEBVIEW_LINK_PARSER_TEXT_COUNT ; i++){
		        	LINK_PARSER_ALIAS_AS_STRING +=  AHSClientAppConfig.WEBVIEW_LINK_PARSER_ALIAS[0][i] + ",";
		        }
		        intent.putExtra("LINK_PARSER_ALIAS_AS_STRING", LINK_PARSER_ALIAS_AS_STRING); // LINK_PARSER_TEXT_ALIAS
		        
		        intent.putExtra("POPULAR_SEARCH", AHSClientAppConfig.PopularSearch[0]);
		        // PHONE_NUMBER is only added when popular search is on for the portal.
		        if(AHSClientAppConfig.PopularSearch[0]){
		        	intent.putExtra("PHONE_NUMBER", AHSClientAppConfig.HospitalContactNumbers[0]);
		        }
				// Unlike launchHospital, this path sends no map options and no
				// SERVICE_TREATMENTS_IN_WEBVIEW extra.
				intent.putExtra("PORTAL_ID", AHSClientAppConfig.PORTAL_IDs[0]);
		        intent.putExtra("COE_ID", AHSClientAppConfig.COE_IDs[0]);	
		        intent.putExtra("ER_WAIT_TIME_AND_DISTANCE_VISIBILITY", AHSClientAppConfig.ER_WAIT_TIME_AND_DISTANCE_VISIBILITY);
		        intent.putExtra("IS_MULTIPLE_PORTAL", isMultiplePortal);
		        intent.putExtra("PORTAL_INDEX", 0);
		        intent.putExtra("PORTAL_NAME",AHSClientAppConfig.PORTAL_NAME[0]);
		        intent.putExtra("HAS_MULTIPLE_LOCATIONS", AHSClientAppConfig.HAS_MULTIPLE_LOCATIONS[0]);
		        intent.putExtra("SHOW_MISSION_CONTENT", AHSClientAppConfig.SHOW_MISSION_CONTENT[0]);
		        
				startActivity(intent);
				shouldExit = true;
			}else{
				shouldExit = false;
				onBackPressed();
			}			
		}else{
			// -1 is the default when nothing is stored, which marks that no portal has been chosen
			// yet.
			AHS_PREFERENCES = getSharedPreferences("AHS_PREFERENCES", MODE_PRIVATE);
			int selected_portal_id = AHS_PREFERENCES.getInt("SELECTED_PORTAL_ID", -1);
			
			if(selected_portal_id != -1){
				// The same launch-then-exit toggle as the single-portal branch, applied to the
				// remembered portal.
				if(shouldExit){
					shouldExit = false;
					onBackPressed();
				}else{
					launchHospital(selected_portal_id);
				}
			}else{
				// Google Analytics
				AHSAnalytics.trackScreenView(this,"Hospital Selection");
				
				// Shows the picker. It restores the selected dot, logo and name from
				// last_selection_indicator, which may have come from saved state.
				indicator_layout.getChildAt(last_selection_indicator).setSelected(true);
				hospital_logo.setBackgroundResource(AHSClientAppConfig.PORTAL_LOGO_IDs[last_selection_indicator]);
				hospital_name.setText(AHSClientAppConfig.PORTAL_NAME[last_selection_indicator]);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// Restores both flags before UIinitializer uses last_selection_indicator to pick the logo
		// and the selected dot.
		if(savedInstanceState!=null){
			last_selection_indicator = savedInstanceState.getInt("last_selection_indicator");
			shouldExit = savedInstanceState.getBoolean("shouldExit");
		}

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD){
			// permitAll turns off StrictMode thread checks on API levels above 9, so work on this
			// thread is not flagged by StrictMode.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		
		AHS_PREFERENCES = getSharedPreferences("AHS_PREFERENCES", MODE_PRIVATE);
		// Must run before setUPEventListener, which attaches listeners to the views and the
		// zoom_in animation that this call creates.
		UIinitializer();
		setUPEventListener();
		//initiate Google Analytics
		AHSAnalytics.initTracker(this, AHSClientAppConfig.GaTrackingId);
	}
	private void setUPEventListener() {
		// Both containers use onTouch, which returns true and so consumes every touch on them.
		indicator_layout_container.setOnTouchListener(this);
		actionbar_container.setOnTouchListener(this);
		dummy_layer.setOnClickListener(this);
		carousel_fragment_menu_button.setOnClickListener(this);
		menu_listview.setOnItemClickListener(new MenuOnItemClickListener());
		// Event Listener
		zoom_in.setAnimationListener(new ZoomAnimationListener());
		// Carousel
		mCarouselWidget.setClickable(true);
		mCarouselWidget.setOnClickListener(this);
		mCarouselWidget.setOnPageChangeListener(this);
	}
	private void UIinitializer() {
		// Font
        GothamMedium = Typeface.createFromAsset(getAssets(),"fonts/GothamMedium.ttf");
        
        // Animation
        zoom_in = AnimationUtils.loadAnimation( this, R.anim.zoom_in );
        // zoom_out is played when opening the menu. Only zoom_in gets the decelerate interpolator.
        zoom_out = AnimationUtils.loadAnimation( this, R.anim.zoom_out );
        zoom_in.setInterpolator(new DecelerateInterpolator());
        
		indicator_layout_container = (LinearLayout) findViewById(R.id.indicator_layout_container);

		// Menu layouts
		actionbar_container = (RelativeLayout) findViewById(R.id.actionbar_container);
		dummy_layer = (TextView) findViewById(R.id.dummy_layer);
		hospital_name = (TextView) findViewById(R.id.sevice_image_title);
		hospital_name.setTypeface(GothamMedium);
		carousel_fragment_menu_button = (ImageView) findViewById(R.id.carousel_fragment_menu_button);
		hospital_logo = (ImageView) findViewById(R.id.hospital_logo);
		// Uses the possibly restored index, so a recreated activity shows the logo of the portal
		// selected before.
		hospital_logo.setBackgroundResource(AHSClientAppConfig.PORTAL_LOGO_IDs[last_selection_indicator]);
		menu_container = (RelativeLayout) findViewById(R.id.menu_container);
		// The menu starts hidden and is toggled by the menu button in onClick.
		menu_container.setVisibility(View.GONE);		
		menu_listview = (ListView) findViewById(R.id.menu_list_view);	
		
		// Menu rows follow PORTAL_NAME order, so a row position is also an index into PORTAL_IDs
		// in MenuOnItemClickListener.
		int mPortalSize = AHSClientAppConfig.PORTAL_NAME.length;
		mPortalNameList = new ArrayList<String>();
		for(int i= 0; i<mPortalSize; i++){
			mPortalNameList.add(AHSClientAppConfig.PORTAL_NAME[i]);
		}
		menu_listview.setAdapter(new CarouselMenuListViewAdapter(this,mPortalNameList));
		// Carousel
		indicator_layout = (LinearLayout) findViewById(R.id.indicator_layout);
		// An alpha of 150 out of 255 gives black at about 59% opacity.
		dummy_layer.setBackgroundColor(Color.argb(150,0,0,0));

		mCarouselWidget = (MyCarousel) findViewById(R.id.carousel);
		List<Integer> mPortalImageIds = new ArrayList<Integer>();
		for (int i=0; i<AHSClientAppConfig.PORTAL_IMAGE_IDs.length; i++) {
			mPortalImageIds.add(AHSClientAppConfig.PORTAL_IMAGE_IDs[i]);
		}
		mCarouselAdapter = new CarouselAdapter(getSupportFragmentManager(), mCarouselWidget, mPortalImageIds);
		// Integer division gives a multiple of the real count near the middle of the range, so
		// CENTER % realCount is 0 and portal 0 shows first. For example, if getCount is 300 and
		// getRealCount is 3, then 300/6 is 50 and CENTER is 150.
		CENTER = mCarouselAdapter.getRealCount() * (mCarouselAdapter.getCount()/(mCarouselAdapter.getRealCount()*2));
		mCarouselWidget.setAdapter(mCarouselAdapter);
		mCarouselWidget.setCurrentItem(CENTER);
		// Keeps three pages on each side of the current page in memory.
		mCarouselWidget.setOffscreenPageLimit(3);
		mCarouselWidget.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.viewpager_margin));
		generateIndicators(mCarouselAdapter.getRealCount());
	}
	
	
	/**
	 * Adds one dot per real portal to indicator_layout, each with its loop index as view ID and a
	 * selector background, so setSelected switches its look.
	 */
	private void generateIndicators(int count){
		// Carousel
		int padd = AHSUtils.dpToPx(getResources(), 3);
		for (int i=0; i<count; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setId(i);
			imageView.setBackgroundResource(R.drawable.indicator_selector);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Top margin is padd+4 and bottom margin is padd-4 pixels. The total vertical margin
			// stays 2*padd, with the dot shifted 4px down.
			params.setMargins(padd, padd + 4, padd, padd - 4);
			indicator_layout.addView(imageView, params);
		}
		// Requires last_selection_indicator to be less than count, or getChildAt returns null.
		indicator_layout.getChildAt(last_selection_indicator).setSelected(true);
	}
	@Override
	public void onClick(View v) {
		// The menu button toggles the menu, the overlay closes it, and a carousel tap selects the
		// current portal.
		if(v.getId()==R.id.carousel_fragment_menu_button){
			if(menu_container.getVisibility() == View.VISIBLE){
				// Closing fades the overlay over 200 ms and plays zoom_in. ZoomAnimationListener
				// then sets both views to GONE.
				dummy_layer.animate().alpha(0).setDuration(200);
				menu_container.startAnimation(zoom_in);
			}else{
				// Opening makes both views visible first, then fades the overlay in from alpha 0
				// to 1 while zoom_out plays.
				menu_container.setVisibility(View.VISIBLE);
				dummy_layer.setVisibility(View.VISIBLE);
				dummy_layer.setAlpha(0);
				menu_container.startAnimation(zoom_out);
				dummy_layer.animate().alpha(1).setDuration(200);
			}
		}else if(v.getId()==R.id.dummy_layer){
			menu_container.startAnimation(zoom_in);
			dummy_layer.animate().alpha(0);
		}else if(v.getId()==R.id.carousel){
			// Turns off further carousel clicks while the portal is being launched.
			mCarouselWidget.setClickable(false);
			// Maps the repeated page to a portal index by modulo. For example, page 151 with 3
			// portals gives 1, so PORTAL_IDs[1] is used. This relies on PORTAL_IDs following the
			// same order as PORTAL_IMAGE_IDs.
			int selected_portal_id = AHSClientAppConfig.PORTAL_IDs[mCarouselWidget.getCurrentItem()%mCarouselAdapter.getRealCount()];
			
			SharedPreferences.Editor edit = AHS_PREFERENCES.edit();
			// Stored so the next onResume in multi-portal mode launches this portal without
			// showing the picker.
			edit.putInt("SELECTED_PORTAL_ID", selected_portal_id);
			edit.apply();
			
			//Google Analytics
			AHSAnalytics.trackEvent(this, "Hospital Selection", "Carousel tap", AHSClientAppConfig.PORTAL_NAME[mCarouselWidget.getCurrentItem()%mCarouselAdapter.getRealCount()]);
			
			launchHospital(selected_portal_id);
		}
	}

	/**
	 * Hides the menu at once, with no animation, and launches the portal at the tapped row
	 * position.
	 */
	private class MenuOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long arg3) {
			dummy_layer.setVisibility(View.GONE);
			menu_container.setVisibility(View.GONE);
			// Google Analytics
			AHSAnalytics.trackEvent(MainActivity.this, "Hospital Selection", "Menu tap", AHSClientAppConfig.PORTAL_NAME[position]);

			launchHospital(AHSClientAppConfig.PORTAL_IDs[position]);
		}
	}
	
	/**
	 * Rebuilds the same extras as the single-portal path for any portal. It maps portal_id back to
	 * an array index by a linear scan where the last match wins. An unknown ID leaves the index at
	 * 0, while the PORTAL_ID extra still carries the given ID.
	 */
	private void launchHospital(int portal_id){
		Intent intent = new Intent(MainActivity.this,com.evtabex.ahs.activities.MainActivity.class);
		int portal_index = 0;
		for(int i = 0, size = AHSClientAppConfig.PORTAL_IDs.length; i < size; i++){
			if(portal_id == AHSClientAppConfig.PORTAL_IDs[i]){
				portal_index = i;
			}
		}
        String MENU_ITEM_AS_STRING = "";
        for(int i =0 ; i<AHSClientAppConfig.MENU_ITEMS_COUNT; i++){
            // Every per-portal table is read with portal_index, so all config arrays must share
            // the PORTAL_IDs order and length.
            if(!AHSClientAppConfig.MENU_ITEMS[portal_index][i].equals("")){
                MENU_ITEM_AS_STRING += AHSClientAppConfig.MENU_ITEMS[portal_index][i] + ",";
            }
        }
        intent.putExtra("MENU_ITEM_AS_STRING", MENU_ITEM_AS_STRING); // MENU ITEMS

        String MENU_ITEM_ALIAS_AS_STRING = "";
        for(int i =0 ; i<AHSClientAppConfig.MENU_ITEMS_ALIAS_COUNT; i++){
            if(!AHSClientAppConfig.MENU_ITEMS_ALIAS[portal_index][i].equals("")){
                MENU_ITEM_ALIAS_AS_STRING += AHSClientAppConfig.MENU_ITEMS_ALIAS[portal_index][i] + ",";
            }
        }
        intent.putExtra("MENU_ITEM_ALIAS_AS_STRING", MENU_ITEM_ALIAS_AS_STRING); // MENU ITEMS_ALIAS

       	String POPULAR_SEARCH_SPECIALITIES_AS_STRING = "";
       	for(int K = 0; K < AHSClientAppConfig.POPULAR_SEARCH_SPECIALITIES_COUNT; K++){
        	POPULAR_SEARCH_SPECIALITIES_AS_STRING += AHSClientAppConfig.PopularSearchSpecialities[portal_index][K] + "/";
        }
        intent.putExtra("POPULAR_SEARCH_SPECIALITIES_AS_STRING", POPULAR_SEARCH_SPECIALITIES_AS_STRING); // POPULAR_SEARCH_SPECIALITIES

        String POPULAR_SEARCH_MENU_ITEM_NAMES_AS_STRINGS = "";
        for(int K = 0; K < AHSClientAppConfig.POPULAR_SEARCH_SPECIALITIES_COUNT; K++){
        	POPULAR_SEARCH_MENU_ITEM_NAMES_AS_STRINGS += AHSClientAppConfig.PopularSearchNames[portal_index][K] + "/";
        }
        intent.putExtra("POPULAR_SEARCH_MENU_ITEM_NAMES_AS_STRINGS", POPULAR_SEARCH_MENU_ITEM_NAMES_AS_STRINGS); // POPULAR_SEARCH_NAMES

        String SERVICES_ARRAY_AS_STRINGS = "";
        for(int K = 0; K < AHSClientAppConfig.SERVICES_ARRAY.length; K++){
        	SERVICES_ARRAY_AS_STRINGS += AHSClientAppConfig.SERVICES_ARRAY[K] + "/";
        }
        intent.putExtra("SERVICES_ARRAY_AS_STRINGS", SERVICES_ARRAY_AS_STRINGS); // HOSPITAL_SERVICES_ARRAY
        
        // Link parses
        String LINK_PARSER_TEXT_AS_STRING = "";
        String LINK_PARSER_ALIAS_AS_STRING = "";
        for(int i = 0; i < AHSClientAppConfig.WEBVIEW_LINK_PARSER_TEXT_COUNT ; i++){
        	LINK_PARSER_TEXT_AS_STRING +=  AHSClientAppConfig.WEBVIEW_LINK_PARSER_TEXT[portal_index][i] + ",";
        }
        intent.putExtra("LINK_PARSER_TEXT_AS_STRING", LINK_PARSER_TEXT_AS_STRING); // LINK_PARSER_TEXT_AS_STRING
        // Alias string built with the text count, as in the single-portal path. It is put into the
        // intent further down.
        for(int i = 0; i < AHSClientAppConfig.WEBVIEW_LINK_PARSER_TEXT_COUNT ; i++){
        	LINK_PARSER_ALIAS_AS_STRING +=  AHSClientAppConfig.WEBVIEW_LINK_PARSER_ALIAS[portal_index][i] + ",";
        }
        
        // The phone number is only sent when popular search is enabled for this portal.
        if(AHSClientAppConfig.PopularSearch[portal_index]){
        	intent.putExtra("PHONE_NUMBER", AHSClientAppConfig.HospitalContactNumbers[portal_index]);
        }
        intent.putExtra("LINK_PARSER_ALIAS_AS_STRING", LINK_PARSER_ALIAS_AS_STRING); // LINK_PARSER_TEXT_ALIAS
        intent.putExtra("POPULAR_SEARCH", AHSClientAppConfig.PopularSearch[portal_index]);
		intent.putExtra("PORTAL_ID", portal_id);
        intent.putExtra("COE_ID", AHSClientAppConfig.COE_IDs[portal_index]);
        intent.putExtra("ER_WAIT_TIME_AND_DISTANCE_VISIBILITY", AHSClientAppConfig.ER_WAIT_TIME_AND_DISTANCE_VISIBILITY);
        intent.putExtra("IS_MULTIPLE_PORTAL", isMultiplePortal);
        intent.putExtra("PORTAL_NAME", AHSClientAppConfig.PORTAL_NAME[portal_index]);
        intent.putExtra("PORTAL_INDEX",portal_index);
        intent.putExtra("HAS_MULTIPLE_LOCATIONS", AHSClientAppConfig.HAS_MULTIPLE_LOCATIONS[portal_index]);
        // Map options
        intent.putExtra("MAP_ZOOM_LEVEL", AHSClientAppConfig.MAP_ZOOM_LEVEL);
        intent.putExtra("CENTER_MAP_ON_FACILITY", AHSClientAppConfig.CENTER_MAP_ON_FACILITY);
        intent.putExtra("AHS_PHYSICIANS_ONLY", AHSClientAppConfig.AHS_PHYSICIANS_ONLY);
        intent.putExtra("SERVICE_TREATMENTS_IN_WEBVIEW", AHSClientAppConfig.SERVICE_TREATMENTS_IN_WEBVIEW[portal_index]);
        intent.putExtra("SHOW_MISSION_CONTENT", AHSClientAppConfig.SHOW_MISSION_CONTENT[portal_index]);
        
		startActivity(intent);
		// Makes the next onResume back out instead of launching again.
		shouldExit = true;
	}
	
	/**
	 * Attached only to zoom_in, so it finishes the close animation by hiding the menu and the
	 * overlay.
	 */
	private class ZoomAnimationListener implements Animation.AnimationListener {
		@Override
		public void onAnimationEnd(Animation animation) {
			menu_container.setVisibility(View.GONE);
			dummy_layer.setVisibility(View.GONE);
		}
		@Override
		public void onAnimationRepeat(Animation arg0) {
		}
		@Override
		public void onAnimationStart(Animation arg0) {
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Saves both values that onCreate reads back when the activity is recreated.
		savedInstanceState.putInt("last_selection_indicator", last_selection_indicator);
		savedInstanceState.putBoolean("shouldExit", shouldExit);
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true consumes every touch event on the indicator container and action bar, so
		// nothing under them receives it.
		return true;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// Converts the repeated page position to a portal index. For example, page 152 with 3
		// portals gives 2.
		final int indicator = arg0 % mCarouselAdapter.getRealCount();
		
        // Only acts when the portal changes. It clears the old dot, selects the new one, and
        // updates the logo and name.
        if (last_selection_indicator != indicator) {
            indicator_layout.getChildAt(last_selection_indicator).setSelected(false);
            indicator_layout.getChildAt(indicator).setSelected(true);
            last_selection_indicator = indicator;
            
            hospital_logo.setBackgroundResource(AHSClientAppConfig.PORTAL_LOGO_IDs[last_selection_indicator]);
            hospital_name.setText(AHSClientAppConfig.PORTAL_NAME[indicator]);			
        }
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	
}
