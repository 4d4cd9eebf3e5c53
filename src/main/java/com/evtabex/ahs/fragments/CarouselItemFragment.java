package com.evtabex.ahs.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evtabex.ahs.activities.R;
import com.evtabex.ahs.widget.MyCarousel;

/**
 * Shows one carousel image and forwards taps on it to the owning carousel.
 */
public class CarouselItemFragment extends Fragment {

    private int mResourceID;
    private ImageView service_imageView;
    private View rootView;
    private MyCarousel mMyCarousel;

    /**
     * Both values are kept in fields; the image is kept in the arguments too, which an instance
     * the system recreates gets back. resourceID is unboxed on assignment, so passing null throws
     * a NullPointerException.
     */
    public static CarouselItemFragment newInstance(MyCarousel mMyCarousel,Integer resourceID) {
        CarouselItemFragment mCarouselItemFragment = new CarouselItemFragment();
        mCarouselItemFragment.mResourceID = resourceID;
        mCarouselItemFragment.mMyCarousel=mMyCarousel;
        Bundle arguments = new Bundle();
        arguments.putInt("resourceID", resourceID);
        mCarouselItemFragment.setArguments(arguments);
        return mCarouselItemFragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.gallery_item, container, false);
        // A recreated instance takes its image from the arguments and its carousel from the
        // container the pager puts it in.
        mResourceID = getArguments().getInt("resourceID");
        if (mMyCarousel == null)
            mMyCarousel = (MyCarousel) container;

        UIinitializer();

        setUpEventListener();

        return rootView;
    }

    private void setUpEventListener() {
    	rootView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tap on this page counts as a click on the carousel, so the carousel's own
				// click listener decides what happens.
				mMyCarousel.performClick();
			}
		});
	}

	private void UIinitializer() {
        service_imageView = (ImageView) rootView.findViewById(R.id.center_image);
        service_imageView.setBackgroundResource(mResourceID);
    }
}
