/*
 * Shows one web page on a screen with a themed tab bar, a title, a home or back button and a
 * profile button. A newInstance factory puts the URL and sliding menu straight into fields. Its
 * four-argument form also puts the title and back-button flag into the arguments bundle, which
 * onCreateView reads before UIinitializer binds the views and sets up the WebView. The page is not
 * loaded at creation: onResume posts a load 200 ms later unless a page has already finished, and
 * MyWebViewClient marks that finish while driving MainActivity's shared progress dialog.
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

@SuppressLint({"SetJavaScriptEnabled", "SdCardPath"})
public class WebViewFragment extends Fragment implements View.OnClickListener
{
	// Set by onCreateView before UIinitializer, which finds every child view through it.
	private View rootView = null;

	private RelativeLayout web_view_fragment_tab_bar;
	private ImageButton web_view_fragment_profile_button;
	private ImageButton web_view_fragment_home_button;
	private TextView web_view_fragment_tv;
	private WebView mWebView;
	private WebSettings mWebViewSettings;
	// True only after MyWebViewClient sees a page finish; UIinitializer resets it, and onResume
	// reads it to choose between resuming and reloading.
	private boolean isWebviewLoaded = false;
	// Runs the delayed first load; onPause takes back what has not run yet.
	private final Handler mHandler = new Handler();
	// Held only in this field, not in the arguments, so it is null in an instance the system
	// recreates and after onDestroy; the delayed load then pops the back stack instead.
	private String mUrl;
	private SlidingMenu mSlidingMenu;
	// Stay off and empty when the two-argument newInstance leaves no arguments; an empty title
	// makes UIinitializer take the selected menu item's name.
	private boolean mShowBackButton = false;
	private String mTitle = "";
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		mWebView.clearFocus();
		mWebView.clearHistory();
		// An exception from destroy is printed and swallowed, so the fields below are still
		// cleared.
		try
		{
			mWebView.destroy();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		mWebView = null;
		mUrl = null;
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		// A first load still waiting is dropped; the next resume posts it again.
		mHandler.removeCallbacksAndMessages(null);
		// Pauses the WebView's own work; onResume calls its counterpart only once a page has
		// loaded.
		mWebView.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// A finished page is only resumed, not fetched again; on first show or after the view was
		// rebuilt, a fresh load is scheduled.
		if (isWebviewLoaded)
			mWebView.onResume();
		else
		{
			final Runnable r = new Runnable()
			{
				public void run()
				{
					mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
					if (mUrl != null)
						mWebView.loadUrl(mUrl);
					else
						getActivity().getSupportFragmentManager().popBackStack();
				}
			};
			// Posting the load instead of running it here is what lets onPause cancel a load the
			// user left before it began.
			mHandler.postDelayed(r, 200);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// An instance the system recreates has no menu from newInstance: take the activity's.
		if (mSlidingMenu == null)
			mSlidingMenu = ((MainActivity) getActivity()).getSlidingMenu();
		rootView = inflater.inflate(R.layout.pay_my_bill_fragment, container, false);
		// Only the four-argument newInstance sets arguments.
		if (getArguments() != null)
		{
			mTitle = getArguments().getString("Title");
			mShowBackButton = getArguments().getBoolean("ShowBackButton");
		}
		// UIinitializer must run first: it assigns the buttons that setUpEventListener registers
		// on.
		UIinitializer();
		setUpEventListener();
		return rootView;
	}

	private void setUpEventListener()
	{
		web_view_fragment_profile_button.setOnClickListener(this);
		web_view_fragment_home_button.setOnClickListener(this);
	}

	private void UIinitializer()
	{
		web_view_fragment_tab_bar = (RelativeLayout) rootView.findViewById(R.id.pay_my_bill_fragment_tab_bar);
		web_view_fragment_profile_button = (ImageButton) rootView.findViewById(R.id.pay_my_bill_fragment_profile_button);
		web_view_fragment_home_button = (ImageButton) rootView.findViewById(R.id.pay_my_bill_fragment_home_button);
		web_view_fragment_tv = (TextView) rootView.findViewById(R.id.pay_my_bill_fragment_tv);
		mWebView = (WebView) rootView.findViewById(R.id.pay_my_bill_fragment_webview);
		// A view built anew (as when the user comes back to this screen) has no page yet.
		isWebviewLoaded = false;
		// The tab bar image is picked from AHSLibraryConfig.navigation_bar by the stored
		// StorageHelper.PORTAL_INDEX.
		web_view_fragment_tab_bar.setBackgroundResource(AHSLibraryConfig.navigation_bar[StorageHelper.PORTAL_INDEX]);

		web_view_fragment_tv.setTypeface(MainActivity.GothamBold);
		// Shadow of radius 1, shifted 2 px upward, in black at alpha 0xD8 (216 of 255).
		web_view_fragment_tv.setShadowLayer(1, 0, -2, Color.parseColor("#D8000000"));
		// Only the home button's look changes, since onClick still pops the back stack for it;
		// INVISIBLE keeps the profile button's space in the layout.
		if (mShowBackButton)
		{
			web_view_fragment_home_button.setImageResource(R.drawable.back_arrow);
			web_view_fragment_profile_button.setVisibility(View.INVISIBLE);
                    
		}
		web_view_fragment_tv.setAllCaps(true);
		// With no title, the name comes from StorageHelper.MENU_ITEM_LIST at index
		// CarouselFragment.last_selection_indicator.
		if (!mTitle.isEmpty())
			web_view_fragment_tv.setText(mTitle);
		else
			web_view_fragment_tv.setText(StorageHelper.MENU_ITEM_LIST.get(CarouselFragment.last_selection_indicator));
		mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		mWebView.setWebViewClient(new MyWebViewClient());
		mWebViewSettings = mWebView.getSettings();
		mWebViewSettings.setJavaScriptEnabled(true);
		mWebViewSettings.setLoadsImagesAutomatically(true);
		mWebViewSettings.setBuiltInZoomControls(true);
		mWebViewSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		// Wide viewport plus overview mode lay a page out at its own width and start zoomed out to
		// fit the screen.
		mWebViewSettings.setUseWideViewPort(true);
		mWebViewSettings.setLoadWithOverviewMode(true);
	}

	// Sets no arguments, so the screen keeps its profile button and takes its title from the
	// selected menu item.
	public static WebViewFragment newInstance(SlidingMenu mSlidingMenu, String url)
	{
		WebViewFragment web_view_fragment = new WebViewFragment();
		web_view_fragment.mUrl = url;
		web_view_fragment.mSlidingMenu = mSlidingMenu;
		return web_view_fragment;
	}
    public static WebViewFragment newInstance(SlidingMenu mSlidingMenu, String url, boolean showBackButton, String title)
   {
      WebViewFragment webViewFragment = new WebViewFragment();
      Bundle b = new Bundle();
      webViewFragment.mUrl = url;
      webViewFragment.mSlidingMenu=mSlidingMenu;
      b.putBoolean("ShowBackButton", showBackButton);
      b.putString("Title", title);
      webViewFragment.setArguments(b);
      
      return webViewFragment;
      
   }

	// Being an inner class, it sets the fragment's isWebviewLoaded directly; the progress dialog
	// is shown when any page starts and dismissed when one finishes.
	public class MyWebViewClient extends WebViewClient
	{
		public void onPageFinished(WebView view, String url)
		{
			isWebviewLoaded = true;
			MainActivity.mProgressDialog.dismiss();
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			MainActivity.mProgressDialog.show();
		}
	}

	@Override
	public void onClick(View v)
	{
		// Other view ids are ignored.
		if (v.getId() == R.id.pay_my_bill_fragment_home_button)
			getActivity().getSupportFragmentManager().popBackStack();
		else if (v.getId() == R.id.pay_my_bill_fragment_profile_button)
		{
			mSlidingMenu.toggle();
		}
	}
}
