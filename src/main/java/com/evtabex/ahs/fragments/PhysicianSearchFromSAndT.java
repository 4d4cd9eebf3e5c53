/*
 * Shows a scrollable list of physicians with a name search box and an advanced filter panel of
 * four spinners (speciality, city, language, gender), and turns the chosen filters into a search
 * request. onCreateView reads the arguments, builds the views and adapters in UIinitializer, then
 * wires listeners in setUpEventListener; the search button and the keyboard's search action both
 * build the same query URL and pass it to getPhysicianByName. Search results are matched by npi
 * against the cached physician list in StorageHelper and stored in a static filtered list that
 * onResume restores into the shared static adapter. The fragment runs inside either
 * ProfileActivity or MainActivity, and the isFromProfile flag decides which host's progress
 * dialog, zoom animations, keypad hiding and navigation are used.
 */
package com.evtabex.ahs.fragments;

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
import com.evtabex.ahs.activities.ProfileActivity;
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
import com.evtabex.ahs.utils.AHSUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment registers itself as every listener in setUpEventListener, so onClick tells its
 * views apart by id; the TextWatcher methods and onScroll do nothing.
 */
public class PhysicianSearchFromSAndT extends Fragment implements View.OnClickListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, TextView.OnEditorActionListener, TextWatcher, View.OnTouchListener {
    private RelativeLayout physician_search_tab_bar;
    private ImageButton physician_search_fragment_profile_button;
    private ImageButton physician_search_fragment_home_button;
    private ImageView advance_search;
    private LinearLayout advance_search_panel;
    private Spinner city_spinner, language_spinner, gender_spinner, speciality_spinner;
    private TextView physician_search_fragment_tv;
    private TextView dummy_layer;
    /**
     * Static, so it outlives this instance; UIinitializer replaces it on every onCreateView, and
     * onResume, the scroll handler, item clicks and the search callback all read it.
     */
    public static PhysicianListAdapter mPhysicianListAdapter;
    private ListView physician_listView;
    /**
     * Stays null until the first successful search; onResume treats null as "show the whole
     * cache", and being static it carries the last results over to later instances of this
     * fragment.
     */
    public static List<PhysicianInfo> mPhysicianInfofilteredList = null;
    /**
     * In profile mode UIinitializer points these at the full StorageHelper lists; otherwise this
     * fragment only reads them, and a null or empty list leaves a spinner with just its "Select"
     * entry.
     */
    public static List<City> mPhysicianCityfilteredList = null;
    public static List<Speciality> mPhysicianSpecialityfilteredList = null;
    public static List<Language> mPhysicianLanguagefilteredList = null;
    public static List<Gender> mPhysicianGenderfilteredList = null;
    private EditText SearchEditText;
    private Button search_btn;
    /**
     * Backing lists for the four spinners; index 0 always holds "Select", which every search
     * handler treats as "no filter".
     */
    private ArrayList<String> citylist = new ArrayList<String>();
    private ArrayList<String> specialitylist = new ArrayList<String>();
    private ArrayList<String> languagelist = new ArrayList<String>();
    private ArrayList<String> genderlist = new ArrayList<String>();
    private SlidingMenu mSlidingMenu;
    private View mRootView = null;
    private ProgressDialog mProgressDialog;
    /**
     * Speciality handed in by the caller; it pre-selects the speciality spinner and, in
     * MainActivity mode, is combined with the spinner's choice in the sub_specs parameter.
     */
    private String mSelectedSpeciality = "";
    /**
     * Decides which host activity this fragment is cast to in every handler, so it must match the
     * activity that actually hosts it.
     */
    private boolean isFromProfile = false;

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the shared connectivity flag off the main thread; later handlers read whatever
        // value the last finished check stored rather than waiting for this one.
        new Thread(new Runnable() {
            @Override
            public void run() {
                NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION = AHSUtils.isOnlineWithDataConnection();
            }
        }).start();
        // Restores the last search results if a search has succeeded; otherwise shows the full
        // cached list and empties the search box so the text matches what is shown.
        if (mPhysicianInfofilteredList != null) {
            mPhysicianListAdapter.setPhysicianInfoList(mPhysicianInfofilteredList);
        }
        else {
            mPhysicianListAdapter.setPhysicianInfoList(StorageHelper.mPhysicianInfoList);
            SearchEditText.setText("");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // getArguments() must be non-null here; newInstance always sets the Bundle, and reading it
        // again lets a fragment recreated by the system get its flag and speciality back.
        isFromProfile = getArguments().getBoolean("isFromProfile");
        mSelectedSpeciality = getArguments().getString("selectedSpeciality");
        // The sliding menu only exists in MainActivity, so it is fetched only outside profile
        // mode; casting ProfileActivity to MainActivity would throw.
        if (mSlidingMenu == null && !isFromProfile)
            mSlidingMenu = ((MainActivity) getActivity()).getSlidingMenu();
        mRootView = inflater.inflate(
                R.layout.physician_search_from_s_and_t, container, false);
        AHSAnalytics.trackScreenView(getActivity(), "Find A Doctor");
        // UIinitializer must run first, because setUpEventListener attaches listeners to the views
        // it looks up.
        UIinitializer();
        setUpEventListener();
        return mRootView;
    }

