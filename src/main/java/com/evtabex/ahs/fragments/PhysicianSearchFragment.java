/*
 * Runs a physician search screen: a list backed by the cached physician data in StorageHelper, a
 * text box, and an advanced panel with four filter spinners (specialty, gender, city, language). A
 * search from the search button or the keyboard's Search/Done key builds a query URL from the
 * PHYSICIAN_SEARCH path, the chosen filters, the typed name and the user's location.
 * getPhysicianByName then sends it and maps each returned NPI onto a cached PhysicianInfo, adding
 * placeholder entries for any it cannot find. The result list is kept so that onResume can put it
 * back after the view is rebuilt. A shared static online flag decides between network actions and
 * offline toasts, and short background threads refresh it as the user interacts.
 */
package com.evtabex.ahs.fragments;

import static com.evtabex.ahs.activities.MainActivity.GothamBold;
import static com.evtabex.ahs.activities.MainActivity.LatoRegular;
import static com.evtabex.ahs.activities.MainActivity.zoom_in1;
import static com.evtabex.ahs.activities.MainActivity.zoom_out1;
import static com.evtabex.ahs.database.StorageHelper.COE_ID;
import static com.evtabex.ahs.database.StorageHelper.MENU_ITEM_LIST;
import static com.evtabex.ahs.database.StorageHelper.PORTAL_INDEX;
import static com.evtabex.ahs.database.StorageHelper.USER_LOCATION;
import static com.evtabex.ahs.database.StorageHelper.mPhysicianCityList;
import static com.evtabex.ahs.database.StorageHelper.mPhysicianGenderList;
import static com.evtabex.ahs.database.StorageHelper.mPhysicianInfoList;
import static com.evtabex.ahs.database.StorageHelper.mPhysicianLanguageList;
import static com.evtabex.ahs.database.StorageHelper.mPhysicianSpecialityList;
import static com.evtabex.ahs.fragments.CarouselFragment.last_selection_indicator;
import static com.evtabex.ahs.networks.NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION;
import static com.evtabex.ahs.resources.AHSLibraryConfig.navigation_bar;
import static com.evtabex.ahs.resources.AHSLibraryConfig.AHSAPI.PHYSICIAN_SEARCH;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.evtabex.ahs.activities.MainActivity;
import com.evtabex.ahs.activities.R;
import com.evtabex.ahs.adapters.PhysicianListAdapter;
import com.evtabex.ahs.application.AHS;
import com.evtabex.ahs.adapters.SearchSpinnerAdapter;
import com.evtabex.ahs.model.PhysicianInfo;
import com.evtabex.ahs.model.PhysicianNPI;
import com.evtabex.ahs.networks.NetworkUtil;
import com.evtabex.ahs.networks.TransactionCallBack;
import com.evtabex.ahs.utils.AHSAnalytics;
import com.evtabex.ahs.utils.AHSUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance handles clicks, list scrolling, list item clicks, keyboard actions, text changes
 * and touches on the panel; setUpEventListener registers it for each of these.
 */
