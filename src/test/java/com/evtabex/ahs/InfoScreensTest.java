package com.evtabex.ahs;

import static com.evtabex.ahs.AppRule.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.evtabex.ahs.activities.LocationActivity;
import com.evtabex.ahs.activities.MainActivity;
import com.evtabex.ahs.activities.R;
import com.evtabex.ahs.fragments.CampusMapFragment;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {
    @Rule
    public AppRule app = new AppRule();

    private WebView webView(int id) {
        return app.shown().getView().findViewById(id);
    }

    @Test
    public void contactUsShowsThePageDialsMailsAndOpensSocialPages() {
        MainActivity home = app.launch();
        app.openFromMenu(2);
        app.until("contact us", () -> app.shown() instanceof ContactUsFragment);
        WebView page = webView(R.id.contact_us_fragment_web_view);
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<a href=\"tel:5555550100\">(555) 555-0100</a>"));

        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:5555550100");
        Intent dial = started(home);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5555550100", dial.getDataString());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mailto:info@riverside.example?subject=Question");
        Intent mail = started(home);
        assertEquals("info@riverside.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Question", mail.getStringExtra(Intent.EXTRA_SUBJECT));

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
        Intent intent = started(home);
        assertEquals(LocationActivity.class.getName(), intent.getComponent().getClassName());
        LocationActivity locations = Robolectric.buildActivity(LocationActivity.class, intent).setup().get();
        LocationFragment mapScreen = (LocationFragment) shown(locations, R.id.location_fragment_container);
        GoogleMap map = ((MapView) mapScreen.getView().findViewById(R.id.map_view)).getMap();
        assertEquals("My Location", map.getMarkers().get(0).getTitle());
        Marker hospital = map.getMarkers().get(1);
        assertEquals("Riverside Medical Center", hospital.getTitle());
        assertEquals(33.9806, hospital.getPosition().latitude, 1e-9);
        map.clickInfoWindow(hospital);
        assertEquals("google.navigation:q=33.9806,-117.3755", started(locations).getDataString());

        locations.findViewById(R.id.location_map_fragment_profile_button).performClick();
        app.until("list", () -> shown(locations, R.id.location_fragment_container) instanceof LocationHospitalListFragment);
        app.until("row distance", () -> count(locations, R.id.hospitallist) == 1
                && ((android.widget.ListView) locations.findViewById(R.id.hospitallist)).getChildCount() > 0
                && text(locations, R.id.location_hospital_distance).endsWith("miles away"));
        assertEquals("Riverside Medical Center", text(locations, R.id.location_hospital_name));
        assertEquals("ER Wait Time: 17 min", text(locations, R.id.location_hospital_er_time));
        assertEquals("2.23 miles away", text(locations, R.id.location_hospital_distance));
        tapRow(locations, R.id.hospitallist, 0);
        assertEquals("google.navigation:q=33.9806,-117.3755", started(locations).getDataString());
        locations.findViewById(R.id.location_hospital_fragment_back_button).performClick();
        assertTrue(shown(locations, R.id.location_fragment_container) instanceof LocationFragment);
    }

    @Test
    public void campusMapLoadsItsLinkOnlineAndFromTheCacheOffline() {
        app.launch();
        app.openFromMenu(4);
        app.until("campus map", () -> app.shown() instanceof CampusMapFragment
                && "http://www.riverside.example/campus-map".equals(shadowOf(webView(R.id.campus_map_fragment_webview)).getLastLoadedUrl()));

        app.idle();
        app.home.pause().stop().destroy();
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
        app.until("pay bill", () -> app.shown() instanceof WebViewFragment
                && "http://www.riverside.example/pay-bill".equals(shadowOf(webView(R.id.pay_my_bill_fragment_webview)).getLastLoadedUrl()));
        app.home.get().getSupportFragmentManager().popBackStack();
        app.idle();
        app.openFromMenu(6);
        app.until("account", () -> "http://www.riverside.example/my-access".equals(shadowOf(webView(R.id.pay_my_bill_fragment_webview)).getLastLoadedUrl()));
        app.home.get().getSupportFragmentManager().popBackStack();
        app.idle();

        app.online(false);
        app.home.pause().resume();
        app.idle();
        app.openFromMenu(5);
        assertEquals("This Facility Requires Internet Access, Please Check Internet Connection", ShadowToast.getTextOfLatestToast());
    }
}
