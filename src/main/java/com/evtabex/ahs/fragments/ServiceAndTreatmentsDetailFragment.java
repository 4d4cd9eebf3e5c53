/*
 * Shows the detail page for one child tab of the care-and-services page held in StorageHelper, by
 * filling an HTML template from raw resources and loading it into a JavaScript-enabled web view
 * with call, email and find-a-doctor actions. onCreateView picks the tab by its "position"
 * argument. It either builds the UI at once or first fetches a mission content item, whose
 * callbacks then call UIinitializer. Find a doctor passes five listeners to one NetworkUtil call;
 * each callback bumps a counter and calls launchPhysicianSearch, which opens the search screen
 * once the physician list is ready and the other four lookups have settled. Results are shared
 * through static lists on PhysicianSearchFromSAndT and StorageHelper.
 */
package com.evtabex.ahs.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.evtabex.ahs.activities.MainActivity;
import com.evtabex.ahs.activities.R;
import com.evtabex.ahs.activities.VideoViewActivity;
import com.evtabex.ahs.activities.YouTubeVideoActivity;
import com.evtabex.ahs.application.AHS;
import com.evtabex.ahs.database.StorageHelper;
import com.evtabex.ahs.model.ChildTab;
import com.evtabex.ahs.model.City;
import com.evtabex.ahs.model.Gender;
import com.evtabex.ahs.model.Language;
import com.evtabex.ahs.model.MissionContentItem;
import com.evtabex.ahs.model.PhysicianInfo;
import com.evtabex.ahs.model.PhysicianNPI;
import com.evtabex.ahs.model.Speciality;
import com.evtabex.ahs.networks.NetworkUtil;
import com.evtabex.ahs.networks.TransactionCallBack;
import com.evtabex.ahs.resources.AHSLibraryConfig;
import com.evtabex.ahs.utils.AHSAnalytics;
import com.evtabex.ahs.utils.AHSUtils;
import com.evtabex.ahs.widget.AHSWebViewClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Suppresses the lint warnings for enabling JavaScript and for the hard-coded cache path set in
 * UIinitializer.
 */
@SuppressLint({ "SetJavaScriptEnabled", "SdCardPath" })
public class ServiceAndTreatmentsDetailFragment extends Fragment implements View.OnClickListener {

	// Set by newInstance, or taken from the activity in onCreateView when null; toggled by the
	// profile button and handed to the web view client and the search screen.
	private SlidingMenu mSlidingMenu;
	private RelativeLayout service_and_treatments_detail_tab_bar;
	private ImageButton service_and_treatments_detail_fragment_profile_button, service_and_treatments_detail_fragment_back_button;
	private TextView service_and_treatments_detail_fragment_tv, call, email, find_a_doctor;
	private WebView webview;
	// Inflated in onCreateView; UIinitializer finds every view inside it, so it must run after
	// inflation.
	private View rootView = null;
	private ChildTab mChildTab;
	// Index into StorageHelper.mCareAndServices.ChildTabs that selects the tab shown.
	private int position;
	// The activity's shared dialog: request onStart callbacks show it, and it is dismissed when
	// the mission content arrives or the search screen opens.
	private ProgressDialog mProgressDialog;
	// Each counter records how many times one of the five lookups has finished, by success or
	// error; they are zeroed before a search starts and after the search screen opens.
	int npitask_count=0;
	int langtask_count=0;
	int citytask_count=0;
	int spetask_count=0;
	int gendertask_count=0;
	// Null when mission content is turned off or the fetch failed, in which case the mission
	// placeholder in the page becomes empty.
	private MissionContentItem mMissionContentItem = null;

