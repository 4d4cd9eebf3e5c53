/*
 * Shows one physician's detail page. onCreateView inflates the layout and makes sure a
 * PhysicianInfo and a Context are present. UIinitializer then fills the header, photo and each
 * section, and setUpEventListener routes the back, directions and call views to onClick. Each
 * optional section is hidden with View.GONE when its list is empty or its field is null.
 * Directions list every address of the physician in a chooser and open a navigation intent for the
 * chosen address's coordinates. Calls use only the first address's phone numbers: several numbers
 * go through a chooser, and a single number goes through promptDialogCreate's yes/no confirmation.
 */
package com.evtabex.ahs.fragments;

import android.app.AlertDialog;
import android.content.Context;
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

import com.evtabex.ahs.activities.MainActivity;
import com.evtabex.ahs.activities.R;
import com.evtabex.ahs.application.AHSVolley;
import com.evtabex.ahs.database.StorageHelper;
import com.evtabex.ahs.imagecache.RecyclingImageView;
import com.evtabex.ahs.model.PhysicianAddress;
import com.evtabex.ahs.model.PhysicianInfo;
import com.evtabex.ahs.resources.AHSLibraryConfig;

import java.util.List;

public class ProfilePhysicianFragment extends Fragment implements View.OnClickListener{

	private ImageButton profile_Physician_fragment_back_button;
	private ImageButton profile_Physician_fragment_profile_button;
	private RecyclingImageView doc_image;
	private TextView Physician_detail_fragment_tv;
	private TextView doc_name;
	private TextView doc_speciality;
	private RelativeLayout physician_detail_tab_bar;
	private ImageView directions_image;
	private ImageView place_call_image;
	private TextView directions_text;
	private TextView place_call_text;
	private TextView add_details;
	private TextView full_bio;
	private TextView full_bio_text;
	private TextView board_certifications;
	private TextView board_certification_text;
	private TextView education;
	private TextView education_text;
	private TextView residencies;
	private TextView residencies_text;
	private TextView fellowships;
	private TextView fellowships_text;
	private TextView additional_info;
	private TextView additional_info_text;
	private Context mContext = null;
	private View rootView = null;
	/**
	 * Source of every value shown and of the addresses and phones onClick uses; newInstance sets
	 * it, or onCreateView does when the system recreated the fragment.
	 */
	private PhysicianInfo mPhysicianInfo;
	private Drawable mDrawable;
	/**
	 * Fallback photo taken from the doctor_icon resource, shown when the physician has no image
	 * object.
	 */
	private Bitmap mBitmap;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.profile_physician_detail_fragment, container, false);
		// An instance the system recreates has neither field that newInstance sets: take them as
		// ProfileActivity does.
		if (mPhysicianInfo == null)
			mPhysicianInfo = ProfileMainFragment.mPhysicianInfoList.get(ProfileMainFragment.PHYSICIAN_CLICK_ITEM);
		if (mContext == null)
			mContext = getActivity();
		UIinitializer();
		setUpEventListener();
		return rootView;
	}
	
	/**
	 * The icon and the label of each action share one listener, so onClick treats either ID as the
	 * same action.
	 */
	private void setUpEventListener()
	{
		profile_Physician_fragment_back_button.setOnClickListener(this);
		place_call_text.setOnClickListener(this);
		directions_text.setOnClickListener(this);
		directions_image.setOnClickListener(this);
		place_call_image.setOnClickListener(this);
	}

	/**
	 * Looks up the views, applies fonts and fills them from mPhysicianInfo. It reads
	 * mPhysicianInfo and mContext, which onCreateView has set. The specialty,
	 * certification, medical school, residency and fellowship lists are read without null checks,
	 * so they must be non-null (empty is fine).
	 */
	private void UIinitializer()
	{
		physician_detail_tab_bar=(RelativeLayout)rootView.findViewById(R.id.physician_detail_tab_bar);
		profile_Physician_fragment_back_button=(ImageButton)rootView.findViewById(R.id.profile_physician_detail_fragment_back_button);
		Physician_detail_fragment_tv=(TextView)rootView.findViewById(R.id.physician_detail_fragment_tv);
		profile_Physician_fragment_profile_button=(ImageButton)rootView.findViewById(R.id.profile_physician_detail_fragment_profile_button);
		directions_image=(ImageView)rootView.findViewById(R.id.directions_image);
		place_call_image=(ImageView)rootView.findViewById(R.id.place_call_image);
		directions_text=(TextView)rootView.findViewById(R.id.directions_text);
		place_call_text=(TextView)rootView.findViewById(R.id.place_call_text);
		add_details=(TextView)rootView.findViewById(R.id.add_details);
		full_bio=(TextView)rootView.findViewById(R.id.full_bio);
		full_bio_text=(TextView)rootView.findViewById(R.id.full_bio_text);
		board_certifications=(TextView)rootView.findViewById(R.id.board_certifications);
		board_certification_text=(TextView)rootView.findViewById(R.id.board_certification_text);
		education=(TextView)rootView.findViewById(R.id.education);
		education_text=(TextView)rootView.findViewById(R.id.education_text);
		residencies=(TextView)rootView.findViewById(R.id.residencies);
		residencies_text=(TextView)rootView.findViewById(R.id.residencies_text);
		fellowships=(TextView)rootView.findViewById(R.id.fellowships);
		fellowships_text=(TextView)rootView.findViewById(R.id.fellowships_text);
		additional_info=(TextView)rootView.findViewById(R.id.additional_info);
		additional_info_text=(TextView)rootView.findViewById(R.id.additional_info_text);
		doc_speciality=(TextView)rootView.findViewById(R.id.doc_speciality);
		doc_name=(TextView)rootView.findViewById(R.id.doc_name);
		doc_image=(RecyclingImageView) rootView.findViewById(R.id.doc_image);
		
		// Section headings get the bold face and section bodies the regular face.
		directions_text.setTypeface(MainActivity.LatoRegular);
		place_call_text.setTypeface(MainActivity.LatoRegular);
		add_details.setTypeface(MainActivity.LatoBold);
		full_bio.setTypeface(MainActivity.LatoBold);
		full_bio_text.setTypeface(MainActivity.LatoRegular);
		board_certifications.setTypeface(MainActivity.LatoBold);
		board_certification_text.setTypeface(MainActivity.LatoRegular);
		education.setTypeface(MainActivity.LatoBold);
		education_text.setTypeface(MainActivity.LatoRegular);
		residencies.setTypeface(MainActivity.LatoBold);
		residencies_text.setTypeface(MainActivity.LatoRegular);
		fellowships.setTypeface(MainActivity.LatoBold);
		fellowships_text.setTypeface(MainActivity.LatoRegular);
		additional_info.setTypeface(MainActivity.LatoBold);
		additional_info_text.setTypeface(MainActivity.LatoRegular);
		doc_speciality.setTypeface(MainActivity.LatoBold);
		Physician_detail_fragment_tv.setTypeface(MainActivity.GothamBold);
		doc_name.setTypeface(MainActivity.LatoBold);
		
		// The tab bar background is this portal's entry in navigation_bar, so PORTAL_INDEX must be
		// a valid index into that array.
		physician_detail_tab_bar.setBackgroundResource(AHSLibraryConfig.navigation_bar[StorageHelper.PORTAL_INDEX]);
		// A shadow with radius 1 and offsets (0, -2) sits 2 pixels above the title text.
		Physician_detail_fragment_tv.setShadowLayer(1, 0, -2, Color.parseColor("#D8000000"));
		Physician_detail_fragment_tv.setText("PHYSICIAN BIO");
		doc_name.setText(mPhysicianInfo.full_name_string);
		
		mDrawable = mContext.getResources().getDrawable(R.drawable.doctor_icon);
		// The cast needs doctor_icon to resolve to a BitmapDrawable; any other drawable type
		// throws ClassCastException here.
		mBitmap = ((BitmapDrawable) mDrawable).getBitmap();
		// The profile button is in the layout but is always hidden on this screen.
		profile_Physician_fragment_profile_button.setVisibility(View.GONE);
		// With an image object, the small variant is fetched asynchronously into doc_image;
		// without one, the bundled icon is shown at once.
		if(mPhysicianInfo.image!=null)
		{
			AHSVolley.getImageFetcher().loadImage(mPhysicianInfo.image.small, doc_image);	
		}
		else{
			doc_image.setImageBitmap(mBitmap);
		}
		
		// The specialty line shows only when the list has at least one entry, joined into one
		// string by getSpecialtyListAsString.
		if(mPhysicianInfo.specialtyList.size()!=0){
			doc_speciality.setVisibility(View.VISIBLE);
			doc_speciality.setText(mPhysicianInfo.getSpecialtyListAsString());
		}
		else{
			doc_speciality.setVisibility(View.GONE);
		}
		
		// The bio is HTML, so Html.fromHtml turns its markup into styled text. A null bio hides
		// both heading and body, while an empty string still shows them.
		if(mPhysicianInfo.full_bio!=null){
			full_bio.setVisibility(View.VISIBLE);
			full_bio_text.setVisibility(View.VISIBLE);
			full_bio_text.setText((Html.fromHtml(mPhysicianInfo.full_bio)));
		}
		else{
			full_bio.setVisibility(View.GONE);
			full_bio_text.setVisibility(View.GONE);
		}
		if(mPhysicianInfo.certificationList.size()!=0){
			board_certifications.setVisibility(View.VISIBLE);
			board_certification_text.setVisibility(View.VISIBLE);
			board_certification_text.setText(mPhysicianInfo.getCertificationListAsString());
		}
		else{
			board_certifications.setVisibility(View.GONE);
			board_certification_text.setVisibility(View.GONE);
		}
		if(mPhysicianInfo.medical_schoolList.size()!=0){
			education.setVisibility(View.VISIBLE);
			education_text.setVisibility(View.VISIBLE);
			education_text.setText(mPhysicianInfo.getMedical_schoolListAsString());
		}
		else{
			education.setVisibility(View.GONE);
			education_text.setVisibility(View.GONE);
		}
		if(mPhysicianInfo.residencyList.size()!=0){
			residencies.setVisibility(View.VISIBLE);
			residencies_text.setVisibility(View.VISIBLE);
			residencies_text.setText(mPhysicianInfo.getResidencyListAsString());
		}
		else{
			residencies.setVisibility(View.GONE);
			residencies_text.setVisibility(View.GONE);
		}
		if(mPhysicianInfo.fellowshipList.size()!=0){
			fellowships.setVisibility(View.VISIBLE);
			fellowships_text.setVisibility(View.VISIBLE);
			fellowships_text.setText(mPhysicianInfo.getFellowshipListAsString());
		}
		else{
			fellowships.setVisibility(View.GONE);
			fellowships_text.setVisibility(View.GONE);
		}
		// The additional information section shows only the gender value.
		if(mPhysicianInfo.gender!=null){
			additional_info.setVisibility(View.VISIBLE);
			additional_info_text.setVisibility(View.VISIBLE);
			additional_info_text.setText(mPhysicianInfo.gender);
		}
		else{
			additional_info.setVisibility(View.GONE);
			additional_info_text.setVisibility(View.GONE);
		}
		
		
	}
	
	/**
	 * Fields are set directly rather than through an arguments Bundle, so they are lost when the
	 * system recreates the fragment; onCreateView fills them again in that case.
	 */
	public static ProfilePhysicianFragment newInstance(Context context,PhysicianInfo mPhysicianInfo){
		ProfilePhysicianFragment mProfilePhysicianFragment=new ProfilePhysicianFragment();		
		mProfilePhysicianFragment.mPhysicianInfo=mPhysicianInfo;
		mProfilePhysicianFragment.mContext=context;
		return mProfilePhysicianFragment;
	}
	@Override
	public void onClick(View v) {
		// Back acts like the device back key by calling the activity's onBackPressed.
		if(v.getId()==R.id.profile_physician_detail_fragment_back_button){
			getActivity().onBackPressed();
		}else if(v.getId()==R.id.directions_image||v.getId()==R.id.directions_text){
			// A null or empty address list gives the Location Not Available toast instead of a
			// dialog.
			if(mPhysicianInfo.addressList!=null && mPhysicianInfo.addressList.size()!=0){
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				int size=mPhysicianInfo.addressList.size();
				final CharSequence[] addressarray= new CharSequence[size];
				for (int i = 0; i < size; i++) {
					PhysicianAddress address=mPhysicianInfo.addressList.get(i);
					// Label format: for address_1 A, address_2 B, zip Z, city C and state S the
					// item reads "A B, Zip Z,C, S". The next line then turns every "~" into a
					// space.
					addressarray[i]=String.valueOf(address.address_1)+" "+address.address_2+", Zip "+address.zip+","+address.city+", "+address.state;
					addressarray[i]=addressarray[i].toString().replace("~", " ");
				}
				    builder.setTitle("Select a Location")
				           .setItems(addressarray, new DialogInterface.OnClickListener() {
				               // which is the tapped row, and it equals the index in addressList
				               // because the array was built in list order.
				               public void onClick(DialogInterface dialog, int which) {
								if(addressarray[which] != null){
									try {
										// The navigation URI carries the chosen address's latitude
										// and longitude, not its label text.
										Intent navigation_intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("google.navigation:q="+mPhysicianInfo.addressList.get(which).lat+","+mPhysicianInfo.addressList.get(which).lng));
										navigation_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										startActivity(navigation_intent);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}else{
									Toast.makeText(mContext, "Location Not Available ", Toast.LENGTH_SHORT).show();
								}
				        	   
				           }
				    });
				    builder.show();
			}else{
				Toast.makeText(mContext, "Location Not Available ", Toast.LENGTH_SHORT).show();
			}
		}else if(v.getId()==R.id.place_call_image||v.getId()==R.id.place_call_text){
			// Only the first address's phone list is read. With no address, or no numbers there,
			// the call action falls through to the toast.
			if(mPhysicianInfo.addressList!=null && mPhysicianInfo.addressList.size()!=0 && mPhysicianInfo.addressList.get(0).phoneList.size()!=0){
				// Two or more numbers open a chooser; exactly one skips it and goes straight to
				// the confirmation dialog.
				if(mPhysicianInfo.addressList.get(0).phoneList.size()!=1)
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					List<String> phonelist=mPhysicianInfo.addressList.get(0).phoneList;
					int size=phonelist.size();
					final CharSequence[] array= new CharSequence[size];
					for (int i = 0; i < size; i++) {
						array[i]=phonelist.get(i);
					}
					    builder.setTitle("Select a number")
					           .setItems(array, new DialogInterface.OnClickListener() {
					               public void onClick(DialogInterface dialog, int which) {
									if(array[which] != null){
										try {
										    // ACTION_DIAL opens the dialer with the number filled
										    // in and leaves placing the call to the user, so no
										    // call permission is needed.
										    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+String.valueOf(array[which]))));
										} catch (Exception e) {
											Toast.makeText(mContext, "Call Failed", Toast.LENGTH_SHORT).show();
											e.printStackTrace();
										}
									}else{
										Toast.makeText(mContext, "Phone Number Not Available ", Toast.LENGTH_SHORT).show();
									}
					        	   
					           }
					    });
					    builder.show();
				}else{
					List<String> phonelist=mPhysicianInfo.addressList.get(0).phoneList;
					promptDialogCreate(phonelist.get(0)).show();
				}
			}else{
				Toast.makeText(mContext, "Phone Number Not Available ", Toast.LENGTH_SHORT).show();
			}
		
		}
	}
	
	/**
	 * Builds, but does not show, a yes/no confirmation for number. setCancelable(false) stops back
	 * presses and outside taps from dismissing it, so the user must answer. Yes opens the dialer
	 * with ACTION_DIAL and shows Call Failed if that throws; No only closes the dialog.
	 */
	private AlertDialog promptDialogCreate(final String number){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	        builder.setCancelable(false);
	        builder.setTitle(StorageHelper.PORTAL_NAME);
	        builder.setMessage("Do You Wish To Call "+number+"?")
	               .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	                   @Override
					public void onClick(DialogInterface dialog, int id) {
						try {
						    getActivity().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+number))); 
						} catch (Exception e) {
							Toast.makeText(getActivity(), "Call Failed", Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
	                   }
	               })
	               .setNegativeButton("No", new DialogInterface.OnClickListener() {
	                   @Override
					public void onClick(DialogInterface dialog, int id) {
	                		
	                   }
	               });
	        return builder.create();
	}
	
	
}
