/*
 * Collects a new profile from a form, optionally with a photo from the gallery or camera cropped
 * to a square, then appends it to StorageHelper's shared profile list, makes it the active profile
 * and saves it through an asynchronous database task. Taps arrive in onClick: save builds the
 * Profile, back asks whether to skip, and the image opens a source chooser. Picking an image
 * chains activities: the gallery or camera result goes to doCrop, whose result is written as a
 * JPEG under the app's private Images folder and kept in finalPhotoUri. The isSaved flag, set
 * after a save or a skip and cleared when an image is picked, decides whether onResume wipes the
 * form.
 */
package com.evtabex.ahs.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.evtabex.ahs.model.Profile;
import com.evtabex.ahs.resources.AHSLibraryConfig;
import com.evtabex.ahs.utils.AHSAnalytics;
import com.evtabex.ahs.utils.AHSUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

public class AddProfileFragment extends Fragment implements OnClickListener {
	private View rootView = null;
	private EditText mName, mAge, mPhone, mEmergencyContact, mEmergencyNumber, mImmunizations, mAllergies, mMedications;
	private ImageView mProfileImage;
	private TextView mSalutation, mTitle, mUserName;
	private RelativeLayout edit_profile_tab_bar;
	private ImageButton mBackButton;
	private Button mSaveButton;
	/**
	 * Taken from ProfileActivity's static dialog in UIinitializer, so it is shared with that
	 * activity; the save task's callbacks show and dismiss it.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * True after a save or a confirmed skip, false once the image chooser opens, so returning from
	 * the camera, gallery or crop screen keeps what was typed.
	 */
	private boolean isSaved = false;
	/**
	 * finalPhotoUri holds a plain absolute path parsed as a Uri with no scheme, so its toString
	 * gives back the path that the delete and decode steps wrap in a File; null means no photo.
	 */
	private Uri PhotoURI, finalPhotoUri=null;
	/**
	 * Name, with a leading slash, of the latest scratch file; the camera case sets it, then doCrop
	 * replaces it with the crop output name.
	 */
	private String sourceFileName;
	/**
	 * Request codes that onActivityResult uses to tell the three returning activities apart.
	 */
	private int ACTION_REQUEST_GALLERY = 1, ACTION_REQUEST_CAMERA = 2,PIC_CROP = 3;
	

	public static AddProfileFragment newInstance() {
		return new AddProfileFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		rootView = inflater.inflate(R.layout.edit_profile_fragment, container, false);
		UIinitializer();
		setUpEventListener();
		return rootView;

	}

	/**
	 * When addProfile is saved and then user tries to add again then all fields are blank
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Only a finished save or skip clears the form; a resume after an image pick leaves the
		// fields and photo as they were.
		if(isSaved){
			mName.setText("");
			mAge.setText("");
			mPhone.setText("");
			mEmergencyContact.setText("");
			mEmergencyNumber.setText("");
			mImmunizations.setText("");
			mAllergies.setText("");
			mMedications.setText("");
			finalPhotoUri = null;
		}
	}
	
	/**
	 * UI initializer method
	 */
	private void UIinitializer() {
		edit_profile_tab_bar = (RelativeLayout) rootView.findViewById(R.id.edit_profile_tab_bar);
		// The portal index selects one entry from the configured navigation bar backgrounds; the
		// save button below is themed the same way.
		edit_profile_tab_bar.setBackgroundResource(AHSLibraryConfig.navigation_bar[StorageHelper.PORTAL_INDEX]);
		mProgressDialog = ProfileActivity.mProgressDialog;
		mName = (EditText) rootView.findViewById(R.id.edit_profile_name);
		mAge = (EditText) rootView.findViewById(R.id.edit_profile_age);
		mPhone = (EditText) rootView.findViewById(R.id.edit_profile_ph);
		mEmergencyContact = (EditText) rootView.findViewById(R.id.edit_profile_emergency_contact);
		mEmergencyNumber = (EditText) rootView.findViewById(R.id.edit_profile_emergency_no);
		mImmunizations = (EditText) rootView.findViewById(R.id.edit_profile_immunizations);
		mAllergies = (EditText) rootView.findViewById(R.id.edit_profile_allergies);
		mMedications = (EditText) rootView.findViewById(R.id.edit_profile_medications);
		mProfileImage = (ImageView) rootView.findViewById(R.id.edit_profile_image);
		mSalutation = (TextView) rootView.findViewById(R.id.good_morning_salutation);
		mBackButton = (ImageButton) rootView.findViewById(R.id.edit_profile_fragment_back_button);
		mSaveButton = (Button) rootView.findViewById(R.id.edit_profile_fragment_save_button);
		mSaveButton.setBackgroundResource(AHSLibraryConfig.edit_save_btn[StorageHelper.PORTAL_INDEX]);
		mTitle=(TextView) rootView.findViewById(R.id.edit_profile_tv);
		mUserName=(TextView) rootView.findViewById(R.id.profile_user_name);
		mTitle.setTypeface(MainActivity.GothamBold);
		mSaveButton.setTypeface(MainActivity.GothamBold);
		mSalutation.setTypeface(MainActivity.LatoRegular);
		mTitle.setText("ADD PROFILE");
		mSaveButton.setText("SAVE");
		mTitle.setShadowLayer(1, 0, -2, Color.parseColor("#D8000000"));
		mSaveButton.setShadowLayer(1, 0, -1, Color.parseColor("#D8000000"));
		mName.setText("");
		mAge.setText("");
		mPhone.setText("");
		mEmergencyContact.setText("");
		mEmergencyNumber.setText("");
		mImmunizations.setText("");
		mAllergies.setText("");
		mMedications.setText("");
		mUserName.setVisibility(View.GONE);
		Calendar currentDate = Calendar.getInstance();
		int hour = currentDate.get(Calendar.HOUR_OF_DAY);
		// Hours 4 to 11 give morning and 12 to 15 afternoon; any other hour, including 0 to 3,
		// falls to evening, so at 03:30 the hour is 3 and the text is "Good evening!".
		if(hour >3 && hour <12)
			mSalutation.setText("Good morning!");
		else if (hour>=12 && hour<16)
			mSalutation.setText("Good afternoon!");
		else
	         mSalutation.setText("Good evening!");
	}
	