	// Dispatches on the clicked view's id; the views are wired to this method only in
	// setUpEventListener.
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.service_and_treatments_detail_fragment_back_button) {
			getActivity().getSupportFragmentManager().popBackStack();
		} else if (v.getId() == R.id.service_and_treatments_detail_fragment_profile_button) {
			mSlidingMenu.toggle();
		} else if (v.getId() == R.id.call) {
			try {
				AHSAnalytics.trackEvent(getActivity(), "Service and Treatments Detail", "Place call", StorageHelper.mCareAndServices.PageTitle);
				// Any exception from the tracking call or from building the dial confirmation ends
				// in a "Call Failed" toast instead of a crash.
				promptDialogCreate(mChildTab.ChildTabPhone).show();
			} catch (Exception e) {
				Toast.makeText(getActivity(), "Call Failed", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		} else if (v.getId() == R.id.email) {
			String email = "mailto:" + mChildTab.ChildTabEmail;
			try {
				AHSAnalytics.trackEvent(getActivity(), "Service and Treatments Detail", "Send email", StorageHelper.mCareAndServices.PageTitle);
				// Takes the address back out of the mailto URI and opens an email intent with
				// empty strings for the other three arguments.
				MailTo mt = MailTo.parse(email);
				startActivity(AHSUtils.newEmailIntent(getActivity(), mt.getTo(), "", "", ""));
			} catch (Exception e) {
				Toast.makeText(getActivity(), "Email Sending Failed", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		} else if(v.getId() == R.id.find_a_doctor){

			// Refreshes the shared connectivity flag on a background thread; the check below reads
			// whatever value the flag holds when it runs, such as the one set in onResume.
			new Thread(new Runnable() {
				@Override
				public void run() {
					NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION = AHSUtils.isOnlineWithDataConnection();				
				}
			}).start();
			// Disabled so repeated taps don't start another search; it is made clickable again in
			// launchPhysicianSearch, in the physician request's onError and in the offline branch.
			find_a_doctor.setClickable(false);
			// Clears the static results of an earlier search so they can't satisfy
			// launchPhysicianSearch's checks before the new answers arrive.
			PhysicianSearchFromSAndT.mPhysicianSpecialityfilteredList = null;
			PhysicianSearchFromSAndT.mPhysicianInfofilteredList = null;
			PhysicianSearchFromSAndT.mPhysicianCityfilteredList = null;
			PhysicianSearchFromSAndT.mPhysicianLanguagefilteredList = null;
			if(NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION){
				AHSAnalytics.trackEvent(getActivity(), "Service and Treatments Detail", "Find a doctor", StorageHelper.mCareAndServices.PageTitle);
				StringBuilder url = new StringBuilder();
				url.append(AHSLibraryConfig.AHSAPI.PHYSICIAN_SEARCH.getPath(StorageHelper.COE_ID));
				url.append("sub_specs=");
				url.append(Uri.encode(mChildTab.ChildMobileSpecialties));
				if(StorageHelper.USER_LOCATION!=null)
					url.append("&").append("lat="+StorageHelper.USER_LOCATION.getLatitude()+"&lng="+StorageHelper.USER_LOCATION.getLongitude());
				// The specialties are URL-encoded, so "sub_specs=Heart Care" is sent as
				// "sub_specs=Heart%20Care". Latitude and longitude are appended only when a user
				// location is known.
				getPhysicianByName(url.toString().replaceAll(" ", "%20"));
				
			}else{
				// No request was sent, so the button is re-enabled at once.
				find_a_doctor.setClickable(true);
				if(!NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION)
					Toast.makeText(AHS.getContext(), "This Facility Requires Internet Access, Please Check Internet Connection", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	// Releases the web view: steps back, drops focus and history, then destroys it, catching any
	// failure from destroy.
	@Override
	public void onDestroy(){	
		super.onDestroy();
		// The web view only exists once the UI has been initialized
		if(webview==null)
			return;
		webview.goBack();
		webview.clearFocus();
		webview.clearHistory();
		try {
			webview.destroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Nulling the field makes the null checks in onPause and onResume skip the destroyed view.
		webview = null;
	}
	
	@Override
	public void onPause(){
		super.onPause();		
		// The web view is still null while the mission content request is pending, because
		// UIinitializer hasn't run yet.
		if(webview!=null)
			webview.onPause();
	}
		
	@Override
	public void onResume(){
		super.onResume();
		// Refreshes the connectivity flag each time the screen returns, so a later find-a-doctor
		// tap reads a recent state.
		new Thread(new Runnable() {
			@Override
			public void run() {
				NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION = AHSUtils.isOnlineWithDataConnection();				
			}
		}).start();
		if(webview!=null)
			webview.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only inflates; the child views are looked up later in UIinitializer.
		rootView = inflater.inflate(R.layout.service_and_treatments_detail_fragment, container, false);
		AHSAnalytics.trackScreenView(getActivity(), "Service and Treatments Detail");
		// Uses the activity's dialog instead of creating one, so all requests here show and
		// dismiss the same dialog.
		mProgressDialog = MainActivity.mProgressDialog;	
		// position comes from the arguments, which an instance the system recreates gets back, and
		// must index into the current page's ChildTabs. Such an instance takes the menu from the
		// activity.
		position = getArguments().getInt("position");
		if (mSlidingMenu == null)
			mSlidingMenu = ((MainActivity) getActivity()).getSlidingMenu();
		// Throws IndexOutOfBoundsException if position lies outside the current ChildTabs list.
		mChildTab = StorageHelper.mCareAndServices.ChildTabs.get(position);
		
		// With mission content on, building the UI waits for the mission content request to
		// answer, by success or error.
		if (StorageHelper.SHOW_MISSION_CONTENT) {
			getMissionContentItem(mChildTab.ChildPageTags);
		} else {
			UIinitializer();
		}
		return rootView;
	}
	
	// Get the mission content item
	private void getMissionContentItem(String tags) {
		// onStart shows the progress dialog; onSuccess keeps the item and onError clears it, and
		// both then build the UI and dismiss the dialog.
		NetworkUtil.getMissionContentItem(new TransactionCallBack.JsonTransactionCallBackListener<MissionContentItem>() {
			@Override
			public void onSuccess(MissionContentItem result) {
				mMissionContentItem = result;
				Log.d("Mission Content", "Got mission content item: " + result.MissionContentTitle);
				UIinitializer();
				if (mProgressDialog!=null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			}
			
			@Override
			public void onError(Exception exception) {
				Log.d("Mission Content", "Mission content item is null");
				mMissionContentItem = null;
				UIinitializer();
				if (mProgressDialog!=null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			}
			
			@Override
			public void onStart() {
				if (mProgressDialog!=null && !mProgressDialog.isShowing()) {
					mProgressDialog.show();
				}
			}
		}, MissionContentItem.class, AHS.getContext(), mChildTab.ChildPageTags);
	}

	// Routes both tab bar buttons and the three actions to onClick, and makes find a doctor
	// clickable for a fresh view.
	private void setUpEventListener() {
		service_and_treatments_detail_fragment_profile_button.setOnClickListener(this);
		service_and_treatments_detail_fragment_back_button.setOnClickListener(this);
		find_a_doctor.setClickable(true);
		call.setOnClickListener(this);
		email.setOnClickListener(this);
		find_a_doctor.setOnClickListener(this);
	}

	// Deprecation covers the app cache settings; NewApi covers calls such as setAllCaps and
	// setLayerType.
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void UIinitializer() {
		// The mission content answer may come after the user has left this screen.
		if (getActivity() == null)
			return;
		service_and_treatments_detail_tab_bar = (RelativeLayout) rootView.findViewById(R.id.service_and_treatments_detail_tab_bar);
		service_and_treatments_detail_fragment_profile_button = (ImageButton) rootView.findViewById(R.id.service_and_treatments_detail_fragment_profile_button);
		service_and_treatments_detail_fragment_back_button = (ImageButton) rootView.findViewById(R.id.service_and_treatments_detail_fragment_back_button);
		service_and_treatments_detail_fragment_tv = (TextView) rootView.findViewById(R.id.service_and_treatments_detail_fragment_tv);
		webview = (WebView) rootView.findViewById(R.id.service_and_treatments_detail_web_view);
		call = (TextView) rootView.findViewById(R.id.call);
		email = (TextView) rootView.findViewById(R.id.email);
		find_a_doctor = (TextView) rootView.findViewById(R.id.find_a_doctor);

		// The tab bar background is picked from the config array by the current portal index.
		service_and_treatments_detail_tab_bar.setBackgroundResource(AHSLibraryConfig.navigation_bar[StorageHelper.PORTAL_INDEX]);

		service_and_treatments_detail_fragment_tv.setTypeface(MainActivity.GothamBold);
		call.setTypeface(MainActivity.LatoRegular);
		email.setTypeface(MainActivity.LatoRegular);
		find_a_doctor.setTypeface(MainActivity.LatoRegular);

		service_and_treatments_detail_fragment_tv.setShadowLayer(1, 0, -2, Color.parseColor("#D8000000"));
		service_and_treatments_detail_fragment_tv.setAllCaps(true);
		// The title comes from the menu item list at the carousel's last selection, not from the
		// child tab's title.
		service_and_treatments_detail_fragment_tv.setText(StorageHelper.MENU_ITEM_LIST.get(CarouselFragment.last_selection_indicator));
		

		// Renders the web view in software instead of through the hardware layer.
		webview.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
		WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAppCacheEnabled(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setAppCachePath("/data/data/com.evtabex.ahs/cache");
		// App cache is enabled, but LOAD_NO_CACHE makes loads skip the cache and go to the
		// network.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAllowFileAccess(true);
        
        // Uses the client built by AHSWebViewClient from the activity, the sliding menu, a true
        // flag and the "Related Content" label.
        webview.setWebViewClient(AHSWebViewClient.newInstance((MainActivity) getActivity(), mSlidingMenu, true, "Related Content"));
		webview.setWebChromeClient(new WebChromeClient());
		
		JSInterface jsInterface = new JSInterface(AHS.getContext());
		// Exposes jsInterface to page scripts as window.Android, so the templates can call
		// Android.playVideoInFragment(uri).
		webview.addJavascriptInterface(jsInterface, "Android");

		setUpEventListener();
		
		// Get the service and treatment page HTML from resources.
        String serviceTreatmentHtml = "";
        String missionContentHtmlItem = "";
        StringBuilder stringBuilder = null;
        // readLine strips line endings, so the template's lines are joined with no newline between
        // them.
        InputStream inputStream = getActivity().getResources().openRawResource(R.raw.servicetreatment);
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line;

        try {
            stringBuilder = new StringBuilder();

            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
        }catch (IOException e){
            // A null builder leaves serviceTreatmentHtml empty, so the mission insert below is
            // skipped and an empty page loads.
            stringBuilder = null;
        }finally{
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        if (stringBuilder!=null) {
        	serviceTreatmentHtml = stringBuilder.toString();
		}
        // ChildTabContent is HTML that Html.fromHtml flattens to plain text before escaping, so
        // for example "<p>A &amp; B</p>" becomes "A & B" and then "A &amp; B", and the content's
        // own tags never reach the page.
        serviceTreatmentHtml = serviceTreatmentHtml.replace("##BODYCONTENT##", "<h3>" + htmlText(mChildTab.ChildTabTitle) + "</h3>" + htmlText(Html.fromHtml(mChildTab.ChildTabContent).toString()));
        
        // Add mission content to the HTML if it is available
        if (mMissionContentItem != null) {
        	// Load the appropriate HTML for video/non-video
        	inputStream = getActivity().getResources().openRawResource(mMissionContentItem.IsVideoContent ? R.raw.missionvideo : R.raw.missionnonvideo);
        	bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        	stringBuilder = new StringBuilder();
        	// The video template is opened again and read, then ##VIDEOURI## and ##THUMBNAILURI##
        	// are replaced with the escaped video link and the thumbnail worked out from it.
        	if (mMissionContentItem.IsVideoContent) {
        		// Load the video template
                try {
                	inputStream.close();
                	inputStream = getActivity().getResources().openRawResource(R.raw.missionvideo);
                	bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                	stringBuilder = new StringBuilder();

                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    
                    missionContentHtmlItem = stringBuilder.toString();
                    // Add the video link to the HTML
                    missionContentHtmlItem = missionContentHtmlItem.replace("##VIDEOURI##", htmlText(mMissionContentItem.VideoLink));
                    // Add the thumbnail link to the HTML
                    missionContentHtmlItem = missionContentHtmlItem.replace("##THUMBNAILURI##", htmlText(mMissionContentItem.extractThumbnailFromVideo(mMissionContentItem.VideoLink)));
                    inputStream.close();
                }catch (IOException e){
                	// On failure the item stays empty, so the mission placeholders are not filled
                	// and ##MISSIONCONTENT## is replaced with nothing.
                	missionContentHtmlItem = "";
                }
			} else {
				try {
					stringBuilder = new StringBuilder();
                    
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    
                    missionContentHtmlItem = stringBuilder.toString();
                    inputStream.close();
				} catch (IOException e) {}
			}
        	
        	// The summary is escaped before the read-more anchor is added, so the anchor's own
        	// markup stays live HTML.
        	String summary = htmlText(mMissionContentItem.Summary);
        	
        	// A link with a title gives a link labelled with that title, a link alone gives "Read
        	// more", and no link adds nothing; both fields must be non-null, since isEmpty is
        	// called on them directly.
        	if (!mMissionContentItem.ReadMoreLink.isEmpty() && !mMissionContentItem.ReadMoreTitle.isEmpty()) {
				summary = summary + " <a href=\"" + htmlText(mMissionContentItem.ReadMoreLink) + "\">" + htmlText(mMissionContentItem.ReadMoreTitle) + "</a>";
        	} else if (!mMissionContentItem.ReadMoreLink.isEmpty()) {
        		summary = summary + " <a href=\"" + htmlText(mMissionContentItem.ReadMoreLink) + "\">Read more</a>";
			}
        	
        	// If we didn't receive the mission content HTML from the resources, then don't fill it with mission content
        	if (!missionContentHtmlItem.isEmpty()) {
        		missionContentHtmlItem = missionContentHtmlItem.replace("##CONTENTTITLE##", htmlText(mMissionContentItem.MissionContentTitle));
        		// The summary is inserted as is, because its text and link parts were each escaped
        		// above.
        		missionContentHtmlItem = missionContentHtmlItem.replace("##CONTENTTEXT##", summary);
        	}
        }
        
        if (!serviceTreatmentHtml.isEmpty()) {
        	// With no mission item, missionContentHtmlItem is still "", so this removes the
        	// placeholder from the page.
        	serviceTreatmentHtml = serviceTreatmentHtml.replace("##MISSIONCONTENT##", missionContentHtmlItem);
		}
        
        // Load the data
        webview.loadDataWithBaseURL("file:///android_asset", serviceTreatmentHtml, "text/html", "utf-8", null);
	}

	// Returns "" for null; otherwise it escapes characters such as <, > and &, so "a<b" becomes
	// "a&lt;b".
	private static String htmlText(String text) {
		return text == null ? "" : TextUtils.htmlEncode(text);
	}

	// The position goes both into the field and into the arguments bundle, which a recreated
	// instance gets back; the sliding menu exists only in the field, hence the fallback in
	// onCreateView.
	public static ServiceAndTreatmentsDetailFragment newInstance(Context context, SlidingMenu mSlidingMenu, int position) {
		ServiceAndTreatmentsDetailFragment service_and_treatments_detail_fragment = new ServiceAndTreatmentsDetailFragment();
		service_and_treatments_detail_fragment.mSlidingMenu = mSlidingMenu;
		service_and_treatments_detail_fragment.position = position;
		Bundle arguments = new Bundle();
		arguments.putInt("position", position);
		service_and_treatments_detail_fragment.setArguments(arguments);
		return service_and_treatments_detail_fragment;
	}
	
	// Zeroes all five counters and clears all five static result lists, then hands NetworkUtil one
	// listener each for physicians, cities, specialities, languages and genders, plus the search
	// URL.
	public void getPhysicianByName(final String url) {
	     npitask_count = 0;
	     langtask_count = 0;
	     citytask_count = 0;
	     spetask_count = 0;
	     gendertask_count = 0;
	     PhysicianSearchFromSAndT.mPhysicianGenderfilteredList=null;
	     PhysicianSearchFromSAndT.mPhysicianLanguagefilteredList=null;
	     PhysicianSearchFromSAndT.mPhysicianSpecialityfilteredList=null;
	     PhysicianSearchFromSAndT.mPhysicianInfofilteredList=null;
	     PhysicianSearchFromSAndT.mPhysicianCityfilteredList =null;
	     NetworkUtil.getPhysicianByName(new TransactionCallBack.JsonArrayTransactionCallBackListener<PhysicianNPI>() {				
			@Override
			public void onSuccess(List<PhysicianNPI> result) {
				// For each returned NPI, the cached PhysicianInfo with the same npi, compared
				// ignoring case, is reused; otherwise a partial entry is built and appended to
				// both caches, and result order is kept in the filtered list.
				int resultsize = result.size();
				int totalsize=0;
				if(StorageHelper.mPhysicianInfoList!=null)
					totalsize=StorageHelper.mPhysicianInfoList.size();
				
				PhysicianSearchFromSAndT.mPhysicianInfofilteredList = new ArrayList<PhysicianInfo>();
				
				for (int i = 0; i < resultsize; i++) {
					String npid = result.get(i).npi;
					boolean isfound=false;
					for (int j = 0; j < totalsize; j++) {
						PhysicianInfo mPhysicianInfo = StorageHelper.mPhysicianInfoList.get(j);
						if(mPhysicianInfo.npi.equalsIgnoreCase(npid)){
							PhysicianSearchFromSAndT.mPhysicianInfofilteredList.add(mPhysicianInfo);
							isfound=true;
							break;
						}
					}
					if(!isfound){
						PhysicianInfo mPhysicianInfo = new PhysicianInfo();
						PhysicianNPI mPhysicianNpi = result.get(i);
						mPhysicianInfo.npi= result.get(i).npi;
			    		mPhysicianInfo.full_name_string= result.get(i).full_name_string;
			    		mPhysicianInfo.image= result.get(i).image;
			    		mPhysicianInfo.specialtyList= result.get(i).specialtyList;
			    		// Zero marks an entry holding only the summary fields copied from the
			    		// search result.
			    		mPhysicianInfo.isFullInfoAvailable=0;
			    		PhysicianSearchFromSAndT.mPhysicianInfofilteredList.add(mPhysicianInfo);
			    		if(StorageHelper.mPhysicianInfoList==null)
			    			StorageHelper.mPhysicianInfoList = new ArrayList<PhysicianInfo>();
			    		StorageHelper.mPhysicianInfoList.add(mPhysicianInfo);

			    		if(StorageHelper.mPhysicianNPIList==null)
			    			StorageHelper.mPhysicianNPIList = new ArrayList<PhysicianNPI>();
			    		StorageHelper.mPhysicianNPIList.add(mPhysicianNpi);
					}
				}
				// The physician list is now non-null, the one condition in launchPhysicianSearch
				// that no counter can replace.
				npitask_count++;
				launchPhysicianSearch();
			}
			@Override
			public void onStart() {
				if(mProgressDialog!=null && !mProgressDialog.isShowing())
					mProgressDialog.show();
			}
			@Override
			public void onError(Exception exception) {
				// The physician list stays null here, so launchPhysicianSearch will not open the
				// screen and only re-enables the button.
				find_a_doctor.setClickable(true);
				npitask_count++;
				if(mProgressDialog!=null && mProgressDialog.isShowing())
	        		mProgressDialog.dismiss();
	        	try {
	        		// A null message makes toString throw, which the catch absorbs.
	        		Toast.makeText(getActivity(), exception.getMessage().toString(), Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
	        	launchPhysicianSearch();
			}
		}, new TransactionCallBack.JsonArrayTransactionCallBackListener<City>() {				
			@Override
			public void onSuccess(List<City> result) {
				// The city list is stored as returned and is only read by the search screen.
				PhysicianSearchFromSAndT.mPhysicianCityfilteredList =result;
				citytask_count++;
				launchPhysicianSearch();
			}
			@Override
			public void onStart() {
				if(mProgressDialog!=null && !mProgressDialog.isShowing())
					mProgressDialog.show();
			}

			@Override
			public void onError(Exception exception) {
				// A failed lookup leaves its list null, but the raised counter still satisfies its
				// check in launchPhysicianSearch.
				citytask_count++;
				launchPhysicianSearch();
			}
		}, new TransactionCallBack.JsonArrayTransactionCallBackListener<Speciality>() {				
			@Override
			public void onSuccess(List<Speciality> result) {
				PhysicianSearchFromSAndT.mPhysicianSpecialityfilteredList =result;
				spetask_count++;
				launchPhysicianSearch();
			}
			@Override
			public void onStart() {
				if(mProgressDialog!=null && !mProgressDialog.isShowing())
					mProgressDialog.show();
			}
			@Override
			public void onError(Exception exception) {
				spetask_count++;
				launchPhysicianSearch();
			}
		}, new TransactionCallBack.JsonArrayTransactionCallBackListener<Language>() {				
			@Override
			public void onSuccess(List<Language> result) {
				PhysicianSearchFromSAndT.mPhysicianLanguagefilteredList = result;
				langtask_count++;
				launchPhysicianSearch();
			}
			@Override
			public void onStart() {
				if(mProgressDialog!=null && !mProgressDialog.isShowing())
					mProgressDialog.show();
			}
			@Override
			public void onError(Exception exception) {
				langtask_count++;
				launchPhysicianSearch();
			}
		}, new TransactionCallBack.JsonArrayTransactionCallBackListener<Gender>() {			
			@Override
			public void onSuccess(List<Gender> result) {
				PhysicianSearchFromSAndT.mPhysicianGenderfilteredList = result;
				gendertask_count++;
				launchPhysicianSearch();
			}
			@Override
			public void onStart() {
				if(mProgressDialog!=null && !mProgressDialog.isShowing())
					mProgressDialog.show();
			}
			@Override
			public void onError(Exception exception) {
				gendertask_count++;
				launchPhysicianSearch();
			}
		},url);
	}
	
	
	private void launchPhysicianSearch(){
		// The search opens only when the physician list is non-null. The speciality, gender,
		// language and city lists may be null once their request has finished, whether it
		// succeeded or failed. Every callback calls this method, so whichever request finishes
		// last opens the screen.
		if(PhysicianSearchFromSAndT.mPhysicianInfofilteredList!=null &&
				(PhysicianSearchFromSAndT.mPhysicianSpecialityfilteredList!=null || spetask_count>0) &&
				(PhysicianSearchFromSAndT.mPhysicianLanguagefilteredList!=null || langtask_count>0 )&&
				(PhysicianSearchFromSAndT.mPhysicianCityfilteredList !=null || citytask_count>0) &&
				(PhysicianSearchFromSAndT.mPhysicianGenderfilteredList!=null || gendertask_count>0) ) {
			// All lookups have settled, so the dialog opened by the requests' onStart callbacks is
			// closed here.
			if(mProgressDialog!=null && mProgressDialog.isShowing())
				mProgressDialog.dismiss();
			// Zeroing the counters means a later callback of this search can't reopen the screen
			// on counters alone.
			npitask_count=0;
			langtask_count=0;
		    citytask_count=0;
		    spetask_count=0;
		    gendertask_count=0;
			((MainActivity) getActivity()).switchFragment(PhysicianSearchFromSAndT.newInstance(getActivity(),mSlidingMenu, false, mChildTab.ChildMobileSpecialties));
		}
		// Runs on every call, so the button becomes clickable again as soon as the first lookup
		// finishes.
		find_a_doctor.setClickable(true);
}

	// Builds a dialog that can't be dismissed by back or outside taps; "Yes" opens the dialer with
	// the number filled in, and "No" only closes it.
	private AlertDialog promptDialogCreate (final String number){

    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    	builder.setCancelable(false);
    	builder.setTitle(StorageHelper.PORTAL_NAME);
    	builder.setMessage("Do you wish to call "+number+"?")
    	       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
    	           public void onClick(DialogInterface dialog, int id) {
    	        	   
    	        	   try {
	        			   // ACTION_DIAL opens the dialer without placing the call, so no call
	        			   // permission is needed.
	        			   getActivity().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
					   } catch (Exception e) {
						   Toast.makeText(getActivity(), "Call Failed", Toast.LENGTH_SHORT).show();
						   e.printStackTrace();
					   }
    	           }
    	       })
    	       .setNegativeButton("No", new DialogInterface.OnClickListener() {
    	           public void onClick(DialogInterface dialog, int id) {
    	           }
    	       });
    	return builder.create();
    }
	
	// Non-static inner class, so its methods can start activities through this fragment.
	public class JSInterface {
		Context mContext;

		JSInterface(Context ctx){
			mContext = ctx;
		}

		@JavascriptInterface
		public void playVideoInFragment(String uri) {
			Intent intent = null;
			if (uri.toLowerCase(Locale.US).contains("youtube.com/") || uri.toLowerCase(Locale.US).contains("youtu.be/")) {
				intent = new Intent(mContext, YouTubeVideoActivity.class);
			} else if (uri.toLowerCase(Locale.US).contains(".mp4")) {
				intent = new Intent(mContext, VideoViewActivity.class);
			}
			
			if (intent != null) {
				intent.putExtra("Uri", uri);
				// The target activity gets the URI as the "Uri" extra.
				startActivity(intent);
			}
		}
	}
}
