/*
 * Shows the contact text from StorageHelper.mContactUS in a WebView, plus up to four social
 * buttons that each appear only when their link object and its URL are set. The stored content is
 * reduced to plain text with Html.fromHtml(...).toString(), passed to AHSUtils.toHTMLbody with a 9
 * dp size, and loaded with the asset folder as base URL. Links tapped in the page go through
 * ContactUsWebViewClient: tel opens the dialer, mailto builds an email intent, http and https stay
 * in the WebView, and other schemes are dropped. Each resume refreshes the shared connectivity
 * flag on a background thread; the Facebook and Twitter buttons read it before opening, while
 * YouTube and LinkedIn open without a check.
 */
package com.evtabex.ahs.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.evtabex.ahs.activities.MainActivity;
import com.evtabex.ahs.activities.R;
import com.evtabex.ahs.database.StorageHelper;
import com.evtabex.ahs.networks.NetworkUtil;
import com.evtabex.ahs.resources.AHSLibraryConfig;
import com.evtabex.ahs.utils.AHSAnalytics;
import com.evtabex.ahs.utils.AHSUtils;

@SuppressLint({ "SetJavaScriptEnabled", "SdCardPath" })
public class ContactUsFragment extends Fragment implements View.OnClickListener {

	private View mRootView = null;
	private RelativeLayout contact_us_tab_bar;
	private LinearLayout social_container;
	private ImageView fb_link_btn, twitter_link_btn, youtube_link_btn, linkedin_link_btn;
	private ImageButton contact_us_fragment_home_button;
	private ImageButton contact_us_fragment_profile_button;
	private WebSettings mWebSettings;
	private SlidingMenu mSlidingMenu;
	private WebView mWebView;
	private TextView contact_us_header_title;
	public String encodedHtml;

