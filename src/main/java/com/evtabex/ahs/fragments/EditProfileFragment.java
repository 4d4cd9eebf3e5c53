/*
 * Lets the user edit the active profile in StorageHelper.mProfileDetail. The form is filled from
 * that profile when the view is built. DONE copies the fields back, writes them with
 * StorageHelper.SetProfileDetailsTableTask and pops the back stack. A new photo passes through a
 * chain of activity results: gallery or camera, then a square crop, then a JPEG in the app's
 * Images folder whose path is kept in finalPhotoUri. photoState records what should happen to the
 * stored image, and only the save acts on it, so the old image file stays until DONE. Back deletes
 * a pending cropped file and never writes the profile.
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
import android.os.Build;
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
import com.evtabex.ahs.model.Profile;
import com.evtabex.ahs.resources.AHSLibraryConfig;
import com.evtabex.ahs.utils.AHSAnalytics;
import com.evtabex.ahs.utils.AHSUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;

public class EditProfileFragment extends Fragment implements View.OnClickListener {

	private View rootView = null;
	private ImageButton mBackButton;
	private RelativeLayout edit_profile_tab_bar;
	private Button mSaveButton;
	private TextView mTitle, mNameTop;
	private EditText mName,mAge,mPhone,mEmergencyContact,mEmergencyNumber,mImmunizations,mAllergies,mMedications;
	private TextView mSalutation;
	private ImageView mProfileImage;
	/**
	 * Content URI returned by the gallery picker, handed straight to the cropper.
	 */
	private Uri PhotoURI;
	/**
	 * Absolute path of the cropped JPEG that is waiting to be saved, parsed as a Uri, so
	 * toString() gives the file path back; null when no crop is pending.
	 */
	private Uri finalPhotoUri = null;
	/**
	 * First names the camera output file and is then overwritten by doCrop with the crop output
	 * file. It starts with a slash and is resolved against the scratch folder.
	 */
	private String sourceFileName;
	/**
	 * Request codes 1, 2 and 3 must stay distinct, because onActivityResult tells the three
	 * returning activities apart only by these values.
	 */
	private int ACTION_REQUEST_GALLERY = 1;
	private int ACTION_REQUEST_CAMERA = 2;
	private int PIC_CROP = 3;
	private Profile profile;
	/**
	 * Pending image action: -1 no change, 0 delete the stored image, 1 crop discarded and saved
	 * image shown again, 2 replace the stored image, 3 add an image where none existed. Save
	 * treats -1 and 1 alike.
	 */
	private int photoState = -1;
	
	/**
	 * Taken from ProfileActivity's static field and may be null, so every use checks it first.
	 */
	private ProgressDialog mProgressDialog;
	

	public static EditProfileFragment newInstance() {
		return new EditProfileFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		// The view must be inflated before UIinitializer looks up its children, and the listeners
		// are attached only after those lookups have assigned the fields.
		rootView = inflater.inflate(R.layout.edit_profile_fragment, container, false);

		UIinitializer();
		setUpEventListener();
		return rootView;

	}

	private void UIinitializer() {
		edit_profile_tab_bar			= (RelativeLayout) rootView.findViewById(R.id.edit_profile_tab_bar);
		// The bar background is picked from a per-portal resource array by
		// StorageHelper.PORTAL_INDEX, and the same index picks the save button background below.
		edit_profile_tab_bar.setBackgroundResource(AHSLibraryConfig.navigation_bar[StorageHelper.PORTAL_INDEX]);
		mProgressDialog = ProfileActivity.mProgressDialog;
		mName							= (EditText) rootView.findViewById(R.id.edit_profile_name);
		mAge							= (EditText) rootView.findViewById(R.id.edit_profile_age);
		mPhone 							= (EditText) rootView.findViewById(R.id.edit_profile_ph);
		mEmergencyContact			= (EditText) rootView.findViewById(R.id.edit_profile_emergency_contact);
		mEmergencyNumber			= (EditText) rootView.findViewById(R.id.edit_profile_emergency_no);
		mImmunizations				= (EditText) rootView.findViewById(R.id.edit_profile_immunizations);
		mAllergies						= (EditText) rootView.findViewById(R.id.edit_profile_allergies);
		mMedications					= (EditText) rootView.findViewById(R.id.edit_profile_medications);
		mProfileImage					= (ImageView) rootView.findViewById(R.id.edit_profile_image);
		mSalutation						= (TextView) rootView.findViewById(R.id.good_morning_salutation);
		mBackButton					= (ImageButton) rootView.findViewById(R.id.edit_profile_fragment_back_button);
		mSaveButton					= (Button) rootView.findViewById(R.id.edit_profile_fragment_save_button);
		mSaveButton.setBackgroundResource(AHSLibraryConfig.edit_save_btn[StorageHelper.PORTAL_INDEX]);
		mTitle							= (TextView) rootView.findViewById(R.id.edit_profile_tv);	
		mNameTop 						= (TextView) rootView.findViewById(R.id.profile_user_name);
		
		mTitle.setTypeface(MainActivity.GothamBold);
		mSaveButton.setTypeface(MainActivity.GothamBold);
		mSalutation.setTypeface(MainActivity.LatoRegular);
		

		mTitle.setText("EDIT PROFILE");
		mSaveButton.setText ("DONE");
		mTitle.setShadowLayer(1, 0, -2, Color.parseColor("#D8000000"));
		mSaveButton.setShadowLayer(1, 0, -1, Color.parseColor("#D8000000"));
		
		// Kept so that save, delete and crop can compare against the image path stored when the
		// screen opened. An empty mUri means there is no stored image, and then the layout's
		// default picture stays.
		profile = StorageHelper.mProfileDetail.get(StorageHelper.PROFILE_ISACTIVE_INDEX);
		mNameTop.setText(profile.mName);
		mName.setText(profile.mName);
		mAge.setText(profile.mAge);
		mPhone.setText(profile.mPhone);
		mEmergencyContact.setText(profile.mEmergencyContact);
		mEmergencyNumber.setText(profile.mEmergencyNumber);
		mImmunizations.setText(profile.mImmunizations);
		mAllergies.setText(profile.mAllergies);
		mMedications.setText(profile.mMedications);
		if(!profile.mUri.equals(""))
		mProfileImage.setImageURI(Uri.parse(profile.mUri));
		
		
		// Hours 4 to 11 give morning and 12 to 15 afternoon. Everything else, including 0 to 3,
		// gives evening: at 03:30 the hour is 3, so the greeting reads "Good evening,".
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		if (hour > 3 && hour < 12) 
			mSalutation.setText("Good morning,");
		else if (hour >= 12 && hour < 16) 
			mSalutation.setText("Good afternoon,");
		else 
			mSalutation.setText("Good evening,");
		
	}

	private void setUpEventListener() {
		mSaveButton.setOnClickListener(this);
		mBackButton.setOnClickListener(this);
		mProfileImage.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.edit_profile_fragment_save_button){
			// Name is the only required field; every other field may be saved empty.
			if (mName.getText().length() == 0)
				Toast.makeText(getActivity(), "Please enter the name", Toast.LENGTH_SHORT).show();
			else
			{	
				AHSAnalytics.trackEvent(getActivity(), "Profile", "Edit profile" );
				// The profile is looked up again at save time, and every edited field is written
				// onto it before the database task runs.
				final Profile mProfile = StorageHelper.mProfileDetail.get(StorageHelper.PROFILE_ISACTIVE_INDEX);
				mProfile.setmName(mName.getText().toString());
				mProfile.setmAge(mAge.getText().toString());
				mProfile.setmPhone(mPhone.getText().toString());
				mProfile.setmEmergencyContact(mEmergencyContact.getText().toString());
				mProfile.setmEmergencyNumber(mEmergencyNumber.getText().toString());
				mProfile.setmImmunizations(mImmunizations.getText().toString());
				mProfile.setmAllergies(mAllergies.getText().toString());
				mProfile.setmMedications(mMedications.getText().toString());
				mProfile.setmProfileId(profile.mProfileId);
			
				
				// For example, crop a photo for a profile that already has an image: photoState is
				// 2, so the old file is deleted here and mUri becomes the cropped file's path.
				// With state 0 the file is deleted and mUri is cleared.
				if(photoState == 0){
					File file = new File(mProfile.mUri);
					file.delete();
					mProfile.setmUri("");
				}
				else if(photoState == 2){
					File file = new File(mProfile.mUri);
					file.delete();
					mProfile.setmUri(finalPhotoUri.toString());
					
				}
			
				else if(photoState == 3){
					mProfile.setmUri(finalPhotoUri.toString());
				}
				
				// Reset so that nothing is deleted or replaced again unless a new image action
				// sets the state.
				photoState = -1;
				
				
				// The keypad is hidden only while an input field has focus, before the screen is
				// left.
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				if(imm.isAcceptingText())
					((ProfileActivity)getActivity()).hideKeypad();
				
				new StorageHelper.SetProfileDetailsTableTask(new DBTransactionCallBack.SetToDBTaskCallback() {
				
					@Override
					public void onStart() {
						if((mProgressDialog != null)&&(!mProgressDialog.isShowing())){
							mProgressDialog.show();
						}
						
					}
				
					@Override
					public void onFinish(Boolean success) {
						// Cleared before leaving so that the saved image is no longer treated as a
						// pending crop that back would delete.
						finalPhotoUri = null;
						ProfileMainFragment mProfileMainFragment = ProfileMainFragment.newInstance();
						mProfileMainFragment.setProfileFragmentUI();
						if((mProgressDialog != null)&&(mProgressDialog.isShowing())){
							mProgressDialog.dismiss();
						}
						// The user may have left the screen while the save ran.
						if(getActivity() != null)
							getActivity().getSupportFragmentManager().popBackStack();
					}
				}).execute(profile);
			}
			
			
		}
		
		else if(v.getId() ==  R.id.edit_profile_fragment_back_button){
			

			// A cropped file that was never saved is deleted so it does not stay in the Images
			// folder.
			if(finalPhotoUri != null){
				File file = new File(finalPhotoUri.toString());
				file.delete();
			}
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			if(imm.isAcceptingText())
				((ProfileActivity)getActivity()).hideKeypad();
			getActivity().getSupportFragmentManager().popBackStack();
		}
		
		else if(v.getId() == R.id.edit_profile_image)
			
			openImageIntent();
	}
	
	private void openImageIntent() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Edit Image");
		builder.setItems(new CharSequence[] { "Choose from Gallery",
				"Choose from Camera", "Delete Current Image" }, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				switch (which) {
				case 0:
					Intent gallery_intent;
					// On API 18 and lower the picker uses ACTION_GET_CONTENT; newer versions pick
					// straight from the external images collection. Both wrap it in a chooser.
					if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
						gallery_intent = new Intent(Intent.ACTION_GET_CONTENT);
						gallery_intent.setType("image/*");
					} else {
						gallery_intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						gallery_intent.setType("image/*");
					}
					Intent chooser = Intent.createChooser(gallery_intent, "Choose a Picture");
					EditProfileFragment.this.startActivityForResult(chooser, ACTION_REQUEST_GALLERY);
					break;

				case 1:
					Intent getCameraImage = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					File cameraFolder = AHSUtils.scratchFolder(getActivity());
					if (!cameraFolder.exists())
						cameraFolder.mkdirs();
					// A timestamped name keeps each capture from overwriting an earlier one.
					// onActivityResult rebuilds the same path from this field.
					sourceFileName = "/img_" + System.currentTimeMillis()+ ".jpg";
					getCameraImage.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(cameraFolder, sourceFileName)));
				   startActivityForResult(getCameraImage, ACTION_REQUEST_CAMERA);
					break;
					
				case 2:
					// With a pending crop, delete only discards it: the preview returns to the
					// saved image (photoState = 1) or to the default picture (photoState = -1); save treats
					// both as no change.
					if(finalPhotoUri != null){
						File file = new File(finalPhotoUri.toString());
						file.delete();
						
						if(!profile.mUri.equals("")){
							mProfileImage.setImageURI(Uri.parse(profile.mUri));
							photoState = 1;
						}
						else{
							mProfileImage.setImageResource(R.drawable.default_profile);
							finalPhotoUri = null;
							photoState = -1;
						}
						
					}
					else{
						if(!profile.mUri.equals("")){
							photoState =  0;
							mProfileImage.setImageResource(R.drawable.default_profile);
						}
						else
							Toast.makeText(getActivity(), "No image to delete", Toast.LENGTH_SHORT).show();
					}
					
						
				break;

				}
			}
		});
		
		builder.show();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Results that are not RESULT_OK, such as a cancelled camera, gallery or crop, fall
		// through and leave all state unchanged.
		if (requestCode == ACTION_REQUEST_CAMERA && resultCode == Activity.RESULT_OK) 
		{
			File photo = new File(AHSUtils.scratchFolder(getActivity()), sourceFileName);
			Uri photoUri = Uri.fromFile(photo);
			doCrop(photoUri);
		} 
		else if (requestCode == ACTION_REQUEST_GALLERY && resultCode == Activity.RESULT_OK) 
		{
			PhotoURI = data.getData();

			doCrop(PhotoURI);
		} 
		else if (requestCode == PIC_CROP && resultCode == Activity.RESULT_OK) 
		{
			// sourceFileName now names the file doCrop handed to the cropper as EXTRA_OUTPUT. The
			// camera and crop files are cleared then; without a picture the photo stays as it was.
			Bitmap thePic  = AHSUtils.croppedPicture(getActivity(), sourceFileName, data);
			if(thePic == null)
				return;
	
			String fname = "Images";
			File dest = new File(getActivity().getFilesDir(), fname);
			if (!dest.exists())
				dest.mkdir();
			String imageFileName = "img_" + System.currentTimeMillis() + ".jpg";
			File imageFile = new File(dest, imageFileName);
			
			// A second crop before saving replaces the first, so the earlier unsaved file is
			// deleted first.
			if(finalPhotoUri != null)
					deleteImageUri(finalPhotoUri);
			
			// The state depends on whether an image was stored when the screen opened: 2 means the
			// save must also delete the old file, 3 means there is nothing to delete.
			if(!profile.mUri.equals(""))
			      photoState = 2;
			else
				photoState = 3;
			
			// Set before the file is written, so if compressing fails the pending path points to a
			// file that may be incomplete.
			finalPhotoUri = Uri.parse(imageFile.getAbsolutePath());
			
				FileOutputStream out;
				try {
					out = new FileOutputStream(imageFile);
					// Written as JPEG at quality 90 into the app's private Images folder, then
					// read back to 300 through AHSUtils.decodeFile for the preview.
					thePic.compress(Bitmap.CompressFormat.JPEG, 90, out);
					out.flush();
					out.close();
					Bitmap imageBitmap = AHSUtils.decodeFile(new File(finalPhotoUri.toString()), 300);
					mProfileImage.setImageBitmap(imageBitmap);
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}
	
	private void deleteImageUri(Uri photoUri){
		// Uses the Uri's path, which for a Uri parsed from an absolute path is that same path.
		File photoFile = new File(photoUri.getPath());
		photoFile.delete();
	}
	
	/**
	 * Copies src to dst byte for byte, overwriting dst. An empty src produces an empty dst.
	 */
	public void copy(File src, File dst) throws IOException {
		InputStream in = new FileInputStream(src);

		OutputStream out = new FileOutputStream(dst);

		// Transfer bytes from in to out
		byte[] buf = new byte[1024];
		int len;
		// Moves up to 1024 bytes per pass and stops when read returns -1 at the end of the stream.
		while ((len = in.read(buf)) > 0) {
			out.write(buf, 0, len);
		}
		in.close();
		out.close();
	}

	/**
	 * Asks the system crop activity for a 1:1 crop scaled to 256 by 256 pixels. The cropper writes
	 * to a new empty file in the scratch folder, which onActivityResult finds through
	 * sourceFileName.
	 */
	private void doCrop(Uri mCurrentPhotoPath) {
		Intent cropIntent = new Intent("com.android.camera.action.CROP");
		cropIntent.setDataAndType(mCurrentPhotoPath, "image/*");
		cropIntent.putExtra("crop", "true");
		cropIntent.putExtra("aspectX", 1);
		cropIntent.putExtra("aspectY", 1);
		cropIntent.putExtra("outputX", 256);
		cropIntent.putExtra("outputY", 256);
		File cameraFolder = AHSUtils.scratchFolder(getActivity());
		if (!cameraFolder.exists())
			cameraFolder.mkdirs();
		// Overwrites the camera file name, so the PIC_CROP branch reads the crop output and not
		// the original capture.
		sourceFileName = "/img_" + System.currentTimeMillis() + ".jpg";
		File photo = new File(cameraFolder, sourceFileName);
		try {
			// Creating the file beforehand gives the cropper an existing target; if creation
			// fails, the error is only printed and the crop still starts.
			photo.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Uri mCropImageUri = Uri.fromFile(photo);
		cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCropImageUri);
		startActivityForResult(cropIntent, PIC_CROP);
		
	}
}