    private void setUpEventListener() {
        physician_search_fragment_home_button.setOnClickListener(this);
        advance_search.setOnClickListener(this);
        advance_search_panel.setOnTouchListener(this);
        search_btn.setOnClickListener(this);
        physician_listView.setOnItemClickListener(this);
        physician_listView.setOnScrollListener(this);
        dummy_layer.setOnClickListener(this);
        SearchEditText.setOnEditorActionListener(this);
        SearchEditText.addTextChangedListener(this);
        // Animation.setAnimationListener keeps a single listener, so each new instance replaces
        // the previous one on the host's shared zoom_in1 animation with one that hides this
        // instance's panel and dim layer.
        if (isFromProfile)
            ProfileActivity.zoom_in1.setAnimationListener(new ZoomAnimationListener());
        else
            MainActivity.zoom_in1.setAnimationListener(new ZoomAnimationListener());
    }

    private void UIinitializer() {
        physician_search_tab_bar = (RelativeLayout) mRootView
                .findViewById(R.id.physician_search_tab_bar);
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
        physician_search_fragment_tv = (TextView) mRootView
                .findViewById(R.id.physician_search_fragment_tv);
        dummy_layer = (TextView) mRootView.findViewById(R.id.dummy_layer);
        physician_listView = (ListView) mRootView.findViewById(R.id.physician_search_listView);
        SearchEditText = (EditText) mRootView.findViewById(R.id.serch_ET);
        search_btn = (Button) mRootView.findViewById(R.id.search_btn);
        // The tab bar background is picked from the config array by the current portal index,
        // which must be within that array's bounds.
        physician_search_tab_bar.setBackgroundResource(AHSLibraryConfig.navigation_bar[StorageHelper.PORTAL_INDEX]);
        // Alpha 150 out of 255 makes the layer a partly transparent black that dims the list while
        // the filter panel is open.
        dummy_layer.setBackgroundColor(Color.argb(150, 0, 0, 0));
        SearchEditText.setTypeface(MainActivity.LatoRegular);
        search_btn.setTypeface(MainActivity.LatoRegular);
        physician_search_fragment_tv.setTypeface(MainActivity.GothamBold);
        physician_search_fragment_tv.setShadowLayer(1f, 0, -2f, Color.parseColor("#D8000000"));
        physician_search_fragment_tv.setAllCaps(true);
        physician_search_fragment_tv.setText(StorageHelper.FIND_A_DOCTOR_LABEL);
        // The progress dialog is borrowed from the host activity's static field, so it is shared
        // with that activity; in profile mode the profile button is hidden and never gets a click
        // listener.
        if (isFromProfile) {
            physician_search_fragment_profile_button.setVisibility(View.GONE);
            mProgressDialog = ProfileActivity.mProgressDialog;
        }
        else {
            physician_search_fragment_profile_button.setOnClickListener(this);
            mProgressDialog = MainActivity.mProgressDialog;
        }
        mProgressDialog.setMessage("Loading....");
        // The adapter is created with the filtered list, which may still be null; onResume then
        // swaps in the full cache.
        mPhysicianListAdapter = new PhysicianListAdapter(getActivity(),
                mPhysicianInfofilteredList);
        physician_listView.setAdapter(mPhysicianListAdapter);
        physician_listView.setFocusable(true);
        physician_listView.setFocusableInTouchMode(true);
        // Giving the list focus keeps the search box from taking focus on entry; together with the
        // soft-input mode set at the end, the keypad stays closed until the user taps the box.
        physician_listView.requestFocus();
        // Every spinner gets its adapter, online or not, so the search handlers always find a
        // selected item; offline the lists hold what the static lists already hold.
        citylist.clear();
        // The lists are fields, and onCreateView can run again on the same instance when it comes
        // back from the back stack, so without clearing the entries would repeat.
        genderlist.clear();
        specialitylist.clear();
        languagelist.clear();
        // Each list starts with "Select" so that position 0 of every spinner means no filter.
        genderlist.add("Select");
        citylist.add("Select");
        specialitylist.add("Select");
        languagelist.add("Select");
        // In profile mode the static filter lists are reset to the full cached lists before the
        // spinners are filled from them.
        if (isFromProfile) {
            mPhysicianSpecialityfilteredList = StorageHelper.mPhysicianSpecialityList;
            mPhysicianCityfilteredList = StorageHelper.mPhysicianCityList;
            mPhysicianLanguagefilteredList = StorageHelper.mPhysicianLanguageList;
            mPhysicianGenderfilteredList = StorageHelper.mPhysicianGenderList;
        }
        // i and n are shared by the four loops below; n caches the list size for each loop.
        int i, n;
        if (mPhysicianSpecialityfilteredList != null && mPhysicianSpecialityfilteredList.size() > 0) {
            for (i = 0, n = mPhysicianSpecialityfilteredList.size(); i < n; i++)
                specialitylist.add(mPhysicianSpecialityfilteredList.get(i).name);
        }
        if (mPhysicianCityfilteredList != null && mPhysicianCityfilteredList.size() > 0) {
            for (i = 0, n = mPhysicianCityfilteredList.size(); i < n; i++)
                citylist.add(mPhysicianCityfilteredList.get(i).name);
        }
        if (mPhysicianLanguagefilteredList != null
                && mPhysicianLanguagefilteredList.size() > 0) {
            for (i = 0, n = mPhysicianLanguagefilteredList.size(); i < n; i++)
                languagelist.add(mPhysicianLanguagefilteredList.get(i).name);
        }
        // Gender codes become display labels: "M" gives "Male" and "F" gives "Female", ignoring
        // case, and any other code is skipped; for codes ["F","M","U"] the spinner shows Select,
        // Female, Male. The search handlers map the labels back to m and f.
        if (mPhysicianGenderfilteredList != null && mPhysicianGenderfilteredList.size() > 0) {
            for (i = 0, n = mPhysicianGenderfilteredList.size(); i < n; i++) {
                if (mPhysicianGenderfilteredList.get(i).name.equalsIgnoreCase("M"))
                    genderlist.add("Male");
                else if (mPhysicianGenderfilteredList.get(i).name.equalsIgnoreCase("F"))
                    genderlist.add("Female");
            }
        }
        SearchSpinnerAdapter genderDataAdapter = new SearchSpinnerAdapter(getActivity(),
                genderlist);
        SearchSpinnerAdapter languageDataAdapter = new SearchSpinnerAdapter(getActivity(),
                languagelist);
        SearchSpinnerAdapter cityDataAdapter = new SearchSpinnerAdapter(getActivity(),
                citylist);
        SearchSpinnerAdapter specialityDataAdapter = new SearchSpinnerAdapter(
                getActivity(), specialitylist);
        speciality_spinner.setAdapter(specialityDataAdapter);
        city_spinner.setAdapter(cityDataAdapter);
        language_spinner.setAdapter(languageDataAdapter);
        gender_spinner.setAdapter(genderDataAdapter);
        // Keeps the soft keyboard hidden when the screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * The values are stored in fields, and the flag and the speciality in the arguments Bundle too,
     * which a fragment recreated by the system gets back; it takes the menu from the activity.
     */
    public static PhysicianSearchFromSAndT newInstance(Context context,
                                                       SlidingMenu mSlidingMenu, boolean isFromProfileFlag, String selectedSpeciality) {
        PhysicianSearchFromSAndT mPhysicianSearchFromSAndT = new PhysicianSearchFromSAndT();
        mPhysicianSearchFromSAndT.isFromProfile = isFromProfileFlag;
        mPhysicianSearchFromSAndT.mSlidingMenu = mSlidingMenu;
        mPhysicianSearchFromSAndT.mSelectedSpeciality = selectedSpeciality;
        Bundle arguments = new Bundle();
        arguments.putBoolean("isFromProfile", isFromProfileFlag);
        arguments.putString("selectedSpeciality", selectedSpeciality);
        mPhysicianSearchFromSAndT.setArguments(arguments);
        return mPhysicianSearchFromSAndT;
    }

    @Override
    public void onClick(View v) {
        // Home button: while the keypad is open, a tap only closes it and moves focus away; only a
        // tap with no keypad navigates back, through onBackPressed in profile mode or by popping
        // the fragment back stack in MainActivity.
        if (v.getId() == R.id.physician_search_fragment_home_button) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (imm.isAcceptingText()) {
                if (isFromProfile)
                    ((ProfileActivity) getActivity()).hideKeypad();
                else
                    ((MainActivity) getActivity()).hideKeypad();
                // Turning focusability off forces the search box to drop focus, advance_search
                // then takes it, and focusability is turned back on afterwards so the box can be
                // tapped again; re-enabling it before the focus moves would let the box keep
                // focus.
                SearchEditText.setFocusableInTouchMode(false);
                SearchEditText.setFocusable(false);
                SearchEditText.clearFocus();
                advance_search.requestFocus();
                SearchEditText.setFocusableInTouchMode(true);
                SearchEditText.setFocusable(true);
            }
            else {
                if (isFromProfile)
                    getActivity().onBackPressed();
                else
                    getActivity().getSupportFragmentManager().popBackStack();
            }
        }
        else if (v.getId() == R.id.physician_search_fragment_profile_button) {
            // Profile button: the same keypad-first rule, and without a keypad it opens or closes
            // the sliding menu; the null-menu profile mode is excluded by the flag check.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (imm.isAcceptingText()) {
                if (isFromProfile)
                    ((ProfileActivity) getActivity()).hideKeypad();
                else
                    ((MainActivity) getActivity()).hideKeypad();
                SearchEditText.setFocusableInTouchMode(false);
                SearchEditText.setFocusable(false);
                SearchEditText.clearFocus();
                advance_search.requestFocus();
                SearchEditText.setFocusableInTouchMode(true);
                SearchEditText.setFocusable(true);
            }
            else {
                if (!isFromProfile)
                    mSlidingMenu.toggle();
            }
        }
        else if (v.getId() == R.id.advance_search) {
            // Advanced-search button: refreshes the connectivity flag in the background,
            // pre-selects the passed speciality, then opens or closes the filter panel.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION = AHSUtils.isOnlineWithDataConnection();
                }
            }).start();
            // Only outside profile mode and only while the spinner still shows "Select"; indexOf
            // needs an exact, case-sensitive match, so if "Cardiology" is at position 3 the
            // spinner moves to 3, while a name not in the list leaves "Select" in place.
            if (!isFromProfile && !mSelectedSpeciality.isEmpty()
                    && speciality_spinner.getSelectedItem().toString().equalsIgnoreCase("Select")) {
                int index = specialitylist.indexOf(mSelectedSpeciality);
                if (index != -1)
                    speciality_spinner.setSelection(index);
            }
            // When the last connectivity check found no data connection, the panel does not open
            // and only a toast is shown.
            if (NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                // A tap while the keypad is open only closes the keypad; a second tap then toggles
                // the panel.
                if (imm.isAcceptingText()) {
                    if (isFromProfile)
                        ((ProfileActivity) getActivity()).hideKeypad();
                    else
                        ((MainActivity) getActivity()).hideKeypad();
                    SearchEditText.setFocusableInTouchMode(false);
                    SearchEditText.setFocusable(false);
                    SearchEditText.clearFocus();
                    advance_search.requestFocus();
                    SearchEditText.setFocusableInTouchMode(true);
                    SearchEditText.setFocusable(true);
                }
                else {
                    // An open panel closes by fading the dim layer out over 200 ms and playing
                    // zoom_in1, whose listener sets both views to GONE at its end; a closed panel
                    // is made visible, zoom_out1 plays and the dim layer fades in over 200 ms.
                    if (advance_search_panel.getVisibility() == View.VISIBLE) {
                        dummy_layer.animate().alpha(0.0f).setDuration(200);
                        if (isFromProfile)
                            advance_search_panel.startAnimation(ProfileActivity.zoom_in1);
                        else
                            advance_search_panel.startAnimation(MainActivity.zoom_in1);
                    }
                    else {
                        advance_search_panel.setVisibility(View.VISIBLE);
                        dummy_layer.setVisibility(View.VISIBLE);
                        // Alpha is set to 0 before the fade so the dim layer starts transparent
                        // instead of flashing fully dark.
                        dummy_layer.setAlpha(0f);
                        if (isFromProfile)
                            advance_search_panel.startAnimation(ProfileActivity.zoom_out1);
                        else
                            advance_search_panel.startAnimation(MainActivity.zoom_out1);
                        dummy_layer.animate().alpha(1.0f).setDuration(200);
                    }
                }
            }
            else
                Toast.makeText(getActivity(),
                        "Advance Search Is Not Available in Offline Mode", Toast.LENGTH_SHORT).show();

        }
        else if (v.getId() == R.id.dummy_layer) {
            // Tapping the dim layer closes the panel the same way the advanced-search button does,
            // though the fade uses the default duration.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION = AHSUtils.isOnlineWithDataConnection();
                }
            }).start();
            if (isFromProfile)
                advance_search_panel.startAnimation(ProfileActivity.zoom_in1);
            else
                advance_search_panel.startAnimation(MainActivity.zoom_in1);
            dummy_layer.animate().alpha(0.0f);
        }
        else if (v.getId() == R.id.search_btn) {
            // Search button: closes the panel, then, when online, builds the query from the
            // filters and search text and runs it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION = AHSUtils.isOnlineWithDataConnection();
                }
            }).start();
            if (NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION) {

                // The panel closes before the request starts, so the progress dialog and results
                // show over the list.
                dummy_layer.animate().alpha(0.0f).setDuration(200);
                if (isFromProfile)
                    advance_search_panel.startAnimation(ProfileActivity.zoom_in1);
                else
                    advance_search_panel.startAnimation(MainActivity.zoom_in1);
                StringBuilder url = new StringBuilder();
                // The URL is the search path for the current COE id followed by "key=value&"
                // pairs, and the last pair keeps its trailing "&"; for example, city Boston and
                // gender Male add "gender_selector=m&city_selector=Boston&".
                url.append(AHSLibraryConfig.AHSAPI.PHYSICIAN_SEARCH.getPath(StorageHelper.COE_ID));
                // In profile mode, or when the spinner shows the passed speciality, only the
                // spinner's value is sent; otherwise both are joined with "|", so passed
                // "Cardiology" with spinner "Pediatrics" gives "sub_specs=Cardiology|Pediatrics&".
                if (!speciality_spinner.getSelectedItem().toString().equalsIgnoreCase("Select")) {
                    if (isFromProfile
                            || mSelectedSpeciality.equalsIgnoreCase(speciality_spinner.getSelectedItem()
                            .toString())) {
                        url.append("sub_specs=");
                        url.append(Uri.encode(speciality_spinner.getSelectedItem().toString()));
                        url.append("&");
                    }
                    else {
                        url.append("sub_specs=");
                        url.append(Uri.encode(mSelectedSpeciality) + "|");
                        url.append(Uri.encode(speciality_spinner.getSelectedItem().toString()));
                        url.append("&");
                    }
                }
                // Only the labels Male and Female add a filter, mapped back to the codes m and f;
                // "Select" adds nothing.
                if (gender_spinner.getSelectedItem().toString().equalsIgnoreCase("Male")) {
                    url.append("gender_selector=m&");
                }
                if (gender_spinner.getSelectedItem().toString().equalsIgnoreCase("Female")) {
                    url.append("gender_selector=f&");
                }
                if (!city_spinner.getSelectedItem().toString().equalsIgnoreCase("Select")) {
                    url.append("city_selector=");
                    url.append(Uri.encode(city_spinner.getSelectedItem().toString()));
                    url.append("&");
                }
                if (!language_spinner.getSelectedItem().toString().equalsIgnoreCase("Select")) {
                    url.append("lang_selector=");
                    url.append(Uri.encode(language_spinner.getSelectedItem().toString()));
                    url.append("&");
                }
                // The name is trimmed, so an empty or blank box adds no search-for parameter.
                String name = SearchEditText.getText().toString().trim();
                if (!name.isEmpty()) {
                    url.append("search-for=");
                    url.append(Uri.encode(name));
                    url.append("&");
                }
                // Location is added only when known; both coordinates come from string
                // concatenation of the doubles and sit in one append with their own "&" between
                // them.
                if (StorageHelper.USER_LOCATION != null) {
                    url.append("lat=" + StorageHelper.USER_LOCATION.getLatitude() + "&lng="
                            + StorageHelper.USER_LOCATION.getLongitude());
                    url.append("&");
                }

                // The name, city and speciality are URL-encoded, spaces to %20.
                getPhysicianByName(url.toString().replaceAll(" ", "%20"));
            }
            else {
                // Offline, the panel still closes and a toast explains that the search cannot run.
                dummy_layer.animate().alpha(0.0f).setDuration(200);
                if (isFromProfile)
                    advance_search_panel.startAnimation(ProfileActivity.zoom_in1);
                else
                    advance_search_panel.startAnimation(MainActivity.zoom_in1);
                Toast.makeText(getActivity(),
                        "Advance Search is Not Available in Offline Mode", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The adapter's isScrolling flag is true while the user drags or the list flings, and
        // false once it comes to rest.
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                mPhysicianListAdapter.isScrolling = false;
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                mPhysicianListAdapter.isScrolling = true;
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                mPhysicianListAdapter.isScrolling = true;
                break;
        }
    }

    /**
     * Listens on the host's zoom_in1 animation, which is used only for closing the panel; hiding
     * both views at its end is what makes the next advanced-search tap see the panel as closed and
     * reopen it.
     */
    private class ZoomAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationEnd(Animation animation) {
            // GONE rather than a transparent alpha, so the panel and dim layer stop taking touches
            // once closed.
            advance_search_panel.setVisibility(View.GONE);
            dummy_layer.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // As with the buttons, a tap while the keypad is open only closes it, and the row is not
        // opened.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm.isAcceptingText()) {
            if (isFromProfile)
                ((ProfileActivity) getActivity()).hideKeypad();
            else
                ((MainActivity) getActivity()).hideKeypad();
            SearchEditText.setFocusableInTouchMode(false);
            SearchEditText.setFocusable(false);
            SearchEditText.clearFocus();
            advance_search.requestFocus();
            SearchEditText.setFocusableInTouchMode(true);
            SearchEditText.setFocusable(true);
        }
        else {
            // position indexes the adapter's current list, which is either the last search results
            // or the full cache.
            PhysicianInfo mPhysicianInfo = mPhysicianListAdapter.mPhysicianInfoList.get(position);
            // A value of 1 marks a physician with full cached details, which opens the detail
            // screen; entries built from search results carry 0. The sliding menu is handed on
            // only in MainActivity mode.
            if (mPhysicianInfo.isFullInfoAvailable == 1) {
                AHSAnalytics.trackEvent(getActivity(), "Find A Doctor", "Select physician", mPhysicianInfo.npi);
                if (isFromProfile) {
                    ((ProfileActivity) getActivity()).switchFragment(PhysicianDetailFragment
                            .newInstance(null, mPhysicianInfo, isFromProfile));
                }
                else {
                    ((MainActivity) getActivity()).switchFragment(PhysicianDetailFragment
                            .newInstance(mSlidingMenu, mPhysicianInfo, isFromProfile));
                }
            }
            else {
                // A partial entry opens nothing; the message depends on the last connectivity
                // check, and when online the list is redrawn.
                if (NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION) {
                    Toast.makeText(
                            getActivity(),
                            "Details Are Not Available Right Now, Please Try In A Moment ",
                            Toast.LENGTH_SHORT).show();
                    mPhysicianListAdapter.notifyDataSetChanged();
                }
                else
                    Toast.makeText(getActivity(),
                            "No Cached Information Available For This Physician",
                            Toast.LENGTH_SHORT).show();
            }
        }
        // Every item click, opened or not, refreshes the connectivity flag for the next handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION = AHSUtils.isOnlineWithDataConnection();
            }
        }).start();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Sends the query through NetworkUtil; onStart shows the shared progress dialog, and onSuccess
     * and onError both dismiss it, each guarding against a null or already hidden dialog.
     */
    public void getPhysicianByName(String url) {
        NetworkUtil.getPhysicianByName(
                new TransactionCallBack.JsonArrayTransactionCallBackListener<PhysicianNPI>() {

                    @Override
                    public void onError(Exception e) {
                        if (mProgressDialog != null && mProgressDialog.isShowing())
                            mProgressDialog.dismiss();
                        // An error such as a timeout has no message; the screen may be gone by now.
                        Toast.makeText(AHS.getContext(), e.getMessage() != null ? e.getMessage() : "Network Error ",
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(List<PhysicianNPI> result) {
                        // The lookup is a nested linear scan, results times cache size, and the
                        // filtered list keeps the server's order; a repeated npi in the result
                        // adds one entry per occurrence, and the npi comparison ignores case.
                        int resultsize = result.size();
                        int totalsize = StorageHelper.mPhysicianInfoList.size();
                        // The existing list is cleared in place rather than replaced, so code that
                        // already holds the static list sees the new results.
                        if (mPhysicianInfofilteredList == null)
                            mPhysicianInfofilteredList = new ArrayList<PhysicianInfo>();
                        else
                            mPhysicianInfofilteredList.clear();
                        // Use the cached physician when present, otherwise a partial entry from the search result
                        for (int i = 0; i < resultsize; i++) {
                            String npid = result.get(i).npi;
                            boolean isfound = false;
                            for (int j = 0; j < totalsize; j++) {
                                PhysicianInfo mPhysicianInfo = StorageHelper.mPhysicianInfoList.get(j);
                                if (mPhysicianInfo.npi.equalsIgnoreCase(npid)) {
                                    mPhysicianInfofilteredList.add(mPhysicianInfo);
                                    isfound = true;
                                    break;
                                }
                            }
                            if (!isfound) {
                                PhysicianInfo mPhysicianInfo = new PhysicianInfo();
                                mPhysicianInfo.npi = result.get(i).npi;
                                mPhysicianInfo.full_name_string = result.get(i).full_name_string;
                                mPhysicianInfo.image = result.get(i).image;
                                mPhysicianInfo.specialtyList = result.get(i).specialtyList;
                                // 0 marks the entry as partial, so onItemClick shows a message
                                // instead of opening details.
                                mPhysicianInfo.isFullInfoAvailable = 0;
                                mPhysicianInfofilteredList.add(mPhysicianInfo);
                            }
                        }
                        // The adapter may be null if the callback arrives before any view of this
                        // fragment has been created.
                        if (mPhysicianListAdapter != null)
                            mPhysicianListAdapter
                                    .setPhysicianInfoList(mPhysicianInfofilteredList);
                        if (mProgressDialog != null && mProgressDialog.isShowing())
                            mProgressDialog.dismiss();
                    }

                    @Override
                    public void onStart() {
                        // Runs before the request; the isShowing check avoids showing the same
                        // dialog twice when another request already has it open.
                        if (mProgressDialog != null && !mProgressDialog.isShowing())
                            mProgressDialog.show();
                    }

                }, null, null, null, null, url);
    }

    /**
     * The keyboard's Search or Done action runs the same query as the search button but leaves the
     * panel as it is; any other action returns false so the framework's default handling proceeds.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION = AHSUtils.isOnlineWithDataConnection();
                }
            }).start();
            // The keypad is closed and focus moved off the box before the search starts, using the
            // same focus toggle as the buttons.
            if (isFromProfile)
                ((ProfileActivity) getActivity()).hideKeypad();
            else
                ((MainActivity) getActivity()).hideKeypad();
            SearchEditText.setFocusableInTouchMode(false);
            SearchEditText.setFocusable(false);
            SearchEditText.clearFocus();
            advance_search.requestFocus();
            SearchEditText.setFocusableInTouchMode(true);
            SearchEditText.setFocusable(true);
            if (NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION) {
                // The name is read after the keypad closes; closing it does not change the box's
                // text.
                String name = SearchEditText.getText().toString().trim();
                StringBuilder url = new StringBuilder();
                url.append(AHSLibraryConfig.AHSAPI.PHYSICIAN_SEARCH.getPath(StorageHelper.COE_ID));
                if (!speciality_spinner.getSelectedItem().toString().equalsIgnoreCase("Select")) {
                    if (isFromProfile
                            || mSelectedSpeciality.equalsIgnoreCase(speciality_spinner.getSelectedItem()
                            .toString())) {
                        url.append("sub_specs=");
                        url.append(Uri.encode(speciality_spinner.getSelectedItem().toString()));
                        url.append("&");
                    }
                    else {
                        url.append("sub_specs=");
                        url.append(Uri.encode(mSelectedSpeciality) + "|");
                        url.append(Uri.encode(speciality_spinner.getSelectedItem().toString()));
                        url.append("&");
                    }
                }
                if (gender_spinner.getSelectedItem().toString().equalsIgnoreCase("Male")) {
                    url.append("gender_selector=m&");
                }
                if (gender_spinner.getSelectedItem().toString().equalsIgnoreCase("Female")) {
                    url.append("gender_selector=f&");
                }
                if (!city_spinner.getSelectedItem().toString().equalsIgnoreCase("Select")) {
                    url.append("city_selector=");
                    url.append(Uri.encode(city_spinner.getSelectedItem().toString()));
                    url.append("&");
                }
                if (!language_spinner.getSelectedItem().toString().equalsIgnoreCase("Select")) {
                    url.append("lang_selector=");
                    url.append(Uri.encode(language_spinner.getSelectedItem().toString()));
                    url.append("&");
                }
                if (!name.isEmpty()) {
                    url.append("search-for=");
                    url.append(Uri.encode(name));
                    url.append("&");
                }
                if (StorageHelper.USER_LOCATION != null) {
                    url.append("lat=" + StorageHelper.USER_LOCATION.getLatitude() + "&lng="
                            + StorageHelper.USER_LOCATION.getLongitude());
                    url.append("&");
                }
                // Spaces left in the built URL, such as those in the coordinates or the path,
                // become %20.
                getPhysicianByName(url.toString().replaceAll(" ", "%20"));
            }
            else
                Toast.makeText(getActivity(),
                        "Advance Search Is Not Available in Offline Mode", Toast.LENGTH_SHORT)
                        .show();
            // True is returned online or offline, so the Search or Done action is always consumed
            // here.
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consuming every touch on the filter panel stops touches from falling through to the dim
        // layer behind it, whose click would close the panel.
        return v.getId() == R.id.advance_search_panel;
    }

}
