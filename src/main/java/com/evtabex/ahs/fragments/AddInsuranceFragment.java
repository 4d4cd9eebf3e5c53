/*
 * Collects a new insurance policy for the active profile: a name, a number, an optional group and
 * optional photos of the card's front and back. Each card photo goes from openImageIntent to a
 * gallery or camera activity. onActivityResult then passes it to doCrop, and the crop result is
 * written as a JPEG under the app's files folder and shown on that side's card view. The
 * sourceFileName field is shared across these steps: it names first the camera capture and later
 * the crop output, while isFront carries the chosen side from doCrop to the crop result. Save
 * builds a ProfileInsurance, appends it to static lists in StorageHelper and ProfileMainFragment,
 * and stores it through an asynchronous task that closes the screen when it finishes.
 */
package com.evtabex.ahs.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import java.util.ArrayList;

/**
 * Serves as the click listener for the six buttons wired in setUpEventListener; onClick tells them
 * apart by view ID.
 */
public class AddInsuranceFragment extends Fragment implements View.OnClickListener{
	private View rootView = null;
	private EditText mName;
	private EditText mPolicy;
	private EditText mGroup;
	/**
	 * Set true by Save and by confirming the skip dialog, after which onResume blanks the text
	 * fields and forgets both photo URIs. openImageIntent resets it, so the onResume that follows
	 * a picker, camera or crop activity keeps what was entered.
	 */
	private boolean isSaved = false;
	private Uri finalFrontPhotoUri = null;
	private Uri finalBackPhotoUri = null;
	private ImageButton mBackButton;
	private Button mSaveButton;
	private TextView mNameTag;
	private TextView mPolicyTag;
	private TextView mGroupTag;
	private ImageView mCardFront;
	private ImageView mCardBack;
	private TextView mTitle;
	private TextView mNameTitle;
	private TextView mPolicyTitle;
	private TextView mGroupTitle;

	private ProgressDialog mProgressDialog;
	private RelativeLayout edit_profile_tab_bar;
	private TextView mInsuranceInfo;
	private TextView mInsuranceCardFrontInfo;
	private TextView mInsuranceCardBackInfo;
	private RelativeLayout mInsuranceInfoLayout;
	private RelativeLayout mInsuranceBackLayout;
	private RelativeLayout mInsuranceFrontLayout;
	private String sourceFileName;
	private Uri PhotoURI;
	/**
	 * Request code for the crop activity. It is never assigned, so it keeps its default 0, which
	 * differs from the four source codes 1 to 4 below.
	 */
	private int PIC_CROP;
	/**
	 * Side being cropped: set in doCrop and read when the crop result arrives, with true meaning
	 * the front card.
	 */
	private boolean isFront;
	private ImageButton reTake1;
	private ImageButton reTake2;
	private ImageButton mDelete1;
	private ImageButton mDelete2;
	/**
	 * Request codes encode source and side: odd values are gallery and even values camera, 1 and 2
	 * are the front, 3 and 4 the back. doCrop maps them back to isFront.
	 */
	private int ACTION_REQUEST_GALLERY_FRONT = 1;
	private int ACTION_REQUEST_CAMERA_FRONT = 2;
	private int ACTION_REQUEST_GALLERY_BACK = 3;
	private int ACTION_REQUEST_CAMERA_BACK = 4;
	/**
	 * Card photo state per side: -1 means none chosen yet, 1 means a cropped photo was saved, 0
	 * means it was deleted. Save attaches a URI only when the state is 1.
	 */
	private int frontCardState = -1;
	private int backCardState = -1;
	public static AddInsuranceFragment newInstance(){
		return new AddInsuranceFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		rootView = inflater.inflate(R.layout.edit_insurance_fragment, container, false);

		// Views must be looked up before listeners can be attached to them, so UIinitializer runs
		// first.
		UIinitializer();
		setUpEventListener();
		return rootView;		
	}

