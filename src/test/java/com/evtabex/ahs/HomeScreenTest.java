/*
 * Checks the launcher and the hospital home screen: the intent and extras the launcher sends, and
 * the home screen's services, ER wait, distance and navigation. It also covers the one-time
 * location settings prompt and the carousel and menu. Every test except the first starts through
 * AppRule.launch(); the first builds the launcher directly to inspect what it starts.
 */
package com.evtabex.ahs;

import static com.evtabex.ahs.AppRule.*;
import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.support.v4.view.ViewPager;

import com.LANDAVO.gordonconnect.MainActivity;
import com.evtabex.ahs.activities.R;
import com.evtabex.ahs.database.StorageHelper;
import com.evtabex.ahs.fragments.ContactUsFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void launcherOpensThePortalAndClosesOnReturn() {
        ActivityController<MainActivity> launcher = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
        Intent hospital = started(launcher.get());
        assertEquals(com.evtabex.ahs.activities.MainActivity.class.getName(), hospital.getComponent().getClassName());
        // The launcher gives the hospital screen portal 5 and coe 40, the same values the data
        // tests and search URLs use.
        assertEquals(5, hospital.getIntExtra("PORTAL_ID", -1));
        assertEquals(40, hospital.getIntExtra("COE_ID", -1));
        assertEquals("Riverside Medical Center", hospital.getStringExtra("PORTAL_NAME"));
        assertTrue(hospital.getStringExtra("MENU_ITEM_AS_STRING").startsWith("Find a Doctor,Service and Treatments,"));
        // a portal picked on the carousel gets the same settings, its mission content among them
        launcher.get().findViewById(R.id.carousel).performClick();
        assertTrue(started(launcher.get()).hasExtra("SHOW_MISSION_CONTENT"));
        // The launcher stays open while the hospital screen is in front and finishes once the user
        // comes back to it, shown here by pause then resume.
        assertFalse(launcher.get().isFinishing());
        launcher.pause().resume();
        assertTrue(launcher.get().isFinishing());

        // turned: the restored carousel pages still show their picture and pass a tap on
        launcher.recreate();
        // Page 0 of the recreated pager must have its image set as a background again and must
        // still start the hospital screen when clicked.
        View page = ((ViewPager) launcher.get().findViewById(R.id.carousel)).getChildAt(0);
        assertNotNull(page.findViewById(R.id.center_image).getBackground());
        page.performClick();
        assertEquals(com.evtabex.ahs.activities.MainActivity.class.getName(), started(launcher.get()).getComponent().getClassName());
    }

    @Test
    public void homeShowsServicesErWaitAndDistanceAndNavigatesToTheHospital() {
        Activity home = app.launch();
        assertEquals("Find a Doctor", text(home, R.id.sevice_image_title));
        assertEquals(7, count(home, R.id.menu_list_view));
        // The ER wait arrives from the network after launch, so its view is waited for rather than
        // checked at once.
        app.until("ER wait", () -> visible(home.findViewById(R.id.time)));
        assertEquals("17", text(home, R.id.time).trim());
        // the distance is asked for when the hospital's location is known, at the next resume
        app.home.pause().resume();
        // The distance is requested from the device position to the hospital's coordinates and
        // shown in miles with two decimals.
        app.until("distance", () -> visible(home.findViewById(R.id.distance_tv)));
        assertEquals("2.23 miles away", text(home, R.id.distance_tv));
        assertTrue(app.servers.requests().stream().anyMatch(u -> u.contains("directions/json?origin=33.9533,-117.3962&destination=33.9806,-117.3755")));

        // Tapping the ER wait content starts navigation to the hospital's coordinates and sends an
        // analytics event whose action (&ea) is ER wait tap.
        home.findViewById(R.id.content).performClick();
        Intent navigation = started(home);
        assertEquals("google.navigation:q=33.9806,-117.3755", navigation.getDataString());
        assertTrue(hits().stream().anyMatch(h -> "ER wait tap".equals(h.get("&ea"))));
    }

    @Test
    public void withLocationOffTheHomeScreenOffersTheLocationSettingsOnce() {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With both providers off the device has no location source, so launching the home screen
        // opens the location settings.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Activity home = app.launch();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started(home).getAction());
        // Coming back from the settings must not open them again: no further activity is started.
        app.backToHome();
        assertNull(started(home));
        assertEquals("Find a Doctor", text(home, R.id.sevice_image_title));
    }

    @Test
    public void aCarouselTapThatOnlyShowsAMessageLeavesTheCarouselWorking() {
        app.online(false);
        Activity home = app.launch();
        ViewPager carousel = home.findViewById(R.id.carousel);
        // Offline with nothing cached, a carousel tap only shows a toast, and afterwards the
        // carousel must still take clicks.
        carousel.performClick();
        assertEquals("No Cached Data Available, Internet Is Not Connected Or Is Too Slow", ShadowToast.getTextOfLatestToast());
        app.idle();
        assertTrue(carousel.isClickable());
    }

    @Test
    public void carouselAndMenuOpenTheServices() {
        Activity home = app.launch();
        home.findViewById(R.id.carousel_fragment_menu_button).performClick();
        assertTrue(visible(home.findViewById(R.id.menu_container)));
        // Row 2 of the menu is Contact Us; opening it records a screen view whose name (&cd) is
        // Contact Us.
        tapRow(home, R.id.menu_list_view, 2);
        app.until("contact us", () -> app.shown() instanceof ContactUsFragment);
        assertEquals("Contact Us", StorageHelper.MENU_ITEM_LIST.get(2));
        assertTrue(hits().stream().anyMatch(h -> "Contact Us".equals(h.get("&cd"))));

        // Popping the back stack leaves Contact Us and returns to the carousel.
        app.home.get().getSupportFragmentManager().popBackStack();
        app.idle();
        ViewPager carousel = home.findViewById(R.id.carousel);
        int page = carousel.getCurrentItem();
        // page - page % 7 rounds the current index down to a multiple of 7, and +3 moves three
        // pages on, so page 702 becomes 703; a tap on that page must open LocationActivity.
        carousel.setCurrentItem(page - page % 7 + 3);
        carousel.performClick();
        assertEquals(com.evtabex.ahs.activities.LocationActivity.class.getName(), started(home).getComponent().getClassName());
    }
}
