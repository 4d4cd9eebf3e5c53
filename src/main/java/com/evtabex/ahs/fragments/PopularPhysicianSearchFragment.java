/*
 * Runs a find-a-doctor screen with two states: a home state with five popular speciality buttons
 * and a call link, and a results state with a physician list. Searches go to a remote physician
 * endpoint when the shared online flag is set. When it is not set, the popular buttons filter the
 * cached physicians in StorageHelper instead. Each online search builds a query URL and hands five
 * callbacks to NetworkUtil.getPhysicianByName. Those callbacks fill static filtered lists and
 * per-request counters, and popUpListView shows the results only once the physician list and all
 * four facet replies are in. The static lists outlive the view, so onResume and setUpSpinner can
 * rebuild the screen from the last search.
 */
package com.evtabex.ahs.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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
import com.evtabex.ahs.adapters.SearchSpinnerAdapter;
import com.evtabex.ahs.application.AHS;
import com.evtabex.ahs.database.StorageHelper;
import com.evtabex.ahs.model.City;
import com.evtabex.ahs.model.Gender;
import com.evtabex.ahs.model.Language;
import com.evtabex.ahs.model.PhysicianInfo;
import com.evtabex.ahs.model.PhysicianNPI;
import com.evtabex.ahs.model.Speciality;
import com.evtabex.ahs.networks.NetworkUtil;
import com.evtabex.ahs.networks.TransactionCallBack;
import com.evtabex.ahs.resources.AHSLibraryConfig;
import com.evtabex.ahs.utils.AHSAnalytics;
import com.evtabex.ahs.utils.AHSCallback;
import com.evtabex.ahs.utils.AHSUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment itself listens for clicks, list scrolling and item taps, editor actions, text
 * changes and touches. Any view that onClick handles must also be registered in
 * setUpEventListener, or in UIinitializer for the profile button, or its branch never runs.
 */
public class PopularPhysicianSearchFragment extends Fragment implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener, TextWatcher, View.OnTouchListener

{
    /**
     * The home button resets all filters and pops the back stack. The profile button toggles
     * mSlidingMenu. Both only hide the keyboard when it is accepting text.
     */
    private ImageButton physician_search_fragment_profile_button, physician_search_fragment_home_button;

    private RelativeLayout physician_search_tab_bar;

    /**
     * popular_search_layout and mAppointmentsReferralsLayout are shown together in the home state.
     * Every branch that shows the physician list hides both, plus appointmentsandReferralsTV.
     */
    private LinearLayout popular_search_layout, advance_search_panel, mAppointmentsReferralsLayout;
    /**
     * Tapping this image opens or closes advance_search_panel. It also receives focus whenever the
     * code moves focus away from the search field.
     */
    private ImageView advance_search;

    /**
     * This is MainActivity's shared dialog, not one owned here. Each request's onStart shows it.
     * popUpListView, or the physician request's onError, dismisses it.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Set by newInstance. When it is still null, onCreateView takes it from the activity.
     */
    private SlidingMenu mSlidingMenu;
    private Spinner city_spinner, language_spinner, gender_spinner, speciality_spinner;

    /**
     * dummy_layer is a translucent overlay shown with the advanced search panel. Tapping it closes
     * the panel. mPhoneNumber shows the hospital number that the call link dials.
     */
    private TextView physician_search_fragment_tv, dummy_layer, mPhoneNumber;

    /**
     * Each adapter wraps one of the four string lists below. Code that refills a list in place
     * calls notifyDataSetChanged. setSpinnerList and setUpSpinner replace the adapters outright,
     * which also resets each spinner to position 0.
     */
    private SearchSpinnerAdapter genderDataAdapter, cityDataAdapter, languageDataAdapter, specialityDataAdapter;
    /**
     * These static lists are shared by every instance. Null means the current search has not
     * delivered that part yet, so getPhysicianBySpeciality and the popular buttons set them all
     * back to null first. A non-null mPhysicianInfofilteredList is what onResume restores into the
     * list.
     */
    public static List<PhysicianInfo> mPhysicianInfofilteredList = null;
    public static List<City> mPhysicianCityfilteredList = null;
    public static List<Speciality> mPhysicianSpecialityfilteredList = null;
    public static List<Language> mPhysicianLanguagefilteredList = null;
    public static List<Gender> mPhysicianGenderfilteredList = null;
    /**
     * Static, so it is replaced each time UIinitializer runs. The latest view always owns it, and
     * onScrollStateChanged and onItemClick read its fields.
     */
    public static PhysicianListAdapter mPhysicianListAdapter;

    /**
     * These lists back the four spinners. Every rebuild puts "Select" at index 0, and all search
     * code reads a "Select" value (case-insensitive) as no filter on that field.
     */
    private ArrayList<String> citylist = new ArrayList<String>();
    private ArrayList<String> specialitylist = new ArrayList<String>();
    private ArrayList<String> languagelist = new ArrayList<String>();
    private ArrayList<String> genderlist = new ArrayList<String>();

    /**
     * Made focusable and given focus in UIinitializer. Item taps open a physician's details.
     */
    private ListView physician_listView;

    private View mRootView = null;
    // Popular search components
    private Button WomenServicesBtn;
    private Button OrthopedistsBtn;
    private Button CardiologistsBtn;
    private Button FamilyDoctorsBtn;
    /**
     * Free-text name search. Its trimmed text becomes the search-for parameter. An empty field,
     * together with all spinners on "Select", sends the screen back to the home state.
     */
    private EditText SearchEditText;
    private Button search_btn;
    private Button OncologistsBtn;
    private TextView appointmentsandReferralsTV;
    /**
     * The speciality of the last popular button used while online, and empty before that. It
     * preselects the speciality spinner in the advanced panel. Later searches join it with a
     * different spinner choice, giving sub_specs=A|B.
     */
    private String mSelectedSpeciality = "";
    /**
     * Set only through newInstance. True opens the screen in the home state with the list hidden,
     * and makes the first onResume clear all filters. onResume and onItemClick set it back to
     * false, so returning from a detail screen keeps the results.
     */
    private boolean isFromHome = false;
    private boolean isSpinnerSet = false;

    /**
     * The adapters used here must already exist. UIinitializer creates them through setUpSpinner
     * during onCreateView, which runs before onResume.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        // Refreshes the shared online flag on a new thread so the test stays off the main thread.
        // Code that runs right after this still reads the value stored before, since the new
        // result may not have arrived yet.
        new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION = AHSUtils.isOnlineWithDataConnection();

            }
        }).start();

        // On the first resume after opening from home, the static lists from any earlier search
        // are dropped. The spinner lists are cut back to just "Select", and the flag is cleared so
        // later resumes keep results.
        if (isFromHome)
        {
            mPhysicianSpecialityfilteredList = null;
            mPhysicianInfofilteredList = null;
            mPhysicianCityfilteredList = null;
            mPhysicianLanguagefilteredList = null;
            mPhysicianGenderfilteredList = null;

            specialitylist.clear();
            citylist.clear();
            genderlist.clear();
            languagelist.clear();

            // adding select as default item in all lists
            specialitylist.add("Select");
            citylist.add("Select");
            genderlist.add("Select");
            languagelist.add("Select");

            // The adapters keep references to the same list objects that were just refilled, so
            // notifying them is enough and no new adapters are needed.
            genderDataAdapter.notifyDataSetChanged();
            cityDataAdapter.notifyDataSetChanged();
            specialityDataAdapter.notifyDataSetChanged();
            languageDataAdapter.notifyDataSetChanged();

            isFromHome = false;
        }

        // Restores the last search results when they exist. Otherwise it shows the whole cached
        // physician list, which may itself be null, and clears the name field.
        if (mPhysicianInfofilteredList != null)
        {
            mPhysicianListAdapter.setPhysicianInfoList(mPhysicianInfofilteredList);
        }
        else
        {
            mPhysicianListAdapter.setPhysicianInfoList(StorageHelper.mPhysicianInfoList);
            SearchEditText.setText("");
        }

    }

    /**
     * UIinitializer must run before setUpEventListener, because listeners can only be attached to
     * views that findViewById has already found in mRootView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
    {

        // An instance the system recreates has no menu from newInstance: take the activity's.
        if (mSlidingMenu == null)
        	mSlidingMenu = ((MainActivity) getActivity()).getSlidingMenu();
        mRootView = inflater.inflate(R.layout.popular_physician_search_fragment, container, false);

        UIinitializer();
        setUpEventListener();

        return mRootView;
    }

    /**
     * All clicks go to onClick and touches on the panel go to onTouch. The panel and overlay are
     * hidden only when MainActivity.zoom_in1 finishes, through ZoomAnimationListener. zoom_in1 is
     * shared and static, so setting its listener here replaces the one a previous instance set.
     */
    private void setUpEventListener()
    {
        physician_search_fragment_home_button.setOnClickListener(this);
        advance_search.setOnClickListener(this);
        // onTouch returns true for this panel, so the panel consumes its own touches.
        advance_search_panel.setOnTouchListener(this);
        search_btn.setOnClickListener(this);
        physician_listView.setOnItemClickListener(this);
        physician_listView.setOnScrollListener(this);
        dummy_layer.setOnClickListener(this);
        SearchEditText.setOnEditorActionListener(this);
        SearchEditText.addTextChangedListener(this);
        FamilyDoctorsBtn.setOnClickListener(this);
        WomenServicesBtn.setOnClickListener(this);
        OrthopedistsBtn.setOnClickListener(this);
        OncologistsBtn.setOnClickListener(this);
        CardiologistsBtn.setOnClickListener(this);
        mAppointmentsReferralsLayout.setOnClickListener(this);
        // For animation purpose
        MainActivity.zoom_in1.setAnimationListener(new ZoomAnimationListener());
    }