	/**
	 * event listener for buttons
	 */
	private void setUpEventListener() {
		mSaveButton.setOnClickListener(this);
		mBackButton.setOnClickListener(this);
		mProfileImage.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Save is refused only when the name is empty; every other field may stay blank and is
		// stored as an empty string.
		if(v.getId() == R.id.edit_profile_fragment_save_button){
			if(mName.getText().length()==0 )
				Toast.makeText(getActivity(), "Please enter the name", Toast.LENGTH_SHORT).show();
			else{
				// Set only once the name check passes, so a rejected save keeps the form.
				isSaved = true;
				//Create a new profile for AsyncTask to create a new profile
				AHSAnalytics.trackEvent(getActivity(), "Profile", "Add profile");
				Profile profile = new Profile();
				profile.setmName(mName.getText().toString());
				profile.setmAge(mAge.getText().toString());
				profile.setmPhone(mPhone.getText().toString());
				profile.setmEmergencyContact(mEmergencyContact.getText().toString());
				profile.setmEmergencyNumber(mEmergencyNumber.getText().toString());
				profile.setmImmunizations(mImmunizations.getText().toString());
				profile.setmAllergies(mAllergies.getText().toString());
				profile.setmMedications(mMedications.getText().toString());
				// Without a cropped photo the profile gets no Uri at all.
				if(finalPhotoUri != null)
					profile.setmUri(finalPhotoUri.toString());
				profile.setNew(true);
		
				//Assigning new profile ID to profiles
				if(StorageHelper.PROFILE_SIZE==0)
					profile.setmProfileId(1);
				else{
					// The new id is one more than the id of the profile at position
					// PROFILE_SIZE-1: with three profiles whose last id is 7, the new profile gets
					// 8, so ids keep growing even after gaps.
					int pid=(StorageHelper.mProfileDetail.get(StorageHelper.PROFILE_SIZE-1).mProfileId)+1;
					profile.setmProfileId(pid);
				}
				if(StorageHelper.mProfileDetail==null)
					StorageHelper.mProfileDetail=new ArrayList<Profile>();
				
				//Adding new Profile to the list
				StorageHelper.mProfileDetail.add(profile);
				
				//De-activating the last selected profile and setting the new profile as an active profile
				//If no profile is active the index is -1
				if(StorageHelper.PROFILE_ISACTIVE_INDEX!=-1){
					// The previously active profile is switched off before the new one becomes
					// active, so only the new profile ends up marked 1.
					StorageHelper.mProfileDetail.get(StorageHelper.PROFILE_ISACTIVE_INDEX).setmProfileActive(0);
				}
					profile.setmProfileActive(1);
					StorageHelper.PROFILE_SIZE++;
					// After the increment, PROFILE_SIZE-1 is the position of the profile just
					// appended when the list length matched PROFILE_SIZE before the add: with two
					// profiles the size becomes 3 and the active index 2.
					StorageHelper.PROFILE_ISACTIVE_INDEX=StorageHelper.PROFILE_SIZE-1;
				
					//Saving Profile in DB using helper
				if(StorageHelper.mProfileDetail==null)
					StorageHelper.mProfileDetail = new ArrayList<Profile>();
				
				// The task calls onStart to show the shared progress dialog and onFinish after the
				// write; the list and static indexes above are already updated before the write
				// begins.
				StorageHelper.SetProfileDetailsTableTask taskProfileDetail = new StorageHelper.SetProfileDetailsTableTask(new DBTransactionCallBack.SetToDBTaskCallback() {
					
					/**
					 * Refreshes the profile UI and goes back once the profile is saved
					 */
					@Override
					public void onFinish(Boolean result) {
						// A fresh ProfileMainFragment is built only to call setProfileFragmentUI
						// before the dialog is dismissed and this screen is left.
						ProfileMainFragment mProfileMainFragment = ProfileMainFragment.newInstance();
						mProfileMainFragment.setProfileFragmentUI();
						if(mProgressDialog!=null && mProgressDialog.isShowing())
							mProgressDialog.dismiss();
						// Leaving through back press returns to the previous screen; if this
						// fragment resumes later, isSaved clears the form.
						getActivity().onBackPressed();
						
					}
					
					@Override
					public void onStart() {
						if(mProgressDialog!=null && mProgressDialog.isShowing()==false)
							mProgressDialog.show();
					}
				});
				taskProfileDetail.execute(profile);
			}
		}
		else if(v.getId() == R.id.edit_profile_fragment_back_button){
			// Leaving without saving always goes through the confirmation dialog built in
			// promptDialogCreate.
			final Dialog dialog = promptDialogCreate();
			dialog.show();
		}
		else if(v.getId() == R.id.edit_profile_image){
			openImageIntent();
		}
	}

