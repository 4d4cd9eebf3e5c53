/*
 * Routes page links clicked inside a WebView into new WebViewFragments on MainActivity, and
 * cancels pages whose SSL certificate fails.
 */
package com.evtabex.ahs.widget;

import android.content.Context;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.evtabex.ahs.activities.MainActivity;
import com.evtabex.ahs.fragments.WebViewFragment;

import java.util.Locale;

public class AHSWebViewClient extends WebViewClient {
	
	Context mContext;
	SlidingMenu mSlidingMenu;
	boolean mShowBackButton;
	String mTitle;
	
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
	    // refuse pages whose certificate cannot be verified
	    handler.cancel();
	}
	
	/**
	 * The context must be a MainActivity, because shouldOverrideUrlLoading casts it. The menu,
	 * back-button flag and title are handed on to each fragment it opens.
	 */
	public static AHSWebViewClient newInstance(Context context, SlidingMenu slidingMenu, boolean showBackButton, String title) {
		AHSWebViewClient instance = new AHSWebViewClient();
		instance.mContext = context;
		instance.mSlidingMenu = slidingMenu;
		instance.mShowBackButton = showBackButton;
		instance.mTitle = title;
		return instance;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// The check is a case-insensitive substring match, so ".js" also matches ".json" or
		// ".jsp". For example, a URL ending in page.aspx opens a new fragment, while one
		// containing style.css does not.
		if(!url.toLowerCase(Locale.US).contains(".css") && !url.toLowerCase(Locale.US).contains(".js") && 
				!url.toLowerCase(Locale.US).contains(".jpg") && !url.toLowerCase(Locale.US).contains(".jpeg") && 
				!url.toLowerCase(Locale.US).contains(".gif") && !url.toLowerCase(Locale.US).contains(".png")) {
			((MainActivity)mContext).switchFragment(WebViewFragment.newInstance(mSlidingMenu, url, mShowBackButton, mTitle));
		}
		// Returning true stops this WebView from loading the URL in both branches, so a matched
		// asset URL is not loaded anywhere.
		return true;
	}
}
