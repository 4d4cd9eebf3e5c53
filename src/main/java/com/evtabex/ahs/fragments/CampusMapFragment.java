/*
 * Shows the portal's campus map page in a WebView, deciding on each fresh load whether to refetch
 * it or serve it from the WebView cache. onResume either resumes an already loaded page or posts a
 * runnable 200 ms later that checks connectivity and a per-portal timestamp in SharedPreferences,
 * picks the cache mode, and loads StorageHelper's campus map link. MyWebViewClient drives
 * MainActivity's shared progress dialog and sets isWebviewLoaded, which makes later resumes skip
 * the reload. onPause drops a pending load and pauses the WebView, and onDestroy clears and
 * destroys it.
 */
package com.evtabex.ahs.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.evtabex.ahs.activities.MainActivity;
import com.evtabex.ahs.activities.R;
import com.evtabex.ahs.database.StorageHelper;
import com.evtabex.ahs.networks.NetworkUtil;
import com.evtabex.ahs.resources.AHSLibraryConfig;
import com.evtabex.ahs.utils.AHSAnalytics;
import com.evtabex.ahs.utils.AHSUtils;

import java.util.Date;

@SuppressLint({ "SetJavaScriptEnabled", "SdCardPath" })
public class CampusMapFragment extends Fragment implements OnClickListener {
	private ViewGroup rootView = null;
	private WebView mWebView;
	private WebSettings mWebViewSettings;
	private ImageButton campus_map_fragment_home_button;
	private ImageButton campus_map_fragment_profile_button;
	// Set on the first resume only, so every age check and stored timestamp of this instance uses
	// that moment.
	private Date curDate;
	private RelativeLayout campus_map_fragment_tab_bar;
	private SharedPreferences MyPrefs;
	private SlidingMenu mSlidingMenu;
	private TextView campus_map_fragment_tv;
	// Set by the web client when a page finishes; onResume then only resumes the WebView instead
	// of loading again.
	private boolean isWebviewLoaded = false;
	// Runs the delayed first load; onPause takes back what has not run yet.
	private final Handler mHandler = new Handler();
	

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// History is cleared and the WebView destroyed before the reference is dropped; a failure
		// in destroy is only printed.
		mWebView.goBack();
		mWebView.clearFocus();
		mWebView.clearHistory();
		try {
			mWebView.destroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mWebView = null;
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// A first load still waiting is dropped; the next resume posts it again.
		mHandler.removeCallbacksAndMessages(null);
		// Pauses the WebView's own processing while the fragment is not visible.
		mWebView.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();
		if (curDate == null)
			curDate = new Date();
		
		// The connectivity check runs here and stores its answer in a shared static flag, which the
		// delayed load below reads.
		NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION = AHSUtils.isOnlineWithDataConnection();
		if(isWebviewLoaded){
			mWebView.onResume();
		}else{
			// The load runs 200 ms after the resume.
			Runnable updateMapRunnable = new Runnable() {
			 @Override
			 public void run() {
				if (NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION) {
					// The stored value is keyed by portal id, so each portal keeps its own last
					// refresh time; 0 means never refreshed.
					MyPrefs = getActivity().getSharedPreferences("AHS_PREFERENCES",Context.MODE_PRIVATE);
					long CAMPUS_MAP_LAST_UPDATE_DATE_IN_MS = MyPrefs.getLong("CAMPUS_MAP" + StorageHelper.PORTAL_ID,
									0);
					if (CAMPUS_MAP_LAST_UPDATE_DATE_IN_MS != 0) {
						Date CAMPUS_MAP_LAST_UPDATE_DATE = new Date(CAMPUS_MAP_LAST_UPDATE_DATE_IN_MS);
						// Whole hours since the last refresh, truncated: 30.9 hours becomes 30.
						// With a limit of 24, 30 forces a refetch while 10 reads from the cache.
						int hoursSinceUpdate = (int) ((curDate.getTime() - CAMPUS_MAP_LAST_UPDATE_DATE.getTime()) / (1000 * 60 * 60));
						if (hoursSinceUpdate < AHSLibraryConfig.CAMPUS_UPDATE_DURATION_IN_HOURS)
							mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
						else
							updateCampusMapData();
					} else {
						updateCampusMapData();
					}

				} else {
					// Offline, the cached copy is used, and the network only when nothing is
					// cached.
					mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
				}
				
				if (StorageHelper.campus_map_link.Mobile_Link_URL != null) {
					// Loading starts whichever cache mode was chosen above; with no link the
					// fragment removes itself by popping the back stack.
					mWebView.loadUrl(StorageHelper.campus_map_link.Mobile_Link_URL);
				}else{
						getActivity().getSupportFragmentManager().popBackStack();
				}
				

			}

			private void updateCampusMapData() {
				// Forces a network load and records curDate as the new refresh time, so the next
				// loads within the limit use the cache.
				mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
				MyPrefs = getActivity().getSharedPreferences("AHS_PREFERENCES", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = MyPrefs.edit();
				editor.putLong("CAMPUS_MAP" + StorageHelper.PORTAL_ID, curDate.getTime());
				editor.commit();
			}
			
		};
		// A pause within these 200 ms removes this runnable, and the next resume posts it again.
		mHandler.postDelayed(updateMapRunnable, 200);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// An instance the system recreates has no menu from newInstance: take the activity's.
		if (mSlidingMenu == null)
			mSlidingMenu = ((MainActivity) getActivity()).getSlidingMenu();
		rootView = (ViewGroup) inflater.inflate(R.layout.campus_map_fragment, container, false);
		AHSAnalytics.trackScreenView(getActivity(), "Campus Map");
		UIinitializer();
		setUpEventListener();
		return rootView;
	}

	private void setUpEventListener() {
		campus_map_fragment_profile_button.setOnClickListener(this);
		campus_map_fragment_home_button.setOnClickListener(this);
	}

	private void UIinitializer() {

		campus_map_fragment_tab_bar = (RelativeLayout) rootView.findViewById(R.id.campus_map_fragment_tab_bar);
		campus_map_fragment_profile_button = (ImageButton) rootView.findViewById(R.id.campus_map_fragment_profile_button);
		campus_map_fragment_home_button = (ImageButton) rootView.findViewById(R.id.campus_map_fragment_home_button);
		campus_map_fragment_tv=(TextView) rootView.findViewById(R.id.campus_map_fragment_tv);
		mWebView = (WebView) rootView.findViewById(R.id.campus_map_fragment_webview);
		// A view built anew (as when the user comes back to this screen) has no page yet.
		isWebviewLoaded = false;
		// The WebView draws in software rather than through hardware acceleration.
		mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		mWebView.setWebViewClient(new MyWebViewClient());
		mWebViewSettings = mWebView.getSettings();
		mWebViewSettings.setJavaScriptEnabled(true);
		// JavaScript, file access and the app cache are switched on; the app cache lives in the
		// app's cache directory.
		mWebViewSettings.setAllowFileAccess(true);
		mWebViewSettings.setAppCacheEnabled(true);
		// The 5 MB app cache limit is set only below API 18.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			mWebViewSettings.setAppCacheMaxSize(5 * 1024 * 1024); // 5MB
		}
		mWebViewSettings.setLoadsImagesAutomatically(true);
		mWebViewSettings.setAppCachePath(getActivity().getApplicationContext().getCacheDir().getAbsolutePath());
		mWebViewSettings.setBuiltInZoomControls(true);
		mWebViewSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		// Wide viewport with overview mode starts the map zoomed out to fit the screen width, and
		// built-in zoom lets the user enlarge it.
		mWebViewSettings.setUseWideViewPort(true);
		mWebViewSettings.setLoadWithOverviewMode(true);
		campus_map_fragment_tab_bar.setBackgroundResource(AHSLibraryConfig.navigation_bar[StorageHelper.PORTAL_INDEX]);
		campus_map_fragment_tv.setTypeface(MainActivity.GothamBold);
		campus_map_fragment_tv.setAllCaps(true);
		// The title is the menu entry at the carousel's last selected position.
		campus_map_fragment_tv.setText(StorageHelper.MENU_ITEM_LIST.get(CarouselFragment.last_selection_indicator));
		campus_map_fragment_tv.setShadowLayer(1, 0, -2, Color.parseColor("#D8000000"));
	}

	// The sliding menu is handed over here; onCreateView fills it from MainActivity when it is
	// missing.
	public static CampusMapFragment newInstance(SlidingMenu mSlidingMenu) {
		CampusMapFragment campus_map_fragment = new CampusMapFragment();
		campus_map_fragment.mSlidingMenu = mSlidingMenu;
		return campus_map_fragment;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.campus_map_fragment_home_button) {// add event for home button
			getActivity().getSupportFragmentManager().popBackStack();
		} else if (v.getId() == R.id.campus_map_fragment_profile_button) {
			// The profile button opens or closes the sliding menu; the home button leaves by
			// popping the back stack.
			mSlidingMenu.toggle();
		}
	}

	public class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			// Each page start shows MainActivity's shared progress dialog, and each finish
			// dismisses it and marks the map as loaded.
			MainActivity.mProgressDialog.dismiss();
			isWebviewLoaded = true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			MainActivity.mProgressDialog.show();
		}
		
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError e) {
			// Refuse pages with invalid SSL certificates
			handler.cancel();
		}
	}

}
