/*
 * Shows one saved insurance record, taken from ProfileMainFragment.mInsuranceInfoList at index
 * INSURANCE_CLICK_ITEM: its name, policy number, group, and front and back card photos.
 * onCreateView inflates the layout. UIinitializer then binds the views, styles them for the
 * current portal and fills them, and setUpEventListener wires the clicks. onResume reads the
 * record again, so changes made through EditInsuranceFragment show when this screen returns.
 * Tapping a card photo zooms it into an overlay over a dimmed layer, and tapping that layer runs
 * the shared zoom-out animation, whose end listener hides the overlay again.
 */
package com.evtabex.ahs.fragments;

import android.graphics.Bitmap;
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
import com.evtabex.ahs.database.StorageHelper;
import com.evtabex.ahs.model.ProfileInsurance;
import com.evtabex.ahs.resources.AHSLibraryConfig;
import com.evtabex.ahs.utils.AHSUtils;

import java.io.File;

public class ViewInsuranceFragment extends Fragment implements
		View.OnClickListener {

	// view group
	private View rootView = null;
	private TextView mInsuranceName;
	private TextView mInsurancePolicy;
	private TextView mInsuranceGroup;
	private TextView mTitle;
	private Button mEditButton;
	private ImageButton mBackButton;
	private TextView mInsurancePolicyTag;
	private TextView mInsuranceNameTag;
	private TextView mInsuranceGroupTag;
	private TextView mInsuranceInfo;
	private TextView mInsuranceCardFrontTitle;
	private TextView mInsuranceCardBackTitle;
	private RelativeLayout mInsuranceInfoLayout;
	private RelativeLayout mInsuranceBackLayout;
	private ImageView mInsuranceCardFront;
	private ImageView mInsuranceCardBack;
	// profile
	private ProfileInsurance mInsuranceDetails;
	public String currentFileUri;
	public String currentBackUri;
	private RelativeLayout edit_profile_tab_bar;
	private ImageView mImageExpandableView;
	private LinearLayout mImageLayout;
	private TextView dummy_layer;
	private RelativeLayout mInsuranceFrontLayout;
	private TextView mInsuranceNameTop;
	private TextView mInsurancePolicyTop;
	private TextView mInsuranceGroupTop;
	
	/**
	 * Takes no arguments; which record is shown depends only on the static state in
	 * ProfileMainFragment at the time the view is built.
	 */
	public static ViewInsuranceFragment newInstance() {
		return new ViewInsuranceFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Registers this fragment as a contributor to the options menu. The layout must be
		// inflated into rootView before UIinitializer runs, because every lookup there goes
		// through rootView.
		setHasOptionsMenu(true);
		rootView = inflater.inflate(
				R.layout.view_insurance_fragment, container, false);
		// UIinitializer has to run first, since setUpEventListener attaches listeners to views
		// that UIinitializer looks up and stores in fields.
		this.UIinitializer();
		this.setUpEventListener();
		return rootView;
	}

	private void UIinitializer() {
		// outlets
		mInsuranceCardFront = (ImageView) rootView
				.findViewById(R.id.view_insurance_card_front);
		mInsuranceCardBack = (ImageView) rootView
				.findViewById(R.id.view_insurance_card_back);
		mInsuranceNameTop  = (TextView) rootView
				.findViewById(R.id.insurance_name_top);
		mInsurancePolicyTop  = (TextView) rootView
				.findViewById(R.id.insurance_policy_top);
		mInsuranceGroupTop  = (TextView) rootView
				.findViewById(R.id.insurance_group_top);
		mInsuranceName = (TextView) rootView.findViewById(R.id.insurance_name);
		mInsurancePolicy = (TextView) rootView
				.findViewById(R.id.insurance_policy);
		mInsuranceGroup = (TextView) rootView.findViewById(R.id.insurance_group);
		mEditButton = (Button) rootView.findViewById(R.id.view_insurance_fragment_edit_button);
		mBackButton = (ImageButton) rootView
				.findViewById(R.id.view_insurance_fragment_back_button);
		mTitle = (TextView) rootView
				.findViewById(R.id.view_insurance_tv);
		mInsurancePolicyTag = (TextView) rootView.findViewById(R.id.insurance_policy_tag);
		mInsuranceNameTag = (TextView) rootView.findViewById(R.id.insurance_name_tag);
		mInsuranceGroupTag = (TextView) rootView.findViewById(R.id.insurance_group_tag);
		mInsuranceInfo = (TextView) rootView.findViewById(R.id.insurance_info_lable);
		mInsuranceCardFrontTitle = (TextView) rootView.findViewById(R.id.insurance_card_front);
		mInsuranceCardBackTitle = (TextView) rootView.findViewById(R.id.insurance_card_back);
		mInsuranceInfoLayout = (RelativeLayout) rootView.findViewById(R.id.insurance_info_layout);
		mInsuranceBackLayout = (RelativeLayout) rootView.findViewById(R.id.insurance_back_layout);
		mInsuranceFrontLayout = (RelativeLayout) rootView.findViewById(R.id.insurance_front_layout);
		dummy_layer = (TextView) rootView.findViewById(R.id.dummy_layer);
		mImageExpandableView = (ImageView) rootView
				.findViewById(R.id.imageexpandableview);
		mImageLayout = (LinearLayout) rootView.findViewById(R.id.imagelayout);
		// custom font setup normal
		mTitle.setTypeface(MainActivity.GothamBold);
		mTitle.setText("INSURANCE");
		mEditButton.setText("EDIT");
		// Shadow setup
		mTitle.setShadowLayer(1, 0, -2, Color.parseColor("#D8000000"));
		// A negative dy draws the shadow above the text: 1 pixel here and on the section titles, 2
		// pixels on the screen title above.
		mEditButton.setShadowLayer(1, 0, -1, Color.parseColor("#D8000000"));
		// Section header backgrounds for the current portal
		mInsuranceInfoLayout.setBackgroundResource(AHSLibraryConfig.profile_list_header[StorageHelper.PORTAL_INDEX]);
		// Each background array is indexed by StorageHelper.PORTAL_INDEX, so it needs an entry for
		// the current portal or this lookup throws.
		mInsuranceBackLayout.setBackgroundResource(AHSLibraryConfig.profile_list_header[StorageHelper.PORTAL_INDEX]);
		mInsuranceFrontLayout.setBackgroundResource(AHSLibraryConfig.profile_list_header[StorageHelper.PORTAL_INDEX]);
		mInsuranceNameTop.setTypeface(MainActivity.LatoBold);
		mInsurancePolicyTop.setTypeface(MainActivity.LatoRegular);
		mInsuranceGroupTop.setTypeface(MainActivity.LatoRegular);
		mEditButton.setTypeface(MainActivity.GothamBold);
		mInsuranceNameTag.setTypeface(MainActivity.ProximaNovaBold);
		mInsurancePolicyTag.setTypeface(MainActivity.ProximaNovaBold);
		mInsuranceGroupTag.setTypeface(MainActivity.ProximaNovaBold);
		mInsuranceName.setTypeface(MainActivity.ProximaNovaRegular);
		mInsuranceGroup.setTypeface(MainActivity.ProximaNovaRegular);
		mInsurancePolicy.setTypeface(MainActivity.ProximaNovaRegular);
		mInsuranceInfo.setTypeface(MainActivity.GothamBold);
		mInsuranceCardBackTitle.setTypeface(MainActivity.GothamBold);
		mInsuranceCardFrontTitle.setTypeface(MainActivity.GothamBold);
		mInsuranceInfo.setShadowLayer(1, 0, -1, Color.parseColor("#D8000000"));
		mInsuranceCardBackTitle.setShadowLayer(1, 0, -1, Color.parseColor("#D8000000"));
		mInsuranceCardFrontTitle.setShadowLayer(1, 0, -1, Color.parseColor("#D8000000"));
		// Alpha 150 out of 255 gives a semi-transparent black layer that dims everything behind
		// the expanded card image.
		dummy_layer.setBackgroundColor(Color.argb(150, 0, 0, 0));
		edit_profile_tab_bar = (RelativeLayout) rootView
				.findViewById(R.id.edit_profile_tab_bar);
		edit_profile_tab_bar
				.setBackgroundResource(AHSLibraryConfig.navigation_bar[StorageHelper.PORTAL_INDEX]);
		mEditButton.setBackgroundResource(AHSLibraryConfig.edit_save_btn[StorageHelper.PORTAL_INDEX]);
		// Precondition: the shared list is non-null and INSURANCE_CLICK_ITEM is a valid index into
		// it; otherwise view creation fails here.
		mInsuranceDetails = ProfileMainFragment.mInsuranceInfoList
				.get(ProfileMainFragment.INSURANCE_CLICK_ITEM);
		this.mInsuranceName.setText(mInsuranceDetails.mPolicyName);
		this.mInsurancePolicy.setText(mInsuranceDetails.mPolicyNumber);
		this.mInsuranceGroup.setText(mInsuranceDetails.mPolicyGroup);
		this.mInsuranceNameTop.setText(mInsuranceDetails.mPolicyName);
		this.mInsurancePolicyTop.setText("Policy # "+mInsuranceDetails.mPolicyNumber);
		this.mInsuranceGroupTop.setText("Group # "+mInsuranceDetails.mPolicyGroup);
		// card images, clickable only when a photo exists
		if (!mInsuranceDetails.mCardFrontUri.equals("")) {
			// An empty URI string means no photo was stored, and the field must be non-null
			// because equals is called on it. The URI's path is opened as a File for decoding.
			// Only a card with a photo gets a click listener, so the placeholder drawable can
			// never be expanded.
			File image = new File(Uri.parse(mInsuranceDetails.mCardFrontUri).getPath());
			Bitmap imageBitmap = AHSUtils.decodeFile(image,500);
			mInsuranceCardFront.setImageBitmap(imageBitmap);
			this.mInsuranceCardFront.setOnClickListener(this);
		} else {
			mInsuranceCardFront.setImageResource(R.drawable.card);
		}
		// Same rule as the front card: an empty string shows the placeholder and leaves the view
		// without a click listener.
		if (!mInsuranceDetails.mCardBackUri.equals("")) {
			File image = new File(Uri.parse(mInsuranceDetails.mCardBackUri).getPath());
			Bitmap imageBitmap = AHSUtils.decodeFile(image,500);
			mInsuranceCardBack.setImageBitmap(imageBitmap);
			this.mInsuranceCardBack.setOnClickListener(this);
		} else {
			mInsuranceCardBack.setImageResource(R.drawable.card);
		}
	}

	/**
	 * Card photo listeners are not set here; UIinitializer adds them only for cards that have a
	 * photo.
	 */
	private void setUpEventListener() {
		// button
		mEditButton.setOnClickListener(this);
		mBackButton.setOnClickListener(this);
		dummy_layer.setOnClickListener(this);

		// profile_image_gone is a static animation held by ProfileActivity, and an Animation keeps
		// a single listener. This call therefore replaces any listener that another fragment, such
		// as ViewProfileFragment, set earlier. The zoom-out ends up hiding the views of whichever
		// fragment set it up last.
		ProfileActivity.profile_image_gone.setAnimationListener(new ZoomAnimationListener());
	}
	
	/**
	 * Runs after onCreateView and again whenever the fragment returns to the foreground, for
	 * example after the edit screen is popped. It re-reads the same list entry and redraws the
	 * text and both card images.
	 */
	@Override
	public void onResume() {
		super.onResume();
		mInsuranceDetails = ProfileMainFragment.mInsuranceInfoList
				.get(ProfileMainFragment.INSURANCE_CLICK_ITEM);
		this.mInsuranceName.setText(mInsuranceDetails.mPolicyName);
		this.mInsurancePolicy.setText(mInsuranceDetails.mPolicyNumber);
		this.mInsuranceGroup.setText(mInsuranceDetails.mPolicyGroup);
		this.mInsuranceNameTop.setText(mInsuranceDetails.mPolicyName);
		this.mInsurancePolicyTop.setText("Policy # "+mInsuranceDetails.mPolicyNumber);
		this.mInsuranceGroupTop.setText("Group # "+mInsuranceDetails.mPolicyGroup);
		if (!mInsuranceDetails.mCardFrontUri.equals("")) {
			File image = new File(Uri.parse(mInsuranceDetails.mCardFrontUri).getPath());
			Bitmap imageBitmap = AHSUtils.decodeFile(image,500);
			mInsuranceCardFront.setImageBitmap(imageBitmap);
		} else {
			mInsuranceCardFront.setImageResource(R.drawable.card);
		}
		if (!mInsuranceDetails.mCardBackUri.equals("")) {
			File image = new File(Uri.parse(mInsuranceDetails.mCardBackUri).getPath());
			Bitmap imageBitmap = AHSUtils.decodeFile(image,500);
			mInsuranceCardBack.setImageBitmap(imageBitmap);
		} else {
			mInsuranceCardBack.setImageResource(R.drawable.card);
		}
	}

	/**
	 * Every click this fragment handles arrives here, and the source is identified by the view id.
	 */
	@Override
	public void onClick(View v) {
		// Editing swaps in EditInsuranceFragment through ProfileActivity, so the host activity
		// must be a ProfileActivity or this cast throws.
		if (v.getId() == R.id.view_insurance_fragment_edit_button) {
			((ProfileActivity) getActivity())
					.switchFragment(EditInsuranceFragment.newInstance());
		} else if (v.getId() == R.id.view_insurance_fragment_back_button) {
			getActivity().onBackPressed();
		} else if (v.getId() == R.id.dummy_layer) {
			// The dim layer fades out over 200 ms while the image layout plays the zoom-out. Both
			// views become GONE only when ZoomAnimationListener sees the animation end.
			dummy_layer.animate().alpha(0.0f).setDuration(200);
			mImageLayout.startAnimation(ProfileActivity.profile_image_gone);

		} else if (v.getId() == R.id.view_insurance_card_back) {
			// The expanded view always switches to the tapped card. The show sequence runs only
			// while the overlay is hidden, so if it is already open only the image changes.
			mImageExpandableView.setImageURI(Uri
					.parse(mInsuranceDetails.mCardBackUri));
			if (mImageLayout.getVisibility() == View.GONE) {
				mImageLayout.setVisibility(View.VISIBLE);
				dummy_layer.setVisibility(View.VISIBLE);
				// Alpha is reset after the layer is made visible, so the 200 ms fade always starts
				// from fully transparent, even after an earlier fade-out.
				dummy_layer.setAlpha(0.0f);
				mImageLayout
						.startAnimation(ProfileActivity.profile_image_visible);
				dummy_layer.animate().alpha(1.0f).setDuration(200);
			}
		} else if (v.getId() == R.id.view_insurance_card_front) {
			// Same sequence as the back card, using the front card URI.
			mImageExpandableView.setImageURI(Uri
					.parse(mInsuranceDetails.mCardFrontUri));
			if (mImageLayout.getVisibility() == View.GONE) {
				mImageLayout.setVisibility(View.VISIBLE);
				dummy_layer.setVisibility(View.VISIBLE);
				dummy_layer.setAlpha(0.0f);
				mImageLayout
						.startAnimation(ProfileActivity.profile_image_visible);
				dummy_layer.animate().alpha(1.0f).setDuration(200);
			}
		}
	}
	

	// hides the expanded image and its overlay once the zoom-out ends
	private class ZoomAnimationListener implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {

			// Hiding the views here rather than in onClick lets the zoom-out play to the end
			// first. GONE is also the state that the card click handlers check before they open
			// the overlay again.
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