    /**
     * Fetches the search facets only when the stored flag says online and none of the four facet
     * caches has been loaded. Once one is set, later instances skip the request, and the spinners
     * rely on setUpSpinner and the per-search facets instead.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Cached these lists once and reuse it
        // these are the static lists used to filter and display data.
        if (NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION && StorageHelper.mPhysicianCityList == null
                && StorageHelper.mPhysicianGenderList == null && StorageHelper.mPhysicianLanguageList == null
                && StorageHelper.mPhysicianSpecialityList == null)
        {
            MainActivity.getSearchFacets(new AHSCallback.GeneralCallback()
            {
                @Override
                public void onSuccess()
                {
                    // setSpinnerList writes to the spinner views, which onCreateView creates.
                    setSpinnerList();
                    Log.d("Popular Physician", "Hit callback onSuccess");
                }
            });

        }
    }

    /**
     * Fills the four spinners from the full facet caches in StorageHelper, each list starting with
     * "Select". Null or empty caches leave only "Select". New adapters are created rather than
     * notified, so each spinner goes back to position 0.
     */
    private void setSpinnerList()
    {
        isSpinnerSet = true;
        citylist.clear();
        genderlist.clear();
        specialitylist.clear();
        languagelist.clear();

        genderlist.add("Select");
        citylist.add("Select");
        specialitylist.add("Select");
        languagelist.add("Select");
        if (StorageHelper.mPhysicianSpecialityList != null && StorageHelper.mPhysicianSpecialityList.size() > 0)
        {
            int size = StorageHelper.mPhysicianSpecialityList.size();
            for (int i = 0; i < size; i++)
            {

                specialitylist.add(StorageHelper.mPhysicianSpecialityList.get(i).name);

            }
        }

        if (StorageHelper.mPhysicianCityList != null && StorageHelper.mPhysicianCityList.size() > 0)
        {
            int size = StorageHelper.mPhysicianCityList.size();
            for (int i = 0; i < size; i++)
            {

                citylist.add(StorageHelper.mPhysicianCityList.get(i).name);

            }
        }

        if (StorageHelper.mPhysicianLanguageList != null && StorageHelper.mPhysicianLanguageList.size() > 0)
        {
            int size = StorageHelper.mPhysicianLanguageList.size();
            for (int i = 0; i < size; i++)
            {

                languagelist.add(StorageHelper.mPhysicianLanguageList.get(i).name);

            }
        }

        // Gender codes are mapped for display, ignoring case: "M" becomes Male and "F" becomes
        // Female, and any other code is dropped. For example, the codes m, F and X give the list
        // Select, Male, Female. The search code maps these labels back to m and f.
        if (StorageHelper.mPhysicianGenderList != null && StorageHelper.mPhysicianGenderList.size() > 0)
        {
            int size = StorageHelper.mPhysicianGenderList.size();

            for (int i = 0; i < size; i++)
            {
                if (StorageHelper.mPhysicianGenderList.get(i).name.equalsIgnoreCase("M"))
                {
                    genderlist.add("Male");
                }
                else if (StorageHelper.mPhysicianGenderList.get(i).name.equalsIgnoreCase("F"))
                {
                    genderlist.add("Female");
                }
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
     * Looks up every view in mRootView, sets labels, fonts and colours, and builds the list
     * adapter. It then picks the home or results state from isFromHome and fills the spinners
     * through setUpSpinner.
     */
    private void UIinitializer()
    {

        popular_search_layout = (LinearLayout) mRootView.findViewById(R.id.popular_search_layout);
        physician_search_tab_bar = (RelativeLayout) mRootView.findViewById(R.id.physician_search_tab_bar);

        physician_search_fragment_profile_button = (ImageButton) mRootView
                .findViewById(R.id.physician_search_fragment_profile_button);
        physician_search_fragment_home_button = (ImageButton) mRootView
                .findViewById(R.id.physician_search_fragment_home_button);
        advance_search = (ImageView) mRootView.findViewById(R.id.advance_search);
        advance_search_panel = (LinearLayout) mRootView.findViewById(R.id.advance_search_panel);
        city_spinner = (Spinner) mRootView.findViewById(R.id.city_spinner);
        language_spinner = (Spinner) mRootView.findViewById(R.id.language_spinner);
        gender_spinner = (Spinner) mRootView.findViewById(R.id.gender_spinner);
        speciality_spinner = (Spinner) mRootView.findViewById(R.id.speciality_spinner);
        physician_search_fragment_tv = (TextView) mRootView.findViewById(R.id.physician_search_fragment_tv);
        dummy_layer = (TextView) mRootView.findViewById(R.id.dummy_layer);
        physician_listView = (ListView) mRootView.findViewById(R.id.physician_search_listView);
        mPhoneNumber = (TextView) mRootView.findViewById(R.id.phone_number);
        mAppointmentsReferralsLayout = (LinearLayout) mRootView.findViewById(R.id.appointments_and_referrals_layout);
        appointmentsandReferralsTV = (TextView) mRootView.findViewById(R.id.textView2);

        // popular search components
        SearchEditText = (EditText) mRootView.findViewById(R.id.serch_ET);
        search_btn = (Button) mRootView.findViewById(R.id.search_btn);
        FamilyDoctorsBtn = (Button) mRootView.findViewById(R.id.FamilyDoctorsBtn);
        // Button labels come from POPULAR_SEARCH_MENU_ITEM_NAMES, which needs at least five
        // entries. In onClick each button uses the same index into
        // POPULAR_SEARCH_SPECIALITIES_LIST: 0 family doctors, 1 women's services, 2 orthopedists,
        // 3 cardiologists, 4 oncologists. A label and its search stay paired only while both lists
        // keep the same order.
        FamilyDoctorsBtn.setText(StorageHelper.POPULAR_SEARCH_MENU_ITEM_NAMES.get(0));
        WomenServicesBtn = (Button) mRootView.findViewById(R.id.WomenServicesBtn);
        WomenServicesBtn.setText(StorageHelper.POPULAR_SEARCH_MENU_ITEM_NAMES.get(1));
        OncologistsBtn = (Button) mRootView.findViewById(R.id.OncologistsBtn);
        OncologistsBtn.setText(StorageHelper.POPULAR_SEARCH_MENU_ITEM_NAMES.get(4));
        OrthopedistsBtn = (Button) mRootView.findViewById(R.id.OrthopedistsBtn);
        OrthopedistsBtn.setText(StorageHelper.POPULAR_SEARCH_MENU_ITEM_NAMES.get(2));
        CardiologistsBtn = (Button) mRootView.findViewById(R.id.CardiologistsBtn);
        CardiologistsBtn.setText(StorageHelper.POPULAR_SEARCH_MENU_ITEM_NAMES.get(3));

        mPhoneNumber.setText(StorageHelper.HOSPITAL_PHONE_NUMBER);
        // The tab bar background is the navigation_bar resource at PORTAL_INDEX, so that index
        // must stay within the array.
        physician_search_tab_bar.setBackgroundResource(AHSLibraryConfig.navigation_bar[StorageHelper.PORTAL_INDEX]);

        // Black with alpha 150 out of 255, roughly 59 percent opaque, so the overlay dims the
        // screen behind the advanced panel.
        dummy_layer.setBackgroundColor(Color.argb(150, 0, 0, 0));

        // For setting typeface
        SearchEditText.setTypeface(MainActivity.LatoRegular);
        search_btn.setTypeface(MainActivity.LatoRegular);

        physician_search_fragment_tv.setTypeface(MainActivity.GothamBold);

        physician_search_fragment_tv.setShadowLayer(1, 0, -2, Color.parseColor("#D8000000"));

        physician_search_fragment_tv.setAllCaps(true);
        physician_search_fragment_tv.setText(StorageHelper.FIND_A_DOCTOR_LABEL);

        physician_search_fragment_profile_button.setOnClickListener(this);

        // The message is set on the shared dialog, so it also applies wherever else MainActivity
        // shows that dialog.
        mProgressDialog = MainActivity.mProgressDialog;
        mProgressDialog.setMessage("Loading....");

        // The static filtered list may still be null here. onResume then installs either that list
        // or the full cache.
        mPhysicianListAdapter = new PhysicianListAdapter(getActivity(), mPhysicianInfofilteredList);
        physician_listView.setAdapter(mPhysicianListAdapter);
        physician_listView.setFocusable(true);
        physician_listView.setFocusableInTouchMode(true);
        // Focus goes to the list so the search field does not take it and bring up the keyboard
        // when the screen opens.
        physician_listView.requestFocus();

        // Opened from home, only the list is hidden and the popular buttons stay. Otherwise the
        // screen starts in the results state.
        if (isFromHome)
        {
            physician_listView.setVisibility(View.GONE);
        }
        else
        {
            popular_search_layout.setVisibility(View.GONE);
            mAppointmentsReferralsLayout.setVisibility(View.GONE);
            appointmentsandReferralsTV.setVisibility(View.GONE);
            physician_listView.setVisibility(View.VISIBLE);
        }

        setUpSpinner();

        // Keeps the soft keyboard hidden while the window is shown, until the user taps the search
        // field.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }

    /**
     * Fields are set directly instead of through arguments, so an instance the system recreates
     * starts with isFromHome false and a null menu.
     */
    public static PopularPhysicianSearchFragment newInstance(SlidingMenu mSlidingMenu, boolean isFromHome)
    {
        PopularPhysicianSearchFragment mPopularPhysicianSearchFragment = new PopularPhysicianSearchFragment();
        mPopularPhysicianSearchFragment.mSlidingMenu = mSlidingMenu;
        mPopularPhysicianSearchFragment.isFromHome = isFromHome;
        return mPopularPhysicianSearchFragment;
    }

    /**
     * Dispatches by view id. The five popular buttons run the same steps and differ only in the
     * index into the popular lists.
     */
    @Override
    public void onClick(View v)
    {
        // Family doctors, popular index 0. If online, it searches the server. If offline, it
        // filters the cache.
        if (v.getId() == R.id.FamilyDoctorsBtn)
        {
            new Thread(new Runnable()
            {

                @Override
                public void run()
                {
                    NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION = AHSUtils.isOnlineWithDataConnection();

                }
            }).start();

            // For popular search
            mPhysicianSpecialityfilteredList = null;

            // Clearing every static filtered list keeps onResume and setUpSpinner from showing the
            // previous search's data while this one runs.
            mPhysicianInfofilteredList = null;
            mPhysicianCityfilteredList = null;
            mPhysicianLanguagefilteredList = null;
            mPhysicianGenderfilteredList = null;

            // Offline, the cached physicians are filtered by exact, case-sensitive match against
            // popular speciality 0. The break adds each physician at most once, even if it lists
            // the speciality twice. With no cache loaded yet, nothing matches.
            if (!NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION)
            {
                mPhysicianInfofilteredList = new ArrayList<PhysicianInfo>();
                int mInfoListSize = StorageHelper.mPhysicianInfoList == null ? 0 : StorageHelper.mPhysicianInfoList.size();
                for (int i = 0; i < mInfoListSize; i++)
                {

                    PhysicianInfo mPhysicianInfo = StorageHelper.mPhysicianInfoList.get(i);

                    // specialtyList must be non-null for every cached physician, or size() throws
                    // here.
                    int mInfoSpecialityListSize = mPhysicianInfo.specialtyList.size();
                    for (int k = 0; k < mInfoSpecialityListSize; k++)
                    {
                        if (mPhysicianInfo.specialtyList.get(k).equals(StorageHelper.POPULAR_SEARCH_SPECIALITIES_LIST.get(0)))
                        {

                            mPhysicianInfofilteredList.add(mPhysicianInfo);
                            break;
                        }
                    }
                }

                // The list is shown only if at least one cached physician matched. With no
                // matches, only a toast appears and the screen keeps its current state.
                if (mPhysicianInfofilteredList != null && mPhysicianInfofilteredList.size() > 0)
                {

                    mPhysicianListAdapter.setPhysicianInfoList(mPhysicianInfofilteredList);
                    mPhysicianListAdapter.notifyDataSetChanged();
                    popular_search_layout.setVisibility(View.GONE);
                    mAppointmentsReferralsLayout.setVisibility(View.GONE);
                    appointmentsandReferralsTV.setVisibility(View.GONE);

                    physician_listView.setVisibility(View.VISIBLE);

                }
                else
                {
                    Toast.makeText(
                            AHS.getContext(),
                            "No Cached Data Available, Internet Is Not Connected Or Is Too Slow",
                            Toast.LENGTH_SHORT).show();
                }

            }
            else
            {
                // Example: with COE_ID 7, speciality "Family Medicine" and a location of 40.1,
                // -75.2, the URL is the COE path plus "sub_specs=Family
                // Medicine&lat=40.1&lng=-75.2". After the space replacement this becomes
                // "Family%20Medicine". Only spaces are escaped on this path, while the advanced
                // search uses Uri.encode.
                StringBuilder url = new StringBuilder();
                if (StorageHelper.COE_ID > 0)
                {
                    url.append(
                            AHSLibraryConfig.AHSAPI.PHYSICIAN_SEARCH.getPath(StorageHelper.COE_ID));
                }
                else
                {

                    url.append(AHSLibraryConfig.AHSAPI.PHYSICIAN_SEARCH_NO_COE.getPath());
                }
                url.append("sub_specs=");
                url.append(StorageHelper.POPULAR_SEARCH_SPECIALITIES_LIST.get(0));
                // Remembered only on the online path. The advanced panel later preselects it and
                // combines it with a spinner choice.
                mSelectedSpeciality = StorageHelper.POPULAR_SEARCH_SPECIALITIES_LIST.get(0);

                // The location is added only when StorageHelper holds one, joined by "&" after the
                // speciality.
                if (StorageHelper.USER_LOCATION != null)
                {
                    url.append("&");
                    url.append("lat=" + StorageHelper.USER_LOCATION.getLatitude() + "&lng="
                            + StorageHelper.USER_LOCATION.getLongitude());
                }
                getPhysicianBySpeciality(url.toString().replaceAll(" ", "%20"));

            }

        }
        else if (v.getId() == R.id.appointments_and_referrals_layout)
        {
            try
            {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call. Any exception, such as no app handling the intent, ends in a toast.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + StorageHelper.HOSPITAL_PHONE_NUMBER)));

            }
            catch (Exception e)
            {
                Toast.makeText(getActivity(), "Call Failed", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

        }
        else if (v.getId() == R.id.WomenServicesBtn)
        {
            // Women's services, popular index 1. It follows the same offline-filter and
            // online-search steps as the family doctors branch.
            new Thread(new Runnable()
            {

                @Override
                public void run()
                {
                    NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION = AHSUtils.isOnlineWithDataConnection();

                }
            }).start();

            // For popular search
            mPhysicianSpecialityfilteredList = null;

            mPhysicianInfofilteredList = null;
            mPhysicianCityfilteredList = null;
            mPhysicianLanguagefilteredList = null;
            mPhysicianGenderfilteredList = null;
            // Offline, the cache is filtered by exact, case-sensitive match against popular
            // speciality 1, adding each physician at most once.
            if (!NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION)
            {
                mPhysicianInfofilteredList = new ArrayList<PhysicianInfo>();
                int mInfoListSize = StorageHelper.mPhysicianInfoList == null ? 0 : StorageHelper.mPhysicianInfoList.size();
                for (int i = 0; i < mInfoListSize; i++)
                {

                    PhysicianInfo mPhysicianInfo = StorageHelper.mPhysicianInfoList.get(i);

                    int mInfoSpecialityListSize = mPhysicianInfo.specialtyList.size();
                    for (int k = 0; k < mInfoSpecialityListSize; k++)
                    {
                        if (mPhysicianInfo.specialtyList.get(k).equals(StorageHelper.POPULAR_SEARCH_SPECIALITIES_LIST.get(1)))
                        {

                            mPhysicianInfofilteredList.add(mPhysicianInfo);
                            break;
                        }
                    }
                }

                if (mPhysicianInfofilteredList != null && mPhysicianInfofilteredList.size() > 0)
                {

                    mPhysicianListAdapter.setPhysicianInfoList(mPhysicianInfofilteredList);
                    mPhysicianListAdapter.notifyDataSetChanged();
                    popular_search_layout.setVisibility(View.GONE);
                    mAppointmentsReferralsLayout.setVisibility(View.GONE);
                    appointmentsandReferralsTV.setVisibility(View.GONE);
                    physician_listView.setVisibility(View.VISIBLE);

                }
                else
                {
                    Toast.makeText(
                            AHS.getContext(),
                            "No Cached Data Available, Internet Is Not Connected Or Is Too Slow",
                            Toast.LENGTH_SHORT).show();
                }

            }
            else
            {

                // Same URL shape as the other popular buttons, with speciality 1 as sub_specs and
                // an optional lat and lng.
                StringBuilder url = new StringBuilder();
                if (StorageHelper.COE_ID > 0)
                {
                    url.append(
                            AHSLibraryConfig.AHSAPI.PHYSICIAN_SEARCH.getPath(StorageHelper.COE_ID));
                }
                else
                {

                    url.append(AHSLibraryConfig.AHSAPI.PHYSICIAN_SEARCH_NO_COE.getPath());
                }
                url.append("sub_specs=");
                url.append(StorageHelper.POPULAR_SEARCH_SPECIALITIES_LIST.get(1));
                mSelectedSpeciality = StorageHelper.POPULAR_SEARCH_SPECIALITIES_LIST.get(1);
                if (StorageHelper.USER_LOCATION != null)
                {
                    url.append("&");
                    url.append("lat=" + StorageHelper.USER_LOCATION.getLatitude() + "&lng="
                            + StorageHelper.USER_LOCATION.getLongitude());
                }
                getPhysicianBySpeciality(url.toString().replaceAll(" ", "%20"));

            }

        }
        else if (v.getId() == R.id.OrthopedistsBtn)
        {
            // Orthopedists, popular index 2. The steps match the other popular buttons.
            new Thread(new Runnable()
            {

                @Override
                public void run()
                {
                    NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION = AHSUtils.isOnlineWithDataConnection();

                }
            }).start();
            // For popular search
            mPhysicianSpecialityfilteredList = null;

            mPhysicianInfofilteredList = null;
            mPhysicianCityfilteredList = null;
            mPhysicianLanguagefilteredList = null;
            mPhysicianGenderfilteredList = null;
            if (!NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION)
            {
                mPhysicianInfofilteredList = new ArrayList<PhysicianInfo>();
                int mInfoListSize = StorageHelper.mPhysicianInfoList == null ? 0 : StorageHelper.mPhysicianInfoList.size();
                for (int i = 0; i < mInfoListSize; i++)
                {

                    PhysicianInfo mPhysicianInfo = StorageHelper.mPhysicianInfoList.get(i);

                    int mInfoSpecialityListSize = mPhysicianInfo.specialtyList.size();
                    for (int k = 0; k < mInfoSpecialityListSize; k++)
                    {
                        if (mPhysicianInfo.specialtyList.get(k).equals(StorageHelper.POPULAR_SEARCH_SPECIALITIES_LIST.get(2)))
                        {
                            mPhysicianInfofilteredList.add(mPhysicianInfo);
                            break;
                        }
                    }
                }

                if (mPhysicianInfofilteredList != null && mPhysicianInfofilteredList.size() > 0)
                {

                    mPhysicianListAdapter.setPhysicianInfoList(mPhysicianInfofilteredList);
                    mPhysicianListAdapter.notifyDataSetChanged();
                    popular_search_layout.setVisibility(View.GONE);
                    mAppointmentsReferralsLayout.setVisibility(View.GONE);
                    appointmentsandReferralsTV.setVisibility(View.GONE);
                    physician_listView.setVisibility(View.VISIBLE);

                }
                else
                {
                    Toast.makeText(
                            AHS.getContext(),
                            "No Cached Data Available, Internet Is Not Connected Or Is Too Slow",
                            Toast.LENGTH_SHORT).show();
                }

            }
            else
            {

                // Builds the index 2 URL and remembers that speciality in mSelectedSpeciality for
                // the advanced panel.
                StringBuilder url = new StringBuilder();
                if (StorageHelper.COE_ID > 0)
                {
                    url.append(
                            AHSLibraryConfig.AHSAPI.PHYSICIAN_SEARCH.getPath(StorageHelper.COE_ID));
                }
                else
                {

                    url.append(AHSLibraryConfig.AHSAPI.PHYSICIAN_SEARCH_NO_COE.getPath());
                }
                url.append("sub_specs=");
                url.append(StorageHelper.POPULAR_SEARCH_SPECIALITIES_LIST.get(2));
                mSelectedSpeciality = StorageHelper.POPULAR_SEARCH_SPECIALITIES_LIST.get(2);
                if (StorageHelper.USER_LOCATION != null)
                {
                    url.append("&");
                    url.append("lat=" + StorageHelper.USER_LOCATION.getLatitude() + "&lng="
                            + StorageHelper.USER_LOCATION.getLongitude());
                }
                getPhysicianBySpeciality(url.toString().replaceAll(" ", "%20"));

            }

        }
        else if (v.getId() == R.id.CardiologistsBtn)
        {
            // Cardiologists, popular index 3. The steps match the other popular buttons.
            new Thread(new Runnable()
            {

                @Override
                public void run()
                {
                    NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION = AHSUtils.isOnlineWithDataConnection();

                }
            }).start();
            // For popular search
            mPhysicianSpecialityfilteredList = null;

            mPhysicianInfofilteredList = null;
            mPhysicianCityfilteredList = null;
            mPhysicianLanguagefilteredList = null;
            mPhysicianGenderfilteredList = null;

            if (!NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION)
            {
                mPhysicianInfofilteredList = new ArrayList<PhysicianInfo>();
                int mInfoListSize = StorageHelper.mPhysicianInfoList == null ? 0 : StorageHelper.mPhysicianInfoList.size();
                for (int i = 0; i < mInfoListSize; i++)
                {

                    PhysicianInfo mPhysicianInfo = StorageHelper.mPhysicianInfoList.get(i);

                    int mInfoSpecialityListSize = mPhysicianInfo.specialtyList.size();
                    for (int k = 0; k < mInfoSpecialityListSize; k++)
                    {
                        if (mPhysicianInfo.specialtyList.get(k).equals(StorageHelper.POPULAR_SEARCH_SPECIALITIES_LIST.get(3)))
                        {
                            mPhysicianInfofilteredList.add(mPhysicianInfo);
                            break;
                        }
                    }
                }

                if (mPhysicianInfofilteredList != null && mPhysicianInfofilteredList.size() > 0)
                {

                    mPhysicianListAdapter.setPhysicianInfoList(mPhysicianInfofilteredList);
                    mPhysicianListAdapter.notifyDataSetChanged();
                    popular_search_layout.setVisibility(View.GONE);
                    mAppointmentsReferralsLayout.setVisibility(View.GONE);
                    appointmentsandReferralsTV.setVisibility(View.GONE);
                    physician_listView.setVisibility(View.VISIBLE);

                }
                else
                {
                    Toast.makeText(
                            AHS.getContext(),
                            "No Cached Data Available, Internet Is Not Connected Or Is Too Slow",
                            Toast.LENGTH_SHORT).show();
                }

            }
            else
            {
                // Builds the index 3 URL and remembers that speciality in mSelectedSpeciality.
                StringBuilder url = new StringBuilder();
                if (StorageHelper.COE_ID > 0)
                {
                    url.append(
                            AHSLibraryConfig.AHSAPI.PHYSICIAN_SEARCH.getPath(StorageHelper.COE_ID));
                }
                else
                {

                    url.append(AHSLibraryConfig.AHSAPI.PHYSICIAN_SEARCH_NO_COE.getPath());
                }
                url.append("sub_specs=");
                url.append(StorageHelper.POPULAR_SEARCH_SPECIALITIES_LIST.get(3));
                mSelectedSpeciality = StorageHelper.POPULAR_SEARCH_SPECIALITIES_LIST.get(3);
                if (StorageHelper.USER_LOCATION != null)
                {
                    url.append("&");
                    url.append("lat=" + StorageHelper.USER_LOCATION.getLatitude() + "&lng="
                            + StorageHelper.USER_LOCATION.getLongitude());
                }
                getPhysicianBySpeciality(url.toString().replaceAll(" ", "%20"));

            }

        }
        else if (v.getId() == R.id.OncologistsBtn)
        {
            // Oncologists, popular index 4, which is also the index its label came from in
            // UIinitializer.
            new Thread(new Runnable()
            {

                @Override
                public void run()
                {
                    NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION = AHSUtils.isOnlineWithDataConnection();

                }
            }).start();

            // For popular search
            mPhysicianSpecialityfilteredList = null;

            mPhysicianInfofilteredList = null;
            mPhysicianCityfilteredList = null;
            mPhysicianLanguagefilteredList = null;
            mPhysicianGenderfilteredList = null;
            if (!NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION)
            {
                mPhysicianInfofilteredList = new ArrayList<PhysicianInfo>();
                int mInfoListSize = StorageHelper.mPhysicianInfoList == null ? 0 : StorageHelper.mPhysicianInfoList.size();
                for (int i = 0; i < mInfoListSize; i++)
                {

                    PhysicianInfo mPhysicianInfo = StorageHelper.mPhysicianInfoList.get(i);

                    int mInfoSpecialityListSize = mPhysicianInfo.specialtyList.size();
                    for (int k = 0; k < mInfoSpecialityListSize; k++)
                    {
                        if (mPhysicianInfo.specialtyList.get(k).equals(StorageHelper.POPULAR_SEARCH_SPECIALITIES_LIST.get(4)))
                        {
                            mPhysicianInfofilteredList.add(mPhysicianInfo);
                            break;
                        }
                    }
                }

                if (mPhysicianInfofilteredList != null && mPhysicianInfofilteredList.size() > 0)
                {

                    mPhysicianListAdapter.setPhysicianInfoList(mPhysicianInfofilteredList);
                    mPhysicianListAdapter.notifyDataSetChanged();
                    // The order of these visibility changes differs from the other buttons. All
                    // four still end with the list shown and the home views hidden.
                    popular_search_layout.setVisibility(View.GONE);
                    appointmentsandReferralsTV.setVisibility(View.GONE);
                    physician_listView.setVisibility(View.VISIBLE);
                    mAppointmentsReferralsLayout.setVisibility(View.GONE);

                }
                else
                {
                    Toast.makeText(
                            AHS.getContext(),
                            "No Cached Data Available, Internet Is Not Connected Or Is Too Slow",
                            Toast.LENGTH_SHORT).show();

                }

            }
            else
            {

                // Builds the index 4 URL and remembers that speciality in mSelectedSpeciality.
                StringBuilder url = new StringBuilder();
                if (StorageHelper.COE_ID > 0)
                {
                    url.append(
                            AHSLibraryConfig.AHSAPI.PHYSICIAN_SEARCH.getPath(StorageHelper.COE_ID));
                }
                else
                {

                    url.append(AHSLibraryConfig.AHSAPI.PHYSICIAN_SEARCH_NO_COE.getPath());
                }
                url.append("sub_specs=");
                url.append(StorageHelper.POPULAR_SEARCH_SPECIALITIES_LIST.get(4));
                mSelectedSpeciality = StorageHelper.POPULAR_SEARCH_SPECIALITIES_LIST.get(4);
                if (StorageHelper.USER_LOCATION != null)
                {
                    url.append("&");
                    url.append("lat=" + StorageHelper.USER_LOCATION.getLatitude() + "&lng="
                            + StorageHelper.USER_LOCATION.getLongitude());
                }
                getPhysicianBySpeciality(url.toString().replaceAll(" ", "%20"));

            }

        }
        else if (v.getId() == R.id.physician_search_fragment_home_button)
        {
            // For popular search
            mPhysicianSpecialityfilteredList = null;
            // The home button first resets every filter and cuts the spinner lists back to
            // "Select", whether or not it then leaves.
            mPhysicianInfofilteredList = null;
            mPhysicianCityfilteredList = null;
            mPhysicianLanguagefilteredList = null;
            mPhysicianGenderfilteredList = null;

            specialitylist.clear();
            citylist.clear();
            genderlist.clear();
            languagelist.clear();

            // adding select as default item in all lists
            specialitylist.add("Select");
            citylist.add("Select");
            genderlist.add("Select");
            languagelist.add("Select");

            genderDataAdapter.notifyDataSetChanged();
            cityDataAdapter.notifyDataSetChanged();
            specialityDataAdapter.notifyDataSetChanged();
            languageDataAdapter.notifyDataSetChanged();

            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // If the keyboard is accepting text, this tap only hides it and the fragment stays. A
            // second tap with no keyboard pops the back stack.
            if (imm.isAcceptingText())
            {
                ((MainActivity) getActivity()).hideKeypad();
                // The field is made unfocusable before clearFocus so focus cannot return to it,
                // and is then given to advance_search. Focusability is restored afterwards so the
                // field can be tapped again. The same handoff appears in every branch that hides
                // the keyboard.
                SearchEditText.setFocusableInTouchMode(false);
                SearchEditText.setFocusable(false);
                SearchEditText.clearFocus();
                advance_search.requestFocus();
                SearchEditText.setFocusableInTouchMode(true);
                SearchEditText.setFocusable(true);
            }
            else
            {
                getActivity().getSupportFragmentManager().popBackStack();

            }

        }
        else if (v.getId() == R.id.physician_search_fragment_profile_button)
        {

            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // As with the home button, a tap with the keyboard up only hides it. Otherwise the
            // sliding menu toggles.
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
                mSlidingMenu.toggle();
            }

        }
        else if (v.getId() == R.id.advance_search)
        {
            // Opens or closes the advanced search panel. The panel is available only when the
            // stored flag says online.
            new Thread(new Runnable()
            {

                @Override
                public void run()
                {
                    NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION = AHSUtils.isOnlineWithDataConnection();

                }
            }).start();

            // Preselects the last popular speciality when the spinner still reads "Select" and the
            // list holds that exact text. For example, with "Cardiology" remembered and the list
            // Select, Cardiology, Oncology, index 1 is selected. A spinner already set by the user
            // is left alone.
            if (!mSelectedSpeciality.isEmpty())
            {
                if (speciality_spinner.getSelectedItem().toString().equalsIgnoreCase("Select"))
                {
                    int index = specialitylist.indexOf(mSelectedSpeciality);

                    if (index != -1)
                    {

                        speciality_spinner.setSelection(index);
                    }
                }

            }

            if (NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION)
            {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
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
                    // When the panel is showing, the overlay fades out and zoom_in1 runs, and its
                    // end listener hides both views. When it is hidden, both views become visible
                    // and the panel runs zoom_out1 while the overlay fades in.
                    if (advance_search_panel.getVisibility() == View.VISIBLE)
                    {
                        dummy_layer.animate().alpha(0f).setDuration(200);
                        advance_search_panel.startAnimation(MainActivity.zoom_in1);

                    }
                    else
                    {
                        advance_search_panel.setVisibility(View.VISIBLE);
                        dummy_layer.setVisibility(View.VISIBLE);
                        // Alpha is set to zero before animating so the fade-in starts from
                        // transparent, not from the alpha left by the last fade-out.
                        dummy_layer.setAlpha(0f);
                        advance_search_panel.startAnimation(MainActivity.zoom_out1);
                        dummy_layer.animate().alpha(1f).setDuration(200);
                    }
                }
            }
            else
            {
                Toast.makeText(getActivity(), "Advance Search Is Not Available in Offline Mode",
                        Toast.LENGTH_SHORT).show();
            }

        }
        else if (v.getId() == R.id.dummy_layer)
        {
            // Tapping the overlay closes the panel in the same way as the advance_search toggle,
            // through zoom_in1 and its end listener.
            new Thread(new Runnable()
            {

                @Override
                public void run()
                {
                    NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION = AHSUtils.isOnlineWithDataConnection();

                }
            }).start();

            advance_search_panel.startAnimation(MainActivity.zoom_in1);
            dummy_layer.animate().alpha(0f);
        }

        else if (v.getId() == R.id.search_btn)
        {

            new Thread(new Runnable()
            {

                @Override
                public void run()
                {
                    NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION = AHSUtils.isOnlineWithDataConnection();

                }
            }).start();

            // No filter chosen and no name typed means a search for every physician. At
            // mPhysicianCount 500 or more this is refused with a toast. At 499 or fewer, no search
            // runs and the screen returns to the home state.
            if (speciality_spinner.getSelectedItem().toString().equalsIgnoreCase("Select")
                    && gender_spinner.getSelectedItem().toString().equalsIgnoreCase("Select")
                    && city_spinner.getSelectedItem().toString().equalsIgnoreCase("Select")
                    && language_spinner.getSelectedItem().toString().equalsIgnoreCase("Select")
                    && SearchEditText.getText().toString().trim().isEmpty())

            {
                if (StorageHelper.mPhysicianCount >= 500)
                {
                    Toast.makeText(
                            getActivity(),
                            "Your search would return over 500 physicians which could take a long time to load. Please refine your search and try again.",
                            Toast.LENGTH_LONG).show();

                }
                else
                {
                    // Closes the panel before the screen switches back to the home state.
                    dummy_layer.animate().alpha(0f).setDuration(200);
                    advance_search_panel.startAnimation(MainActivity.zoom_in1);

                    // For popular search
                    SearchEditText.setText("");

                    // The lists are cut back to only "Select", so the spinners offer no choices
                    // until setUpSpinner or setSpinnerList fills them again.
                    specialitylist.clear();
                    citylist.clear();
                    genderlist.clear();
                    languagelist.clear();

                    // adding select as default item in all lists
                    specialitylist.add("Select");
                    citylist.add("Select");
                    genderlist.add("Select");
                    languagelist.add("Select");

                    genderDataAdapter.notifyDataSetChanged();
                    cityDataAdapter.notifyDataSetChanged();
                    specialityDataAdapter.notifyDataSetChanged();
                    languageDataAdapter.notifyDataSetChanged();

                    popular_search_layout.setVisibility(View.VISIBLE);
                    appointmentsandReferralsTV.setVisibility(View.VISIBLE);
                    physician_listView.setVisibility(View.GONE);
                    mAppointmentsReferralsLayout.setVisibility(View.VISIBLE);

                }
            }
            else if (NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION)
            {
                // Online with at least one filter or a name, the panel closes and a query is
                // built. Each parameter is appended followed by "&", so the URL ends with a
                // trailing "&".
                dummy_layer.animate().alpha(0f).setDuration(200);
                advance_search_panel.startAnimation(MainActivity.zoom_in1);

                StringBuilder url = new StringBuilder();
                if (StorageHelper.COE_ID > 0)
                {

                    url.append(
                            AHSLibraryConfig.AHSAPI.PHYSICIAN_SEARCH.getPath(StorageHelper.COE_ID));
                }
                else
                {

                    url.append(AHSLibraryConfig.AHSAPI.PHYSICIAN_SEARCH_NO_COE.getPath());
                }

                if (!speciality_spinner.getSelectedItem().toString().equalsIgnoreCase("Select"))
                {
                    // When a popular speciality is remembered and the spinner holds a different
                    // one, both are sent joined by "|". For example, Cardiology and Oncology give
                    // "sub_specs=Cardiology|Oncology&". A matching choice, ignoring case, or an
                    // empty memory sends only the spinner value.
                    if (!mSelectedSpeciality.equalsIgnoreCase(speciality_spinner.getSelectedItem()
                            .toString()))
                    {

                        url.append("sub_specs=");
                        if (!mSelectedSpeciality.equalsIgnoreCase(""))
                        {
                            url.append(Uri.encode(mSelectedSpeciality) + "|");
                        }
                        url.append(Uri.encode(speciality_spinner.getSelectedItem().toString()));
                        url.append("&");
                    }
                    else
                    {

                        url.append("sub_specs=");
                        url.append(Uri.encode(speciality_spinner.getSelectedItem().toString()));
                        url.append("&");
                    }

                }
                // The display labels map back to the codes the server takes: Male becomes m and
                // Female becomes f. "Select" adds no gender parameter.
                if (gender_spinner.getSelectedItem().toString().equalsIgnoreCase("Male"))
                {
                    url.append("gender_selector=m&");

                }
                if (gender_spinner.getSelectedItem().toString().equalsIgnoreCase("Female"))
                {
                    url.append("gender_selector=f&");

                }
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

                // Trimmed, so a name of only spaces counts as empty and adds no search-for
                // parameter.
                String name = SearchEditText.getText().toString().trim();
                if (!name.isEmpty())
                {

                    url.append("search-for=");
                    url.append(Uri.encode(name));
                    url.append("&");
                }

                if (StorageHelper.USER_LOCATION != null)
                {
                    url.append("lat=" + StorageHelper.USER_LOCATION.getLatitude() + "&lng="
                            + StorageHelper.USER_LOCATION.getLongitude());
                    url.append("&");
                }

                // Uri.encode already turns spaces in the encoded values into %20. The replacement
                // therefore only affects spaces in parts appended unencoded, such as the base
                // path.
                getPhysicianBySpeciality(url.toString().replaceAll(" ", "%20"));

            }
            else
            {
                // Offline, the panel still closes but no search runs, and only a toast explains
                // why.
                dummy_layer.animate().alpha(0f).setDuration(200);
                advance_search_panel.startAnimation(MainActivity.zoom_in1);
                Toast.makeText(getActivity(), "Advance Search is Not Available in Offline Mode",
                        Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Rebuilds the spinner lists from the facets of the last search. Online, each facet list that
     * came back is added after "Select". Offline, or for a facet still null, only "Select"
     * remains. For example, city results Akron and Kent give Select, Akron, Kent. New adapters
     * reset every selection to "Select".
     */
    private void setUpSpinner()
    {
        if (NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION)
        {

            citylist.clear();
            genderlist.clear();
            specialitylist.clear();
            languagelist.clear();
            genderlist.add("Select");
            citylist.add("Select");
            specialitylist.add("Select");
            languagelist.add("Select");

            if (mPhysicianSpecialityfilteredList != null && mPhysicianSpecialityfilteredList.size() > 0)
            {
                int size = mPhysicianSpecialityfilteredList.size();
                for (int i = 0; i < size; i++)
                {

                    specialitylist.add(mPhysicianSpecialityfilteredList.get(i).name);

                }
            }

            if (mPhysicianCityfilteredList != null && mPhysicianCityfilteredList.size() > 0)
            {
                int size = mPhysicianCityfilteredList.size();
                for (int i = 0; i < size; i++)
                {

                    citylist.add(mPhysicianCityfilteredList.get(i).name);

                }
            }

            if (mPhysicianLanguagefilteredList != null && mPhysicianLanguagefilteredList.size() > 0)
            {
                int size = mPhysicianLanguagefilteredList.size();

                for (int i = 0; i < size; i++)
                {
                    languagelist.add(mPhysicianLanguagefilteredList.get(i).name);

                }
            }

            // Uses the same M and F mapping as setSpinnerList. Codes other than M and F are
            // dropped.
            if (mPhysicianGenderfilteredList != null && mPhysicianGenderfilteredList.size() > 0)
            {
                int size = mPhysicianGenderfilteredList.size();

                for (int i = 0; i < size; i++)
                {
                    if (mPhysicianGenderfilteredList.get(i).name.equalsIgnoreCase("M"))
                    {
                        genderlist.add("Male");
                    }
                    else if (mPhysicianGenderfilteredList.get(i).name.equalsIgnoreCase("F"))
                    {
                        genderlist.add("Female");
                    }
                }
            }
            genderDataAdapter = new SearchSpinnerAdapter(getActivity(), genderlist);
            languageDataAdapter = new SearchSpinnerAdapter(getActivity(), languagelist);
            cityDataAdapter = new SearchSpinnerAdapter(getActivity(), citylist);
            specialityDataAdapter = new SearchSpinnerAdapter(getActivity(), specialitylist);
            speciality_spinner.setAdapter(specialityDataAdapter);
            city_spinner.setAdapter(cityDataAdapter);
            language_spinner.setAdapter(languageDataAdapter);
            gender_spinner.setAdapter(genderDataAdapter);

        }
        else
        {
            // Offline, all four spinners hold only "Select", so the advanced panel has nothing to
            // pick. onClick also refuses to open it offline.
            citylist.clear();
            genderlist.clear();
            specialitylist.clear();
            languagelist.clear();
            genderlist.add("Select");
            citylist.add("Select");
            specialitylist.add("Select");
            languagelist.add("Select");
            genderDataAdapter = new SearchSpinnerAdapter(getActivity(), genderlist);
            languageDataAdapter = new SearchSpinnerAdapter(getActivity(), languagelist);
            cityDataAdapter = new SearchSpinnerAdapter(getActivity(), citylist);
            specialityDataAdapter = new SearchSpinnerAdapter(getActivity(), specialitylist);

            speciality_spinner.setAdapter(specialityDataAdapter);
            city_spinner.setAdapter(cityDataAdapter);
            language_spinner.setAdapter(languageDataAdapter);
            gender_spinner.setAdapter(genderDataAdapter);
        }
    }

    /**
     * Nothing is needed per scroll step. Only state changes matter, and onScrollStateChanged
     * handles them.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
    }

    /**
     * The values are AbsListView scroll states: 0 is idle, 1 is touch scrolling and 2 is flinging.
     * The adapter's isScrolling flag is true while the list moves and false once it stops.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        switch (scrollState)
        {
        case 0:

            mPhysicianListAdapter.isScrolling = false;

            break;

        case 1:

            mPhysicianListAdapter.isScrolling = true;

            break;
        case 2:

            mPhysicianListAdapter.isScrolling = true;
            break;
        }
    }

    /**
     * With the keyboard up, a tap only hides it. Otherwise the tapped physician opens in
     * PhysicianDetailFragment, but only when isFullInfoAvailable is 1. Entries created from search
     * results that were not in the cache carry 0 and get a toast instead.
     */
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

            // position indexes the adapter's list directly, which holds as long as the ListView
            // has no header views.
            PhysicianInfo mPhysicianInfo = mPhysicianListAdapter.mPhysicianInfoList.get(position);
            if (mPhysicianInfo.isFullInfoAvailable == 1)
            {
                AHSAnalytics.trackEvent(getActivity(), "Find A Doctor", "Select physician", mPhysicianInfo.npi);
                // Cleared so that returning from the detail screen does not make onResume reset
                // the filters and results.
                isFromHome = false;
                ((MainActivity) getActivity()).switchFragment(PhysicianDetailFragment.newInstance(mSlidingMenu,
                        mPhysicianInfo, false));

            }
            else
            {
                if (NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION)
                {
                    Toast.makeText(getActivity(), "Details Are Not Available Right Now, Please Try In A Moment ",
                            Toast.LENGTH_SHORT).show();
                    // Redraws the list after the toast while details are not available yet.
                    mPhysicianListAdapter.notifyDataSetChanged();
                }
                else
                {
                    Toast.makeText(getActivity(), "No Cached Information Available For This Physician",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Runs after every tap, including one that only hid the keyboard, and refreshes the shared
        // online flag.
        new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION = AHSUtils.isOnlineWithDataConnection();

            }
        }).start();

    }

    /**
     * Reacts only to the keyboard's Search and Done actions and returns true to consume them. Any
     * other action returns false so the default handling still runs.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {

        if ((actionId == EditorInfo.IME_ACTION_SEARCH) || (actionId == EditorInfo.IME_ACTION_DONE))
        {
            new Thread(new Runnable()
            {

                @Override
                public void run()
                {
                    NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION = AHSUtils.isOnlineWithDataConnection();

                }
            }).start();

            ((MainActivity) getActivity()).hideKeypad();
            SearchEditText.setFocusableInTouchMode(false);
            SearchEditText.setFocusable(false);
            SearchEditText.clearFocus();
            advance_search.requestFocus();
            SearchEditText.setFocusableInTouchMode(true);
            SearchEditText.setFocusable(true);
            // Online, a non-empty name runs a search built in the same way as the search button's
            // query. An empty name with every spinner on "Select" returns to the home state
            // without the 500-physician check. An empty name with any spinner set does nothing
            // beyond hiding the keyboard.
            if (NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION)
            {
                String name = SearchEditText.getText().toString().trim();
                if (!name.isEmpty())
                {

                    StringBuilder url = new StringBuilder();

                    // As in the button searches, a COE_ID above zero picks the path scoped to
                    // that id; zero or below uses the unscoped path.
                    url.append(StorageHelper.COE_ID > 0 ? AHSLibraryConfig.AHSAPI.PHYSICIAN_SEARCH.getPath(StorageHelper.COE_ID)
                            : AHSLibraryConfig.AHSAPI.PHYSICIAN_SEARCH_NO_COE.getPath());

                    if (!speciality_spinner.getSelectedItem().toString().equalsIgnoreCase("Select"))
                    {

                        // For example, remembered Cardiology with spinner Oncology gives
                        // "sub_specs=Cardiology|Oncology&". The same choice, or nothing
                        // remembered, gives only the spinner value.
                        if (!mSelectedSpeciality.equalsIgnoreCase(speciality_spinner.getSelectedItem().toString()))
                        {

                            url.append("sub_specs=");
                            Log.d("mSelectedSpeciality", "" + mSelectedSpeciality);
                            if (!mSelectedSpeciality.equalsIgnoreCase(""))
                            {
                                url.append(Uri.encode(mSelectedSpeciality) + "|");
                            }
                            url.append(Uri.encode(speciality_spinner.getSelectedItem().toString()));
                            url.append("&");
                        }
                        else
                        {

                            url.append("sub_specs=");
                            url.append(Uri.encode(speciality_spinner.getSelectedItem().toString()));
                            url.append("&");
                        }

                    }

                    if (gender_spinner.getSelectedItem().toString().equalsIgnoreCase("Male"))
                    {
                        url.append("gender_selector=m&");

                    }
                    if (gender_spinner.getSelectedItem().toString().equalsIgnoreCase("Female"))
                    {
                        url.append("gender_selector=f&");

                    }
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

                    if (!name.isEmpty())
                    {

                        url.append("search-for=");
                        url.append(Uri.encode(name));
                        url.append("&");
                    }

                    if (StorageHelper.USER_LOCATION != null)
                    {
                        url.append("lat=" + StorageHelper.USER_LOCATION.getLatitude() + "&lng="
                                + StorageHelper.USER_LOCATION.getLongitude());
                        url.append("&");
                    }

                    // As in the search button branch, spaces that are still raw, such as in the
                    // base path, become %20.
                    getPhysicianBySpeciality(url.toString().replaceAll(" ", "%20"));
                }
                else if (speciality_spinner.getSelectedItem().toString().equalsIgnoreCase("Select")
                        && gender_spinner.getSelectedItem().toString().equalsIgnoreCase("Select")
                        && city_spinner.getSelectedItem().toString().equalsIgnoreCase("Select")
                        && language_spinner.getSelectedItem().toString().equalsIgnoreCase("Select"))
                {
                    // Closes the panel and resets the name field and spinner lists, as the search
                    // button does for an empty query.
                    dummy_layer.animate().alpha(0f).setDuration(200);
                    advance_search_panel.startAnimation(MainActivity.zoom_in1);

                    // For popular search
                    SearchEditText.setText("");

                    specialitylist.clear();
                    citylist.clear();
                    genderlist.clear();
                    languagelist.clear();

                    // adding select as default item in all lists
                    specialitylist.add("Select");
                    citylist.add("Select");
                    genderlist.add("Select");
                    languagelist.add("Select");

                    genderDataAdapter.notifyDataSetChanged();
                    cityDataAdapter.notifyDataSetChanged();
                    specialityDataAdapter.notifyDataSetChanged();
                    languageDataAdapter.notifyDataSetChanged();

                    mAppointmentsReferralsLayout.setVisibility(View.VISIBLE);
                    popular_search_layout.setVisibility(View.VISIBLE);
                    appointmentsandReferralsTV.setVisibility(View.VISIBLE);

                }

            }
            else
            {
                Toast.makeText(getActivity(), "Advance Search Is Not Available in Offline Mode", Toast.LENGTH_SHORT)
                        .show();
            }
            // Returning true keeps the keyboard from applying its own handling for Search or Done.
            return true;
        }
        return false;
    }

    /**
     * These TextWatcher methods are registered on the search field but do nothing, so typing alone
     * never starts a search.
     */
    @Override
    public void afterTextChanged(Editable s)
    {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    /**
     * One counter for each of the five requests. A callback raises its counter when the request
     * ends, whether it succeeded or failed. getPhysicianBySpeciality and popUpListView set all
     * five back to zero.
     */
    int npitask_count = 0;
    int langtask_count = 0;
    int citytask_count = 0;
    int spetask_count = 0;
    int gendertask_count = 0;

    /**
     * Starts a search for the given URL. All counters and static filtered lists are reset first,
     * so popUpListView waits for this search's replies only. The five listeners are passed in the
     * order physicians, city, speciality, language and gender, and that order must match the
     * parameters of NetworkUtil.getPhysicianByName.
     */
    public void getPhysicianBySpeciality(String url)
    {
        npitask_count = 0;
        langtask_count = 0;
        citytask_count = 0;
        spetask_count = 0;
        gendertask_count = 0;
        mPhysicianGenderfilteredList = null;
        mPhysicianLanguagefilteredList = null;
        mPhysicianSpecialityfilteredList = null;
        mPhysicianInfofilteredList = null;
        mPhysicianCityfilteredList = null;
        NetworkUtil.getPhysicianByName(new TransactionCallBack.JsonArrayTransactionCallBackListener<PhysicianNPI>()
        {

            @Override
            public void onSuccess(List<PhysicianNPI> result)
            {
                // Each returned entry is matched to a cached PhysicianInfo by its npi, ignoring
                // case. A cached object is reused when found. Otherwise a stub is built from the
                // reply. The filtered list keeps the server's result order.
                int j = 0;
                PhysicianInfo mPhysicianInfo;
                PhysicianNPI mPhysicianNpi;

                // The lookup is a linear scan of the cache for each result. For example, 50
                // results against 2,000 cached physicians can take up to 100,000 comparisons.
                int resultsize = result.size();

                int totalsize = 0;
                if (StorageHelper.mPhysicianInfoList != null)
                {
                    totalsize = StorageHelper.mPhysicianInfoList.size();
                }
                mPhysicianInfofilteredList = new ArrayList<PhysicianInfo>();
                boolean isfound = false;
                for (int i = 0; i < resultsize; i++)
                {
                    String npid = result.get(i).npi;
                    isfound = false;

                    for (j = 0; j < totalsize; j++)
                    {
                        mPhysicianInfo = StorageHelper.mPhysicianInfoList.get(j);

                        if (mPhysicianInfo.npi.equalsIgnoreCase(npid))
                        {
                            mPhysicianInfofilteredList.add(mPhysicianInfo);
                            isfound = true;
                            break;
                        }
                    }
                    // A stub carries only npi, name, image and specialties, with
                    // isFullInfoAvailable 0, so onItemClick will not open details for it.
                    if (!isfound)
                    {
                        mPhysicianInfo = new PhysicianInfo();
                        mPhysicianInfo.npi = result.get(i).npi;
                        mPhysicianNpi = result.get(i);
                    mPhysicianInfo.full_name_string=result.get(i).full_name_string;
                    mPhysicianInfo.image=result.get(i).image;

                        mPhysicianInfo.specialtyList = result.get(i).specialtyList;
                        mPhysicianInfo.isFullInfoAvailable = 0;

                        mPhysicianInfofilteredList.add(mPhysicianInfo);

                        // The caches are created when first needed, so a search made before any
                        // cache loaded still records its physicians.
                        if (StorageHelper.mPhysicianInfoList == null)
                        {
                            StorageHelper.mPhysicianInfoList = new ArrayList<PhysicianInfo>();
                        }

                        // New stubs join the shared cache and NPI list. A later search with the
                        // same npi finds and reuses this object instead of adding another copy.
                        StorageHelper.mPhysicianInfoList.add(mPhysicianInfo);

                        if (StorageHelper.mPhysicianNPIList == null)
                        {
                            StorageHelper.mPhysicianNPIList = new ArrayList<PhysicianNPI>();
                        }

                        StorageHelper.mPhysicianNPIList.add(mPhysicianNpi);

                    }
                }
                // The filtered list is already non-null at this point, which is the first
                // condition popUpListView checks.
                npitask_count++;
                popUpListView();

            }

            // Each of the five requests has this same onStart. The isShowing check means the
            // shared dialog is shown once, however many requests start.
            @Override
            public void onStart()
            {
                if (mProgressDialog != null && !mProgressDialog.isShowing())
                {
                    mProgressDialog.show();
                }

            }

            // After a failure the physician list stays null, so popUpListView never shows results
            // for this search. The dialog is therefore dismissed here instead.
            @Override
            public void onError(Exception exception)
            {
                npitask_count++;

                if (mProgressDialog != null && mProgressDialog.isShowing())
                {

                    mProgressDialog.dismiss();
                }
                try
                {
                    // A null exception message, or a fragment no longer attached to an activity,
                    // throws inside this call, and the catch below stops that from crashing the
                    // callback.
                    Toast.makeText(getActivity(), exception.getMessage().toString(), Toast.LENGTH_LONG).show();

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                popUpListView();
            }

        }, new TransactionCallBack.JsonArrayTransactionCallBackListener<City>()
        {

            @Override
            public void onSuccess(List<City> result)
            {
                // The city facet of this search is stored, and setUpSpinner reads it once the
                // results are shown.
                mPhysicianCityfilteredList = result;
                citytask_count++;
                popUpListView();

            }

            @Override
            public void onStart()
            {
                if (mProgressDialog != null && !mProgressDialog.isShowing())
                {
                    mProgressDialog.show();
                }
            }

            @Override
            public void onError(Exception exception)
            {
                // A failed facet request stores nothing but still counts as finished, so the
                // physician list can appear. That spinner then holds only "Select".
                citytask_count++;
                popUpListView();

            }

        }, new TransactionCallBack.JsonArrayTransactionCallBackListener<Speciality>()
        {

            @Override
            public void onSuccess(List<Speciality> result)
            {
                // The speciality facet for this search, which setUpSpinner puts into the
                // speciality spinner.
                mPhysicianSpecialityfilteredList = result;
                spetask_count++;
                popUpListView();
            }

            @Override
            public void onStart()
            {
                if (mProgressDialog != null && !mProgressDialog.isShowing())
                {
                    mProgressDialog.show();
                }

            }

            @Override
            public void onError(Exception exception)
            {
                spetask_count++;
                popUpListView();
            }

        }, new TransactionCallBack.JsonArrayTransactionCallBackListener<Language>()
        {

            @Override
            public void onSuccess(List<Language> result)
            {
                // The language facet for this search, read by setUpSpinner.
                mPhysicianLanguagefilteredList = result;
                langtask_count++;
                popUpListView();

            }

            @Override
            public void onStart()
            {
                if (mProgressDialog != null && !mProgressDialog.isShowing())
                {
                    mProgressDialog.show();
                }

            }

            @Override
            public void onError(Exception exception)
            {
                langtask_count++;

                popUpListView();
            }

        }, new TransactionCallBack.JsonArrayTransactionCallBackListener<Gender>()
        {

            @Override
            public void onSuccess(List<Gender> result)
            {
                // The raw gender codes for this search. setUpSpinner maps them to Male and Female.
                mPhysicianGenderfilteredList = result;
                gendertask_count++;

                popUpListView();

            }

            @Override
            public void onStart()
            {
                if (mProgressDialog != null && !mProgressDialog.isShowing())
                {
                    mProgressDialog.show();
                }

            }

            @Override
            public void onError(Exception exception)
            {
                // A failed gender request counts as finished, so the gender spinner holds only
                // "Select" after this search.
                gendertask_count++;
                popUpListView();
            }

        }, url);
    }

    private void popUpListView()
    {
        // The list is shown only once the physician list has arrived and the speciality, gender,
        // language and city facets have arrived or failed: a count above zero means that request
        // has finished, with or without data.
        if (mPhysicianInfofilteredList != null && (mPhysicianSpecialityfilteredList != null || spetask_count > 0)
                && (mPhysicianLanguagefilteredList != null || langtask_count > 0) && (mPhysicianCityfilteredList != null || citytask_count > 0)
                && (mPhysicianGenderfilteredList != null || gendertask_count > 0))

        {
            // The dialog is dismissed once every request has ended, whether or not any physicians
            // came back.
            if (mProgressDialog != null)
            {

                if (mProgressDialog.isShowing())
                {
                    mProgressDialog.dismiss();
                }
            }
            // The counters are reset right after the condition passes. A late reply from an older
            // search then finds them at zero and its own list null, and it cannot show the screen
            // again.
            npitask_count = 0;
            langtask_count = 0;
            citytask_count = 0;
            spetask_count = 0;
            gendertask_count = 0;

            // With zero results, the dialog closes but the list, the spinners and the layout state
            // stay as they were, with no message shown.
            if (mPhysicianListAdapter != null && mPhysicianInfofilteredList != null
                    && mPhysicianInfofilteredList.size() > 0)
            {
                mPhysicianListAdapter.setPhysicianInfoList(mPhysicianInfofilteredList);
                // The spinners are rebuilt from the facets returned with these results, so their
                // choices narrow to what this search found.
                setUpSpinner();
                popular_search_layout.setVisibility(View.GONE);
                appointmentsandReferralsTV.setVisibility(View.GONE);
                physician_listView.setVisibility(View.VISIBLE);

                mAppointmentsReferralsLayout.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Attached to the shared zoom_in1 animation. When the closing animation ends it hides both the
     * panel and the overlay. These are the only places in this class that set them to GONE.
     */
    private class ZoomAnimationListener implements Animation.AnimationListener
    {

        public void onAnimationEnd(Animation animation)
        {
            advance_search_panel.setVisibility(View.GONE);
            dummy_layer.setVisibility(View.GONE);

        }

        public void onAnimationRepeat(Animation animation)
        {
        }

        public void onAnimationStart(Animation animation)
        {
        }
    }

    /**
     * Registered only on advance_search_panel. It returns true for the panel, so the panel
     * consumes its own touches, and false for any other view.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        return v.getId() == R.id.advance_search_panel;
    }
}
