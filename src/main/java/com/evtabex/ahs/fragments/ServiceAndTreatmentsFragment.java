/*
 * Shows the care and services list. The header title is the menu entry at
 * CarouselFragment.last_selection_indicator, the banner comes from StorageHelper.mCareAndServices,
 * and ServiceAndTreatmentsListViewAdapter supplies the rows. onCreateView builds the views and
 * wires the listeners, and onResume repeats the title, banner and adapter setup so they reflect
 * data changed while the fragment was away. A row tap refreshes the data from the network when the
 * shared online flag is set, records an analytics event and switches MainActivity to the detail
 * fragment for that row. The static placeholder bitmap is set only in newInstance and goes to the
 * shared image fetcher as its loading image.
 */
package com.evtabex.ahs.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.evtabex.ahs.activities.MainActivity;
import com.evtabex.ahs.activities.R;
import com.evtabex.ahs.adapters.ServiceAndTreatmentsListViewAdapter;
import com.evtabex.ahs.application.AHS;
import com.evtabex.ahs.application.AHSVolley;
import com.evtabex.ahs.database.StorageHelper;
import com.evtabex.ahs.imagecache.RecyclingImageView;
import com.evtabex.ahs.model.CareAndServices;
import com.evtabex.ahs.networks.NetworkUtil;
import com.evtabex.ahs.networks.TransactionCallBack;
import com.evtabex.ahs.resources.AHSLibraryConfig;
import com.evtabex.ahs.utils.AHSAnalytics;
import com.evtabex.ahs.utils.AHSUtils;

public class ServiceAndTreatmentsFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener {
    
    private ListView service_and_treatment_list_view;
    private ImageButton service_and_treatments_fragment_profile_button;
    private ImageButton service_and_treatments_fragment_home_button;
    private RecyclingImageView service_img;
    private TextView service_and_treatments_fragment_tv;
    private RelativeLayout service_and_treatments_tab_bar;
    private Context mContext = null;
    private SlidingMenu mSlidingMenu; 
    private View rootView = null;
    /**
     * Static, so every instance shares the placeholder that the latest newInstance call set.
     */
    private static Drawable mDrawable;
    private static Bitmap mBitmap;
    private final String IMAGE_CACHE_DIR = "thumbs";
    private ServiceAndTreatmentsListViewAdapter mServiceAndTreatmentsListViewAdapter;
    private ProgressDialog mProgressDialog;
    