	private void setUpEventListener() {
		mSaveButton.setOnClickListener(this);
		mBackButton.setOnClickListener(this);
		reTake1.setOnClickListener(this);
		reTake2.setOnClickListener(this);
		mDelete1.setOnClickListener(this);
		mDelete2.setOnClickListener(this);
	}
	private void UIinitializer() {
		edit_profile_tab_bar = (RelativeLayout) rootView.findViewById(R.id.edit_profile_tab_bar);
		// The tab bar, save button and section header backgrounds come from AHSLibraryConfig
		// arrays indexed by the current portal, StorageHelper.PORTAL_INDEX.
		edit_profile_tab_bar.setBackgroundResource(AHSLibraryConfig.navigation_bar[StorageHelper.PORTAL_INDEX]);
		// Reuses the progress dialog held statically by ProfileActivity. It may be null, so the
		// save callbacks check it before use.
		mProgressDialog = ProfileActivity.mProgressDialog;

		mCardFront = (ImageView) rootView.findViewById(R.id.insurance_card_front);
		mCardBack = (ImageView) rootView.findViewById(R.id.insurance_card_back);

		mName = (EditText) rootView.findViewById(R.id.edit_insurance_name);
		mPolicy = (EditText) rootView.findViewById(R.id.edit_insurance_policy);
		mGroup = (EditText) rootView.findViewById(R.id.edit_insurance_group);
		
		reTake1 = (ImageButton) rootView.findViewById(R.id.reTake1);
		reTake2 = (ImageButton) rootView.findViewById(R.id.reTake2);
		mDelete1 = (ImageButton) rootView.findViewById(R.id.mDelete1);
		mDelete2 = (ImageButton) rootView.findViewById(R.id.mDelete2);
		
		mBackButton = (ImageButton) rootView.findViewById(R.id.edit_insurance_fragment_back_button);
		mSaveButton = (Button) rootView.findViewById(R.id.edit_insurance_fragment_save_button);
		mTitle = (TextView) rootView.findViewById(R.id.edit_insurance_tv);
		
		mNameTitle = (TextView) rootView.findViewById(R.id.edit_insurance_main_title);
		mGroupTitle = (TextView) rootView.findViewById(R.id.edit_insurance_group_title);
		mPolicyTitle = (TextView) rootView.findViewById(R.id.edit_insurance_policy_title);
		
		mNameTag = (TextView) rootView.findViewById(R.id.edit_insurance_name_tag);
		mPolicyTag = (TextView) rootView.findViewById(R.id.edit_insurance_policy_tag);
		mGroupTag = (TextView) rootView.findViewById(R.id.edit_insurance_group_tag);
		
		mInsuranceInfo = (TextView) rootView.findViewById(R.id.edit_insurance_info);
		mInsuranceCardFrontInfo = (TextView) rootView.findViewById(R.id.edit_insurance_card_front);
		mInsuranceCardBackInfo = (TextView) rootView.findViewById(R.id.edit_insurance_card_back);
		
		mInsuranceInfoLayout = (RelativeLayout) rootView.findViewById(R.id.insurance_info_layout);
		mInsuranceBackLayout = (RelativeLayout) rootView.findViewById(R.id.insurance_back_layout);
		mInsuranceFrontLayout = (RelativeLayout) rootView.findViewById(R.id.insurance_front_layout);
		

		mTitle.setTypeface(MainActivity.GothamBold);
		mSaveButton.setTypeface(MainActivity.GothamBold);
		
		mNameTag.setTypeface(MainActivity.ProximaNovaBold);
		mPolicyTag.setTypeface(MainActivity.ProximaNovaBold);
		mGroupTag.setTypeface(MainActivity.ProximaNovaBold);
		mInsuranceInfo.setTypeface(MainActivity.GothamBold);
		mInsuranceCardFrontInfo.setTypeface(MainActivity.GothamBold);
		mInsuranceCardBackInfo.setTypeface(MainActivity.GothamBold);
		
		mTitle.setShadowLayer(1,0,-2, Color.parseColor("#D8000000"));
		mSaveButton.setShadowLayer(1,0,-1, Color.parseColor("#D8000000"));
		mInsuranceInfo.setShadowLayer(1, 0, -1, Color.parseColor("#D8000000"));
		mInsuranceCardBackInfo.setShadowLayer(1, 0, -1, Color.parseColor("#D8000000"));
		mInsuranceCardFrontInfo.setShadowLayer(1, 0, -1, Color.parseColor("#D8000000"));
		
		mTitle.setText("INSURANCE");
		mSaveButton.setText("SAVE");
		mNameTitle.setText("Add an Insurance");
		mSaveButton.setBackgroundResource(AHSLibraryConfig.edit_save_btn[StorageHelper.PORTAL_INDEX]);

		mInsuranceInfoLayout.setBackgroundResource(AHSLibraryConfig.profile_list_header[StorageHelper.PORTAL_INDEX]);
		mInsuranceBackLayout.setBackgroundResource(AHSLibraryConfig.profile_list_header[StorageHelper.PORTAL_INDEX]);
		mInsuranceFrontLayout.setBackgroundResource(AHSLibraryConfig.profile_list_header[StorageHelper.PORTAL_INDEX]);
		
		// Only the main title, set to the add heading above, stays visible.
		mPolicyTitle.setVisibility(View.GONE);
		mGroupTitle.setVisibility(View.GONE);
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// After a picker returns, this is skipped because openImageIntent cleared isSaved. After
		// Save or skip it runs, so the view starts empty if it is shown again.
		if(isSaved){
			mName.setText("");
			mPolicy.setText("");
			mGroup.setText("");
			finalBackPhotoUri = null;
			finalFrontPhotoUri = null;
		}
		
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.edit_insurance_fragment_save_button){
			// The name and then the number are required, and the first empty one shows a toast and
			// stops the save. The group may be empty.
			if(mName.getText().length() == 0){
				Toast.makeText(getActivity(), "Please enter the policy name", Toast.LENGTH_SHORT).show();
			}
			else if(mPolicy.getText().length() == 0){
				Toast.makeText(getActivity(), "Please enter the policy number", Toast.LENGTH_SHORT).show();
			}
			else{
				AHSAnalytics.trackEvent(getActivity(), "Profile", "Add insurance");
				isSaved = true;
				ProfileInsurance mInsurance = new ProfileInsurance();
				mInsurance.setmPolicyName(mName.getText().toString());
				mInsurance.setmPolicyNumber(mPolicy.getText().toString());
				mInsurance.setmPolicyGroup(mGroup.getText().toString());
				// Links the entry to the profile at PROFILE_ISACTIVE_INDEX in
				// StorageHelper.mProfileDetail.
				mInsurance.setProfileID(StorageHelper.mProfileDetail.get(StorageHelper.PROFILE_ISACTIVE_INDEX).mProfileId);
				// The new ID is the last list entry's ID plus one, not the largest ID. For
				// example, a list ending with ID 7 gives 8, and a null or empty list gives 1.
				if(StorageHelper.mProfileInsuranceList!=null && StorageHelper.mProfileInsuranceList.size()>0){
					int iid= StorageHelper.mProfileInsuranceList.get(StorageHelper.mProfileInsuranceList.size() - 1).InsuranceID + 1;
					mInsurance.setInsuranceID(iid);
				}
				else{
					mInsurance.setInsuranceID(1);
				}
				mInsurance.setNew(true);
				if(frontCardState == 1){
					mInsurance.setmCardFrontUri(finalFrontPhotoUri.toString());
				}
				if(backCardState == 1){
					mInsurance.setmCardBackUri(finalBackPhotoUri.toString());
				}
				if(StorageHelper.mProfileInsuranceList == null){
					StorageHelper.mProfileInsuranceList = new ArrayList<ProfileInsurance>();
				}
				// The entry joins three in-memory lists before the database write starts: the
				// global insurance list, the active profile's list and the list behind
				// ProfileMainFragment's adapter.
				StorageHelper.mProfileInsuranceList.add(mInsurance);
				StorageHelper.mProfileDetail.get(StorageHelper.PROFILE_ISACTIVE_INDEX).mProfileInsuranceInfo.add(mInsurance);
				// Points ProfileMainFragment at the new entry, which is the last index of the
				// active profile's list; with three entries it becomes 2.
				ProfileMainFragment.INSURANCE_CLICK_ITEM = StorageHelper.mProfileDetail.get(StorageHelper.PROFILE_ISACTIVE_INDEX).mProfileInsuranceInfo.size() - 1;
				ProfileMainFragment.mInsuranceInfoList.add(mInsurance);
				// States go back to -1 so a later Save attaches no photo. The URIs themselves are
				// cleared by onResume, since isSaved is now true.
				frontCardState = -1;
				backCardState = -1;
				// Writes the entry asynchronously. onStart shows the progress dialog, and onFinish
				// hides it and leaves the screen whether or not the write succeeded.
				new StorageHelper.SetInsuranceDetailsTableTask(new DBTransactionCallBack.SetToDBTaskCallback(){

					@Override
					public void onFinish(Boolean success) {
						if(mProgressDialog != null && mProgressDialog.isShowing()){
							mProgressDialog.dismiss();
						}
						getActivity().onBackPressed();
					}

					@Override
					public void onStart() {
						if(mProgressDialog != null && !mProgressDialog.isShowing()){
							mProgressDialog.show();
						}
					}
					
				}).execute(mInsurance);
				// Runs right after execute, not in onFinish, so the list refreshes from memory
				// before the database write completes.
				ProfileMainFragment.mInsuranceListAdapter.notifyDataSetChanged();
			}
		}
		else if(v.getId() == R.id.edit_insurance_fragment_back_button)
		{
			// Back asks for confirmation instead of leaving at once; promptDialogCreate decides
			// what happens next.
			Dialog dialog = promptDialogCreate();
			dialog.show();
		}
		else if(v.getId() == R.id.reTake1){
			// Side 1 is the front card and side 2 the back.
			openImageIntent(1);
		}
		else if(v.getId() == R.id.reTake2){
			openImageIntent(2);
		}
		else if(v.getId() == R.id.mDelete1){
			// Delete does nothing until a cropped photo has been saved for that side.
			if(finalFrontPhotoUri != null){
				deleteImage(1 , finalFrontPhotoUri);
			}
		}
		else if(v.getId() == R.id.mDelete2){
			if(finalBackPhotoUri != null){
				deleteImage(2 , finalBackPhotoUri);
			}
		}
	}
	/**
	 * Removes the saved card file and returns the side to the placeholder drawable with state 0,
	 * so Save attaches no URI for it. The URI was made by Uri.parse on an absolute path, so
	 * getPath yields that path. The crop result also calls this to drop the previous photo before
	 * storing a new one.
	 */
	private void deleteImage(int side , Uri photoUri){
		File photoFile = new File(photoUri.getPath());
		photoFile.delete();

		if(side == 1){ 
			finalFrontPhotoUri = null;
			frontCardState = 0;
			mCardFront.setImageResource(R.drawable.card);
		}
		else{
			finalBackPhotoUri = null;
			backCardState = 0;
			mCardBack.setImageResource(R.drawable.card);
		}
	}
	private void openImageIntent(final int side) {
		isSaved = false;
		// Open an Intent to let the user pick between camera or gallery
		final CharSequence[] items = { "Gallery", "Camera" };

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Choose Image Source");
		builder.setItems(items, new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// which is the index into items: 0 is Gallery and 1 is Camera.
				switch (which) {

				/**
				 * Handle the logic to get pictures from the gallery.
				 */
				case 0:
					
					// Opens the gallery.
					if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
						// Up to API 18, GET_CONTENT with an image type is used; later versions
						// pick from the external media store. Both go through a chooser, and
						// onActivityResult reads the picked URI from the result's data.
						Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
						intent.setType("image/*");
						final Intent chooser = Intent.createChooser(intent, "Choose a Picture");
						if(side == 1){
								startActivityForResult(chooser, ACTION_REQUEST_GALLERY_FRONT);
						}else if(side == 2){
								startActivityForResult(chooser, ACTION_REQUEST_GALLERY_BACK);
						}

					} else {
						Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						intent.setType("image/*");
						final Intent chooser = Intent.createChooser(intent, "Choose a Picture");
						if(side == 1){
								startActivityForResult(chooser, ACTION_REQUEST_GALLERY_FRONT);
						}
						else if(side == 2){
								startActivityForResult(chooser, ACTION_REQUEST_GALLERY_BACK);
							
						}
					}

					break;

				/**
				 * Handle the logic to take pictures from the camera.
				 */
				case 1: {
					// Open up the camera's activity.
					Intent getCameraImage = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

					// The camera writes its image to a file in the app's scratch folder, named
					// through EXTRA_OUTPUT, so onActivityResult reads that file and not the result
					// intent.
					File cameraFolder = AHSUtils.scratchFolder(getActivity());

					// The folder must exist before the camera tries to write into it.
					if (!cameraFolder.exists())
						cameraFolder.mkdirs();

					// onActivityResult rebuilds the path from this name in the same scratch folder, so
					// the name must not change before the camera returns.
					sourceFileName = "/img_" + System.currentTimeMillis() + ".jpg";
					getCameraImage.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraFolder, sourceFileName)));

					if(side == 1){
						startActivityForResult(getCameraImage, ACTION_REQUEST_CAMERA_FRONT);
					}
					else if(side == 2){
						startActivityForResult(getCameraImage, ACTION_REQUEST_CAMERA_BACK);
					}
					break;
				}
				default:
					break;
				}
			}
		});

		builder.show();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Camera results ignore data and rebuild the capture's path from sourceFileName, while
		// gallery results take the picked URI from data. All four pass their own request code to
		// doCrop so the side reaches the crop result.
		if (requestCode == ACTION_REQUEST_CAMERA_FRONT && resultCode == Activity.RESULT_OK) {
			final File photo = new File(AHSUtils.scratchFolder(getActivity()), sourceFileName);
			Uri photoUri = Uri.fromFile(photo);
			doCrop(photoUri,ACTION_REQUEST_CAMERA_FRONT);
		} else if(requestCode == ACTION_REQUEST_CAMERA_BACK && resultCode == Activity.RESULT_OK){
			final File photo = new File(AHSUtils.scratchFolder(getActivity()), sourceFileName);
			Uri photoUri = Uri.fromFile(photo);
			doCrop(photoUri,ACTION_REQUEST_CAMERA_BACK);
		} else if (requestCode == ACTION_REQUEST_GALLERY_FRONT && resultCode == Activity.RESULT_OK) {
			PhotoURI = data.getData();
			doCrop(PhotoURI,ACTION_REQUEST_GALLERY_FRONT);

		}
		else if(requestCode == ACTION_REQUEST_GALLERY_BACK && resultCode == Activity.RESULT_OK){
			PhotoURI = data.getData();
			doCrop(PhotoURI,ACTION_REQUEST_GALLERY_BACK);
		}
		
		else if(requestCode == PIC_CROP && resultCode == Activity.RESULT_OK){
			// Reads the crop output named in doCrop, which overwrote sourceFileName before
			// starting the crop, and clears the camera and crop files. Without a picture the card
			// stays as it was.
			Bitmap thePic = AHSUtils.croppedPicture(getActivity(), sourceFileName, data);
			if(thePic == null){
				return;
			}

			// The final card image goes to an Images folder in internal app storage, not the
			// scratch folder, under a fresh timestamped name.
			String fname = "Images";
			File dest = new File(getActivity().getFilesDir(),fname);
			if (!dest.exists()) {
				dest.mkdir();  
			}
			String imageFileName = "img_" + System.currentTimeMillis() + ".jpg";
			File imageFile =  new File(dest, imageFileName);
				// Replacing a side first deletes the earlier file. deleteImage sets the state to
				// 0, so it becomes 1 again only if the new JPEG is written.
				if(isFront){
					if(finalFrontPhotoUri != null){
						deleteImage(1, finalFrontPhotoUri);
					}
					// Stored as a scheme-less URI holding the absolute path, so toString gives the
					// path back for decoding here and for deleting in the skip dialog.
					finalFrontPhotoUri = Uri.parse(imageFile.getAbsolutePath());
					try {
						FileOutputStream out = new FileOutputStream(imageFile); 
						// Compresses at JPEG quality 90 out of 100.
						thePic.compress(Bitmap.CompressFormat.JPEG, 90, out);
						out.flush();
						out.close();
						// Set only after the JPEG is fully written. If an IOException is thrown,
						// the state stays unset and Save ignores the URI.
						frontCardState = 1;
						// The card view shows the file just written, reloaded through
						// AHSUtils.decodeFile, rather than thePic itself.
						Bitmap imageBitmap = AHSUtils.decodeFile(new File(finalFrontPhotoUri.toString()), 300);
						mCardFront.setImageBitmap(imageBitmap);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}else{
					// Same steps as the front branch, applied to the back card's URI, state and
					// view.
					if(finalBackPhotoUri != null){
						deleteImage(2, finalBackPhotoUri);
					}
					finalBackPhotoUri = Uri.parse(imageFile.getAbsolutePath());
					try {
						FileOutputStream out = new FileOutputStream(imageFile); 
						thePic.compress(Bitmap.CompressFormat.JPEG, 90, out);
						out.flush();
						out.close();
						backCardState = 1;
						Bitmap imageBitmap = AHSUtils.decodeFile(new File(finalBackPhotoUri.toString()), 300);
						mCardBack.setImageBitmap(imageBitmap);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
	}
	
	/**
	 * Starts the system crop activity on the given image and names a new empty file in the scratch
	 * folder as its output. Overwriting sourceFileName is what lets the crop result find that
	 * file. The request code only decides isFront; the crop itself is started with PIC_CROP
	 * whatever the source.
	 */
	private void doCrop(Uri mCurrentPhotoPath,int requestCode) {
		final Intent cropIntent = new Intent("com.android.camera.action.CROP");
		// indicate image type and Uri of image
		cropIntent.setDataAndType(mCurrentPhotoPath, "image/*");
		// set crop properties here
		cropIntent.putExtra("crop", "true");
		// indicate aspect of desired crop
		cropIntent.putExtra("aspectX", 86);
		cropIntent.putExtra("aspectY", 54);
		// indicate output X and Y
		cropIntent.putExtra("outputX", 256);
		cropIntent.putExtra("outputY", 160);
		//saving the output
		File cameraFolder = AHSUtils.scratchFolder(getActivity());

		if (!cameraFolder.exists())
			cameraFolder.mkdirs();
		sourceFileName = "/img_" + System.currentTimeMillis() + ".jpg";
		File photo = new File(cameraFolder,sourceFileName);
		try {
			// A failed create is only logged, and the crop is still started with the same output
			// URI.
			photo.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Uri mCropImageUri = Uri.fromFile(photo);
		
		cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCropImageUri);
		if(requestCode == ACTION_REQUEST_CAMERA_FRONT  || requestCode == ACTION_REQUEST_GALLERY_FRONT){
			isFront = true;
		}else if(requestCode == ACTION_REQUEST_CAMERA_BACK  || requestCode == ACTION_REQUEST_GALLERY_BACK){
			isFront = false;
		}
		startActivityForResult(cropIntent, PIC_CROP);

	}
	
	/**
	 * Yes deletes any card files already saved, sets isSaved so onResume clears the form, and goes
	 * back without adding the entry. No just closes the dialog.
	 */
	private AlertDialog promptDialogCreate() {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("Skip adding insurance?")
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				if (finalFrontPhotoUri != null) {
					File file = new File(finalFrontPhotoUri.toString());
					file.delete();
				}
				if (finalBackPhotoUri != null) {
					File file = new File(finalBackPhotoUri.toString());
					file.delete();
				}
				isSaved = true;
				getActivity().onBackPressed();


			}
		})
		.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		return builder.create();
	}
}
