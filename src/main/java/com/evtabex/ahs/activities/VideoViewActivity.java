/*
 * Builds a full-screen black frame holding a VideoView, attaches media controls anchored to that
 * view and starts playing the address taken from the launching intent's "Uri" extra.
 */
package com.evtabex.ahs.activities;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the video whose address comes in the "Uri" extra full screen, with media controls.
 */
public class VideoViewActivity extends Activity {

    private VideoView mVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mVideoView = new VideoView(this);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0xFF000000);
        root.addView(mVideoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, android.view.Gravity.CENTER));
        setContentView(root);
        MediaController controller = new MediaController(this);
        controller.setAnchorView(mVideoView);
        mVideoView.setMediaController(controller);
        // start() may come before the source is prepared, because the VideoView records the
        // request and begins playing once it is ready.
        mVideoView.setVideoURI(Uri.parse(getIntent().getStringExtra("Uri")));
        mVideoView.start();
    }
}