	// Steps back, drops focus and history, then destroys the WebView; an exception from destroy is
	// printed and ignored so the field is still cleared.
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
		mWebView.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The check runs off the main thread, so onClick reads whatever value the flag holds at
		// the moment of the tap.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION = AHSUtils.isOnlineWithDataConnection();
			}
		});
		t.start();
		mWebView.onResume();
	}

	public static ContactUsFragment newInstance(SlidingMenu mSlidingMenu) {
		ContactUsFragment mContactUsFragment = new ContactUsFragment();
		mContactUsFragment.mSlidingMenu = mSlidingMenu;
		return mContactUsFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// An instance the system recreates has no menu from newInstance: take the activity's.
		if (mSlidingMenu == null)
			mSlidingMenu = ((MainActivity) getActivity()).getSlidingMenu();
		mRootView = inflater.inflate(R.layout.contact_us_fragment, container, false);
		UIinitializer();
		AHSAnalytics.trackScreenView(getActivity(), "Contact Us");
		setUpEventListener();
		
		// With the asset folder as base URL, relative references in the generated HTML resolve to
		// files bundled in the app, which setAllowFileAccess permits.
		mWebView.loadDataWithBaseURL("file:///android_asset", AHSUtils.toHTMLbody("", Html.fromHtml(StorageHelper.mContactUS.ContactUSContent)
				.toString(), AHSUtils.dpToPx(getResources(), 9)), "text/html", "utf-8", null);

		// Link taps in the page loaded above are routed through this client.
		mWebView.setWebViewClient(new ContactUsWebViewClient());
		return mRootView;
	}

	private void UIinitializer() {
		contact_us_tab_bar = (RelativeLayout) mRootView.findViewById(R.id.contact_us_tab_bar);
		contact_us_tab_bar.setBackgroundResource(AHSLibraryConfig.navigation_bar[StorageHelper.PORTAL_INDEX]);
		social_container = (LinearLayout) mRootView.findViewById(R.id.social_container);
		fb_link_btn = (ImageView) mRootView.findViewById(R.id.fb_link_btn);
		twitter_link_btn = (ImageView) mRootView.findViewById(R.id.twitter_link_btn);
		youtube_link_btn = (ImageView) mRootView.findViewById(R.id.youtube_link_btn);
		linkedin_link_btn = (ImageView) mRootView.findViewById(R.id.linkedin_link_btn);
		contact_us_fragment_profile_button = (ImageButton) mRootView.findViewById(R.id.contact_us_fragment_profile_button);
		contact_us_fragment_home_button = (ImageButton) mRootView.findViewById(R.id.contact_us_fragment_home_button);

		TextView social_media_lable = (TextView) mRootView.findViewById(R.id.social_media_lable);
		social_media_lable.setTypeface(MainActivity.LatoBold);

		contact_us_header_title = (TextView) mRootView.findViewById(R.id.contact_us_tv);
		contact_us_header_title.setTypeface(MainActivity.GothamBold);
		contact_us_header_title.setShadowLayer(1, 0, -2, Color.parseColor("#D8000000"));
		contact_us_header_title.setAllCaps(true);
		contact_us_header_title.setText(StorageHelper.MENU_ITEM_LIST.get(CarouselFragment.last_selection_indicator));

		mWebView = (WebView) mRootView.findViewById(R.id.contact_us_fragment_web_view);
		mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		mWebSettings = mWebView.getSettings();
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setAllowFileAccess(true);

		// The container shows if any of the four link objects exists, but each button also needs
		// its own Mobile_Link_URL. For example, with only facebook_link set and its URL null, the
		// container is visible while all four buttons are gone.
		if (StorageHelper.linkedin_link != null || StorageHelper.facebook_link != null || StorageHelper.twitter_link != null
				|| StorageHelper.youtube_link != null) {
			social_container.setVisibility(View.VISIBLE);
			if (StorageHelper.linkedin_link != null && StorageHelper.linkedin_link.Mobile_Link_URL != null)
				linkedin_link_btn.setVisibility(View.VISIBLE);
			else
				linkedin_link_btn.setVisibility(View.GONE);

			if (StorageHelper.facebook_link != null && StorageHelper.facebook_link.Mobile_Link_URL != null)
				fb_link_btn.setVisibility(View.VISIBLE);
			else
				fb_link_btn.setVisibility(View.GONE);

			if (StorageHelper.twitter_link != null && StorageHelper.twitter_link.Mobile_Link_URL != null)
				twitter_link_btn.setVisibility(View.VISIBLE);
			else
				twitter_link_btn.setVisibility(View.GONE);

			if (StorageHelper.youtube_link != null && StorageHelper.youtube_link.Mobile_Link_URL != null)
				youtube_link_btn.setVisibility(View.VISIBLE);
			else
				youtube_link_btn.setVisibility(View.GONE);
		} else
			social_container.setVisibility(View.GONE);
	}

	private void setUpEventListener() {
		contact_us_fragment_profile_button.setOnClickListener(this);
		contact_us_fragment_home_button.setOnClickListener(this);
		fb_link_btn.setOnClickListener(this);
		twitter_link_btn.setOnClickListener(this);
		youtube_link_btn.setOnClickListener(this);
		linkedin_link_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.contact_us_fragment_home_button) {
			getActivity().getSupportFragmentManager().popBackStack();
		} else if (v.getId() == R.id.contact_us_fragment_profile_button) {
			mSlidingMenu.toggle();
		} else if (v.getId() == R.id.fb_link_btn) {
			if (NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION) {
				Intent intent;
				try {
					AHSAnalytics.trackEvent(getActivity(), "Contact Us", "Facebook");
					// Tries the Facebook app first; if no app takes the fb scheme, startActivity
					// throws and the catch opens the stored web URL instead.
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + StorageHelper.facebook_page_id));
					startActivity(intent);
				} catch (Exception e) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(StorageHelper.facebook_link.getMobile_Link_URL())));
				}
			} else
				Toast.makeText(getActivity(), "Please Check Internet Connection ", Toast.LENGTH_SHORT).show();

		} else if (v.getId() == R.id.twitter_link_btn) {
			if (NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION) {
				String url = StorageHelper.twitter_link.getMobile_Link_URL();
				// Screen name is the last path segment of the profile URL, trailing slashes aside
				String path = url.replaceAll("/+$", "");
				String page_name = path.substring(path.lastIndexOf("/")).substring(1);

				Intent intent;
				try {
					AHSAnalytics.trackEvent(getActivity(), "Contact Us", "Twitter");
					// Spaces in the name become underscores before it goes into the Twitter app
					// URI; if no app handles it, the catch opens the original URL.
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=" + page_name.replace(" ", "_")));
					startActivity(intent);
				} catch (Exception e) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
			} else
				Toast.makeText(getActivity(), "Please Check Internet Connection ", Toast.LENGTH_SHORT).show();
		} else if (v.getId() == R.id.youtube_link_btn) {
			// YouTube and LinkedIn open their URL with whatever handles ACTION_VIEW, with no
			// connectivity check and no fallback.
			AHSAnalytics.trackEvent(getActivity(), "Contact Us", "YouTube");
			String url = StorageHelper.youtube_link.Mobile_Link_URL;
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			startActivity(intent);
		} else if (v.getId() == R.id.linkedin_link_btn) {
			AHSAnalytics.trackEvent(getActivity(), "Contact Us", "LinkedIn");
			String url = StorageHelper.linkedin_link.getMobile_Link_URL();
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
	}

	private class ContactUsWebViewClient extends WebViewClient {

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// The method returns true on every path, so the WebView never navigates by itself:
			// http and https are loaded explicitly and any other scheme does nothing.
			if (url.startsWith("tel:")) {
				AHSAnalytics.trackEvent(getActivity(), "Contact Us", "Place call");
				try {
					Intent in_call = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					startActivity(in_call);
				} catch (Exception e) {
					Toast.makeText(getActivity(), "Call Failed", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			} else if (url.startsWith("mailto:")) {
				try {

					// MailTo splits the link into recipient, subject, body and cc for the email
					// intent; a parse or start failure shows a toast instead.
					MailTo mt = MailTo.parse(url);
					startActivity(AHSUtils.newEmailIntent(getActivity(), mt.getTo(), mt.getSubject(), mt.getBody(), mt.getCc()));
				} catch (Exception e) {
					Toast.makeText(getActivity(), "Email Sending Failed", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			} else if (url.startsWith("http:") || url.startsWith("https:")) {
				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Any load error is reported to the user with the WebView's own description text.
			Toast.makeText(getActivity(), "Oh no! " + description, Toast.LENGTH_SHORT).show();
		}
	}
}
