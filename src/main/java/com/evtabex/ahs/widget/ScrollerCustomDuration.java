/*
 * Stretches every scroll the owner starts by scrollFactor; for example, a 200 ms page snap lasts
 * (int)(200 * 2.5) = 500 ms.
 */
package com.evtabex.ahs.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller that MyCarousel puts into its ViewPager: every page snap lasts scrollFactor times as
 * long as the pager asks for.
 */
public class ScrollerCustomDuration extends Scroller {

	private double scrollFactor = 2.5;

	public ScrollerCustomDuration(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The cast truncates the stretched duration toward zero.
		super.startScroll(startX, startY, dx, dy, (int) (duration * scrollFactor));
	}
}
