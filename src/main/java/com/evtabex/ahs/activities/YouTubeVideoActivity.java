/*
 * Plays a YouTube video in a WebView that fills the window: it turns the "Uri" extra into a video
 * id and loads the embed page for that id with autoplay requested.
 */
package com.evtabex.ahs.activities;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.evtabex.ahs.model.MissionContentItem;

/**
 * Shows the YouTube video whose address comes in the "Uri" extra, through YouTube's embed page.
 */
public class YouTubeVideoActivity extends Activity {

    private static final String EMBED_URL = "https://www.youtube.com/embed/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // The embed page's player needs JavaScript, and the WebChromeClient gives the page the
        // browser callbacks its playback uses.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        setContentView(webView);
        String videoId = new MissionContentItem().extractYouTubeVideoId(getIntent().getStringExtra("Uri"));
        webView.loadUrl(EMBED_URL + videoId + "?autoplay=1");
    }
}
