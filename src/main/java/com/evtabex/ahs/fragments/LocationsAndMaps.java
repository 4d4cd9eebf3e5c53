/*
 * Shows the page at StorageHelper.pay_my_bill_link.Mobile_Link_URL in a WebView under a tab bar.
 * The first onResume after the view is built posts a delayed load. MyWebViewClient shows
 * MainActivity's shared progress dialog while a page loads, and marks the fragment loaded when a
 * page finishes, after which resumes only resume the WebView. onPause cancels a pending load and
 * pauses the WebView, and onDestroy tears the WebView down. The profile button toggles the sliding
 * menu and the home button pops the back stack.
 */
package com.evtabex.ahs.fragments;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.evtabex.ahs.resources.AHSLibraryConfig;

@SuppressLint({ "SetJavaScriptEnabled", "SdCardPath" })
public class LocationsAndMaps extends Fragment implements View.OnClickListener {

	private RelativeLayout locations_and_maps_fragment_tab_bar;
	private ImageButton locations_and_maps_fragment_profile_button;
	private ImageButton locations_and_maps_fragment_home_button;
	private TextView locations_and_maps_fragment_tv;
	private View rootView = null;
	// Set by newInstance, or taken from the host in onCreateView; profile clicks toggle it.
	private SlidingMenu mSlidingMenu;
	private WebSettings mWebViewSettings;
	private WebView mWebView;
	// Set true by onPageFinished and reset whenever the view is rebuilt; it decides whether
	// onResume loads the page or only resumes the WebView.
	private boolean isWebviewLoaded = false;
	// Runs the delayed first load; onPause takes back what has not run yet.
	private final Handler mHandler = new Handler();

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Before destroy, the WebView steps back, drops focus and clears its history. destroy
		// itself sits in a try block, so an exception there only prints.
		mWebView.goBack();
		mWebView.clearFocus();
		mWebView.clearHistory();
		
		try {
		   mWebView.destroy(); 
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// Nulling the field after destroy stops the fragment from holding the dead WebView.
		mWebView = null;
	}

	@Override
	public void onPause() {
		super.onPause();
		// A first load still waiting is dropped; the next resume posts it again.
		mHandler.removeCallbacksAndMessages(null);
		// Pausing the WebView stops its extra processing while the screen is hidden.
		mWebView.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		if (isWebviewLoaded) {
			mWebView.onResume();
		} else {
			final Runnable r = new Runnable() {
				@Override
				public void run() {
					// LOAD_DEFAULT uses cached resources while they are valid and the network
					// otherwise.
					mWebView.getSettings().setCacheMode(
							WebSettings.LOAD_DEFAULT);
					// A null link leaves nothing to show, so the screen removes itself by popping
					// the back stack.
					if (StorageHelper.pay_my_bill_link.Mobile_Link_URL != null) {
						mWebView.loadUrl(StorageHelper.pay_my_bill_link.Mobile_Link_URL);
					} else {
						getActivity().getSupportFragmentManager()
								.popBackStack();
					}
				}
			};
			// Loading is delayed by 200 ms on the main thread's Handler. A pause within that
			// window takes it back, so it never runs on a destroyed fragment.
			mHandler.postDelayed(r, 200L);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// inflate and return the layout
		// An instance the system recreates has no menu from newInstance: take the activity's.
		if (mSlidingMenu == null)
			mSlidingMenu = ((MainActivity) getActivity()).getSlidingMenu();
		rootView = inflater.inflate(R.layout.pay_my_bill_fragment,
				container, false);
		UIinitializer();
		setUpEventListener();
		return rootView;
	}

	private void setUpEventListener() {
		locations_and_maps_fragment_profile_button.setOnClickListener(this);
		locations_and_maps_fragment_home_button.setOnClickListener(this);
	}

	private void UIinitializer() {
		locations_and_maps_fragment_tab_bar = (RelativeLayout) rootView
				.findViewById(R.id.pay_my_bill_fragment_tab_bar);
		locations_and_maps_fragment_profile_button = (ImageButton) rootView
				.findViewById(R.id.pay_my_bill_fragment_profile_button);
		locations_and_maps_fragment_home_button = (ImageButton) rootView
				.findViewById(R.id.pay_my_bill_fragment_home_button);
		locations_and_maps_fragment_tv = (TextView) rootView
				.findViewById(R.id.pay_my_bill_fragment_tv);
		mWebView = (WebView) rootView
				.findViewById(R.id.pay_my_bill_fragment_webview);
		// A view built anew (as when the user comes back to this screen) has no page yet.
		isWebviewLoaded = false;

		locations_and_maps_fragment_tab_bar
				.setBackgroundResource(AHSLibraryConfig.navigation_bar[StorageHelper.PORTAL_INDEX]);

		locations_and_maps_fragment_tv.setTypeface(MainActivity.GothamBold);

		locations_and_maps_fragment_tv.setShadowLayer(1f, 0.0f, -2f,
				Color.parseColor("#D8000000"));
		locations_and_maps_fragment_tv.setAllCaps(true);
		locations_and_maps_fragment_tv
				.setText(StorageHelper.MENU_ITEM_LIST
						.get(CarouselFragment.last_selection_indicator));

		// The WebView draws through a software layer rather than hardware acceleration.
		mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		mWebView.setWebViewClient(new MyWebViewClient());

		mWebViewSettings = mWebView.getSettings();
		// JavaScript is on. The wide viewport with overview mode fits the page to the screen
		// width, zoomed out, with built-in zoom controls for the user.
		mWebViewSettings.setJavaScriptEnabled(true);
		mWebViewSettings.setLoadsImagesAutomatically(true);
		mWebViewSettings.setBuiltInZoomControls(true);
		mWebViewSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		mWebViewSettings.setUseWideViewPort(true);
		mWebViewSettings.setLoadWithOverviewMode(true);


	}

	public static LocationsAndMaps newInstance(SlidingMenu mSlidingMenu) {
		LocationsAndMaps locations_and_maps_fragment = new LocationsAndMaps();
		locations_and_maps_fragment.mSlidingMenu = mSlidingMenu;
		return locations_and_maps_fragment;
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.pay_my_bill_fragment_home_button) {
			getActivity().getSupportFragmentManager().popBackStack();
		} else if (v.getId() == R.id.pay_my_bill_fragment_profile_button) {
			// toggle opens the menu when it is closed and closes it when it is open.
			mSlidingMenu.toggle();
		}
	}

	public class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {

			isWebviewLoaded = true;
			// The dialog is the static one in MainActivity; each page start shows it and each page
			// finish dismisses it.
			MainActivity.mProgressDialog.dismiss();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
					MainActivity.mProgressDialog.show();
		}
	}
}
