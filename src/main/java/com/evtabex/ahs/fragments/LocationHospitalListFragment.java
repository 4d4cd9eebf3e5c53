/*
 * Lists the hospitals by name and ER wait time, and opens navigation to a tapped hospital.
 * UIinitializer turns StorageHelper.mHospitalAddressList into the static
 * StorageHelper.mHospInfoList once, and hands that same list to HospitalLocationListAdapter. The
 * row click reads coordinates back from that list by position. The back button pops the fragment
 * back stack.
 */
package com.evtabex.ahs.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtabex.ahs.activities.MainActivity;
import com.evtabex.ahs.activities.R;
import com.evtabex.ahs.adapters.HospitalLocationListAdapter;
import com.evtabex.ahs.database.StorageHelper;
import com.evtabex.ahs.model.HospitalAddress;
import com.evtabex.ahs.model.HospitalLocationInfo;
import com.evtabex.ahs.resources.AHSLibraryConfig;
import com.evtabex.ahs.utils.AHSAnalytics;

import java.util.ArrayList;

public class LocationHospitalListFragment extends Fragment implements View.OnClickListener {
	
	private RelativeLayout location_hospital_fragment_tab_bar;
	private ImageButton location_hospital_fragment_back_button;
	private TextView location_hospital_fragment_tv;
	private View mRootView = null;
	private ListView mHospitalListView;
	private HospitalLocationListAdapter adapter;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		// inflate and return the layout
		mRootView = inflater.inflate(R.layout.location_hospital_list_fragment,container, false);
		
		AHSAnalytics.trackScreenView(getActivity(), "Locations List");
		UIinitializer();
		// The listeners need the views that UIinitializer finds, so these two calls must stay in
		// this order.
		setUpEventListener();
		return mRootView;
	}

	private void setUpEventListener() {

		location_hospital_fragment_back_button.setOnClickListener(this);
		mHospitalListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				
				// Because the adapter is built from mHospInfoList, the row position reads that
				// row's coordinates.
				AHSAnalytics.trackEvent(getActivity(),"Locations List","Get directions");
				Log.d("click", "click");
				Intent navigation = new Intent(android.content.Intent.ACTION_VIEW,Uri.parse("google.navigation:q="+StorageHelper.mHospInfoList.get(position).mLatitude+","+StorageHelper.mHospInfoList.get(position).mLongitude));
				navigation.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// As on the map screen, a device with no app for the navigation URI only logs it.
				try {
					startActivity(navigation);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		});

	}

	private void UIinitializer() {
		
		location_hospital_fragment_tab_bar = (RelativeLayout) mRootView.findViewById(R.id.location_hospital_fragment_tab_bar);
		location_hospital_fragment_back_button = (ImageButton)mRootView.findViewById(R.id.location_hospital_fragment_back_button);
		mHospitalListView = (ListView)mRootView.findViewById(R.id.hospitallist);
		location_hospital_fragment_tv = (TextView)mRootView.findViewById(R.id.location_hospital_fragment_tv);
		location_hospital_fragment_tab_bar.setBackgroundResource(AHSLibraryConfig.navigation_bar[StorageHelper.PORTAL_INDEX]);

		location_hospital_fragment_tv.setTypeface(MainActivity.GothamBold);

		location_hospital_fragment_tv.setShadowLayer(1f,0.0f,-2f,Color.parseColor("#D8000000"));
		location_hospital_fragment_tv.setAllCaps(true);
		location_hospital_fragment_tv
				.setText(StorageHelper.MENU_ITEM_LIST
						.get(CarouselFragment.last_selection_indicator));
		
		// The row list is static and built only while it is null, so later instances reuse it and
		// it is not rebuilt when mHospitalAddressList changes. A null address list leaves it empty
		// but non-null, so it stays empty afterwards.
		if (StorageHelper.mHospInfoList == null) 
		{
			StorageHelper.mHospInfoList = new ArrayList<HospitalLocationInfo>();
			if (StorageHelper.mHospitalAddressList!= null) 
			{
				int hospSize = StorageHelper.mHospitalAddressList.size();
				for (int i = 0; i < hospSize; i++) 
				{
					HospitalLocationInfo mHospInfo = new HospitalLocationInfo();
					HospitalAddress hospital = StorageHelper.mHospitalAddressList.get(i);
					mHospInfo.setmHospitalName(hospital.Name);
					// A WaitTime of "N/A", in any letter case, gives a blank wait line; a null
					// WaitTime throws NullPointerException here.
					if (!hospital.WaitTime.equalsIgnoreCase("N/A"))
					{
						// The minutes are parsed as a double and truncated by intValue, so "12.7"
						// shows "ER Wait Time: 12 min"; any other non-numeric value throws
						// NumberFormatException.
						Double wait = Double.parseDouble(hospital.WaitTime);
						mHospInfo.setmERWaitTime("ER Wait Time: "+ wait.intValue()+" min");
					} 
					else
					{
						mHospInfo.setmERWaitTime("");
					}

					// Coordinates are parsed once here, so the click handler reads ready doubles;
					// a non-numeric value throws while the list is being built.
					mHospInfo.setmLatitude(Double.parseDouble(hospital.Latitude));
					mHospInfo.setmLongitude(Double.parseDouble(hospital.Longitude));
					mHospInfo.mDistance = null;
					StorageHelper.mHospInfoList.add(mHospInfo);
				}
			}
		}
		
		// The adapter gets the shared list itself, so row positions match the mHospInfoList
		// indexes that the click handler reads.
		adapter = new HospitalLocationListAdapter(getActivity(),
				StorageHelper.mHospInfoList);
		mHospitalListView.setAdapter(adapter);
	
	}
	
	public static LocationHospitalListFragment newInstance() {
		return new LocationHospitalListFragment();
	}
	

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.location_hospital_fragment_back_button) {
			// go to map view
			AHSAnalytics.trackEvent(getActivity(),"Locations List","Open map view");
			// Returns to the previous back-stack entry; popBackStack does nothing when the stack
			// is empty.
			getActivity().getSupportFragmentManager().popBackStack();
		} 
	}

}
