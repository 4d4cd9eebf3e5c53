/*
 * Shows one physician's details and offers three actions on them: get directions, add the
 * physician to the active profile, and place a call. A caller builds the fragment with
 * newInstance; onCreateView then fills the header, photo and bio sections, hiding each section
 * whose data is null or empty, and routes every button tap to onClick. Directions and calls open a
 * chooser dialog when there is more than one address or number and hand the choice to another app
 * through an Intent. Adding to a profile writes to the database in the background and updates
 * static lists held by StorageHelper and ProfileMainFragment, so other screens see the physician
 * at once.
 */
package com.evtabex.ahs.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.evtabex.ahs.activities.MainActivity;
import com.evtabex.ahs.activities.ProfileActivity;
import com.evtabex.ahs.activities.R;
import com.evtabex.ahs.application.AHSVolley;
import com.evtabex.ahs.database.DBTransactionCallBack;
import com.evtabex.ahs.database.StorageHelper;
import com.evtabex.ahs.imagecache.RecyclingImageView;
import com.evtabex.ahs.model.PhysicianAddress;
import com.evtabex.ahs.model.PhysicianInfo;
import com.evtabex.ahs.model.ProfilePhysician;
import com.evtabex.ahs.resources.AHSLibraryConfig;
import com.evtabex.ahs.utils.AHSAnalytics;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "SetJavaScriptEnabled", "SdCardPath" })
public class PhysicianDetailFragment extends Fragment implements View.OnClickListener
{
	// The inflated layout; replaced on every onCreateView, so the view fields below always point
	// into the latest one.
	private View						rootView						= null;
	private TextView					Physician_detail_fragment_tv;
	// The physician shown; every click branch and every section of onCreateView reads it, so it
	// must be set before the view is created.
	private PhysicianInfo				mPhysicianInfo;
	private ImageButton					Physician_detail_fragment_profile_button,	Physician_detail_fragment_back_button;
	private ImageView					directions_image, 							add_to_profile_image, 						place_call_image;
	private TextView					add_to_profile_text,						directions_text,							place_call_text;
	private TextView					full_bio,									board_certifications,						education,
																								residencies,								fellowships,
																								add_details;
	private TextView					full_bio_text,								board_certification_text,					education_text,
																								residencies_text,							fellowships_text;
	private TextView					doc_name, 									doc_speciality,								additional_info,
																								additional_info_text;
	// Toggled only by the profile button; stays null for an instance opened from the profile
	// screen.
	private SlidingMenu					mSlidingMenu;
	// Placeholder photo, used only when the physician has no image.
	private Drawable					mDrawable;
	private Bitmap						mBitmap;
	// Selects which activity's progress dialog is borrowed and whether the profile button is
	// shown.
	private boolean						isFromProfile										= false;
	// A static dialog borrowed from the hosting activity; it may be null, so the database
	// callbacks check it before showing or dismissing.
	private ProgressDialog						mProgressDialog;
	private RecyclingImageView						doc_image;
	// Link record holding the physician's NPI and the active profile's id; rebuilt on each add.
	private ProfilePhysician					mProfilePhysician;
	private RelativeLayout						physician_detail_tab_bar;
	