	/**
	 * An alert dialog appears asking the source of the image.
	 */
	private void openImageIntent() {
		// Cleared here so that the resume which follows each picker or crop activity does not wipe
		// the form.
		isSaved = false;
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("Edit Image");
			CharSequence[] items = {"Choose from Gallery","Choose from Camera","Delete Current Image"};
			
			builder.setItems(items, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			        // item clicked
			    	switch(which){
			    	case 0:
			    		Intent intent = null;
						// Up to API 18 the gallery uses a generic content request for images;
						// later versions pick straight from the shared external image store. Both
						// go through a chooser and return under ACTION_REQUEST_GALLERY.
						if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2){
						    intent = new Intent(Intent.ACTION_GET_CONTENT);
						    intent.setType("image/*");
						}
						else{
						    intent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						    intent.setType("image/*");
						}
						Intent chooser = Intent.createChooser(intent, "Choose a Picture");
						startActivityForResult(chooser, ACTION_REQUEST_GALLERY);
						break;
					case 1:
						// The camera writes the full picture to the scratch file named in
						// EXTRA_OUTPUT instead of returning it in the result intent.
						Intent getCameraImage = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					    File cameraFolder = AHSUtils.scratchFolder(getActivity());
					    if(!cameraFolder.exists())
					          cameraFolder.mkdirs();
					    // The timestamp gives each capture its own name. onActivityResult rebuilds
					    // the path from this name in the same scratch folder.
					    sourceFileName = "/img_" + System.currentTimeMillis() + ".jpg";
					    getCameraImage.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraFolder, sourceFileName)));
					    startActivityForResult(getCameraImage, ACTION_REQUEST_CAMERA);
						break;
					case 2:
						// Deleting removes the saved JPEG at once, before any save, and puts the
						// default picture back.
						if(finalPhotoUri!=null){
							File file = new File(finalPhotoUri.toString());
							file.delete();
							mProfileImage.setImageResource(R.drawable.default_profile);
							finalPhotoUri = null;
						}
						else
							Toast.makeText(getActivity(), "No image to delete", Toast.LENGTH_SHORT).show();
						break;
					}
			    }
			});
			builder.show();
	}

	/**
	 * This method handles the callback of both GALLERY & CAMERA intent.
	 * The image file is then cropped and stored in the internal memory.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each successful result moves one step on: camera or gallery to doCrop, and the crop
		// result to saving the final image; cancelled results do nothing.
		if(requestCode == ACTION_REQUEST_CAMERA && resultCode == Activity.RESULT_OK){
			
			File photo = new File(AHSUtils.scratchFolder(getActivity()), sourceFileName);
			Uri photoUri  = Uri.fromFile(photo);
			doCrop(photoUri);
		}
		else if(requestCode == ACTION_REQUEST_GALLERY && resultCode == Activity.RESULT_OK){
			// The gallery returns a content Uri for the chosen image, which is handed to the crop
			// screen unchanged.
			PhotoURI = data.getData();
			doCrop(PhotoURI);
		}
		else if(requestCode == PIC_CROP && resultCode == Activity.RESULT_OK){
			// The crop screen wrote to the file named in doCrop, which sourceFileName now holds, or
			// sent the picture back in the result. The camera and crop files are cleared then.
			Bitmap thePic = AHSUtils.croppedPicture(getActivity(), sourceFileName, data);
			// With no cropped picture, finalPhotoUri and the shown image keep their earlier
			// values.
			if(thePic == null)
				return;
			
			String fname = "Images";
			// The final photo lives in the app's private files area, apart from the scratch folder
			// used for camera and crop files.
			File dest = new File(getActivity().getFilesDir(), fname);
			if(!dest.exists())
				dest.mkdir();
			// A millisecond timestamp keeps successive photos from overwriting one another.
			String imageFileName = "img_" + System.currentTimeMillis() + ".jpg";
			File imageFile = new File(dest, imageFileName);
			finalPhotoUri = Uri.parse(imageFile.getAbsolutePath());
			FileOutputStream out;
			try {
				out = new FileOutputStream(imageFile);
				// JPEG quality 90 of 100; the stream is flushed and closed before the file is read
				// back below.
				thePic.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.flush();
	            out.close();
	            // The thumbnail is decoded from the written file rather than shown from the
	            // in-memory bitmap, passing 300 to AHSUtils.decodeFile.
	            Bitmap imageBitmap = AHSUtils.decodeFile(new File(finalPhotoUri.toString()), 300);
				mProfileImage.setImageBitmap(imageBitmap);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Invokes the CROP intent for the passed Uri.
	 * Once cropped the image is stored in a given location
	 * @param mCurrentPhotoPath - Uri of the recently created image
	 */
	private void doCrop(Uri mCurrentPhotoPath) {
			
			// Asks the system crop activity for a 1:1 crop scaled to 256 by 256 pixels.
			Intent cropIntent = new Intent("com.android.camera.action.CROP");
			cropIntent.setDataAndType(mCurrentPhotoPath, "image/*");
			cropIntent.putExtra("crop", "true");
			cropIntent.putExtra("aspectX",1);
			cropIntent.putExtra("aspectY",1);
			cropIntent.putExtra("outputX",256);
			cropIntent.putExtra("outputY",256);
			
			File cameraFolder = AHSUtils.scratchFolder(getActivity());
		    
		    if(!cameraFolder.exists())
		          cameraFolder.mkdirs();
		   
		    // Replaces the camera file name, so the PIC_CROP branch reads this crop output name
		    // instead.
		    sourceFileName = "/img_" + System.currentTimeMillis() + ".jpg";
		    File photo = new File(cameraFolder, sourceFileName);
		    try {
				// An empty target file is created first for the crop screen to write into; a
				// failure is only printed, and the crop still starts.
				photo.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		    Uri mCropImageUri = Uri.fromFile(photo);
			
		    cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCropImageUri);
			startActivityForResult(cropIntent, PIC_CROP);
		
   
	}
	
	private AlertDialog promptDialogCreate() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("Skip adding profile?")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Skipping throws away any photo already saved for this unsaved profile,
						// so no orphan image is left in the Images folder.
						if(finalPhotoUri != null){
							File file = new File(finalPhotoUri.toString());
							file.delete();
							finalPhotoUri = null;
						}
						// Marked as saved so a later return to this fragment starts with an empty
						// form.
						isSaved = true;
						InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
						// The keypad is hidden only while an input field is taking text.
						if(imm.isAcceptingText()){
							((ProfileActivity)getActivity()).hideKeypad();
						}
						getActivity().onBackPressed();
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					// No only closes the dialog and leaves the form as it is.
					public void onClick(DialogInterface dialog, int id) {
						
					}
				});
		return builder.create();
	}
}
