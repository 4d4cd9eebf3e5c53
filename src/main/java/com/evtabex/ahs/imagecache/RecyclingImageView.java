/*
 * ImageView subclass with the code and XML-inflation constructors, so it can be built in code or
 * from a layout.
 */
package com.evtabex.ahs.imagecache;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The ImageView that layouts use for images loaded by ImageFetcher.
 */
public class RecyclingImageView extends ImageView {

	public RecyclingImageView(Context context) {
		super(context);
	}

	public RecyclingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
