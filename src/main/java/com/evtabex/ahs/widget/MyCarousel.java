/*
 * A ViewPager that swaps in a ScrollerCustomDuration with an overshoot interpolator through
 * reflection.
 */
package com.evtabex.ahs.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.OvershootInterpolator;

import java.lang.reflect.Field;

public class MyCarousel extends ViewPager {
	
	/**
	 * Stays null if the reflection in postInitViewPager fails before the assignment.
	 */
	private ScrollerCustomDuration mScroller = null;
	Context mContext;

	public MyCarousel(Context context) {
		super(context);
		mContext = context;
		// mContext must be set before this call, because postInitViewPager builds the scroller
		// with it. Running after super lets the replacement overwrite the scroller ViewPager
		// created.
		postInitViewPager();
	}
	
	public MyCarousel(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		postInitViewPager();
	}

	/**
	 * Override the Scroller instance with our own class so we can change the
	 * duration
	 */
	private void postInitViewPager() {
		// Any reflection failure, such as a missing field, is swallowed, so the pager keeps its
		// default scroller.
		try {
			Class<?> viewpager = ViewPager.class;
			Field scroller = viewpager.getDeclaredField("mScroller");
			scroller.setAccessible(true);
			Field interpolator = viewpager.getDeclaredField("sInterpolator");
			interpolator.setAccessible(true);

			mScroller = new ScrollerCustomDuration(mContext, new OvershootInterpolator(1.0f));
			scroller.set(this, mScroller);

		} catch (Exception e) {
		}
	}
}
