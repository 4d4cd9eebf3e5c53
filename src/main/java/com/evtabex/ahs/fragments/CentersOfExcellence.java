/*
 * Shows one web page in a WebView under a tab bar tinted for the current portal, titled with the
 * menu entry at the carousel's last selection. The page is not loaded while the view is built:
 * onResume posts the load through mHandler 200 ms later, and onPause cancels it if it has not run
 * yet. isWebviewLoaded is set when a page finishes and cleared whenever the view is rebuilt, so
 * each resume either starts a fresh load or just resumes the existing WebView. Home pops the back
 * stack and profile toggles the sliding menu.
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
public class CentersOfExcellence extends Fragment implements View.OnClickListener {

	private View rootView = null;
	private RelativeLayout centers_of_excellence_fragment_tab_bar;
	private ImageButton centers_of_excellence_fragment_profile_button;
	private ImageButton centers_of_excellence_fragment_home_button;
	private TextView centers_of_excellence_fragment_tv;
	private WebView mWebView;
	private SlidingMenu mSlidingMenu;
	// True only after a page has finished loading in the current view; onResume uses it to choose
	// between resuming and loading.
	private boolean isWebviewLoaded = false;
	private WebSettings mWebViewSettings;
	// Runs the delayed first load; onPause takes back what has not run yet.
	private final Handler mHandler = new Handler();

	// Steps back, drops focus and history, then destroys the WebView; an exception from destroy is
	// printed and ignored, so the field is still set to null.
	@Override
	public void onDestroy() {
		super.onDestroy();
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
		mWebView.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isWebviewLoaded)
			mWebView.onResume();
		else {
			// Runs on the main thread through mHandler; with no URL stored, the fragment removes
			// itself by popping the back stack instead of showing an empty page.
			Runnable r = new Runnable() {
				@Override
				public void run() {
					// LOAD_DEFAULT uses the cache as the response headers allow, rather than
					// forcing the network or the cache.
					mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
					if (StorageHelper.pay_my_bill_link.Mobile_Link_URL != null) {
						mWebView.loadUrl(StorageHelper.pay_my_bill_link.Mobile_Link_URL);
					} else
						getActivity().getSupportFragmentManager().popBackStack();
				}

			};
			mHandler.postDelayed(r, 200);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// An instance the system recreates has no menu from newInstance: take the activity's.
		if (mSlidingMenu == null)
			mSlidingMenu = ((MainActivity) getActivity()).getSlidingMenu();
		rootView = inflater.inflate(R.layout.pay_my_bill_fragment, container, false);
		UIinitializer();
		setUpEventListener();
		return rootView;
	}

	private void setUpEventListener() {
		centers_of_excellence_fragment_profile_button.setOnClickListener(this);
		centers_of_excellence_fragment_home_button.setOnClickListener(this);
	}

	private void UIinitializer() {
		centers_of_excellence_fragment_tab_bar = (RelativeLayout) rootView.findViewById(R.id.pay_my_bill_fragment_tab_bar);
		centers_of_excellence_fragment_profile_button = (ImageButton) rootView.findViewById(R.id.pay_my_bill_fragment_profile_button);
		centers_of_excellence_fragment_home_button = (ImageButton) rootView.findViewById(R.id.pay_my_bill_fragment_home_button);
		centers_of_excellence_fragment_tv = (TextView) rootView.findViewById(R.id.pay_my_bill_fragment_tv);
		mWebView = (WebView) rootView.findViewById(R.id.pay_my_bill_fragment_webview);
		// A view built anew (as when the user comes back to this screen) has no page yet.
		isWebviewLoaded = false;


		// The bar image comes from the portal index, so the index must be within navigation_bar.
		centers_of_excellence_fragment_tab_bar.setBackgroundResource(AHSLibraryConfig.navigation_bar[StorageHelper.PORTAL_INDEX]);
		centers_of_excellence_fragment_tv.setTypeface(MainActivity.GothamBold);
		centers_of_excellence_fragment_tv.setShadowLayer(1, 0, -2, Color.parseColor("#D8000000"));
		centers_of_excellence_fragment_tv.setAllCaps(true);
		centers_of_excellence_fragment_tv.setText(StorageHelper.MENU_ITEM_LIST.get(CarouselFragment.last_selection_indicator));

		// The WebView draws with a software layer instead of hardware acceleration.
		mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		mWebView.setWebViewClient(new MyWebViewClient());

		mWebViewSettings = mWebView.getSettings();
		mWebViewSettings.setJavaScriptEnabled(true);
		mWebViewSettings.setLoadsImagesAutomatically(true);
		mWebViewSettings.setBuiltInZoomControls(true);
		// Wide viewport with overview mode opens the page zoomed out to the screen width; built-in
		// zoom lets the user pinch in from there.
		mWebViewSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		mWebViewSettings.setUseWideViewPort(true);
		mWebViewSettings.setLoadWithOverviewMode(true);

	}

	// The menu is kept only in a field, not in the arguments, so a recreated instance has none and
	// onCreateView fetches it.
	public static CentersOfExcellence newInstance(SlidingMenu mSlidingMenu) {
		CentersOfExcellence centers_of_excellence_fragment = new CentersOfExcellence();
		centers_of_excellence_fragment.mSlidingMenu = mSlidingMenu;
		return centers_of_excellence_fragment;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.pay_my_bill_fragment_home_button) {
			getActivity().getSupportFragmentManager().popBackStack();
		} else if (v.getId() == R.id.pay_my_bill_fragment_profile_button) {
			mSlidingMenu.toggle();
		}
	}

	public class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			// Runs for every finished page, including links followed later; the same activity-wide
			// progress dialog shown at page start is dismissed here.
			isWebviewLoaded = true;
			MainActivity.mProgressDialog.dismiss();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			MainActivity.mProgressDialog.show();
		}
	}

}
