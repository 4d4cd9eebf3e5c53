/*
 * Shows the active profile's name and picture, a horizontal strip of every stored profile, and
 * collapsible lists of that profile's physicians and insurance entries, all read from static
 * fields on StorageHelper. onResume calls setProfileFragmentUI, which rebuilds the pane, the strip
 * and both lists. Tapping a profile in the strip makes it the active index and rebuilds the same
 * parts. Taps on the other controls open ProfileActivity with an integer "id" extra that chooses
 * the screen. Swiping a list row opens a confirmation dialog that deletes the row from the
 * database and from the in-memory profile. Adapters, row lists and tapped positions are kept in
 * public static fields.
 */
package com.evtabex.ahs.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meetme.android.horizontallistview.HorizontalListView;
import com.evtabex.ahs.activities.MainActivity;
import com.evtabex.ahs.activities.ProfileActivity;
import com.evtabex.ahs.activities.R;
import com.evtabex.ahs.adapters.ProfileInsuranceListAdapter;
import com.evtabex.ahs.adapters.ProfileListAdapter;
import com.evtabex.ahs.adapters.ProfilePhysicianListAdapter;
import com.evtabex.ahs.application.AHS;
import com.evtabex.ahs.database.DBManager;
import com.evtabex.ahs.database.StorageHelper;
import com.evtabex.ahs.model.PhysicianInfo;
import com.evtabex.ahs.model.Profile;
import com.evtabex.ahs.model.ProfileInsurance;
import com.evtabex.ahs.networks.NetworkUtil;
import com.evtabex.ahs.resources.AHSLibraryConfig;
import com.evtabex.ahs.utils.AHSAnalytics;
import com.evtabex.ahs.utils.AHSUtils;
import com.evtabex.ahs.utils.SwipeDismissListViewTouchListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class ProfileMainFragment extends Fragment implements
		View.OnClickListener, Animation.AnimationListener
{

	private ImageView myimage;
	private LinearLayout mInsuranceLayout,mPhysicianLayout;
	private RelativeLayout mPhysicianCollapseLayout,mInsuranceCollapseLayout;
	private ImageView mViewDetailsImage,mInsuranceCollapseView,mPhysicianCollapseView;
	/**
	 * A new adapter is created every time the matching list is rebuilt. The swipe callbacks read
	 * this static field when the swipe happens, so the delete dialog always gets the adapter that
	 * is current at that moment.
	 */
	public static ProfileInsuranceListAdapter mInsuranceListAdapter;
	public static ProfilePhysicianListAdapter mPhysicianListAdapter;
	public static ProgressDialog mProgressDialog;
	private TextView mSalutation;
	private TextView mViewDetails;
	private TextView mName;
	private TextView mMyPhysicians;
	private TextView mMyInsurance;
	private TextView mTapInsurance;
	private TextView mTapPhysician;
	private TextView mChangeHospitalText;
	private ImageButton mAddUserButton;

	private LinearLayout mTapInsuranceLayout;
	private LinearLayout mTapPhysicianLayout;

	private View rootView = null;
	/**
	 * Position of the last tapped insurance row, -1 until a row is tapped. It is written before
	 * ProfileActivity is started with id 4.
	 */
	public static int INSURANCE_CLICK_ITEM = -1;
	/**
	 * Position of the last tapped physician row, -1 until a row is tapped. It is written on every
	 * tap, whether or not the physician's full details are available yet.
	 */
	public static int PHYSICIAN_CLICK_ITEM = -1;

	private ListView mPhysicianList;
	private HorizontalListView mHlvSimpleList;
	private ListView mInsuranceList;
	private ImageView mChangeHospitalImage;

	/**
	 * Rebuilt from the active profile's physician entries by setPhysicianListAdapter. The
	 * physician adapter is built on this list, and its positions match NpiValues one for one.
	 */
	public static ArrayList<PhysicianInfo> mPhysicianInfoList = null;
	/**
	 * Rebuilt from the active profile's insurance entries by setInsuranceListAdapter. Its
	 * positions match idValues one for one.
	 */
	public static ArrayList<ProfileInsurance> mInsuranceInfoList = null;
	private SharedPreferences AHS_PREFERENCES;
	/**
	 * Cache behind newInstance; it stays null until the first call.
	 */
	private static ProfileMainFragment profile_main_fragment = null;

	/**
	 * NPI of each physician row in list order. The physician delete dialog reads it by position to
	 * build the database key.
	 */
	public static ArrayList<String> NpiValues;
	/**
	 * Insurance ID of each insurance row in list order, kept as text for the delete query's
	 * argument array.
	 */
	private ArrayList<String> idValues;
	static boolean isSaved = true;

	public static boolean isFromDetail = false;
	/**
	 * Shallow copy of StorageHelper.mProfileDetail behind the profile strip, or an empty list when
	 * no profiles exist.
	 */
	public static ArrayList<Profile> mAdapterProfileList;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState)
	{
		setHasOptionsMenu(true);
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.profile_main_fragment,container, false);
		// Must run after rootView is inflated, because every view lookup inside it goes through
		// rootView.
		UIinitializer();
		
		// A missing key reads as false, so until the flag is stored as true no control gets a
		// click handler.
		boolean isTermsAndConditionAccepted = getActivity().getSharedPreferences("AHS_PREFERENCES", Context.MODE_PRIVATE).getBoolean("IS_TERMS_AND_CONDITION_ACCEPTED",false);
		
		// Clicks are only enabled once the terms and conditions have been accepted
		if (isTermsAndConditionAccepted){
			activateClickListener();
		}
		
		return rootView;
	}

	private void UIinitializer()
	{
		mName = (TextView) rootView.findViewById(R.id.profilemyname);
		
		mInsuranceCollapseLayout=(RelativeLayout) rootView.findViewById(R.id.insurancecollapselayout);
		mPhysicianCollapseLayout = (RelativeLayout) rootView.findViewById(R.id.physicianscollapselayout);		
		mInsuranceCollapseView=(ImageView) rootView.findViewById(R.id.insurancecollapsebtn);
		mPhysicianCollapseView = (ImageView) rootView.findViewById(R.id.physicianscollapsebtn);
	
		mPhysicianLayout = (LinearLayout) rootView.findViewById(R.id.profile_pane_physician);	
		mInsuranceLayout=(LinearLayout) rootView.findViewById(R.id.profile_pane_insurance);
		myimage = (ImageView) rootView.findViewById(R.id.myprofileimage);

		mPhysicianList = (ListView) rootView.findViewById(R.id.profiledoclist);
		mInsuranceList = (ListView) rootView.findViewById(R.id.profileinsurancelist);
		
		mTapPhysician = (TextView) rootView.findViewById(R.id.tapphysiciantext);
		mTapInsurance = (TextView) rootView.findViewById(R.id.tapinsurancetext);
		
		mSalutation = (TextView) rootView.findViewById(R.id.profilesalutation);
		mViewDetails = (TextView) rootView.findViewById(R.id.view_details_text);
		mViewDetailsImage=(ImageView) rootView.findViewById(R.id.view_details_image);
		mViewDetails.setVisibility(View.VISIBLE);
		mViewDetailsImage.setVisibility(View.VISIBLE);
		mMyPhysicians = (TextView) rootView.findViewById(R.id.myphysicians);
		mMyInsurance = (TextView) rootView.findViewById(R.id.myinsurance);
		mChangeHospitalText = (TextView) rootView.findViewById(R.id.change_hospital);
		mChangeHospitalImage = (ImageView) rootView.findViewById(R.id.change_hospital_image);
		
		mAddUserButton = (ImageButton) rootView.findViewById(R.id.add_user_btn);
		mHlvSimpleList = (HorizontalListView) rootView.findViewById(R.id.hlvSimpleList);
		mTapInsuranceLayout = (LinearLayout) rootView.findViewById(R.id.tapinsurancelayout);
		mTapPhysicianLayout = (LinearLayout) rootView.findViewById(R.id.tapphysicianlayout);
		
		// With a single portal there is no other hospital to switch to, so both change-hospital
		// controls are removed from the layout.
		if(!StorageHelper.IS_MULTIPLE_PORTAL){
			mChangeHospitalText.setVisibility(View.GONE);
			mChangeHospitalImage.setVisibility(View.GONE);
		}

		mMyInsurance.setTypeface(MainActivity.GothamBold);
		mMyPhysicians.setTypeface(MainActivity.GothamBold);
		mTapInsurance.setTypeface(MainActivity.LatoBlack);
		mTapPhysician.setTypeface(MainActivity.LatoBlack);
		
		mSalutation.setTypeface(MainActivity.LatoRegular);
		mChangeHospitalText.setTypeface(MainActivity.LatoRegular);
		mViewDetails.setTypeface(MainActivity.LatoRegular);
		mName.setTypeface(MainActivity.LatoBold);
		mMyPhysicians.setShadowLayer(1, 0, -1, Color.parseColor("#D8000000"));
		mMyInsurance.setShadowLayer(1, 0, -1, Color.parseColor("#D8000000"));
	
		// The header background is picked by indexing the per-portal resource array with the
		// current portal index, so that index must lie inside the array.
		mInsuranceCollapseLayout.setBackgroundResource(AHSLibraryConfig.profile_list_header[StorageHelper.PORTAL_INDEX]);
		mPhysicianCollapseLayout.setBackgroundResource(AHSLibraryConfig.profile_list_header[StorageHelper.PORTAL_INDEX]);

		// The salutation follows the device hour. Hours 4 to 11 give morning, 12 to 15 give
		// afternoon, and every other hour, including 0 to 3, gives evening; at 3:30 the hour is 3,
		// so the text reads Good evening.
		Calendar c = Calendar.getInstance();
		int currentTime = c.get(Calendar.HOUR_OF_DAY);

		if (currentTime > 3 && currentTime < 12)
		{
			mSalutation.setText("Good morning,");
		} else if (currentTime >= 12 && currentTime < 16)
		{
			mSalutation.setText("Good afternoon,");
		} else
		{
			mSalutation.setText("Good evening,");
		}

		// The dialog is public static, rebuilt on every view creation, and cannot be dismissed
		// by the user.
		mProgressDialog = new ProgressDialog(getActivity());
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setTitle("Please Wait");
		mProgressDialog.setMessage("Loading.....");
		mProgressDialog.setCancelable(false);

		// The strip is filled at creation and filled again by setProfileFragmentUI on every
		// resume.
		setGalleryAdapter();
	}

	/**
	 * Makes this fragment the click handler for the avatar, the change-hospital controls, both
	 * collapse headers, the view-details controls, both add rows and the add-profile button. Taps
	 * in the profile strip are sent to loaddataforuser.
	 */
	public void activateClickListener(){
		myimage.setOnClickListener(this);
		mChangeHospitalText.setOnClickListener(this);
		mChangeHospitalImage.setOnClickListener(this);
		mInsuranceCollapseLayout.setOnClickListener(this);
		mPhysicianCollapseLayout.setOnClickListener(this);
		mViewDetails.setOnClickListener(this);
		mViewDetailsImage.setOnClickListener(this);
		mTapPhysicianLayout.setOnClickListener(this);
		mTapInsuranceLayout.setOnClickListener(this);
		mAddUserButton.setOnClickListener(this);
		
		mHlvSimpleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id)
			{
				loaddataforuser(position);
			}
		});
		
	}
	
	/**
	 * Fills the name and avatar from the profile at PROFILE_ISACTIVE_INDEX. With no profile list,
	 * or a profile size of zero, it clears the name and shows the default picture instead.
	 */
	private void setProfilePane()
	{
		final int n = StorageHelper.PROFILE_ISACTIVE_INDEX;

		if (StorageHelper.mProfileDetail == null	|| StorageHelper.PROFILE_SIZE == 0)
		{
			mName.setText("");
			myimage.setImageResource(R.drawable.default_profile);
		} else
		{
			mName.setText(StorageHelper.mProfileDetail.get(n).mName);

			// An empty URI string means no picture was stored. Otherwise the URI's path is decoded
			// as a file through AHSUtils.decodeFile.
			if (!StorageHelper.mProfileDetail.get(n).mUri.equals(""))
			{
				Bitmap bitmapData = AHSUtils.decodeFile(new File(Uri.parse(StorageHelper.mProfileDetail.get(n).mUri).getPath()),100);
				myimage.setImageBitmap(bitmapData);
			} else
				myimage.setImageResource(R.drawable.default_profile);
		}
	}

	/**
	 * Makes position n of the strip the active profile, redraws the name and avatar, and rebuilds
	 * both lists for that profile. The strip adapter is rebuilt last because it is constructed
	 * with the active index, so the new selection needs a new adapter.
	 */
	private void loaddataforuser(int n)
	{
		StorageHelper.PROFILE_ISACTIVE_INDEX = n;

		mName.setText(StorageHelper.mProfileDetail.get(StorageHelper.PROFILE_ISACTIVE_INDEX).mName);

		if (!StorageHelper.mProfileDetail.get(StorageHelper.PROFILE_ISACTIVE_INDEX).mUri.equals(""))
		{
			Bitmap bitmapData = AHSUtils.decodeFile(new File(Uri.parse(StorageHelper.mProfileDetail.get(StorageHelper.PROFILE_ISACTIVE_INDEX).mUri).getPath()), 100);
			myimage.setImageBitmap(bitmapData);
		}
		else
			myimage.setImageResource(R.drawable.default_profile);

		setPhysicianListAdapter();
		setInsuranceListAdapter();
		setGalleryAdapter();
	}

	/**
	 * Starts from an empty list so the strip works with no profiles. clone makes a new ArrayList
	 * that holds the same Profile objects, so adding or removing entries in StorageHelper's list
	 * does not reach the strip until the next rebuild.
	 */
	private void setGalleryAdapter()
	{
		mAdapterProfileList = new ArrayList<Profile>();
		
		if (StorageHelper.mProfileDetail != null && StorageHelper.PROFILE_SIZE > 0)
		{
			mAdapterProfileList = (ArrayList<Profile>) StorageHelper.mProfileDetail.clone();
		}

		ProfileListAdapter mProfileListAdapter = new ProfileListAdapter(getActivity(), mAdapterProfileList,
				StorageHelper.PROFILE_ISACTIVE_INDEX);
		mHlvSimpleList.setAdapter(mProfileListAdapter);
	}

	/**
	 * Hands back one cached fragment; every call after the first returns the same object. It is
	 * retained, so the hospital screen recreated on a rotation gets this same object back.
	 */
	public static ProfileMainFragment newInstance()
	{
		if (profile_main_fragment == null)
		{
			profile_main_fragment = new ProfileMainFragment();
			profile_main_fragment.setRetainInstance(true);
		}
		return profile_main_fragment;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Rebuilds the whole screen from StorageHelper on every resume, so coming back from
		// ProfileActivity shows whatever is stored at that point.
		setProfileFragmentUI();
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	/**
	 * Builds the insurance list for the active profile and fills idValues in the same order.
	 * Entries are copied only when at least one profile exists and
	 * StorageHelper.mProfileInsuranceList is non-empty; in every other case the list is shown
	 * empty. Every branch ends by attaching a new adapter and the click and swipe handlers.
	 */
	private void setInsuranceListAdapter()
	{
		// Reset first, so IDs left over from a previous profile can never line up with the new
		// rows.
		idValues = new ArrayList<String>();
		if (StorageHelper.PROFILE_SIZE > 0)	{
			if(StorageHelper.mProfileInsuranceList != null && StorageHelper.mProfileInsuranceList.size() > 0) {
				mInsuranceInfoList=new ArrayList<ProfileInsurance>();
				Profile mActiveProfile =StorageHelper.mProfileDetail.get(StorageHelper.PROFILE_ISACTIVE_INDEX);
				int insuranceInfoListSize=mActiveProfile.mProfileInsuranceInfo.size();
				if(insuranceInfoListSize > 0){
					for(int i=0;i<insuranceInfoListSize;i++) {
						mInsuranceInfoList.add(mActiveProfile.mProfileInsuranceInfo.get(i));
						idValues.add(String.valueOf(mActiveProfile.mProfileInsuranceInfo.get(i).InsuranceID));
					}
				}

				mInsuranceListAdapter = new ProfileInsuranceListAdapter(getActivity(), mInsuranceInfoList);
				mInsuranceList.setAdapter(mInsuranceListAdapter);
				getInsuranceDetailsClickEvent();
			}
			else{
				mInsuranceInfoList=new ArrayList<ProfileInsurance>();
				mInsuranceListAdapter = new ProfileInsuranceListAdapter(getActivity(), mInsuranceInfoList);
				mInsuranceList.setAdapter(mInsuranceListAdapter);
				getInsuranceDetailsClickEvent();
			}
		}else{
			mInsuranceInfoList=new ArrayList<ProfileInsurance>();
			mInsuranceListAdapter = new ProfileInsuranceListAdapter(getActivity(), mInsuranceInfoList);
			mInsuranceList.setAdapter(mInsuranceListAdapter);
			getInsuranceDetailsClickEvent();
		}
	}

	/**
	 * Builds the physician list for the active profile and fills NpiValues in the same order. With
	 * no profiles, a null active profile, or no physician entries, the list is shown empty. Every
	 * branch ends with a new adapter and new click and swipe handlers.
	 */
	public void setPhysicianListAdapter()
	{
		NpiValues = new ArrayList<String>();

		if (StorageHelper.mProfileDetail == null || StorageHelper.PROFILE_SIZE <= 0){
			mPhysicianInfoList=new ArrayList<PhysicianInfo>();
			mPhysicianListAdapter = new ProfilePhysicianListAdapter(getActivity(),mPhysicianInfoList);
			mPhysicianList.setAdapter(mPhysicianListAdapter);
			getPhysicianListClickEvent();
		}else{
			if (StorageHelper.mProfileDetail.get(StorageHelper.PROFILE_ISACTIVE_INDEX)==null	|| StorageHelper.mProfileDetail.get(StorageHelper.PROFILE_ISACTIVE_INDEX).mProfilePhysicianInfo==null
					|| StorageHelper.mProfileDetail.get(StorageHelper.PROFILE_ISACTIVE_INDEX).mProfilePhysicianInfo.size()<=0){
				mPhysicianInfoList=new ArrayList<PhysicianInfo>();
				mPhysicianListAdapter = new ProfilePhysicianListAdapter(getActivity(),mPhysicianInfoList);
				mPhysicianList.setAdapter(mPhysicianListAdapter);
				getPhysicianListClickEvent();
			}else{
				
				mPhysicianInfoList=new ArrayList<PhysicianInfo>();
				Profile mActiveProfile =StorageHelper.mProfileDetail.get(StorageHelper.PROFILE_ISACTIVE_INDEX);
				int physicianInfoListSize=mActiveProfile.mProfilePhysicianInfo.size();
				if(physicianInfoListSize > 0){
					for(int i=0;i<physicianInfoListSize;i++) {
						mPhysicianInfoList.add(mActiveProfile.mProfilePhysicianInfo.get(i));
						NpiValues.add(mActiveProfile.mProfilePhysicianInfo.get(i).npi);
					}
				}

				mPhysicianListAdapter = new ProfilePhysicianListAdapter(getActivity(),mPhysicianInfoList);
				mPhysicianList.setAdapter(mPhysicianListAdapter);
				getPhysicianListClickEvent();
			}

		}
	}
	
	/**
	 * Attaches the tap and swipe handlers to the physician list. Each call replaces the previous
	 * listeners, because the list holds only one of each.
	 */
	private void getPhysicianListClickEvent() {
		mPhysicianList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Stored before either branch, so the tapped position is recorded even when the
				// details still have to be fetched.
				PHYSICIAN_CLICK_ITEM = position;
				// Physicians without full details are fetched first
				if (mPhysicianInfoList.get(PHYSICIAN_CLICK_ITEM).isFullInfoAvailable != 1)
				{
					MainActivity.getPhysicianInfo(mPhysicianInfoList.get(PHYSICIAN_CLICK_ITEM));
					Toast.makeText(
							getActivity(),
							"Details Are Not Available Right Now. Please Try Again In A Moment",
							Toast.LENGTH_SHORT).show();
				} else {
					AHSAnalytics.trackEvent(getActivity(), "Profile",
							"Add physician", mPhysicianInfoList.get(PHYSICIAN_CLICK_ITEM).npi);
					Intent intent = new Intent(getActivity(),
							ProfileActivity.class);
					intent.putExtra("id", 5);
					startActivity(intent);
				}
				
			}
		});
		
		// Every row may be swiped. The callback only builds and shows the confirmation dialog,
		// passing the adapter held in the static field at that moment.
		SwipeDismissListViewTouchListener touchListener = new SwipeDismissListViewTouchListener(mPhysicianList,new SwipeDismissListViewTouchListener.DismissCallbacks() {
			@Override
			public boolean canDismiss(int position) {
				return true;
			}

			@Override
			public void onDismiss(ListView listView,int[] reverseSortedPositions) {
				Dialog d = onCreateDialogPhysicianPromptDelete(mPhysicianListAdapter, reverseSortedPositions);
				d.show();
			}
		});
		
		// The same touch listener also supplies the list's scroll listener, so one object receives
		// both touch and scroll events.
		mPhysicianList.setOnTouchListener(touchListener);
		mPhysicianList.setOnScrollListener(touchListener.makeScrollListener());
	}

	/**
	 * Wired the same way as the physician list: a tap records the position and opens
	 * ProfileActivity with id 4, and a swipe opens the insurance delete dialog.
	 */
	private void getInsuranceDetailsClickEvent() {
		mInsuranceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				INSURANCE_CLICK_ITEM = position;
				Intent intent = new Intent(getActivity(),
						ProfileActivity.class);
				intent.putExtra("id", 4);
				startActivity(intent);
			}
		});
		
		SwipeDismissListViewTouchListener touchListener = new SwipeDismissListViewTouchListener(mInsuranceList,new SwipeDismissListViewTouchListener.DismissCallbacks() {
			@Override
			public boolean canDismiss(int position) {
				return true;
			}

			@Override
			public void onDismiss(ListView listView,int[] reverseSortedPositions) {
				Dialog d = onCreateDialogInsurancePromptDelete(mInsuranceListAdapter, reverseSortedPositions);
				d.show();
			}
		});
		
		mInsuranceList.setOnTouchListener(touchListener);
		mInsuranceList.setOnScrollListener(touchListener.makeScrollListener());
	}

	/**
	 * Dispatches on the clicked view's id. The ProfileActivity ids used here are 3 from the add
	 * button, 1 from the detail controls when a profile exists, 6 from the physician add row, and
	 * 2 from the insurance add row.
	 */
	@Override
	public void onClick(View v)
	{
		if(v.getId()==R.id.add_user_btn) {
			AHSAnalytics.trackEvent(getActivity(), "Profile", "Add profile");
			Intent addUseractIntent = new Intent(getActivity(),ProfileActivity.class);
			addUseractIntent.putExtra("id", 3);
			startActivity(addUseractIntent);
		} else if (v.getId() == R.id.physicianscollapselayout) {
			// Each header toggles its pane between GONE and VISIBLE and swaps its icon to match:
			// minus while open, plus while closed.
			if(mPhysicianLayout.getVisibility() == View.GONE) {
				mPhysicianLayout.setVisibility(View.VISIBLE);
				mPhysicianCollapseView.setImageDrawable(getResources().getDrawable(R.drawable.minus_icon));
			}
			else {
				mPhysicianLayout.setVisibility(View.GONE);
				mPhysicianCollapseView.setImageDrawable(getResources().getDrawable(R.drawable.plus_icon_white));
			}
		} else if (v.getId() == R.id.insurancecollapselayout){
			if(mInsuranceLayout.getVisibility() == View.GONE) {
				mInsuranceLayout.setVisibility(View.VISIBLE);
				mInsuranceCollapseView.setImageDrawable(getResources().getDrawable(R.drawable.minus_icon));
			}
			else {
				mInsuranceLayout.setVisibility(View.GONE);
				mInsuranceCollapseView.setImageDrawable(getResources().getDrawable(R.drawable.plus_icon_white));
			}
		} else if (v.getId() == R.id.view_details_text
				|| v.getId() == R.id.view_details_image
				|| v.getId() == R.id.myprofileimage) {
			// With no profiles, the detail controls open the same add-profile screen as the add
			// button.
			if ((StorageHelper.mProfileDetail != null)&& (StorageHelper.PROFILE_SIZE != 0)) {
				AHSAnalytics.trackEvent(getActivity(), "Profile", "Profile details");
				Intent addUseractIntent = new Intent(getActivity(),ProfileActivity.class);
				addUseractIntent.putExtra("id", 1);
				startActivity(addUseractIntent);
			} else {
				AHSAnalytics.trackEvent(getActivity(), "Profile", "Add profile");
				Intent addUseractIntent = new Intent(getActivity(),ProfileActivity.class);
				addUseractIntent.putExtra("id", 3);
				startActivity(addUseractIntent);
			}
		} else if (v.getId() == R.id.tapphysicianlayout) {
			// Adding a physician needs at least one profile. A non-empty cached physician
			// directory is copied into the search screen's list before that screen opens.
			// Otherwise the directory is fetched when a connection is found, or a toast reports
			// that nothing is cached.
			if (StorageHelper.mProfileDetail != null
					&& StorageHelper.mProfileDetail.size() > 0) {
				if (StorageHelper.mPhysicianInfoList != null
						&& StorageHelper.mPhysicianInfoList.size() > 0) {
					AHSAnalytics.trackEvent(getActivity(), "Profile",
							"Add physician");

					PhysicianSearchFromSAndT.mPhysicianInfofilteredList = new ArrayList<PhysicianInfo>();
					PhysicianSearchFromSAndT.mPhysicianInfofilteredList
							.addAll(StorageHelper.mPhysicianInfoList);

					if (PhysicianSearchFromSAndT.mPhysicianInfofilteredList != null) {
						Intent addPhysicianActIntent = new Intent(
								getActivity(), ProfileActivity.class);
						addPhysicianActIntent.putExtra("id", 6);
						startActivity(addPhysicianActIntent);
					} else
						MainActivity.getAllPhysicianData();
				} else {
					// The connectivity check runs here, so the test below reads its answer.
					NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION = AHSUtils
							.isOnlineWithDataConnection();
					if (NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION) {
						MainActivity.getAllPhysicianData();
					} else {
						Toast.makeText(
								AHS.getContext(),
								"No Cached Data Available, Internet Is Not Connected Or Is Too Slow",
								Toast.LENGTH_SHORT).show();
					}
				}

			} else {
				Toast.makeText(getActivity(), "First Add A Profile",
						Toast.LENGTH_SHORT).show();
			}
		} else if (v.getId() == R.id.tapinsurancelayout) {

			if (StorageHelper.mProfileDetail != null
					&& StorageHelper.mProfileDetail.size() > 0) {
				AHSAnalytics.trackEvent(getActivity(), "Profile",
						"Add insurance");
				Intent addUserInsuranceActIntent = new Intent(getActivity(),
						ProfileActivity.class);
				addUserInsuranceActIntent.putExtra("id", 2);
				startActivity(addUserInsuranceActIntent);
			} else {
				Toast.makeText(getActivity(), "First Add A Profile",
						Toast.LENGTH_SHORT).show();
			}
		} else if (v.getId() == R.id.change_hospital
				|| v.getId() == R.id.change_hospital_image) {

			// Pending network tasks are cancelled before the stored portal selection is cleared.
			NetworkUtil.cancelAllTask(getActivity());
			AHSAnalytics.trackEvent(getActivity(), "Profile", "Change hospital");
			// Clear the selected portal so another hospital can be chosen
			AHS_PREFERENCES=getActivity().getSharedPreferences(
					"AHS_PREFERENCES", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = AHS_PREFERENCES.edit();
			editor.putInt("SELECTED_PORTAL_ID", -1);
			editor.apply();

			FragmentManager mFragmentManager = getActivity()
					.getSupportFragmentManager();
			// The count is read once and popBackStack is called that many times, removing every
			// back-stack entry. Both container fragments are then removed in one transaction, and
			// a back press is issued on the activity.
			int count = mFragmentManager.getBackStackEntryCount();
			for (int i = 0; i < count; i++)
			{
				mFragmentManager.popBackStack();
			}
			FragmentTransaction mFragmentTransaction = mFragmentManager
					.beginTransaction();
			mFragmentTransaction
					.remove(mFragmentManager
							.findFragmentById(R.id.Profile_fragment_container));
			mFragmentTransaction
					.remove(mFragmentManager
							.findFragmentById(R.id.main_activity_fragment_container));
			mFragmentTransaction.commit();
			getActivity().onBackPressed();
		}
	}

	/**
	 * Builds, but does not show, the physician delete confirmation. On Yes it walks the swiped
	 * positions, which arrive in descending order, so removing a higher row never shifts a lower
	 * one still waiting; for [3, 1], row 3 goes first and row 1 keeps its index. Each row is
	 * removed from the adapter, deleted from ProfilePhysician by profile ID and NPI, and dropped
	 * from NpiValues and the profile's physician list, so all of them stay aligned.
	 */
	private Dialog onCreateDialogPhysicianPromptDelete(final ProfilePhysicianListAdapter adapter,final int[] reverseSortedPositions) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("Delete Record?")
				.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								for(int position:reverseSortedPositions) {
									adapter.remove(adapter.getItem(position));

									String pid = String.valueOf(StorageHelper.mProfileDetail.get(StorageHelper.PROFILE_ISACTIVE_INDEX).mProfileId);
									// The NPI is read by position before NpiValues is shortened
									// below, so it still belongs to the swiped row.
									String npi = NpiValues.get(position);
									String removableId[] = { pid, npi };
									// The database is opened and closed around each row's delete.
									DBManager.instance().openDataBase();
									DBManager.instance().delete("ProfilePhysician","ProfileID=? AND NPIID=? ",removableId);

									NpiValues.remove(position);
									StorageHelper.mProfileDetail.get(StorageHelper.PROFILE_ISACTIVE_INDEX).mProfilePhysicianInfo.remove(position);
									DBManager.instance().close();
									AHSAnalytics.trackEvent(getActivity(),"Profile", "Delete physician");
								}
								Toast.makeText(getActivity(),"Successfully Deleted From Profile",Toast.LENGTH_SHORT).show();
								// A single refresh after all removals redraws the list once.
								adapter.notifyDataSetChanged();
							}

						}).setNegativeButton("No",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								// User cancelled the dialog
							}
						});
		// Create the AlertDialog object and return it
		return builder.create();
	}

	/**
	 * Confirmation for insurance rows, with the same descending walk over positions. Each row is
	 * deleted from ProfileInsurance by insurance ID alone. idValues and the profile's insurance
	 * list are shortened before the adapter entry is removed.
	 */
	private Dialog onCreateDialogInsurancePromptDelete(final ProfileInsuranceListAdapter adapter,final int[] reverseSortedPositions) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("Delete Record?")
				.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,	int id) {
								for(int position:reverseSortedPositions) {
									// The ID is read before idValues.remove below, so it stays
									// matched to the swiped row.
									String removableId[] = { idValues.get(position) };
									DBManager.instance().openDataBase();
									DBManager.instance().delete("ProfileInsurance", "InsuranceID=?",removableId);

									idValues.remove(position);
									StorageHelper.mProfileDetail.get(StorageHelper.PROFILE_ISACTIVE_INDEX).mProfileInsuranceInfo.remove(position);

									DBManager.instance().close();
									adapter.remove(adapter.getItem(position));
									AHSAnalytics.trackEvent(getActivity(),"Profile", "Delete insurance");
								}
								Toast.makeText(getActivity(),"Successfully Deleted From Profile",Toast.LENGTH_SHORT).show();
								adapter.notifyDataSetChanged();
							}
						}).setNegativeButton("No",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// User cancelled the dialog
							}
						});
		// Create the AlertDialog object and return it
		return builder.create();
	}

	/**
	 * Runs the pane and the strip first, then physicians, then insurance. Every step reads the
	 * active index from StorageHelper.
	 */
	public void setProfileFragmentUI() {
		setProfilePane();
		setGalleryAdapter();
		 setPhysicianListAdapter();
		 setInsuranceListAdapter();
	}
	
	/**
	 * Sets the view's layout height to its current drawn height and its bottom margin to the same
	 * amount negated. The view keeps its size while the views after it move up by its full height;
	 * a 200-pixel view gets height 200 and bottom margin -200.
	 */
	static void setViewParams(View v){
		LinearLayout.LayoutParams lvParams = ((LinearLayout.LayoutParams) v.getLayoutParams());

			lvParams.height = v.getHeight();

			lvParams.bottomMargin = -(v.getHeight());
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		mPhysicianCollapseLayout.setClickable(true);
		mInsuranceCollapseLayout.setClickable(true);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Both headers stop taking clicks while an animation runs, so a second toggle cannot start
		// partway through it.
		mPhysicianCollapseLayout.setClickable(false);
		mInsuranceCollapseLayout.setClickable(false);

	}
}
