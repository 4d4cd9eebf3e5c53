/*
 * Shows the active profile, which is the entry of StorageHelper.mProfileDetail at
 * PROFILE_ISACTIVE_INDEX, with a greeting picked by the hour, its details and its photo, and lets
 * the user edit or delete it. onCreateView inflates the layout, UIinitializer binds, styles and
 * fills the views, and setUpEventListener wires the clicks. A confirmed delete removes the profile
 * row, plus the insurance and physician rows listed in ProfileMainFragment, from the database. It
 * then updates the shared in-memory profile state and navigates back. Tapping the photo zooms it
 * into an overlay that the shared zoom-out animation hides again.
 */
package com.evtabex.ahs.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtabex.ahs.activities.MainActivity;
import com.evtabex.ahs.activities.ProfileActivity;
import com.evtabex.ahs.activities.R;
import com.evtabex.ahs.database.DBManager;
import com.evtabex.ahs.database.StorageHelper;
import com.evtabex.ahs.model.Profile;
import com.evtabex.ahs.resources.AHSLibraryConfig;
import com.evtabex.ahs.utils.AHSAnalytics;

import java.util.Calendar;

public class ViewProfileFragment extends Fragment implements View.OnClickListener {

	// view group
	private View rootView = null;
	private TextView mName;
	private TextView mAge;
	private TextView mPhone;
	private TextView mEmergencyContact;
	private TextView mEmergencyNumber;
	private TextView mImmunizations;
	private TextView mAllergies;
	private TextView mMedications;
	private TextView mTitle;
	private TextView mNameTop;
	private Button mEditButton;
	private ImageButton mBackButton;
	private TextView mDeleteProfile;
	private TextView mSalutation;
	// profile
	private Profile profile;
	// for delete
	private String profileID;
	private ImageView mProfileImage;
	private ImageView mImageExpandableView;
	private LinearLayout mImageLayout;
	private RelativeLayout edit_profile_tab_bar;
	private TextView dummy_layer;
	/**
	 * Takes no arguments; the profile shown is selected by StorageHelper's static state.
	 */
	public static ViewProfileFragment newInstance() {
		return new ViewProfileFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		rootView = inflater.inflate(R.layout.view_profile_fragment,
				container, false);
		// UIinitializer must come first, because setUpEventListener attaches listeners to the
		// views it looks up.
		this.UIinitializer();
		this.setUpEventListener();
		return rootView;
	}