    /**
     * The public no-argument constructor lets the framework recreate the fragment; such an
     * instance gets its fields in onCreateView.
     */
    public ServiceAndTreatmentsFragment() {
    	
	}
    
    
    @Override
    public void onResume() {
    	super.onResume();
    	
    	// The connectivity check runs off the main thread and stores its result in the shared
    	// static flag that onItemClick reads.
    	new Thread(new Runnable() {
			public void run() {
				NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION =AHSUtils.isOnlineWithDataConnection();
			}
		}).start();
    	
    	service_and_treatments_fragment_tv.setAllCaps(true);
		service_and_treatments_fragment_tv.setText(StorageHelper.MENU_ITEM_LIST.get(CarouselFragment.last_selection_indicator));
		// The image fetcher is shared, so its loading image is set again here before the banner
		// loads.
		AHSVolley.getImageFetcher().setLoadingImage(mBitmap);
		AHSVolley.getImageFetcher().loadImage(StorageHelper.mCareAndServices.PageBannerUrl, service_img);
	    // A fresh adapter on each resume picks up any data that updateServiceAndTreatments stored
	    // in the meantime.
	    mServiceAndTreatmentsListViewAdapter = new ServiceAndTreatmentsListViewAdapter(mContext);
	    service_and_treatment_list_view.setAdapter(mServiceAndTreatmentsListViewAdapter);
		
    }
    
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An instance the system recreates has neither field that newInstance sets: take both
        // from the activity.
        if (mContext == null)
            mContext = getActivity();
        if (mSlidingMenu == null)
            mSlidingMenu = ((MainActivity) getActivity()).getSlidingMenu();
        rootView = inflater.inflate(R.layout.service_and_treatments_fragment, container, false);
        AHSAnalytics.trackScreenView(getActivity(),"Service and Treatments");
        UIinitializer();
        setUpEventListener();
        return rootView;
    }
    
    
    private void setUpEventListener()
    {
    	service_and_treatments_fragment_profile_button.setOnClickListener(this);
    	service_and_treatments_fragment_home_button.setOnClickListener(this);
    	service_and_treatment_list_view.setOnItemClickListener(this);
    }

    private void UIinitializer()
    {
    	service_and_treatments_tab_bar=(RelativeLayout)rootView.findViewById(R.id.service_and_treatments_tab_bar);
    	service_and_treatments_fragment_profile_button=(ImageButton)rootView.findViewById(R.id.service_and_treatments_fragment_profile_button);
        service_and_treatments_fragment_home_button=(ImageButton)rootView.findViewById(R.id.service_and_treatments_fragment_home_button);
        service_img = (RecyclingImageView) rootView.findViewById(R.id.service_img);
        
        service_and_treatments_fragment_tv=(TextView)rootView.findViewById(R.id.service_and_treatments_fragment_tv);
        service_and_treatment_list_view=(ListView)rootView.findViewById(R.id.service_and_treatment_list_view);
        service_and_treatments_tab_bar.setBackgroundResource(AHSLibraryConfig.navigation_bar[StorageHelper.PORTAL_INDEX]);
        service_and_treatments_fragment_tv.setTypeface(MainActivity.GothamBold);
        service_and_treatments_fragment_tv.setShadowLayer(1, 0, -2, Color.parseColor("#D8000000"));
        service_and_treatments_fragment_tv.setAllCaps(true);
		service_and_treatments_fragment_tv.setText(StorageHelper.MENU_ITEM_LIST.get(CarouselFragment.last_selection_indicator));
        mServiceAndTreatmentsListViewAdapter = new ServiceAndTreatmentsListViewAdapter(mContext);
        service_and_treatment_list_view.setAdapter(mServiceAndTreatmentsListViewAdapter);
        
        // Reuses MainActivity's shared progress dialog; the network callbacks check it for null
        // before use.
        mProgressDialog = MainActivity.mProgressDialog;
    }
    

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
	}

	public static ServiceAndTreatmentsFragment newInstance(Context context,SlidingMenu menu){
        ServiceAndTreatmentsFragment service_and_treatments_fragment=new ServiceAndTreatmentsFragment();
        service_and_treatments_fragment.mSlidingMenu=menu;
        service_and_treatments_fragment.mContext=context;
        
        mDrawable = service_and_treatments_fragment.mContext.getResources().getDrawable(R.drawable.no_image);
        mBitmap= ((BitmapDrawable) mDrawable).getBitmap();
        AHSVolley.getImageFetcher().setLoadingImage(mBitmap);
        return service_and_treatments_fragment;
    }

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.service_and_treatments_fragment_home_button){
			// Home pops the top back stack entry rather than starting a new screen.
			getActivity().getSupportFragmentManager().popBackStack();
		}else if(v.getId() == R.id.service_and_treatments_fragment_profile_button){
			// The profile button opens or closes the sliding menu, whichever state it is in.
			mSlidingMenu.toggle();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		new Thread(new Runnable() {
			public void run() {
				NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION =AHSUtils.isOnlineWithDataConnection();
			}
		}).start();
		// The flag may still hold an earlier result, since the thread started just above runs
		// concurrently with this check.
		if(NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION){
			// The refresh finishes through callbacks; the analytics event and fragment switch
			// below do not wait for it.
			updateServiceAndTreatments();
		} 
		// Row positions are shifted by one, so tapping position 1 uses ChildTabs index 0 for both
		// the event title and the detail fragment.
		AHSAnalytics.trackEvent(getActivity(),"Service and Treatments Detail", StorageHelper.mCareAndServices.ChildTabs.get(position-1).ChildTabTitle); 
		((MainActivity) getActivity()).switchFragment(ServiceAndTreatmentsDetailFragment.newInstance(mContext, mSlidingMenu, position-1));
	}
	
	
	/**
	 * Function is used for updating ServiceAndTreatments table details from the network call
	 */
	private void updateServiceAndTreatments() {
		// onStart shows the progress dialog if it is hidden. onSuccess replaces
		// StorageHelper.mCareAndServices and calls setCareAndServicesTable. onError dismisses the
		// dialog and shows a toast through the application context, so the toast does not depend
		// on this fragment.
		NetworkUtil.getCareAndServicesData(new TransactionCallBack.JsonTransactionCallBackListener<CareAndServices>() {
			@Override
			public void onStart() {
				if (mProgressDialog != null && !mProgressDialog.isShowing()) 
					mProgressDialog.show();
			}

			@Override
			public void onSuccess(CareAndServices response) {
				
				StorageHelper.mCareAndServices = response;
				StorageHelper.setCareAndServicesTable();
				if (mProgressDialog != null && mProgressDialog.isShowing())
					mProgressDialog.dismiss();
			}

			@Override
			public void onError(Exception e) {
				if (mProgressDialog != null && mProgressDialog.isShowing()) 
					mProgressDialog.dismiss();
				Toast.makeText(AHS.getContext(), "Network Error ", Toast.LENGTH_SHORT).show();
			}
		}, CareAndServices.class, AHS.getContext());
	}

}
