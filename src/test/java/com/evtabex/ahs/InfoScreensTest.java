/*
 * Drives the app's information screens under Robolectric: the contact page with its dial, mail and
 * social links, the locations map and hospital list, the web screens reached from the menu, and
 * the bill and account pages with and without a network. Every test starts the app through
 * AppRule, which also supplies the stub servers, the online switch and the started, shown, text
 * and visible helpers used here. The web screen tests share webScreens, an ordered map from each
 * fragment class to a factory for it. That lets one loop cover every screen, both as the app
 * creates it and as the system recreates it with no menu.
 */
package com.evtabex.ahs;

import static com.evtabex.ahs.AppRule.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.evtabex.ahs.activities.LocationActivity;
import com.evtabex.ahs.activities.MainActivity;
import com.evtabex.ahs.activities.R;
import com.evtabex.ahs.adapters.HospitalLocationListAdapter;
import com.evtabex.ahs.database.StorageHelper;
import com.evtabex.ahs.fragments.CampusMapFragment;
import com.evtabex.ahs.fragments.CarouselFragment;
import com.evtabex.ahs.fragments.CentersOfExcellence;
import com.evtabex.ahs.fragments.LocationsAndMaps;
import com.evtabex.ahs.fragments.MyHealthRecordsFragment;
import com.evtabex.ahs.fragments.PayMyBillFragment;
import com.evtabex.ahs.model.HospitalLocationInfo;
import com.evtabex.ahs.model.Link;
import com.evtabex.ahs.utils.MapHelpers;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.evtabex.ahs.fragments.ContactUsFragment;
import com.evtabex.ahs.fragments.LocationFragment;
import com.evtabex.ahs.fragments.LocationHospitalListFragment;
import com.evtabex.ahs.fragments.WebViewFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {
    @Rule
    public AppRule app = new AppRule();

    /**
     * Looks the id up in whichever fragment AppRule reports as shown, so it only finds the right
     * WebView once that fragment is the expected one.
     */
    private WebView webView(int id) {
        return app.shown().getView().findViewById(id);
    }

    @Test
    public void contactUsShowsThePageDialsMailsAndOpensSocialPages() {
        MainActivity home = app.launch();
        app.openFromMenu(2);
        app.until("contact us", () -> app.shown() instanceof ContactUsFragment);
        WebView page = webView(R.id.contact_us_fragment_web_view);
        // The page is loaded as data with a base URL, so its HTML is read from the shadow's last
        // such call rather than from a loaded URL.
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<a href=\"tel:5555550100\">(555) 555-0100</a>"));

        // The WebViewClient is called directly with each link URL, and each call must start an
        // activity instead of loading the page.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:5555550100");
        Intent dial = started(home);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5555550100", dial.getDataString());
        // The mailto address must become the first EXTRA_EMAIL entry, and its subject query must
        // become EXTRA_SUBJECT.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mailto:info@riverside.example?subject=Question");
        Intent mail = started(home);
        assertEquals("info@riverside.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Question", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // All four social buttons must be visible, but only two are tapped: one checks an
        // app-scheme link and the other a web link.
        for (int button : new int[] {R.id.fb_link_btn, R.id.twitter_link_btn, R.id.youtube_link_btn, R.id.linkedin_link_btn}) {
            assertTrue(visible(home.findViewById(button)));
        }
        home.findViewById(R.id.twitter_link_btn).performClick();
        assertEquals("twitter://user?screen_name=Riverside_Medical", started(home).getDataString());
        home.findViewById(R.id.youtube_link_btn).performClick();
        assertEquals("http://social.riverside.example/youtube/RiversideMedical", started(home).getDataString());
    }

    @Test
    public void locationsShowTheMapMarkersAndTheHospitalList() {
        MainActivity home = app.launch();
        app.openFromMenu(3);
        // Menu entry 3 starts a separate activity, so its intent is captured and that activity is
        // built and set up by hand.
        Intent intent = started(home);
        assertEquals(LocationActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<LocationActivity> screen = Robolectric.buildActivity(LocationActivity.class, intent).setup();
        LocationActivity locations = screen.get();
        LocationFragment mapScreen = (LocationFragment) shown(locations, R.id.location_fragment_container);
        GoogleMap map = ((MapView) mapScreen.getView().findViewById(R.id.map_view)).getMap();
        // A pause and resume runs the map setup a second time, and the count of 2 shows that the
        // second pass does not add the markers again.
        screen.pause().resume();
        assertEquals("no marker twice after a resume", 2, map.getMarkers().size());
        // Marker 0 is the user's place and marker 1 the hospital, so these indexes depend on the
        // order in which markers are added.
        assertEquals("My Location", map.getMarkers().get(0).getTitle());
        Marker hospital = map.getMarkers().get(1);
        assertEquals("Riverside Medical Center", hospital.getTitle());
        assertEquals(33.9806, hospital.getPosition().latitude, 1e-9);
        // A tap on the hospital's info window must start navigation to that marker's coordinates.
        map.clickInfoWindow(hospital);
        assertEquals("google.navigation:q=33.9806,-117.3755", started(locations).getDataString());

        locations.findViewById(R.id.location_map_fragment_profile_button).performClick();
        app.until("list", () -> shown(locations, R.id.location_fragment_container) instanceof LocationHospitalListFragment);
        // Polls until exactly one list exists, it has drawn rows, and the distance text is filled
        // in; the distance is waited for separately from the rows.
        app.until("row distance", () -> count(locations, R.id.hospitallist) == 1
                && ((android.widget.ListView) locations.findViewById(R.id.hospitallist)).getChildCount() > 0
                && text(locations, R.id.location_hospital_distance).endsWith("miles away"));
        assertEquals("Riverside Medical Center", text(locations, R.id.location_hospital_name));
        assertEquals("ER Wait Time: 17 min", text(locations, R.id.location_hospital_er_time));
        assertEquals("2.23 miles away", text(locations, R.id.location_hospital_distance));
        // With checkActivities on, an intent that no activity resolves is not started. This models
        // a device without a navigation app: the tap must be handled without failing and leave
        // nothing started.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tapRow(locations, R.id.hospitallist, 0);
        assertNull("a device with no navigation app", started(locations));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        tapRow(locations, R.id.hospitallist, 0);
        assertEquals("google.navigation:q=33.9806,-117.3755", started(locations).getDataString());

        // a row recycled for a hospital with a wait time shows it again
        HospitalLocationInfo without = new HospitalLocationInfo();
        without.mDistance = "1 miles away";
        HospitalLocationInfo with = new HospitalLocationInfo();
        with.mDistance = "2 miles away";
        with.mERWaitTime = "ER Wait Time: 5 min";
        ListView list = locations.findViewById(R.id.hospitallist);
        // The adapter is built directly over two hand-made items, so row recycling is checked
        // without the servers.
        HospitalLocationListAdapter rows = new HospitalLocationListAdapter(locations, new ArrayList<>(Arrays.asList(without, with)));
        View row = rows.getView(0, null, list);
        // The first item has no wait time, so its row hides that view; passing this row back as
        // convertView for the second item must make the view visible again.
        assertFalse(visible(row.findViewById(R.id.location_hospital_er_time)));
        assertTrue(visible(rows.getView(1, row, list).findViewById(R.id.location_hospital_er_time)));

        locations.findViewById(R.id.location_hospital_fragment_back_button).performClick();
        // The back button must swap the list fragment out for the map fragment in the same
        // container.
        assertTrue(shown(locations, R.id.location_fragment_container) instanceof LocationFragment);

        // not centred on the hospital, with the user's place unknown, the map stays where it is
        StorageHelper.CENTER_MAP_ON_FACILITY = false;
        StorageHelper.USER_LOCATION = null;
        // This resume only has to finish without error; nothing after it is asserted about the
        // map.
        screen.pause().resume();

        Location place = new Location("hospital");
        place.setLatitude(33.98);
        place.setLongitude(-117.37);
        // The null entry must be ignored, so the centre of one place and a null is that place
        // itself, latitude 33.98.
        Location center = MapHelpers.findCenterPoint(Arrays.asList(place, null));
        assertEquals(33.98, center.getLatitude(), 1e-4);
    }

    /** The WebView in the fragment's view. */
    private static WebView webViewOf(Fragment fragment) {
        // Breadth-first walk from the fragment's root view that returns the first WebView it
        // meets, or null when the tree holds none.
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>(Arrays.asList(fragment.getView()));
        while (!views.isEmpty()) {
            View view = views.poll();
            if (view instanceof WebView) {
                return (WebView) view;
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    views.add(((ViewGroup) view).getChildAt(i));
                }
            }
        }
        return null;
    }

    /** Starts the hospital screen with the links its web screens read. */
    private MainActivity launchWithLinks() {
        MainActivity home = app.launch();
        // Waits until the downloaded links are stored before writing the two extra links the
        // screens also read.
        app.until("links", () -> StorageHelper.campus_map_link != null);
        // the bill and records screens read these two links, which this portal's links don't name
        StorageHelper.pay_my_bill_link = new Link();
        StorageHelper.pay_my_bill_link.Mobile_Link_URL = "http://www.riverside.example/pay-bill";
        StorageHelper.my_access_link = new Link();
        StorageHelper.my_access_link.Mobile_Link_URL = "http://www.riverside.example/my-access";
        return home;
    }

    /**
     * A LinkedHashMap keeps the insertion order, so screens are visited in the same order on every
     * run. Each factory captures the menu it was given; one test passes null because it only reads
     * the keys and never calls the factories.
     */
    private static Map<Class<? extends Fragment>, Supplier<Fragment>> webScreens(SlidingMenu menu) {
        Map<Class<? extends Fragment>, Supplier<Fragment>> screens = new LinkedHashMap<>();
        screens.put(PayMyBillFragment.class, () -> PayMyBillFragment.newInstance(menu));
        screens.put(MyHealthRecordsFragment.class, () -> MyHealthRecordsFragment.newInstance(menu));
        screens.put(LocationsAndMaps.class, () -> LocationsAndMaps.newInstance(menu));
        screens.put(CentersOfExcellence.class, () -> CentersOfExcellence.newInstance(menu));
        screens.put(CampusMapFragment.class, () -> CampusMapFragment.newInstance(menu));
        // WebViewFragment is handed the bill page URL directly rather than reading a stored link.
        screens.put(WebViewFragment.class, () -> WebViewFragment.newInstance(menu, "http://www.riverside.example/pay-bill"));
        return screens;
    }

    @Test
    public void webScreensLoadAgainWhenShownAgainAndKeepTheirProfileButtonWhenRecreated() {
        MainActivity home = launchWithLinks();
        SlidingMenu menu = home.getSlidingMenu();
        for (Map.Entry<Class<? extends Fragment>, Supplier<Fragment>> screen : webScreens(menu).entrySet()) {
            String name = screen.getKey().getSimpleName();
            // loaded, covered by another screen, and shown again with a new WebView
            Fragment fragment = screen.getValue().get();
            home.switchFragment(fragment);
            // Running the pending transactions now creates the fragment's view, so webViewOf can
            // find the WebView on the next line.
            home.getSupportFragmentManager().executePendingTransactions();
            shadowOf(webViewOf(fragment)).performSuccessfulPageLoadClientCallbacks();
            app.until(name + " loaded", () -> shadowOf(webViewOf(fragment)).getLastLoadedUrl() != null);
            // Covering the screen and popping back recreates its view, so the second wait checks
            // that the new WebView loaded as well. The second pop then removes the screen itself
            // before the next class.
            home.switchFragment(WebViewFragment.newInstance(menu, "http://www.riverside.example/other"));
            app.idle();
            home.getSupportFragmentManager().popBackStack();
            app.until(name + " loaded again", () -> app.shown() == fragment && shadowOf(webViewOf(fragment)).getLastLoadedUrl() != null);
            home.getSupportFragmentManager().popBackStack();
            app.idle();

            // as the system recreates it, with no menu handed in
            Fragment restored = Fragment.instantiate(home, screen.getKey().getName());
            home.switchFragment(restored);
            home.getSupportFragmentManager().executePendingTransactions();
            // Each screen uses its own profile button id; every class other than the records and
            // campus map screens uses the bill screen's id.
            int profileButton = restored instanceof MyHealthRecordsFragment ? R.id.my_health_record_fragment_profile_button
                    : restored instanceof CampusMapFragment ? R.id.campus_map_fragment_profile_button : R.id.pay_my_bill_fragment_profile_button;
            // Even with no menu handed in, the click must open the activity's sliding menu.
            restored.getView().findViewById(profileButton).performClick();
            assertTrue(name, menu.isMenuShowing());
            // Closes the menu again so the next screen starts with it hidden.
            menu.toggle();
            home.getSupportFragmentManager().popBackStack();
            app.idle();
        }
    }

    @Test
    public void leavingAWebScreenBeforeItsDelayedLoadChangesNothing() {
        // Each class gets a fresh launch. The activity is destroyed right after the screen is
        // shown, before its delayed load, and the test passes if the idle that follows throws
        // nothing.
        for (Class<? extends Fragment> screen : webScreens(null).keySet()) {
            MainActivity home = launchWithLinks();
            home.switchFragment(webScreens(home.getSlidingMenu()).get(screen).get());
            home.getSupportFragmentManager().executePendingTransactions();
            app.home.pause().stop().destroy();
            app.idle();
        }
    }

    @Test
    public void campusMapLoadsItsLinkOnlineAndFromTheCacheOffline() {
        app.launch();
        // Menu entry 4 shows the campus map, which must load its link while online.
        app.openFromMenu(4);
        app.until("campus map", () -> app.shown() instanceof CampusMapFragment
                && "http://www.riverside.example/campus-map".equals(shadowOf(webView(R.id.campus_map_fragment_webview)).getLastLoadedUrl()));

        // Queued work is allowed to finish before the activity is destroyed, so the offline run
        // below can only pass from what the first run left cached.
        app.idle();
        app.home.pause().stop().destroy();
        // The second launch is offline, yet the map must still load the same URL.
        app.online(false);
        app.launch();
        app.openFromMenu(4);
        app.until("campus map offline", () -> app.shown() instanceof CampusMapFragment
                && "http://www.riverside.example/campus-map".equals(shadowOf(webView(R.id.campus_map_fragment_webview)).getLastLoadedUrl()));
    }

    @Test
    public void payYourBillAndYourAccountOpenTheirLinksAndNeedTheNetwork() {
        app.launch();
        app.openFromMenu(5);
        // Entry 5 opens a WebViewFragment on the bill link, and entry 6 later loads the account
        // link into the same view id.
        app.until("pay bill", () -> app.shown() instanceof WebViewFragment
                && "http://www.riverside.example/pay-bill".equals(shadowOf(webView(R.id.pay_my_bill_fragment_webview)).getLastLoadedUrl()));
        app.home.get().getSupportFragmentManager().popBackStack();
        app.idle();
        app.openFromMenu(6);
        app.until("account", () -> "http://www.riverside.example/my-access".equals(shadowOf(webView(R.id.pay_my_bill_fragment_webview)).getLastLoadedUrl()));
        app.home.get().getSupportFragmentManager().popBackStack();
        app.idle();

        app.online(false);
        // As in the other tests, a pause and resume follows the network change before the menu is
        // used again. Entry 5 must then show the internet toast instead of the page.
        app.home.pause().resume();
        app.idle();
        app.openFromMenu(5);
        assertEquals("This Facility Requires Internet Access, Please Check Internet Connection", ShadowToast.getTextOfLatestToast());
    }
}