public class PhysicianSearchFragment extends Fragment implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener, TextWatcher,
        View.OnTouchListener
{

    private View mRootView = null;
    private RelativeLayout physician_search_tab_bar;
    private ImageButton physician_search_fragment_profile_button, physician_search_fragment_home_button;
    private ImageView advance_search;
    private LinearLayout advance_search_panel;
    private TextView physician_search_fragment_tv, dummy_layer;
    private ListView physician_listView;
    /**
     * Filled by setSpinnerList. Position 0 of each holds "Select", which the URL builders read as
     * "no filter".
     */
    private Spinner city_spinner, language_spinner, gender_spinner, speciality_spinner;

    /**
     * Set only by newInstance. When true, the next onResume clears the search text and the saved
     * results, then sets it back to false so later resumes keep the results.
     */
    boolean isFromHome = false;

    /* Adapter backing the physician list */
    public static PhysicianListAdapter mPhysicianListAdapter;
    /**
     * Results of the last search. Null means no search has been made, so the adapter keeps the
     * full cached list. onResume reapplies a non-null list because onCreateView rebuilds the
     * adapter with the full list.
     */
    public List<PhysicianInfo> mPhysicianInfofilteredList = null;

    private EditText SearchEditText;
    private Button search_btn;
    private SlidingMenu mSlidingMenu;
    private ProgressDialog mProgressDialog;
    private SearchSpinnerAdapter specialityDataAdapter, genderDataAdapter, cityDataAdapter, languageDataAdapter;

    /**
     * These four lists are cleared and refilled, never replaced, each time setSpinnerList runs.
     */
    private ArrayList<String> citylist = new ArrayList<String>(), specialitylist = new ArrayList<String>(), languagelist = new ArrayList<String>(), genderlist = new ArrayList<String>();

    @Override
    public void onResume()
    {
        super.onResume();
        // The check runs off the main thread and writes the shared static flag. The code below
        // reads whatever value an earlier check stored.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                IS_ONLINE_WITH_DATA_CONNECTION = AHSUtils.isOnlineWithDataConnection();
            }
        }).start();
        // Reset path: either the first resume after creation or a screen opened from home. The
        // text box is emptied and the results are dropped, so the list shows the full set the
        // adapter was built with. Otherwise the last results replace that full set.
        if (isFromHome || mPhysicianInfofilteredList == null)
        {
            mPhysicianInfofilteredList = null;
            SearchEditText.setText("");
            isFromHome = false;
        }
        else
            mPhysicianListAdapter.setPhysicianInfoList(mPhysicianInfofilteredList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // An instance the system recreates has no menu from newInstance: take the activity's.
        if (mSlidingMenu == null)
        	mSlidingMenu = ((MainActivity) getActivity()).getSlidingMenu();
        mRootView = inflater.inflate(R.layout.physician_search_fragment, container, false);
        AHSAnalytics.trackScreenView(getActivity(), "Find A Doctor");
        // UIinitializer has to run first, because setUpEventListener uses the views it looks up.
        UIinitializer();
        setUpEventListener();
        return mRootView;
    }

    private void setUpEventListener()
    {
        physician_search_fragment_profile_button.setOnClickListener(this);
        physician_search_fragment_home_button.setOnClickListener(this);
        advance_search.setOnClickListener(this);
        // onTouch returns true for this panel, so touches on it are consumed and do not reach the
        // views beneath it.
        advance_search_panel.setOnTouchListener(this);
        search_btn.setOnClickListener(this);
        physician_listView.setOnItemClickListener(this);
        physician_listView.setOnScrollListener(this);
        // Tapping the dimming layer behind the panel closes the panel.
        dummy_layer.setOnClickListener(this);
        SearchEditText.setOnEditorActionListener(this);
        SearchEditText.addTextChangedListener(this);
        // zoom_in1 is a static animation shared through MainActivity. An Animation holds one
        // listener, so the fragment that set it most recently is the one whose views get hidden
        // when it ends.
        zoom_in1.setAnimationListener(new ZoomAnimationListener());
    }

    /**
     * Looks up every view, styles the title, wires the list adapter and, when online, fills the
     * spinners. It runs on each onCreateView, so all of these are rebuilt with the view.
     */
    private void UIinitializer()
    {
        physician_search_tab_bar = (RelativeLayout) mRootView.findViewById(R.id.physician_search_tab_bar);
        physician_search_fragment_profile_button = (ImageButton) mRootView
                .findViewById(R.id.physician_search_fragment_profile_button);
        physician_search_fragment_home_button = (ImageButton) mRootView
                .findViewById(R.id.physician_search_fragment_home_button);
        advance_search = (ImageView) mRootView.findViewById(R.id.advance_search);
        advance_search_panel = (LinearLayout) mRootView.findViewById(R.id.advance_search_panel);
        physician_search_fragment_tv = (TextView) mRootView.findViewById(R.id.physician_search_fragment_tv);
        dummy_layer = (TextView) mRootView.findViewById(R.id.dummy_layer);
        physician_listView = (ListView) mRootView.findViewById(R.id.physician_search_listView);
        SearchEditText = (EditText) mRootView.findViewById(R.id.serch_ET);
        city_spinner = (Spinner) mRootView.findViewById(R.id.city_spinner);
        language_spinner = (Spinner) mRootView.findViewById(R.id.language_spinner);
        gender_spinner = (Spinner) mRootView.findViewById(R.id.gender_spinner);
        speciality_spinner = (Spinner) mRootView.findViewById(R.id.speciality_spinner);
        search_btn = (Button) mRootView.findViewById(R.id.search_btn);

        physician_search_fragment_tv.setTypeface(GothamBold);
        SearchEditText.setTypeface(LatoRegular);
        search_btn.setTypeface(LatoRegular);
        physician_search_fragment_tv.setShadowLayer(1, 0, -2, Color.parseColor("#D8000000"));
        physician_search_fragment_tv.setAllCaps(true);
        // The title is the menu entry at the carousel's last selected index. The tab bar
        // background is picked from navigation_bar by PORTAL_INDEX.
        physician_search_fragment_tv.setText(MENU_ITEM_LIST.get(last_selection_indicator));
        physician_search_tab_bar.setBackgroundResource(navigation_bar[PORTAL_INDEX]);
        // Black with alpha 150 of 255 dims the list while the panel is open.
        dummy_layer.setBackgroundColor(Color.argb(150, 0, 0, 0));

        // Uses the activity's shared progress dialog. The network callbacks check it for null
        // before showing or dismissing it.
        mProgressDialog = MainActivity.mProgressDialog;

        /* Initializing physician list adapter */
        mPhysicianListAdapter = new PhysicianListAdapter(getActivity(), mPhysicianInfoList);
        physician_listView.setAdapter(mPhysicianListAdapter);

        // When the last known state is offline, the spinners stay empty here. They are filled
        // later when advanced search is opened, because isSpinnerSet is still false.
        if (IS_ONLINE_WITH_DATA_CONNECTION)
            setSpinnerList();

        SearchEditText.clearFocus();
        // Keeps the soft keyboard hidden when the screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }

    /**
     * Becomes true once the spinner adapters exist with all four filter lists loaded, so later
     * opens only refresh them. Spinners set before that are filled again at the next open.
     */
    private boolean isSpinnerSet = false;

    /**
     * Rebuilds the four spinner lists from the cached filter data and attaches a new adapter to
     * each spinner.
     */
    private void setSpinnerList()
    {
        // Computed before filling: it is true only when all four source lists are non-null. A
        // partial load fills what exists and leaves the flag false, so the next open of the panel
        // rebuilds again.
        isSpinnerSet = mPhysicianSpecialityList != null && mPhysicianCityList != null && mPhysicianLanguageList != null
                && mPhysicianGenderList != null;
        citylist.clear();
        genderlist.clear();
        specialitylist.clear();
        languagelist.clear();
        // Each list starts with the placeholder, so a null or empty source list leaves a spinner
        // holding only "Select".
        genderlist.add("Select");
        citylist.add("Select");
        specialitylist.add("Select");
        languagelist.add("Select");
        int size;
        if (mPhysicianSpecialityList != null && mPhysicianSpecialityList.size() > 0)
        {
            size = mPhysicianSpecialityList.size();
            for (int i = 0; i < size; i++)
                specialitylist.add(mPhysicianSpecialityList.get(i).name);
        }
        if (mPhysicianCityList != null && mPhysicianCityList.size() > 0)
        {
            size = mPhysicianCityList.size();
            for (int i = 0; i < size; i++)
                citylist.add(mPhysicianCityList.get(i).name);
        }
        if (mPhysicianLanguageList != null && mPhysicianLanguageList.size() > 0)
        {
            size = mPhysicianLanguageList.size();
            for (int i = 0; i < size; i++)
                languagelist.add(mPhysicianLanguageList.get(i).name);
        }
        // Gender codes are mapped case-insensitively: "M" becomes Male and "F" becomes Female, and
        // any other code is skipped. For example ["m","F","X"] gives Select, Male, Female.
        if (mPhysicianGenderList != null && mPhysicianGenderList.size() > 0)
        {
            size = mPhysicianGenderList.size();
            for (int i = 0; i < size; i++)
            {
                if (mPhysicianGenderList.get(i).name.equalsIgnoreCase("M"))
                    genderlist.add("Male");
                else if (mPhysicianGenderList.get(i).name.equalsIgnoreCase("F"))
                    genderlist.add("Female");
            }
        }
        languageDataAdapter = new SearchSpinnerAdapter(getActivity(), languagelist);
        language_spinner.setAdapter(languageDataAdapter);

        cityDataAdapter = new SearchSpinnerAdapter(getActivity(), citylist);
        city_spinner.setAdapter(cityDataAdapter);

        genderDataAdapter = new SearchSpinnerAdapter(getActivity(), genderlist);
        gender_spinner.setAdapter(genderDataAdapter);

        specialityDataAdapter = new SearchSpinnerAdapter(getActivity(), specialitylist);
        speciality_spinner.setAdapter(specialityDataAdapter);
    }

    /**
     * Stores the flag and the menu directly in fields rather than in a Bundle. An instance the
     * system recreates therefore has isFromHome false and a null menu, which onCreateView then
     * takes from the activity.
     */
    public static PhysicianSearchFragment newInstance(boolean isFromHomeFlag, SlidingMenu mSlidingMenu)
    {
        PhysicianSearchFragment mPhysicianSearchFragment = new PhysicianSearchFragment();
        mPhysicianSearchFragment.mSlidingMenu = mSlidingMenu;
        mPhysicianSearchFragment.isFromHome = isFromHomeFlag;
        return mPhysicianSearchFragment;
    }

    /**
     * Dispatches on the tapped view's id. For the home and profile buttons, a tap while the
     * keyboard is taking text only hides the keyboard; the button's own action needs a second tap.
     */
    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.physician_search_fragment_home_button)
        {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isAcceptingText())
            {
                ((MainActivity) getActivity()).hideKeypad();
                // Turning focusability off and back on makes the text box drop focus and moves
                // focus to the advanced-search icon, while leaving the box tappable again
                // afterwards.
                SearchEditText.setFocusableInTouchMode(false);
                SearchEditText.setFocusable(false);
                SearchEditText.clearFocus();
                advance_search.requestFocus();
                SearchEditText.setFocusableInTouchMode(true);
                SearchEditText.setFocusable(true);
            }
            else
                getActivity().getSupportFragmentManager().popBackStack();
        }
        else if (v.getId() == R.id.physician_search_fragment_profile_button)
        {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isAcceptingText())
            {
                ((MainActivity) getActivity()).hideKeypad();
                SearchEditText.setFocusableInTouchMode(false);
                SearchEditText.setFocusable(false);
                SearchEditText.clearFocus();
                advance_search.requestFocus();
                SearchEditText.setFocusableInTouchMode(true);
                SearchEditText.setFocusable(true);
            }
            else
                mSlidingMenu.toggle();
        }
        else if (v.getId() == R.id.advance_search)
        {
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    IS_ONLINE_WITH_DATA_CONNECTION = AHSUtils.isOnlineWithDataConnection();
                }
            }).start();
            // Reads the flag stored before this tap, not the result of the thread just started.
            if (IS_ONLINE_WITH_DATA_CONNECTION)
            {
                // When all four filter lists are null, no filter data is loaded. The cached
                // physician list is cleared and MainActivity reloads everything, and the panel
                // stays closed on this tap.
                if (mPhysicianCityList == null && mPhysicianGenderList == null && mPhysicianLanguageList == null && mPhysicianSpecialityList == null)
                {
                    mPhysicianInfoList = null;
                    MainActivity.getAllPhysicianData();
                }
                else
                {
                    // Adapters that already exist only redraw. Otherwise they are built now, which
                    // covers spinners skipped while offline in UIinitializer.
                    if (isSpinnerSet)
                    {
                        genderDataAdapter.notifyDataSetChanged();
                        cityDataAdapter.notifyDataSetChanged();
                        languageDataAdapter.notifyDataSetChanged();
                        specialityDataAdapter.notifyDataSetChanged();
                    }
                    else
                        setSpinnerList();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isAcceptingText())
                    {
                        ((MainActivity) getActivity()).hideKeypad();
                        SearchEditText.setFocusableInTouchMode(false);
                        SearchEditText.setFocusable(false);
                        SearchEditText.clearFocus();
                        advance_search.requestFocus();
                        SearchEditText.setFocusableInTouchMode(true);
                        SearchEditText.setFocusable(true);
                    }
                    else if (advance_search_panel.getVisibility() == View.VISIBLE)
                    {
                        dummy_layer.animate().alpha(0).setDuration(200);
                        advance_search_panel.startAnimation(zoom_in1);
                    }
                    else
                    {
                        // Opening: both views become visible and the layer's alpha is set to 0
                        // first, so it fades in over 200 ms alongside the zoom_out1 animation.
                        advance_search_panel.setVisibility(View.VISIBLE);
                        dummy_layer.setVisibility(View.VISIBLE);
                        dummy_layer.setAlpha(0);
                        advance_search_panel.startAnimation(zoom_out1);
                        dummy_layer.animate().alpha(1).setDuration(200);
                    }
                }
            }
            else
                Toast.makeText(getActivity(), "Advance Search is Not Available in Offline Mode", Toast.LENGTH_SHORT)
                        .show();
        }
        else if (v.getId() == R.id.dummy_layer)
        {
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    IS_ONLINE_WITH_DATA_CONNECTION = AHSUtils.isOnlineWithDataConnection();
                }
            }).start();
            // Closes the panel the same way the advanced-search icon does. ZoomAnimationListener
            // hides both views once zoom_in1 ends.
            advance_search_panel.startAnimation(zoom_in1);
            dummy_layer.animate().alpha(0);
        }
        else if (v.getId() == R.id.search_btn)
        {
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    IS_ONLINE_WITH_DATA_CONNECTION = AHSUtils.isOnlineWithDataConnection();
                }
            }).start();
            if (IS_ONLINE_WITH_DATA_CONNECTION)
            {
                // The panel is closed before the request goes out.
                dummy_layer.animate().alpha(0).setDuration(200);
                advance_search_panel.startAnimation(zoom_in1);

                // Each parameter is appended followed by "&", and the trailing "&" is left in
                // place. For example, specialty "Cardiology", gender Male, no city or language,
                // name "john smith" and no location give path +
                // "sub_specs=Cardiology&gender_selector=m&search-for=john%20smith&".
                StringBuilder url = new StringBuilder();
                url.append(PHYSICIAN_SEARCH.getPath(COE_ID));

                if (!speciality_spinner.getSelectedItem().toString().equalsIgnoreCase("Select"))
                {
                    url.append("sub_specs=");
                    url.append(Uri.encode(speciality_spinner.getSelectedItem().toString()));
                    url.append("&");
                }
                // The gender label is mapped back to the code "m" or "f". "Select" adds nothing.
                if (gender_spinner.getSelectedItem().toString().equalsIgnoreCase("Male"))
                    url.append("gender_selector=m&");
                if (gender_spinner.getSelectedItem().toString().equalsIgnoreCase("Female"))
                    url.append("gender_selector=f&");
                if (!city_spinner.getSelectedItem().toString().equalsIgnoreCase("Select"))
                {
                    url.append("city_selector=");
                    url.append(Uri.encode(city_spinner.getSelectedItem().toString()));
                    url.append("&");
                }
                if (!language_spinner.getSelectedItem().toString().equalsIgnoreCase("Select"))
                {
                    url.append("lang_selector=");
                    url.append(Uri.encode(language_spinner.getSelectedItem().toString()));
                    url.append("&");
                }
                String name = SearchEditText.getText().toString().trim();
                if (!name.isEmpty())
                {
                    url.append("search-for=");
                    url.append(Uri.encode(name));
                    url.append("&");
                }
                // Coordinates are appended as raw doubles, such as "lat=40.7&lng=-74.0&".
                if (USER_LOCATION != null)
                {
                    url.append("lat=" + USER_LOCATION.getLatitude() + "&lng=" + USER_LOCATION.getLongitude());
                    url.append("&");
                }
                // The analytics event records the full query URL as its label.
                AHSAnalytics.trackEvent(getActivity(), "Find A Doctor", "Advanced search", url.toString());
                // The values are URL-encoded above, so spaces are already %20.
                getPhysicianByName(url.toString().replaceAll(" ", "%20"));
            }
            else
            {
                // While offline the panel still closes, and only a toast is shown.
                dummy_layer.animate().alpha(0).setDuration(200);
                advance_search_panel.startAnimation(zoom_in1);
                Toast.makeText(getActivity(), "Advance Search is Not Available in Offline Mode", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /* Hides the advance search panel and the dimming layer when the zoom animation ends */
    private class ZoomAnimationListener implements Animation.AnimationListener
    {

        @Override
        public void onAnimationEnd(Animation animation)
        {
            advance_search_panel.setVisibility(View.GONE);
            dummy_layer.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {
        }

        @Override
        public void onAnimationStart(Animation animation)
        {
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
    }

    /* Tells the adapter whether the list is currently scrolling */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        switch (scrollState)
        {
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                mPhysicianListAdapter.isScrolling = true;
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                mPhysicianListAdapter.isScrolling = false;
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                mPhysicianListAdapter.isScrolling = true;
                break;
        }
    }

    /* This method used to handle item click event in physician list */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isAcceptingText())
        {
            ((MainActivity) getActivity()).hideKeypad();
            SearchEditText.setFocusableInTouchMode(false);
            SearchEditText.setFocusable(false);
            SearchEditText.clearFocus();
            advance_search.requestFocus();
            SearchEditText.setFocusableInTouchMode(true);
            SearchEditText.setFocusable(true);
        }
        else
        {
            // The position indexes the adapter's current list, which is either the full cached
            // list or the last search results.
            PhysicianInfo mPhysicianInfo = mPhysicianListAdapter.mPhysicianInfoList.get(position);
            // Only entries flagged 1 open the detail screen. Placeholders built by
            // getPhysicianByName carry 0.
            if (mPhysicianInfo.isFullInfoAvailable == 1)
            {

                AHSAnalytics.trackEvent(getActivity(), "Find A Doctor", "Select physician", mPhysicianInfo.npi);

                ((MainActivity) getActivity()).switchFragment(PhysicianDetailFragment.newInstance(mSlidingMenu,
                        mPhysicianInfo, false));
            }
            else
            {
                // When online, the toast tells the user to retry and the list is redrawn. When
                // offline, a different message says that no cached details exist.
                if (IS_ONLINE_WITH_DATA_CONNECTION)
                {
                    Toast.makeText(getActivity(), "Details Are Not Available Right Now, Please Try In A Moment ",
                            Toast.LENGTH_SHORT).show();
                    mPhysicianListAdapter.notifyDataSetChanged();
                }
                else
                    Toast.makeText(getActivity(), "No Cached Information Available For This Physician",
                            Toast.LENGTH_SHORT).show();
            }
        }

        // Refreshes the flag after the click, so the next click uses the new value.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                IS_ONLINE_WITH_DATA_CONNECTION = AHSUtils.isOnlineWithDataConnection();
            }
        }).start();
    }

    /**
     * Sends the query through NetworkUtil. onStart shows the shared progress dialog, and onSuccess
     * or onError dismiss it.
     */
    public void getPhysicianByName(String url)
    {
        NetworkUtil.getPhysicianByName(new TransactionCallBack.JsonArrayTransactionCallBackListener<PhysicianNPI>()
        {
            @Override
            public void onSuccess(List<PhysicianNPI> result)
            {
                // For each returned NPI, searches the cached list in order with a case-insensitive
                // match and takes the first hit. The result order is kept, and the cost is results
                // times cached entries.
                int resultsize = result.size();
                int totalsize = 0;
                if (mPhysicianInfoList != null)
                    totalsize = mPhysicianInfoList.size();
                // The results list object is reused and cleared rather than replaced, so an empty
                // response shows an empty list.
                if (mPhysicianInfofilteredList == null)
                    mPhysicianInfofilteredList = new ArrayList<PhysicianInfo>();
                else
                    mPhysicianInfofilteredList.clear();
                for (int i = 0; i < resultsize; i++)
                {
                    String npid = result.get(i).npi;
                    boolean isfound = false;
                    for (int j = 0; j < totalsize; j++)
                    {
                        PhysicianInfo mPhysicianInfo = mPhysicianInfoList.get(j);
                        if (mPhysicianInfo.npi.equalsIgnoreCase(npid))
                        {
                            mPhysicianInfofilteredList.add(mPhysicianInfo);
                            isfound = true;
                            break;
                        }
                    }
                    if (!isfound)
                    {
                        // An NPI missing from the cache becomes a placeholder that holds only the
                        // fields the result carries. For example, results [A, B] with only B
                        // cached give [placeholder A, cached B].
                        PhysicianInfo mPhysicianInfo = new PhysicianInfo();
                        mPhysicianInfo.npi = result.get(i).npi;
                        mPhysicianInfo.full_name_string = result.get(i).full_name_string;
                        mPhysicianInfo.image = result.get(i).image;
                        mPhysicianInfo.specialtyList = result.get(i).specialtyList;
                        mPhysicianInfo.isFullInfoAvailable = 0;
                        mPhysicianInfofilteredList.add(mPhysicianInfo);
                    }
                }
                mPhysicianListAdapter.setPhysicianInfoList(mPhysicianInfofilteredList);
                if (mProgressDialog != null && mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
            }

            @Override
            public void onStart()
            {
                if (mProgressDialog != null && !mProgressDialog.isShowing())
                    mProgressDialog.show();
            }

            @Override
            public void onError(Exception exception)
            {
                if (mProgressDialog != null && mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
                // An error such as a timeout has no message; the screen may be gone by now.
                Toast.makeText(AHS.getContext(), exception.getMessage() != null ? exception.getMessage() : "Network Error ", Toast.LENGTH_SHORT).show();
            }
        }, null, null, null, null, url);

    }

    /**
     * Acts only on the Search and Done keyboard actions and returns true for both. Any other
     * action returns false and is left to the system's default handling.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE)
        {
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    IS_ONLINE_WITH_DATA_CONNECTION = AHSUtils.isOnlineWithDataConnection();
                }
            }).start();
            ((MainActivity) getActivity()).hideKeypad();
            // Hides the keyboard and moves focus to the advanced-search icon before building the
            // query. Unlike the search button, this path does not close the panel.
            SearchEditText.setFocusableInTouchMode(false);
            SearchEditText.setFocusable(false);
            SearchEditText.clearFocus();
            advance_search.requestFocus();
            SearchEditText.setFocusableInTouchMode(true);
            SearchEditText.setFocusable(true);
            if (IS_ONLINE_WITH_DATA_CONNECTION)
            {
                String name = SearchEditText.getText().toString().trim();
                StringBuilder url = new StringBuilder();
                url.append(PHYSICIAN_SEARCH.getPath(COE_ID));
                // The spinner reads are wrapped because getSelectedItem returns null when a
                // spinner has no adapter yet. Filters appended before such a failure stay in the
                // URL, and the name and location are still added.
                try
                {
                    if (!speciality_spinner.getSelectedItem().toString().equalsIgnoreCase("Select"))
                    {
                        url.append("sub_specs=");
                        url.append(Uri.encode(speciality_spinner.getSelectedItem().toString()));
                        url.append("&");
                    }
                    if (gender_spinner.getSelectedItem().toString().equalsIgnoreCase("Male"))
                        url.append("gender_selector=m&");
                    if (gender_spinner.getSelectedItem().toString().equalsIgnoreCase("Female"))
                        url.append("gender_selector=f&");
                    if (!city_spinner.getSelectedItem().toString().equalsIgnoreCase("Select"))
                    {
                        url.append("city_selector=");
                        url.append(Uri.encode(city_spinner.getSelectedItem().toString()));
                        url.append("&");
                    }
                    if (!language_spinner.getSelectedItem().toString().equalsIgnoreCase("Select"))
                    {
                        url.append("lang_selector=");
                        url.append(Uri.encode(language_spinner.getSelectedItem().toString()));
                        url.append("&");
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                if (!name.isEmpty())
                {
                    url.append("search-for=");
                    url.append(Uri.encode(name));
                    url.append("&");
                }
                if (USER_LOCATION != null)
                {
                    url.append("lat=" + USER_LOCATION.getLatitude() + "&lng=" + USER_LOCATION.getLongitude());
                    url.append("&");
                }
                // Builds the same URL format as the search button, but logs the analytics event
                // under the label "Text search".
                AHSAnalytics.trackEvent(getActivity(), "Find A Doctor", "Text search", url.toString());
                getPhysicianByName(url.toString().replaceAll(" ", "%20"));
                handled = true;
            }
            else
            {
                // When offline the key is still reported as handled, so nothing else processes it.
                Toast.makeText(getActivity(), "Advance Search Is Not Available in Offline Mode", Toast.LENGTH_SHORT).show();
                handled = true;
            }
        }
        return handled;
    }

    @Override
    public void afterTextChanged(Editable arg0)
    {

    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
    {

    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
    {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Returns true only for the advanced panel, which consumes its touches; setUpEventListener
        // registers this listener on that panel alone.
        return v.getId() == R.id.advance_search_panel;
    }
}