	// Dispatches on the tapped view's id; the image and the text of each action share one branch,
	// so either one triggers it.
	@Override
	public void onClick(final View aView)
	{
		if(aView.getId() == R.id.physician_detail_fragment_back_button)
		{
			// Returns to the fragment that was shown before this one.
			getActivity().getSupportFragmentManager().popBackStack();
		}
		else if(aView.getId() == R.id.physician_detail_fragment_profile_button)
		{
			mSlidingMenu.toggle();
		}
		else if(aView.getId() == R.id.directions_image || aView.getId() == R.id.directions_text)
		{
			//Track Event
			AHSAnalytics.trackEvent(getActivity(), "Physician Details", "Get directions");
			
			// A null or empty address list skips the dialog and shows a toast instead.
			if (mPhysicianInfo.addressList != null && mPhysicianInfo.addressList.size() != 0)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				PhysicianAddress address;
				int length = mPhysicianInfo.addressList.size();
				
				final CharSequence[] addressarray = new CharSequence[length];
				
				StringBuilder mStringBuilder;
				// Builds one dialog row per address in list order; for example "10 Main",
				// "Suite~2", zip "12345", "Town", "ST" gives "10 Main Suite 2, Zip 12345,Town,
				// ST", with no space after the comma before the city.
				for (int i = 0; i < length; i++)
				{
					address = mPhysicianInfo.addressList.get(i);
					
					mStringBuilder = new StringBuilder();
					mStringBuilder.append(address.address_1);
					mStringBuilder.append(" ");
					mStringBuilder.append(address.address_2);
					mStringBuilder.append(", Zip ");
					mStringBuilder.append(address.zip);
					mStringBuilder.append(",");
					mStringBuilder.append(address.city);
					mStringBuilder.append(", ");
					mStringBuilder.append(address.state);
					// Every tilde in the joined text, not just the first, becomes a space.
					addressarray[i] = mStringBuilder.toString().replace("~", " ");
				}
				
				builder.setTitle("Select a Location").setItems(addressarray, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						if (addressarray[which] != null)
						{
							try
							{
								// The row index "which" picks the same position in addressList,
								// because the rows were built in list order, so the chosen row
								// maps to its own lat and lng.
								Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + mPhysicianInfo.addressList.get(which).lat + "," + mPhysicianInfo.addressList.get(which).lng));
								// Starts the navigation app in its own task, separate from this
								// app's back stack.
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);	
							}
							catch (Exception e)
							{
								// If no installed app handles the navigation URI, startActivity
								// throws; the exception is only logged and the user sees nothing.
								e.printStackTrace();
							}
						}
						else
							Toast.makeText(getActivity(), "Location Not Available ", Toast.LENGTH_SHORT).show();
					}
				});
				builder.show();
			}
			else
				Toast.makeText(getActivity(), "Location Not Available ", Toast.LENGTH_SHORT).show();
		}
		else if(aView.getId() == R.id.add_to_profile_image
				|| aView.getId() == R.id.add_to_profile_text)
		{
			// An index of -1 means no profile is active, so there is nothing to add to.
			if (StorageHelper.PROFILE_ISACTIVE_INDEX != -1)
			{
				boolean isInProfile = false;
				mProfilePhysician = new ProfilePhysician();
				mProfilePhysician.setNPIID(mPhysicianInfo.npi);
				mProfilePhysician.setProfileID(StorageHelper.mProfileDetail.get(StorageHelper.PROFILE_ISACTIVE_INDEX).mProfileId);
				
				// Compares NPIs with every physician already in the active profile; the loop does
				// not stop at the first match, but any match sets the flag.
				if (StorageHelper.mProfileDetail.get(StorageHelper.PROFILE_ISACTIVE_INDEX).mProfilePhysicianInfo.size() > 0)
					for (int i = 0; i < StorageHelper.mProfileDetail.get(StorageHelper.PROFILE_ISACTIVE_INDEX).mProfilePhysicianInfo.size(); i++)
						if (StorageHelper.mProfileDetail.get(StorageHelper.PROFILE_ISACTIVE_INDEX).mProfilePhysicianInfo.get(i).npi.equals(mPhysicianInfo.npi))
							isInProfile = true;
					
				if (!isInProfile)
				{	
					// The write runs on a background task; onStart shows the borrowed progress
					// dialog and onFinish dismisses it.
					new StorageHelper.SetPhysicianDetailsTableTask(new DBTransactionCallBack.SetToDBTaskCallback()
					{
						@Override
						public void onStart()
						{
							if(mProgressDialog != null && !mProgressDialog.isShowing())
								mProgressDialog.show();
						}
						
						@Override
						public void onFinish(Boolean flag)
						{
							if(mProgressDialog != null && mProgressDialog.isShowing())
								mProgressDialog.dismiss();
						}
					}).execute(mProfilePhysician);
					
					// This toast and the in-memory updates below run as soon as execute returns,
					// without waiting for onFinish or reading its result flag.
					Toast.makeText(getActivity(), "Successfully Added To Profile!", Toast.LENGTH_SHORT).show();
					
					// The list is created on first use.
					if (StorageHelper.mProfilePhysicianList == null)
						StorageHelper.mProfilePhysicianList = new ArrayList<ProfilePhysician>();
					
					StorageHelper.mProfilePhysicianList.add(mProfilePhysician);
					
					if (ProfileMainFragment.NpiValues == null)
						ProfileMainFragment.NpiValues = new ArrayList<String>();
					
					// The same NPI is also recorded in ProfileMainFragment's static list.
					ProfileMainFragment.NpiValues.add(mProfilePhysician.NPIID);
					
					// Adding to the active profile's list is what the duplicate check above reads,
					// so a second tap reports that the physician is already there.
					StorageHelper.mProfileDetail.get(StorageHelper.PROFILE_ISACTIVE_INDEX).mProfilePhysicianInfo.add(mPhysicianInfo);
					// Unlike the two lists above, mPhysicianInfoList and mPhysicianListAdapter are used
					// without a null check.
					ProfileMainFragment.mPhysicianInfoList.add(mPhysicianInfo);
					// Redraws the profile screen's physician list so the new entry shows up.
					ProfileMainFragment.mPhysicianListAdapter.notifyDataSetChanged();
					
					//Track Event
					AHSAnalytics.trackEvent(getActivity(), "Physician Details", "Add to profile", mPhysicianInfo.npi);
				}
				else
					Toast.makeText(getActivity(), "This Physician Is Already There In Your Profile", Toast.LENGTH_SHORT).show();
			}
			else
				Toast.makeText(getActivity(), "First Add A Profile", Toast.LENGTH_SHORT).show();
		}
		else if(aView.getId() == R.id.place_call_image || aView.getId() == R.id.place_call_text)
		{
			//Track Event
			AHSAnalytics.trackEvent(getActivity(), "Physician Details", "Place call");
			
			// Only the phone numbers of the first address are offered; a null or empty address
			// list, or no numbers, gives the toast.
			if (mPhysicianInfo.addressList != null && mPhysicianInfo.addressList.size() != 0 && mPhysicianInfo.addressList.get(0).phoneList.size() != 0)
			{
				// Several numbers open a chooser; exactly one goes straight to a yes/no
				// confirmation.
				if (mPhysicianInfo.addressList.get(0).phoneList.size() != 1)
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					
					List<String> phonelist = mPhysicianInfo.addressList.get(0).phoneList;
					
					int length = phonelist.size();
					
					final CharSequence[] array = new CharSequence[length];
					
					// Copies the numbers into the array form that setItems needs.
					for (int i = 0; i < length; i++)
						array[i] = phonelist.get(i);
					
					builder.setTitle("Select a number").setItems(array, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							if (array[which] != null)
							{
								try
								{
									// ACTION_DIAL opens the dialer with the number filled in; the
									// user still presses call there.
									startActivity(new Intent(android.content.Intent.ACTION_DIAL, Uri.parse("tel:" + array[which])));
								}
								catch (Exception e)
								{
									// Reached when, for example, no dialer app can handle the
									// intent.
									Toast.makeText(getActivity(), "Call Failed", Toast.LENGTH_SHORT).show();
									e.printStackTrace();
								}
							}
							else
								Toast.makeText(getActivity(), "Phone Number Not Available ", Toast.LENGTH_SHORT).show();
						}
					});
					builder.show();
				}
				else
				{
					List<String> phonelist = mPhysicianInfo.addressList.get(0).phoneList;
					AlertDialog promptDialog = promptDialogCreate(phonelist.get(0));
					promptDialog.show();
				}
			}
			else
				Toast.makeText(getActivity(), "Phone Number Not Available ", Toast.LENGTH_SHORT).show();
		}
	}
	
	// Rebuilds the whole view each time it is called; a new instance made by the system has no
	// fields set, so it restores them from the arguments first.
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		//Track Screen View
		AHSAnalytics.trackScreenView(getActivity(), "Physician Details");
		// An instance the system recreates reads its physician back from the offline table, where
		// every physician with full details is kept, and takes the menu from the activity.
		if (mPhysicianInfo == null)
		{
			// getArguments is set by newInstance; the flag read here decides below whether the
			// sliding menu is fetched.
			isFromProfile = getArguments().getBoolean("isFromProfile");
			ArrayList<PhysicianInfo> saved = new ArrayList<PhysicianInfo>();
			StorageHelper.getOfflinePhysicianTable(getArguments().getString("npi"), saved);
			// Takes the first row loaded for the stored NPI as the physician to show.
			mPhysicianInfo = saved.get(0);
			if (!isFromProfile)
				mSlidingMenu = ((MainActivity) getActivity()).getSlidingMenu();
		}
		// The dialog of the screen this one lives in, shown while a physician is added.
		mProgressDialog = isFromProfile ? ProfileActivity.mProgressDialog : MainActivity.mProgressDialog;
		
		rootView = inflater.inflate(R.layout.physician_detail_fragment, container, false);
		
		//Tab bar
		physician_detail_tab_bar = (RelativeLayout)rootView.findViewById(R.id.physician_detail_tab_bar);
		// The tab bar background is chosen from a resource array indexed by the current portal
		// index.
		physician_detail_tab_bar.setBackgroundResource(AHSLibraryConfig.navigation_bar[StorageHelper.PORTAL_INDEX]);
		
		//Back And Profile Buttons
		Physician_detail_fragment_profile_button = (ImageButton) rootView.findViewById(R.id.physician_detail_fragment_profile_button);
		Physician_detail_fragment_back_button = (ImageButton) rootView.findViewById(R.id.physician_detail_fragment_back_button);
		
		// The profile button gets no listener when hidden, so its branch in onClick is reachable
		// only when mSlidingMenu was supplied.
		if(isFromProfile)
			Physician_detail_fragment_profile_button.setVisibility(View.GONE);
		else
			Physician_detail_fragment_profile_button.setOnClickListener(this);
		
		Physician_detail_fragment_back_button.setOnClickListener(this);
		
		//TextView
		Physician_detail_fragment_tv = (TextView) rootView.findViewById(R.id.physician_detail_fragment_tv);
		
		//Image Views
		directions_image = (ImageView) rootView.findViewById(R.id.directions_image);
		add_to_profile_image = (ImageView) rootView.findViewById(R.id.add_to_profile_image);
		place_call_image = (ImageView) rootView.findViewById(R.id.place_call_image);
		
		//Text Views
		add_to_profile_text = (TextView) rootView.findViewById(R.id.add_to_profile_text);
		directions_text = (TextView) rootView.findViewById(R.id.directions_text);
		place_call_text = (TextView) rootView.findViewById(R.id.place_call_text);
		
		// Both the text and the image of each action are wired to this fragment's onClick.
		add_to_profile_text.setOnClickListener(this);
		place_call_text.setOnClickListener(this);
		directions_text.setOnClickListener(this);

		directions_image.setOnClickListener(this);
		add_to_profile_image.setOnClickListener(this);
		place_call_image.setOnClickListener(this);
		
		add_to_profile_text.setTypeface(MainActivity.LatoRegular);
		directions_text.setTypeface(MainActivity.LatoRegular);
		place_call_text.setTypeface(MainActivity.LatoRegular);
		
		add_details = (TextView) rootView.findViewById(R.id.add_details);
		add_details.setTypeface(MainActivity.LatoBold);
		
		full_bio = (TextView) rootView.findViewById(R.id.full_bio);
		full_bio_text = (TextView) rootView.findViewById(R.id.full_bio_text);
		full_bio.setTypeface(MainActivity.LatoBold);
		full_bio_text.setTypeface(MainActivity.LatoRegular);
		
		board_certifications = (TextView) rootView.findViewById(R.id.board_certifications);
		board_certification_text = (TextView) rootView.findViewById(R.id.board_certification_text);
		board_certifications.setTypeface(MainActivity.LatoBold);
		board_certification_text.setTypeface(MainActivity.LatoRegular);
		
		education = (TextView) rootView.findViewById(R.id.education);
		education_text = (TextView) rootView.findViewById(R.id.education_text);
		education.setTypeface(MainActivity.LatoBold);
		education_text.setTypeface(MainActivity.LatoRegular);
		
		residencies = (TextView) rootView.findViewById(R.id.residencies);
		residencies_text = (TextView) rootView.findViewById(R.id.residencies_text);
		residencies.setTypeface(MainActivity.LatoBold);
		residencies_text.setTypeface(MainActivity.LatoRegular);
		
		fellowships = (TextView) rootView.findViewById(R.id.fellowships);
		fellowships_text = (TextView) rootView.findViewById(R.id.fellowships_text);
		fellowships.setTypeface(MainActivity.LatoBold);
		fellowships_text.setTypeface(MainActivity.LatoRegular);
		
		additional_info = (TextView) rootView.findViewById(R.id.additional_info);
		additional_info_text = (TextView) rootView.findViewById(R.id.additional_info_text);
		additional_info.setTypeface(MainActivity.LatoBold);
		additional_info_text.setTypeface(MainActivity.LatoRegular);
		
		doc_speciality = (TextView) rootView.findViewById(R.id.doc_speciality);
		doc_speciality.setTypeface(MainActivity.LatoBold);
		
		Physician_detail_fragment_tv.setTypeface(MainActivity.GothamBold);
		// Draws a shadow of radius 1 offset 2 pixels upward in a mostly opaque black (alpha D8 in
		// the ARGB hex).
		Physician_detail_fragment_tv.setShadowLayer(1, 0, -2, Color.parseColor("#D8000000"));
		
		doc_name = (TextView) rootView.findViewById(R.id.doc_name);
		doc_name.setText(mPhysicianInfo.full_name_string);
		doc_name.setTypeface(MainActivity.LatoBold);
		
		doc_image = (RecyclingImageView) rootView.findViewById(R.id.doc_image);
		// Loads the placeholder from resources; the cast works because the drawable is a bitmap.
		mDrawable = getActivity().getResources().getDrawable(R.drawable.doctor_icon);
		mBitmap = ((BitmapDrawable) mDrawable).getBitmap();
		
		if (mPhysicianInfo.image != null)
		{
			// The image fetcher loads the small version into the view in the background.
			AHSVolley.getImageFetcher().loadImage(mPhysicianInfo.image.small, doc_image);
		}
		else
			doc_image.setImageBitmap(mBitmap);
		
		// Each section below shows its heading and text together, or hides both, depending on
		// whether the data is null or empty.
		if (mPhysicianInfo.specialtyList.size() != 0)
		{
			doc_speciality.setVisibility(View.VISIBLE);
			doc_speciality.setText(mPhysicianInfo.getSpecialtyListAsString());
		}
		else
			doc_speciality.setVisibility(View.GONE);
		
		if (mPhysicianInfo.full_bio != null)
		{
			full_bio.setVisibility(View.VISIBLE);
			full_bio_text.setVisibility(View.VISIBLE);
			// The bio is HTML, so it is rendered as styled text instead of raw tags.
			full_bio_text.setText(Html.fromHtml(mPhysicianInfo.full_bio));
		}
		else
		{
			full_bio.setVisibility(View.GONE);
			full_bio_text.setVisibility(View.GONE);
		}
		
		if (mPhysicianInfo.certificationList.size() != 0)
		{
			board_certifications.setVisibility(View.VISIBLE);
			board_certification_text.setVisibility(View.VISIBLE);
			board_certification_text.setText(mPhysicianInfo.getCertificationListAsString());
		}
		else
		{
			board_certifications.setVisibility(View.GONE);
			board_certification_text.setVisibility(View.GONE);
		}
		
		if (mPhysicianInfo.medical_schoolList.size() != 0)
		{
			education.setVisibility(View.VISIBLE);
			education_text.setVisibility(View.VISIBLE);
			education_text.setText(mPhysicianInfo.getMedical_schoolListAsString());
		}
		else
		{
			education.setVisibility(View.GONE);
			education_text.setVisibility(View.GONE);
		}
		
		if (mPhysicianInfo.residencyList.size() != 0)
		{
			residencies.setVisibility(View.VISIBLE);
			residencies_text.setVisibility(View.VISIBLE);
			residencies_text.setText(mPhysicianInfo.getResidencyListAsString());
		}
		else
		{
			residencies.setVisibility(View.GONE);
			residencies_text.setVisibility(View.GONE);
		}
		
		if (mPhysicianInfo.fellowshipList.size() != 0)
		{
			fellowships.setVisibility(View.VISIBLE);
			fellowships_text.setVisibility(View.VISIBLE);
			fellowships_text.setText(mPhysicianInfo.getFellowshipListAsString());
		}
		else
		{
			fellowships.setVisibility(View.GONE);
			fellowships_text.setVisibility(View.GONE);
		}
		
		// The additional info section shows only the gender.
		if (mPhysicianInfo.gender != null)
		{
			additional_info.setVisibility(View.VISIBLE);
			additional_info_text.setVisibility(View.VISIBLE);
			additional_info_text.setText(mPhysicianInfo.gender);
		}
		else
		{
			additional_info.setVisibility(View.GONE);
			additional_info_text.setVisibility(View.GONE);
		}
		
		Physician_detail_fragment_tv.setText("PHYSICIAN BIO");
		
		return rootView;
	}
	
	// Sets fields directly, and keeps the NPI and the flag in the arguments Bundle too, which an
	// instance the system recreates gets back. mSlidingMenu is only used by the profile button,
	// which is hidden when isFromProfile is true.
	public static PhysicianDetailFragment newInstance(SlidingMenu mSlidingMenu,PhysicianInfo aPhysicianInfo,Boolean isFromProfile)
	{
		PhysicianDetailFragment mPhysicianDetailFragment = new PhysicianDetailFragment();
		mPhysicianDetailFragment.mPhysicianInfo = aPhysicianInfo;
		mPhysicianDetailFragment.isFromProfile = isFromProfile;
		mPhysicianDetailFragment.mSlidingMenu = mSlidingMenu;
		Bundle arguments = new Bundle();
		arguments.putString("npi", aPhysicianInfo.npi);
		arguments.putBoolean("isFromProfile", isFromProfile);
		mPhysicianDetailFragment.setArguments(arguments);
		return mPhysicianDetailFragment;
	}
	
	// Builds the confirmation shown when a physician has exactly one number; it cannot be
	// cancelled by back or an outside tap, so the user must choose Yes or No.
	private AlertDialog promptDialogCreate(final String number)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setCancelable(false);
		builder.setTitle(StorageHelper.PORTAL_NAME);
		builder.setMessage("Do You Wish To Call " + number + "?")
		.setPositiveButton("Yes", new DialogInterface.OnClickListener()
		{
			public void onClick(final DialogInterface dialog, final int id)
			{
				try
				{
					// Dials through the activity; any failure shows a toast and is logged, as in
					// the multi-number chooser.
					getActivity().startActivity(new Intent(android.content.Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
				}
				catch (Exception e)
				{
					Toast.makeText(getActivity(), "Call Failed", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		})
		.setNegativeButton("No", new DialogInterface.OnClickListener()
		{
			// Nothing to do here; tapping a dialog button already dismisses the dialog.
			public void onClick(final DialogInterface dialog, final int id)
			{
				
			}
		});
		return builder.create();
	}
}
