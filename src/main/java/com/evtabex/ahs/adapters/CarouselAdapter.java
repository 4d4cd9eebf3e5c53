/*
 * Feeds a pager with carousel item fragments, cycling through a list of image ids so that far more
 * pages exist than images.
 */
package com.evtabex.ahs.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evtabex.ahs.fragments.CarouselItemFragment;
import com.evtabex.ahs.widget.MyCarousel;

import java.util.List;

public class CarouselAdapter extends FragmentPagerAdapter {

	private List<Integer> mImageIds;
	private MyCarousel mMyCarousel;

	public CarouselAdapter(FragmentManager fm, MyCarousel mMyCarousel,
			List<Integer> mImageIds) {
		super(fm);
		this.mImageIds = mImageIds;
		this.mMyCarousel = mMyCarousel;
	}

	@Override
	public int getCount() {
		// Reports 100 pages whatever the image count. With 3 images, pages 0 to 99 show the images
		// at indices 0, 1, 2, 0, 1, and so on.
		return 100;
	}

	public int getRealCount() {
		return mImageIds.size();
	}

	@Override
	public Fragment getItem(int position) {
		// The position wraps onto the image list, so page 7 with 3 images shows index 1. An empty
		// list makes this a modulo by zero, which throws.
		int imagePosition = position % getRealCount();
		return CarouselItemFragment.newInstance(mMyCarousel,
				mImageIds.get(imagePosition));
	}

}
