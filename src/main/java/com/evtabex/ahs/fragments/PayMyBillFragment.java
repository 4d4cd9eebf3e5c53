/*
 * Shows the bill payment web page in a WebView below a title bar styled for the current portal.
 * The view is inflated and configured in onCreateView. onResume then either resumes a finished
 * page or, 200 ms later, loads the stored payment link, popping the back stack when that link is
 * null. The page client shows and dismisses the activity's progress dialog and marks the page
 * loaded. The home button leaves the screen and the profile button toggles the sliding menu.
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
public class PayMyBillFragment extends Fragment implements View.OnClickListener {
	private View rootView = null;
	private RelativeLayout pay_my_bill_fragment_tab_bar;
	private ImageButton pay_my_bill_fragment_profile_button;
	private ImageButton pay_my_bill_fragment_home_button;
	private TextView pay_my_bill_fragment_tv;
	private WebSettings mWebViewSettings;
	private WebView mWebView;
	private SlidingMenu mSlidingMenu;
	// This is set true by onPageFinished and reset to false whenever UIinitializer runs, so a
	// rebuilt view always loads again on resume.
	private boolean isWebviewLoaded = false;
	// Runs the delayed first load; onPause takes back what has not run yet.
	private final Handler mHandler = new Handler();

	public PayMyBillFragment() {
	}

	// The destroy call is wrapped so that an exception from it is only printed. Nulling the field
	// keeps later code from touching the destroyed WebView.
	@Override
	public void onDestroy() {
		super.onDestroy();
		mWebView.clearFocus();
		mWebView.clearHistory();
		try {
		    mWebView.destroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mWebView=null;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// A first load still waiting is dropped; the next resume posts it again.
		mHandler.removeCallbacksAndMessages(null);
		mWebView.onPause();
	}

	// A loaded page is simply resumed. An unloaded one is loaded after a 200 ms delay on mHandler,
	// and onPause removes that load if it has not run yet.
	@Override
	public void onResume() {
		super.onResume();
		if(isWebviewLoaded){
			mWebView.onResume();
		}else{
			Runnable r = new Runnable() {
				@Override
				public void run() {
					// The URL is checked at run time, so a link set during the delay is still
					// used. When it is null, there is no page and the fragment pops itself off the
					// back stack.
					mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
					if (StorageHelper.pay_my_bill_link.Mobile_Link_URL != null) {
						mWebView.loadUrl(StorageHelper.pay_my_bill_link.Mobile_Link_URL);
					} else {
						getActivity().getSupportFragmentManager().popBackStack();						
					}
				}
			};
			mHandler.postDelayed(r, 200);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// An instance the system recreates has no menu from newInstance: take the activity's.
		if (mSlidingMenu == null)
			mSlidingMenu = ((MainActivity) getActivity()).getSlidingMenu();
		rootView = inflater.inflate(R.layout.pay_my_bill_fragment, container, false);
		// The order matters: the buttons exist only after UIinitializer, and setUpEventListener
		// needs them.
		UIinitializer();
		setUpEventListener();
		return rootView;
	}
	
	private void setUpEventListener() {
		pay_my_bill_fragment_profile_button.setOnClickListener(this);
		pay_my_bill_fragment_home_button.setOnClickListener(this);
	}
	
	private void UIinitializer() {
		pay_my_bill_fragment_tab_bar = (RelativeLayout) rootView.findViewById(R.id.pay_my_bill_fragment_tab_bar);
		pay_my_bill_fragment_profile_button = (ImageButton) rootView.findViewById(R.id.pay_my_bill_fragment_profile_button);
		pay_my_bill_fragment_home_button = (ImageButton) rootView.findViewById(R.id.pay_my_bill_fragment_home_button);
		pay_my_bill_fragment_tv = (TextView) rootView.findViewById(R.id.pay_my_bill_fragment_tv);
		mWebView = (WebView) rootView.findViewById(R.id.pay_my_bill_fragment_webview);
		// A view built anew (as when the user comes back to this screen) has no page yet.
		isWebviewLoaded = false;
		
		// The background is looked up by portal index in the configured navigation_bar array, and
		// the index must be in range.
		pay_my_bill_fragment_tab_bar.setBackgroundResource(AHSLibraryConfig.navigation_bar[StorageHelper.PORTAL_INDEX]);
		
		pay_my_bill_fragment_tv.setTypeface(MainActivity.GothamBold);
		pay_my_bill_fragment_tv.setShadowLayer(1.0f, 0.0f, -2.0f, Color.parseColor("#D8000000"));
		pay_my_bill_fragment_tv.setAllCaps(true);
		
		// The title is taken from MENU_ITEM_LIST at the carousel's last selection index.
		pay_my_bill_fragment_tv.setText(StorageHelper.MENU_ITEM_LIST.get(CarouselFragment.last_selection_indicator));
		
		mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		mWebView.setWebViewClient(new MyWebViewClient());
		mWebViewSettings = mWebView.getSettings();
		mWebViewSettings.setJavaScriptEnabled(true);
		mWebViewSettings.setLoadsImagesAutomatically(true);
		mWebViewSettings.setBuiltInZoomControls(true);
		mWebViewSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		// Together with overview mode, this fits the page's full layout width to the screen on
		// first display, and built-in zoom lets the user zoom in.
		mWebViewSettings.setUseWideViewPort(true);
		mWebViewSettings.setLoadWithOverviewMode(true);
	}
	
	// Page start shows the shared progress dialog and page finish dismisses it, while also
	// flagging the enclosing fragment as loaded.
	public class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url){
			isWebviewLoaded = true;
			MainActivity.mProgressDialog.dismiss();
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			MainActivity.mProgressDialog.show();
		}
	}
	
	// This assigns the caller's menu directly. Without it, onCreateView falls back to the
	// activity's menu.
	public static PayMyBillFragment newInstance(SlidingMenu mSlidingMenu) {
		PayMyBillFragment pay_my_bill_fragment = new PayMyBillFragment();
		pay_my_bill_fragment.mSlidingMenu = mSlidingMenu;
		return pay_my_bill_fragment;
	}

	// Only the two buttons are handled, by id. Home pops the back stack, profile toggles the
	// sliding menu, and any other view is ignored.
	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.pay_my_bill_fragment_home_button){
			getActivity().getSupportFragmentManager().popBackStack();
		}else if(v.getId()==R.id.pay_my_bill_fragment_profile_button){
			mSlidingMenu.toggle();
		}
	}
}