	private void UIinitializer() {
		edit_profile_tab_bar = (RelativeLayout) rootView.findViewById(R.id.edit_profile_tab_bar);
		// navigation_bar is indexed by the current portal, so it needs an entry for
		// StorageHelper.PORTAL_INDEX.
		edit_profile_tab_bar.setBackgroundResource(AHSLibraryConfig.navigation_bar[StorageHelper.PORTAL_INDEX]);
		// outlets
		mName = (TextView) rootView.findViewById(R.id.view_profile_name);
		mAge = (TextView) rootView.findViewById(R.id.view_profile_age);
		mPhone = (TextView) rootView.findViewById(R.id.view_profile_phone);
		mEmergencyContact = (TextView) rootView
				.findViewById(R.id.view_profile_emergency_contact);
		mEmergencyNumber = (TextView) rootView
				.findViewById(R.id.view_profile_emergency_number);
		mImmunizations = (TextView) rootView
				.findViewById(R.id.view_profile_immunizations);
		mAllergies = (TextView) rootView.findViewById(R.id.view_profile_allergies);
		mMedications = (TextView) rootView.findViewById(R.id.view_profile_medications);
		mSalutation = (TextView) rootView.findViewById(R.id.view_salutation);
		mEditButton = (Button) rootView
				.findViewById(R.id.view_profile_fragment_edit_button);
		mEditButton.setBackgroundResource(AHSLibraryConfig.edit_save_btn[StorageHelper.PORTAL_INDEX]);
		mBackButton = (ImageButton) rootView
				.findViewById(R.id.view_profile_fragment_back_button);
		mTitle = (TextView) rootView.findViewById(R.id.view_profile_tv);
		mNameTop  = (TextView) rootView
				.findViewById(R.id.profile_user_name);
		mProfileImage = (ImageView) rootView.findViewById(R.id.profile_image);
		mDeleteProfile = (TextView) rootView.findViewById(R.id.delete_profile);
		mImageExpandableView = (ImageView) rootView
				.findViewById(R.id.imageexpandableview);
		mImageLayout = (LinearLayout) rootView.findViewById(R.id.imagelayout);
		dummy_layer = (TextView) rootView.findViewById(R.id.dummy_layer);
		// custom font setup normal
		mTitle.setTypeface(MainActivity.GothamBold);
		mEditButton.setTypeface(MainActivity.GothamBold);
		mSalutation.setTypeface(MainActivity.LatoRegular);
		mNameTop.setTypeface(MainActivity.LatoBold);
		// Set Text
		mTitle.setText("VIEW PROFILE");
		mEditButton.setText("EDIT");
		// Shadow setup
		mEditButton.setShadowLayer(1, 0, -1, Color.parseColor("#D8000000"));
		mTitle.setShadowLayer(1, 0, -2, Color.parseColor("#D8000000"));
		// Alpha 150 out of 255 gives the semi-transparent black layer behind the expanded photo.
		dummy_layer.setBackgroundColor(Color.argb(150, 0, 0, 0));
		Calendar c = Calendar.getInstance();
		// Hour of day, from 0 to 23, in the device's default time zone.
		int timeOfDay = c.get(Calendar.HOUR_OF_DAY);
		// Hours 4 to 11 give morning, 12 to 15 give afternoon, and every other hour gives evening.
		// So both 2 a.m. (hour 2) and 16:00 show "Good evening,".
		if (timeOfDay > 3 && timeOfDay < 12) {
			mSalutation.setText("Good morning,");
		} else if (timeOfDay >= 12 && timeOfDay < 16) {
			mSalutation.setText("Good afternoon,");
		} else {
			mSalutation.setText("Good evening,");
		}
		// If the list is null, profile and profileID stay null and every field keeps its layout
		// default.
		if (StorageHelper.mProfileDetail != null) {
			profile = StorageHelper.mProfileDetail
					.get(StorageHelper.PROFILE_ISACTIVE_INDEX);
			// set the id to delete
			profileID = String.valueOf(profile.mProfileId);
			mName.setText(profile.mName);
			mNameTop.setText(profile.mName);
			mAge.setText(profile.mAge);
			mPhone.setText(profile.mPhone);
			mEmergencyContact.setText(profile.mEmergencyContact);
			mEmergencyNumber.setText(profile.mEmergencyNumber);
			mImmunizations.setText(profile.mImmunizations);
			mAllergies.setText(profile.mAllergies);
			mMedications.setText(profile.mMedications);
			// The expanded view is loaded with the same photo up front, so a tap on the photo only
			// has to reveal it. An empty URI leaves both images at their layout defaults.
			if (!profile.mUri.equals("")) {
				mProfileImage.setImageURI(Uri.parse(profile.mUri));
				mImageExpandableView.setImageURI(Uri.parse(profile.mUri));
			}
		}
	}

