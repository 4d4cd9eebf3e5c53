/*
 * Edits one insurance entry taken from ProfileMainFragment's shared list. The user can change the
 * name, policy and group text and can replace or remove the front and back card photos. A photo
 * comes from the gallery or the camera, goes through a crop activity, and is written as a JPEG
 * into an Images folder under the app's files directory. Until save, the new path waits in
 * finalFrontPhotoUri or finalBackPhotoUri, and each side's state field records what save must do.
 * Save applies those states to the stored URIs, resets them and writes the record with an async
 * storage task; back deletes the pending files instead. The crop step shares sourceFileName and
 * isFront with doCrop, so a crop result is only meaningful right after the doCrop call that set
 * them.
 */
package com.evtabex.ahs.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtabex.ahs.activities.MainActivity;
import com.evtabex.ahs.activities.ProfileActivity;
import com.evtabex.ahs.activities.R;
import com.evtabex.ahs.database.DBTransactionCallBack;
import com.evtabex.ahs.database.StorageHelper;
import com.evtabex.ahs.model.ProfileInsurance;
import com.evtabex.ahs.resources.AHSLibraryConfig;
import com.evtabex.ahs.utils.AHSAnalytics;
import com.evtabex.ahs.utils.AHSUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class EditInsuranceFragment extends Fragment implements View.OnClickListener{

	/**
	 * Inflated in onCreateView before UIinitializer, which finds every view through it.
	 */
	private View rootView=null;
	private EditText mName,mPolicy,mGroup;
	private TextView mTitle,mNameTitle,mPolicyTitle,mGroupTitle,mNameTag,mPolicyTag,mGroupTag,mInsuranceInfo,mInsuranceCardFrontInfo,mInsuranceCardBackInfo;
	private ImageButton mBackButton,reTake1,reTake2,mDelete1,mDelete2;
	private Button mSaveButton;
	private Uri finalFrontPhotoUri=null,finalBackPhotoUri=null;
	private ImageView mCardFront,mCardBack;
	/**
	 * Request codes that tell onActivityResult which side and which source a result is for; doCrop
	 * maps them to isFront.
	 */
	private int ACTION_REQUEST_GALLERY_FRONT = 1, ACTION_REQUEST_CAMERA_FRONT = 2,ACTION_REQUEST_GALLERY_BACK = 3, ACTION_REQUEST_CAMERA_BACK = 4;
	private RelativeLayout mInsuranceInfoLayout,mInsuranceBackLayout,mInsuranceFrontLayout,edit_profile_tab_bar;
	/**
	 * Set both when the camera starts and again in doCrop. Each result reads the latest value, so
	 * the crop result finds the crop output file, not the camera file.
	 */
	private String sourceFileName;
	private Uri PhotoURI;
	/**
	 * Set by doCrop from the request code and read when the crop result returns, to choose the
	 * side to update.
	 */
	private boolean isFront;
	/**
	 * Request code for the crop activity; nothing here assigns it, so it keeps the int default.
	 */
	private int PIC_CROP;
	private ProfileInsurance mInsuranceDetails;
	/**
	 * Taken from ProfileActivity's static field in UIinitializer; it may be null, which the save
	 * callbacks check.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * -1 means save leaves the side's stored uri unchanged.
	 */
	private int frontCardState=-1,backCardState=-1;
	// state 0 is new image ,if image is changed state =1 if previous imaage is deleted state=2
	
	 @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
	        setHasOptionsMenu(true);
	        rootView = inflater.inflate(R.layout.edit_insurance_fragment, container, false);
	        // Must run before setUpEventListener, because the listeners are attached to views
	        // found here.
	        UIinitializer();
	        setUpEventListener();
	        return rootView;
	    }
	 
	 /**
	  * All six buttons share the fragment's onClick, which dispatches on the view id.
	  */
	 private void setUpEventListener(){
			mSaveButton.setOnClickListener(this);
			mBackButton.setOnClickListener(this);
			reTake1.setOnClickListener(this);
			reTake2.setOnClickListener(this);
			mDelete1.setOnClickListener(this);
			mDelete2.setOnClickListener(this);
		}
	 
	 private void UIinitializer(){
			edit_profile_tab_bar =(RelativeLayout)rootView.findViewById(R.id.edit_profile_tab_bar);
		 	mCardFront = (ImageView)rootView.findViewById(R.id.insurance_card_front);
		 	mCardBack =(ImageView)rootView.findViewById(R.id.insurance_card_back);
			mName = (EditText)rootView.findViewById(R.id.edit_insurance_name);
			mPolicy = (EditText)rootView.findViewById(R.id.edit_insurance_policy);
			mGroup = (EditText)rootView.findViewById(R.id.edit_insurance_group);
			reTake1 = (ImageButton)rootView.findViewById(R.id.reTake1);
			reTake2 = (ImageButton)rootView.findViewById(R.id.reTake2);
			mDelete1 = (ImageButton)rootView.findViewById(R.id.mDelete1);
			mDelete2 = (ImageButton)rootView.findViewById(R.id.mDelete2);
			mBackButton =(ImageButton)rootView.findViewById(R.id.edit_insurance_fragment_back_button);
			mSaveButton =(Button)rootView.findViewById(R.id.edit_insurance_fragment_save_button);
			mTitle =(TextView)rootView.findViewById(R.id.edit_insurance_tv);
			mNameTitle =(TextView)rootView.findViewById(R.id.edit_insurance_main_title);
			mGroupTitle =(TextView)rootView.findViewById(R.id.edit_insurance_group_title);
			mPolicyTitle =(TextView)rootView.findViewById(R.id.edit_insurance_policy_title);
			mNameTag =(TextView)rootView.findViewById(R.id.edit_insurance_name_tag);
			mPolicyTag =(TextView)rootView.findViewById(R.id.edit_insurance_policy_tag);
			mGroupTag =(TextView)rootView.findViewById(R.id.edit_insurance_group_tag);
			mInsuranceInfo=(TextView)rootView.findViewById(R.id.edit_insurance_info);
			mInsuranceCardFrontInfo=(TextView)rootView.findViewById(R.id.edit_insurance_card_front);
			mInsuranceCardBackInfo=(TextView)rootView.findViewById(R.id.edit_insurance_card_back);
			mInsuranceInfoLayout=(RelativeLayout)rootView.findViewById(R.id.insurance_info_layout);
			mInsuranceBackLayout=(RelativeLayout)rootView.findViewById(R.id.insurance_back_layout);
			mInsuranceFrontLayout=(RelativeLayout)rootView.findViewById(R.id.insurance_front_layout);

			mTitle.setTypeface(MainActivity.GothamBold);
			mSaveButton.setTypeface(MainActivity.GothamBold);
			mNameTag.setTypeface(MainActivity.ProximaNovaBold);
			mPolicyTag.setTypeface(MainActivity.ProximaNovaBold);
			mGroupTag.setTypeface(MainActivity.ProximaNovaBold);
			mInsuranceInfo.setTypeface(MainActivity.GothamBold);
			mInsuranceCardFrontInfo.setTypeface(MainActivity.GothamBold);
			mInsuranceCardBackInfo.setTypeface(MainActivity.GothamBold);
			mNameTitle.setTypeface(MainActivity.LatoBold);
			mPolicyTitle.setTypeface(MainActivity.LatoRegular);
			mGroupTitle.setTypeface(MainActivity.LatoRegular);
			
			// PORTAL_INDEX picks the themed drawable from each config array, so it must be a valid
			// index into all of them.
			mSaveButton.setBackgroundResource(AHSLibraryConfig.edit_save_btn[StorageHelper.PORTAL_INDEX]);
			mInsuranceInfoLayout.setBackgroundResource(AHSLibraryConfig.profile_list_header[StorageHelper.PORTAL_INDEX]);
			mInsuranceBackLayout.setBackgroundResource(AHSLibraryConfig.profile_list_header[StorageHelper.PORTAL_INDEX]);
			mInsuranceFrontLayout.setBackgroundResource(AHSLibraryConfig.profile_list_header[StorageHelper.PORTAL_INDEX]);
			edit_profile_tab_bar.setBackgroundResource(AHSLibraryConfig.navigation_bar[StorageHelper.PORTAL_INDEX]);
			
			mTitle.setShadowLayer(1, 0, -2, Color.parseColor("#D8000000"));
			mSaveButton.setShadowLayer(1, 0, -1, Color.parseColor("#D8000000"));
			mInsuranceInfo.setShadowLayer(1, 0, -1, Color.parseColor("#D8000000"));
			mInsuranceCardBackInfo.setShadowLayer(1, 0, -1, Color.parseColor("#D8000000"));
			mInsuranceCardFrontInfo.setShadowLayer(1, 0, -1, Color.parseColor("#D8000000"));
			
			// The entry is chosen by the static INSURANCE_CLICK_ITEM index, which must be in range
			// for mInsuranceInfoList.
			mInsuranceDetails = ProfileMainFragment.mInsuranceInfoList.get(ProfileMainFragment.INSURANCE_CLICK_ITEM);
			
			mTitle.setText("INSURANCE");
			mSaveButton.setText("DONE");
			mNameTitle.setText(mInsuranceDetails.mPolicyName);
			mPolicyTitle.setText("Policy # "+mInsuranceDetails.mPolicyNumber);
			mGroupTitle.setText("Group # "+mInsuranceDetails.mPolicyGroup);
			
			mName.setText(mInsuranceDetails.mPolicyName);
			mPolicy.setText(mInsuranceDetails.mPolicyNumber);
			mGroup.setText(mInsuranceDetails.mPolicyGroup);
			
			// An empty string marks a side with no stored photo, and the layout's default image
			// stays. The stored value is parsed as a uri and its path is decoded with size
			// argument 500. equals is called on the field, so it must not be null.
			if(!mInsuranceDetails.mCardFrontUri.equals("")){
				File image = new File(Uri.parse(mInsuranceDetails.mCardFrontUri).getPath());
				Bitmap imageBitmap = AHSUtils.decodeFile(image, 500);
				mCardFront.setImageBitmap(imageBitmap);
			}
			
			if(!mInsuranceDetails.mCardBackUri.equals("")){
				File image = new File(Uri.parse(mInsuranceDetails.mCardBackUri).getPath());
				Bitmap imageBitmap = AHSUtils.decodeFile(image, 500);
				mCardBack.setImageBitmap(imageBitmap);
			}
			
			this.mProgressDialog = ProfileActivity.mProgressDialog;
		}
	 
	 /**
	  * Takes no arguments; the entry to edit is read from static state in UIinitializer instead.
	  */
	 public static EditInsuranceFragment newInstance() {
	        return new EditInsuranceFragment();
	    }

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.edit_insurance_fragment_save_button){
			// Name and policy number are required, but the group may be left empty.
			if(mName.getText().length() == 0){
				Toast.makeText(getActivity(), "Please enter the policy name", Toast.LENGTH_SHORT).show();
			}else if(mPolicy.getText().length() == 0){
				Toast.makeText(getActivity(), "Please enter the policy number", Toast.LENGTH_SHORT).show();
			}else{
				AHSAnalytics.trackEvent(getActivity(), "Profile", "Edit insurance");
				mInsuranceDetails.setmPolicyName(mName.getText().toString());
				mInsuranceDetails.setmPolicyNumber(mPolicy.getText().toString());
				mInsuranceDetails.setmPolicyGroup(mGroup.getText().toString());
				// The record is tied to the profile at PROFILE_ISACTIVE_INDEX in StorageHelper's
				// profile list.
				mInsuranceDetails.setProfileID(StorageHelper.mProfileDetail.get(StorageHelper.PROFILE_ISACTIVE_INDEX).mProfileId);
				mInsuranceDetails.isNew = false;
				// State 1 deletes the stored file and stores the pending path; 2 deletes it and
				// stores an empty string; 0 stores the pending path without deleting; -1 changes
				// nothing.
				if (frontCardState == 1) {
					File file = new File(mInsuranceDetails.mCardFrontUri);
					file.delete();
					mInsuranceDetails.setmCardFrontUri(finalFrontPhotoUri.toString());
				} else if (frontCardState == 2) {
					File file = new File(mInsuranceDetails.mCardFrontUri);
					file.delete();
					mInsuranceDetails.setmCardFrontUri("");
				} else if (frontCardState == 0) {
					mInsuranceDetails.setmCardFrontUri(finalFrontPhotoUri.toString());
				}

				if (backCardState == 1) {
					File file = new File(mInsuranceDetails.mCardBackUri);
					file.delete();
					mInsuranceDetails.setmCardBackUri(finalBackPhotoUri.toString());
				} else if (backCardState == 2) {
					File file = new File(mInsuranceDetails.mCardBackUri);
					file.delete();
					mInsuranceDetails.setmCardBackUri("");
				} else if (backCardState == 0) {
					mInsuranceDetails.setmCardBackUri(finalBackPhotoUri.toString());
				}
				// Clearing the pending uris keeps the back handler from deleting files that are
				// now part of the saved record.
				finalBackPhotoUri = null;
				finalFrontPhotoUri = null;
				frontCardState = -1;
				backCardState = -1;
				// The keyboard is hidden only when an input is active; the cast requires the host
				// activity to be a ProfileActivity.
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				if(imm.isAcceptingText()){
		            ((ProfileActivity)getActivity()).hideKeypad();
		        }
				// The task gets the edited record; onStart shows the shared progress dialog and
				// onFinish dismisses it.
				new StorageHelper.SetInsuranceDetailsTableTask(new DBTransactionCallBack.SetToDBTaskCallback() {
					
					@Override
					public void onStart() {
						if (mProgressDialog!=null && !mProgressDialog.isShowing())
							mProgressDialog.show();
						
					}
					
					@Override
					public void onFinish(Boolean success) {
						if (mProgressDialog!=null && mProgressDialog.isShowing())
							mProgressDialog.dismiss();
							// This sits outside the if, so the fragment is popped on every
							// onFinish call, whatever success holds.
							getActivity().getSupportFragmentManager().popBackStack();
							
						
					}
				}).execute(mInsuranceDetails);
				}
		}else if(v.getId() == R.id.edit_insurance_fragment_back_button){
			// Back discards only cropped images made in this session; stored files are never
			// touched, and a delete marked by state 2 is dropped because the file removal only
			// happens on save.
			if (finalFrontPhotoUri != null) {
				File file = new File(finalFrontPhotoUri.toString());
				file.delete();
			}
			if (finalBackPhotoUri != null) {
				File file = new File(finalBackPhotoUri.toString());
				file.delete();
			}
			finalBackPhotoUri = null;
			finalFrontPhotoUri = null;
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			if(imm.isAcceptingText()){
	            ((ProfileActivity)getActivity()).hideKeypad();
	        }
			getActivity().getSupportFragmentManager().popBackStack();
		}else if(v.getId() == R.id.reTake1){
			// 1 selects the front side and 2 the back, matching the request codes chosen in
			// reTakeImageIntent.
			reTakeImageIntent(1);
		}else if(v.getId() == R.id.reTake2){
			reTakeImageIntent(2);
		}else if(v.getId() == R.id.mDelete1){
			//delete front image...
			deleteCardImage(1);
		}else if(v.getId() == R.id.mDelete2){
			//delete back image...
			deleteCardImage(2);
		}
	}
	
	/**
	 * With a pending crop, a tap only discards it and shows the stored image again with state -1.
	 * A second tap, with no pending file, marks the stored image for deletion with state 2. With
	 * neither, nothing happens.
	 */
	private void deleteCardImage(int i) {
		if (i == 1) {
			if (finalFrontPhotoUri != null) {
				deleteUriImage(1, finalFrontPhotoUri);
			}else{
			  if(!mInsuranceDetails.mCardFrontUri.equals("")){
				mCardFront.setImageResource(R.drawable.card);
				frontCardState=2;
			  }
			}
		} else if (i == 2) {
			if (finalBackPhotoUri != null) {
				deleteUriImage(2, finalBackPhotoUri);
			}else{
				if(!mInsuranceDetails.mCardBackUri.equals("")){
					mCardBack.setImageResource(R.drawable.card);
					backCardState = 2;
				  }
			}
		}
	}


	/**
	 * Dialog index 0 opens the gallery and 1 the camera; i picks the front or back request code
	 * for either source.
	 */
	private void reTakeImageIntent(final int i) {
		// ------User Photo Selection-----//
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Choose Image Source");
		builder.setItems(new CharSequence[] { "Gallery", "Camera" }, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int chosenPhotoIndex) {

				switch (chosenPhotoIndex) {
				case 0:
					Intent intent;
					// Up to API 18 a GET_CONTENT picker is used; newer versions pick from external
					// media with ACTION_PICK.
					if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
						intent = new Intent(Intent.ACTION_GET_CONTENT);
						intent.setType("image/*");
					} else {
						intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						intent.setType("image/*");
					}
					Intent chooser = Intent.createChooser(intent, "Choose a Picture");
					if (i == 1) {
						startActivityForResult(chooser, ACTION_REQUEST_GALLERY_FRONT);
					} else if (i == 2) {
						startActivityForResult(chooser, ACTION_REQUEST_GALLERY_BACK);
					}
					break;
				case 1:
					Intent getCameraImage = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
					File cameraFolder = AHSUtils.scratchFolder(getActivity());
					if (!cameraFolder.exists())
						cameraFolder.mkdirs();
					// A millisecond timestamp gives a fresh name; the leading slash is harmless,
					// because File(parent, child) joins them into one path.
					sourceFileName = "/img_" + System.currentTimeMillis()+".jpg";
					File photo = new File(cameraFolder, sourceFileName);
					// EXTRA_OUTPUT makes the camera write the full image to this file instead of
					// returning it in the result intent.
					getCameraImage.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));

					if (i == 1) {
						startActivityForResult(getCameraImage, ACTION_REQUEST_CAMERA_FRONT);
					} else if (i == 2) {
						startActivityForResult(getCameraImage, ACTION_REQUEST_CAMERA_BACK);
					}
					break;
				default:
					break;
				}
			}
		});
		builder.show();
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A source result that is not RESULT_OK is dropped, so no crop starts and no state
		// changes.
		if (requestCode == ACTION_REQUEST_CAMERA_FRONT && resultCode == Activity.RESULT_OK) {
			// Rebuilds the camera file path from sourceFileName in the folder the camera wrote to.
			File photo = new File(AHSUtils.scratchFolder(getActivity()), sourceFileName);
			Uri photoUri = Uri.fromFile(photo);
			doCrop(photoUri, ACTION_REQUEST_CAMERA_FRONT);
		} else if (requestCode == ACTION_REQUEST_CAMERA_BACK && resultCode == Activity.RESULT_OK) {
			File photo = new File(AHSUtils.scratchFolder(getActivity()), sourceFileName);
			Uri photoUri = Uri.fromFile(photo);
			doCrop(photoUri, ACTION_REQUEST_CAMERA_BACK);
		} else if (requestCode == ACTION_REQUEST_GALLERY_FRONT && resultCode == Activity.RESULT_OK) {
			// The gallery returns the chosen image's uri in the result data, and that uri is
			// handed straight to the crop.
			PhotoURI = data.getData();
			doCrop(PhotoURI, ACTION_REQUEST_GALLERY_FRONT);
		} else if (requestCode == ACTION_REQUEST_GALLERY_BACK && resultCode == Activity.RESULT_OK) {
			PhotoURI = data.getData();
			doCrop(PhotoURI, ACTION_REQUEST_GALLERY_BACK);
		} else if (requestCode == PIC_CROP) {
			if (resultCode == Activity.RESULT_OK) {
				// Reads the crop output named by sourceFileName as set in doCrop, and clears the
				// camera and crop files. Without a picture the card stays as it was.
				Bitmap thePic = AHSUtils.croppedPicture(getActivity(), sourceFileName, data);
				if (thePic == null)
					return;
				// Final images live under getFilesDir()/Images, apart from the scratch folder used
				// for the camera and crop files.
				String fname = "Images";
				File dest = new File(getActivity().getFilesDir(), fname);
				if (!dest.exists())
					dest.mkdir();

				// Named "/img_<millis>.jpg", so each crop gets its own file and never overwrites
				// the one save may still delete.
				String imageFileName = "/img_" + System.currentTimeMillis() + ".jpg";
				File imageFile = new File(dest, imageFileName);

				if (isFront) {
					// A second crop on the same side first discards the previous pending file,
					// which also resets the state before it is set again below.
					if (finalFrontPhotoUri != null) {
						deleteUriImage(1, finalFrontPhotoUri);
					}
					// A plain path is parsed, so toString later gives the same path back when the
					// file is opened or deleted.
					finalFrontPhotoUri = Uri.parse(imageFile.getAbsolutePath());
					if(mInsuranceDetails.mCardFrontUri.equals("")){
					   if(mInsuranceDetails.mCardFrontUri==null){
					      frontCardState=0;
					   }else{
						   frontCardState=1;
					   }
					}
					try {
						FileOutputStream out = new FileOutputStream(imageFile);
						// JPEG at quality 90; out is not closed if compress or flush throws, and
						// the exception is only printed.
						thePic.compress(Bitmap.CompressFormat.JPEG, 90, out);
						out.flush();
						out.close();
						// After a successful write the state is 1, so save deletes the stored path
						// and stores the new one.
						frontCardState=1;
						// The preview is decoded from the written file with size argument 300,
						// smaller than the 500 used for stored images.
						Bitmap imageBitmap = AHSUtils.decodeFile(new File(finalFrontPhotoUri.toString()), 300);
						mCardFront.setImageBitmap(imageBitmap);
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					if (finalBackPhotoUri != null) {
						deleteUriImage(2, finalBackPhotoUri);
					}
					finalBackPhotoUri = Uri.parse(imageFile.getAbsolutePath());
					if(mInsuranceDetails.mCardBackUri.equals("")){
						   if(mInsuranceDetails.mCardBackUri==null){
						      backCardState=0;
						   }else{
							   backCardState=1;
						   }
						}
					try {
						FileOutputStream out = new FileOutputStream(imageFile);
						thePic.compress(Bitmap.CompressFormat.JPEG, 90, out);
						out.flush();
						out.close();
						backCardState=1;
						// Same as the front path: on a successful write the state is 1 and the
						// preview is decoded from the new file.
						Bitmap imageBitmap = AHSUtils.decodeFile(new File(finalBackPhotoUri.toString()), 300);
						mCardBack.setImageBitmap(imageBitmap);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * Removes a pending image file, clears its uri, resets the side's state to -1 and shows the
	 * stored card image, or the placeholder when the stored uri is empty.
	 */
	private void deleteUriImage(int i, Uri photoUri) {
		// photoUri holds a plain path, so getPath returns it unchanged for the File.
		File photoFile = new File(photoUri.getPath());
		photoFile.delete();
		if (i == 1) {
			finalFrontPhotoUri = null;
			if(!mInsuranceDetails.mCardFrontUri.equals("")){
				File image = new File(Uri.parse(mInsuranceDetails.mCardFrontUri).getPath());
				Bitmap imageBitmap = AHSUtils.decodeFile(image, 500);
				frontCardState=-1;
				mCardFront.setImageBitmap(imageBitmap);
			}else{
				frontCardState=-1;
				mCardFront.setImageResource(R.drawable.card);
			}
		} else {
			finalBackPhotoUri = null;
			if(!mInsuranceDetails.mCardBackUri.equals("")){
				File image = new File(Uri.parse(mInsuranceDetails.mCardBackUri).getPath());
				Bitmap imageBitmap = AHSUtils.decodeFile(image, 500);
				backCardState=-1;
				mCardBack.setImageBitmap(imageBitmap);
			}else{
				backCardState=-1;
				mCardBack.setImageResource(R.drawable.card);
			}
		}
	}
	
	/**
	 * Asks a crop activity for an 86:54 region scaled to 256 by 160 pixels. 86/54 is about 1.59
	 * and 256/160 is 1.6, so the output keeps nearly the same shape.
	 */
	private void doCrop(Uri mCurrentPhotoPath, int requestCode) {
		Intent cropIntent = new Intent("com.android.camera.action.CROP");
		cropIntent.setDataAndType(mCurrentPhotoPath, "image/*");
		cropIntent.putExtra("crop", "true");
		cropIntent.putExtra("aspectX", 86);
		cropIntent.putExtra("aspectY", 54);
		cropIntent.putExtra("outputX", 256);
		cropIntent.putExtra("outputY", 160);
		File cameraFolder = AHSUtils.scratchFolder(getActivity());
		if (!cameraFolder.exists())
			cameraFolder.mkdirs();
		// Overwrites the camera file name; onActivityResult later passes this crop file name to
		// AHSUtils.croppedPicture.
		sourceFileName = "/img_" + System.currentTimeMillis()+".jpg";
		File photo = new File(cameraFolder, sourceFileName);
		try {
			// An empty target file is created for EXTRA_OUTPUT; a failure is only printed, and the
			// crop still starts.
			photo.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		Uri mCropImageUri = Uri.fromFile(photo);
		cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCropImageUri);
		// Front request codes set isFront true and back ones false; any other code leaves the
		// previous value.
		if (requestCode == ACTION_REQUEST_CAMERA_FRONT || requestCode == ACTION_REQUEST_GALLERY_FRONT) {
			isFront = true;
		} else if (requestCode == ACTION_REQUEST_CAMERA_BACK || requestCode == ACTION_REQUEST_GALLERY_BACK) {
			isFront = false;
		}
		// The result comes back to onActivityResult under PIC_CROP, where isFront picks the side.
		startActivityForResult(cropIntent, PIC_CROP);
	
	}
}
