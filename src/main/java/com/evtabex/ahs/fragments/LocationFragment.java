/*
 * Shows a Google map with a "My Location" pin and one pin per hospital, and turns a tap on a
 * hospital's info window into a navigation intent. onCreateView finds the views, creates the
 * MapView, and keeps its GoogleMap and a zoom update. Each onResume then calls updateMap, which
 * rebuilds every marker from StorageHelper's static location data and places the camera. The
 * MapView only works when it receives the fragment's lifecycle calls, which the overrides pass on.
 * The profile button swaps in the hospital list screen and the home button acts as Back.
 */
package com.evtabex.ahs.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.evtabex.ahs.activities.LocationActivity;
import com.evtabex.ahs.activities.MainActivity;
import com.evtabex.ahs.activities.R;
import com.evtabex.ahs.database.StorageHelper;
import com.evtabex.ahs.model.HospitalAddress;
import com.evtabex.ahs.resources.AHSLibraryConfig;
import com.evtabex.ahs.utils.AHSAnalytics;
import com.evtabex.ahs.utils.MapHelpers;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"SetJavaScriptEnabled", "SdCardPath"})
public class LocationFragment extends Fragment implements View.OnClickListener,GoogleMap.OnInfoWindowClickListener {

	private RelativeLayout location_map_fragment_tab_bar;
	private ImageButton location_map_fragment_profile_button;
	private ImageButton location_map_fragment_home_button;
	private TextView location_map_fragment_tv;
	private View mRootView = null;
	private GoogleMap mGoogleMap;
	private MapView mMapView;
	private CameraUpdate zoom;
	// Last user position put on the map; it outlives each updateMap call, so the camera can fall
	// back to it when no hospital decides the view.
	private LatLng lastLatLng;
	// The user's pin from the current resume; onPause resets it so that the next updateMap adds a
	// new pin instead of moving an old one.
	private Marker userMarker;
	
	
	@Override
	public void onResume() {
		super.onResume();
		// MapView only draws and updates while it receives the host's lifecycle calls, so onResume
		// is passed on before the map is touched.
		mMapView.onResume();
		try {
			// Initialization is repeated on each resume; when Play services are missing, only the
			// stack trace is printed and updateMap still runs.
			MapsInitializer.initialize(getActivity());
		} catch (GooglePlayServicesNotAvailableException e) {
			e.printStackTrace();
		}

		updateMap();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
		// updateMap starts with mGoogleMap.clear(), which takes every marker off the map, so the
		// old pin reference is dropped here and the next resume adds a fresh marker.
		userMarker=null;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mMapView.onLowMemory();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
	    super.onActivityCreated(savedInstanceState);
	   
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
		
		
		 // inflate and return the layout 
		mRootView = inflater.inflate(R.layout.location_map_fragments, container, false);
		Log.d("loc frag", "kk");
		// UIinitializer has to run first because it assigns mMapView, which the calls below use.
		UIinitializer();
		AHSAnalytics.trackScreenView(getActivity(), "Locations");
	
		 try {
				MapsInitializer.initialize(this.getActivity());
            } catch (GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
            }
		 
		 //Gets the MapView from the XML layout and creates it
		 mMapView.onCreate(savedInstanceState);

		//Gets to GoogleMap from the MapView and does initialization stuff
		 mGoogleMap = mMapView.getMap();
	     mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL );
	     // The zoom update is only stored here; updateMap animates it after placing the camera on
	     // each resume.
	     zoom = CameraUpdateFactory.zoomTo(StorageHelper.MAP_ZOOM_LEVEL);
	     if(StorageHelper.CENTER_MAP_ON_FACILITY)
	     {
	    	 // With the facility flag set, the camera starts on the one stored hospital location;
	    	 // updateMap may move it again in onResume.
	    	 LatLng facilityCoord = new LatLng(StorageHelper.HOSPITAL_LOCATION.getLatitude(), StorageHelper.HOSPITAL_LOCATION.getLongitude());
	    	 mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(facilityCoord));  
	     }
		// Listeners are attached only after mGoogleMap is set, because the info-window listener
		// goes on the map itself.
		setUpEventListener();
		return mRootView;
	}  

	private void setUpEventListener() {

		location_map_fragment_profile_button.setOnClickListener(this);
		location_map_fragment_home_button.setOnClickListener(this);
		mGoogleMap.setOnInfoWindowClickListener(this);

	}

	private void UIinitializer() {
		location_map_fragment_tab_bar = (RelativeLayout) mRootView.findViewById(R.id.location_map_fragment_tab_bar);
		location_map_fragment_profile_button = (ImageButton)mRootView.findViewById(R.id.location_map_fragment_profile_button);
		location_map_fragment_home_button = (ImageButton)mRootView.findViewById(R.id.location_map_fragment_home_button);
		location_map_fragment_tv = (TextView)mRootView.findViewById(R.id.location_map_fragment_tv);
		mMapView = (MapView) mRootView.findViewById(R.id.map_view);

		location_map_fragment_tv.setTypeface(MainActivity.GothamBold);

		location_map_fragment_tv.setShadowLayer(1f,0.0f,-2f,Color.parseColor("#D8000000"));
		location_map_fragment_tv.setAllCaps(true);
		// The title is the menu entry at the carousel's last selected index, so that index must
		// lie within MENU_ITEM_LIST.
		location_map_fragment_tv
				.setText(StorageHelper.MENU_ITEM_LIST
						.get(CarouselFragment.last_selection_indicator));

		// The bar background is picked per portal from the config array, indexed by PORTAL_INDEX.
		location_map_fragment_tab_bar.setBackgroundResource(AHSLibraryConfig.navigation_bar[StorageHelper.PORTAL_INDEX]);

	}

	public static LocationFragment newInstance() {
		return new LocationFragment();
	}
	
	
	@Override
	public void onClick(View v) {
		
		// The profile branch casts the host to LocationActivity, so that button throws
		// ClassCastException under any other activity.
		if(v.getId()==R.id.location_map_fragment_home_button){
			getActivity().onBackPressed();
		}
		else if(v.getId()==R.id.location_map_fragment_profile_button){
			// Goto list view
			((LocationActivity) getActivity())
			.switchFragment(LocationHospitalListFragment.newInstance());
		}
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		// The user's pin is titled "My Location", and the test ignores case, so any marker with
		// that title opens no directions.
		if(!marker.getTitle().equalsIgnoreCase("My Location"))
		{
			try
			{
				AHSAnalytics.trackEvent(getActivity(),"Locations","Get directions");
				// The URI carries the marker position; for example, latitude 40.5 and longitude
				// -74.2 give "google.navigation:q=40.5,-74.2".
				Intent navigation = new Intent(android.content.Intent.ACTION_VIEW,Uri.parse("google.navigation:q="+marker.getPosition().latitude+","+marker.getPosition().longitude));
                navigation.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(navigation);
			}
			catch(Exception e)
			{
				// When no installed app handles the URI, startActivity throws and the tap only
				// prints the trace.
				e.printStackTrace();
			}
		}
	}



	// Adds or moves the user's marker, adds the hospital markers, then places the camera. The
	// markers of an earlier resume are cleared first, so they are not added twice.
	private void updateMap() {
		
		mGoogleMap.clear();
		LatLng single=null;
		if(StorageHelper.USER_LOCATION != null)
		{
			if(userMarker == null)
			{
				 lastLatLng = new LatLng(StorageHelper.USER_LOCATION.getLatitude(), StorageHelper.USER_LOCATION.getLongitude());
				userMarker=	mGoogleMap.addMarker(new MarkerOptions().position(lastLatLng).title("My Location").icon(BitmapDescriptorFactory.fromResource(R.drawable.location_pin)));
			}
			else
			{
				lastLatLng = new LatLng(StorageHelper.USER_LOCATION.getLatitude(), StorageHelper.USER_LOCATION.getLongitude());
				userMarker.setPosition(lastLatLng);
			}
		}
		
		if(StorageHelper.mHospitalAddressList !=null && StorageHelper.mHospitalAddressList.size()>0)
		{
			int hospSize =  StorageHelper.mHospitalAddressList.size();
			for(int i=0;i<hospSize;i++)
			{
				HospitalAddress hospital = StorageHelper.mHospitalAddressList.get(i);
				// Hospital coordinates are strings. Double.parseDouble throws
				// NumberFormatException on a non-numeric value, which leaves updateMap before the
				// camera moves.
				mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(hospital.getLatitude()),Double.parseDouble(hospital.getLongitude()))).title(hospital.Name).icon(BitmapDescriptorFactory.fromResource(R.drawable.location_icon)));
			}
			// A list of exactly one hospital keeps that hospital's position, so the camera can be
			// centred on it below.
			if(hospSize == 1)
			 single = new LatLng(Double.parseDouble(StorageHelper.mHospitalAddressList.get(0).getLatitude()), Double.parseDouble(StorageHelper.mHospitalAddressList.get(0).getLongitude()));
		
		}
		
		
		// With the facility flag set, the camera position depends on the list. With more than one
		// hospital, it goes to MapHelpers' centre of all of them at a set zoom. With one, it goes
		// to that hospital. With none or a null list, it goes to lastLatLng.
		if(StorageHelper.CENTER_MAP_ON_FACILITY)
		{
			if(StorageHelper.mHospitalAddressList != null)
			{
				if(StorageHelper.mHospitalAddressList.size()>1)
				{
					int mapZoomLevel = StorageHelper.MAP_ZOOM_LEVEL;
					if(mapZoomLevel <1)
					{
						// A stored zoom below 1 is replaced by 10 for this move only.
						mapZoomLevel = 10;
					}
					List<Location> mCordList = new ArrayList<Location>();
					for(HospitalAddress address : StorageHelper.mHospitalAddressList)
					{
						Location location=new Location(address.Name);
						 location.setLatitude(Double.parseDouble(address.Latitude));
						 location.setLongitude(Double.parseDouble(address.Longitude));
						 mCordList.add(location);
					}
					Location center = MapHelpers.findCenterPoint(mCordList);
					LatLng facilityCoord = new LatLng(center.getLatitude(), center.getLongitude());
					mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(facilityCoord, mapZoomLevel));  
				}
				else
				{
					if(single !=null)
					{
						mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(single));
					}
					else if(lastLatLng != null)
					{
						// With an empty hospital list, the camera falls back to the user's
						// position, when that was ever known.
						mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(lastLatLng));
					}
						
				}
			}
			else if(lastLatLng != null)
			{
				mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(lastLatLng));
			}
		}
		else if(StorageHelper.USER_LOCATION != null)
		{
			// Centres on the user when the location is known; else the camera stays.
			LatLng userCoord = new LatLng(StorageHelper.USER_LOCATION.getLatitude(), StorageHelper.USER_LOCATION.getLongitude());
	    	mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(userCoord));  
		}
		
		// The stored zoom is animated after whichever move happened above, or on its own when the
		// camera did not move.
		mGoogleMap.animateCamera(zoom);
	}

}