	private void setUpEventListener() {
		// button
		mEditButton.setOnClickListener(this);
		mBackButton.setOnClickListener(this);
		mDeleteProfile.setOnClickListener(this);
		mProfileImage.setOnClickListener(this);
		// profile_image_gone below is shared through ProfileActivity and an Animation keeps one
		// listener, so this replaces any listener another fragment set on it.
		dummy_layer.setOnClickListener(this);
		// animation 
		ProfileActivity.profile_image_gone.setAnimationListener(new ZoomAnimationListener());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.view_profile_fragment_edit_button) {
			((ProfileActivity) getActivity())
					.switchFragment(EditProfileFragment.newInstance());
			// Detaching the listener right after the switch keeps a second quick tap from pushing
			// another editor.
			mEditButton.setOnClickListener(null);
		} else if (v.getId() == R.id.view_profile_fragment_back_button) {
			getActivity().onBackPressed();
		} else if (v.getId() == R.id.delete_profile) {
			Dialog dialog = CreateProfileDeletePromptDialog();
			dialog.show();
		} else if (v.getId() == R.id.profile_image) {
			// With no stored photo a tap does nothing. The overlay opens only while it is hidden.
			if (!profile.mUri.equals("")) {
				if (mImageLayout.getVisibility() == View.GONE) {
					mImageLayout.setVisibility(View.VISIBLE);
					dummy_layer.setVisibility(View.VISIBLE);
					// Alpha is reset after the layer is made visible, so the 200 ms fade-in starts
					// from transparent.
					dummy_layer.setAlpha(0.0f);
					mImageLayout
							.startAnimation(ProfileActivity.profile_image_visible);
					dummy_layer.animate().alpha(1.0f).setDuration(200);
				}
			}
		} else if (v.getId() == R.id.dummy_layer) {
			// The layer fades out while the zoom-out plays; ZoomAnimationListener sets both views
			// to GONE when it ends.
			dummy_layer.animate().alpha(0.0f).setDuration(200);
			mImageLayout.startAnimation(ProfileActivity.profile_image_gone);
		}
	}

	private Dialog CreateProfileDeletePromptDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("Delete Record?")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						String[] removableId = { profileID };
						// All deletes run between openDataBase and close. The profile row goes
						// first, matched by profileID as a string selection argument.
						DBManager.instance().openDataBase();
						DBManager.instance().delete("Profile", "ProfileID=?",
								removableId);
						// delete related insurance item
						if (ProfileMainFragment.mInsuranceInfoList != null) {
							// Each insurance record in the shared list is deleted by its
							// InsuranceID. The list is then set to null so the stale entries are
							// not shown again.
							for (int i = 0; i < ProfileMainFragment.mInsuranceInfoList
									.size(); i++) {
								String insuranceId = String
										.valueOf(ProfileMainFragment.mInsuranceInfoList
												.get(i).InsuranceID);
								DBManager
										.instance()
										.delete("ProfileInsurance",
												"InsuranceID=?",
												new String[] { insuranceId });
							}
							ProfileMainFragment.mInsuranceInfoList = null;
						}
						// delete related physician item
						if (ProfileMainFragment.mPhysicianInfoList.size() > 0) {
							// Physician links are deleted by the pair of this profile's id and
							// each entry's npi, and then the shared list is set to null.
							for (int i = 0; i < ProfileMainFragment.mPhysicianInfoList
									.size(); i++) {
								String physicianId = String
										.valueOf(ProfileMainFragment.mPhysicianInfoList
												.get(i).npi);
								DBManager
										.instance()
										.delete("ProfilePhysician",
												"ProfileID=? AND NPIID=?",
												new String[] { profileID,
														physicianId });
							}
							ProfileMainFragment.mPhysicianInfoList = null;
						}

						// The database is closed before the in-memory state changes. The active
						// entry is then removed while PROFILE_ISACTIVE_INDEX still points at it,
						// and only after that is the index reset.
						DBManager.instance().close();
						// analytics
						AHSAnalytics.trackEvent(getActivity(), "Profile", "Delete profile");  
						// delete profile
						StorageHelper.mProfileDetail
								.remove(StorageHelper.PROFILE_ISACTIVE_INDEX);
						// The first remaining profile becomes active. If none remain, -1 marks that
						// no profile is active.
						StorageHelper.PROFILE_SIZE--;
						// With 3 profiles the count drops to 2 and index 0 becomes active. With 1
						// profile it drops to 0 and the index becomes -1.
						StorageHelper.PROFILE_ISACTIVE_INDEX = StorageHelper.PROFILE_SIZE > 0 ? 0 : -1;

						// A new ProfileMainFragment is created only to call setProfileFragmentUI,
						// and the back press then leaves this screen.
						ProfileMainFragment mProfileMainFragment = ProfileMainFragment
								.newInstance();
						mProfileMainFragment.setProfileFragmentUI();
						getActivity().onBackPressed();
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					// Choosing No only dismisses the dialog; nothing is deleted.
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		return builder.create();

	}

	// hides the expanded image and its overlay once the zoom-out ends
	private class ZoomAnimationListener implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {

			// The views are hidden only after the zoom-out ends, so the animation stays visible,
			// and GONE is the state the photo click checks before reopening.
			mImageLayout.setVisibility(View.GONE);
			dummy_layer.setVisibility(View.GONE);
			
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

	}
}
