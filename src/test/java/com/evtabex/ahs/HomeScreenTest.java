package com.evtabex.ahs;

import static com.evtabex.ahs.AppRule.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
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
        assertEquals(5, hospital.getIntExtra("PORTAL_ID", -1));
        assertEquals(40, hospital.getIntExtra("COE_ID", -1));
        assertEquals("Riverside Medical Center", hospital.getStringExtra("PORTAL_NAME"));
        assertTrue(hospital.getStringExtra("MENU_ITEM_AS_STRING").startsWith("Find a Doctor,Service and Treatments,"));
        assertFalse(launcher.get().isFinishing());
        launcher.pause().resume();
        assertTrue(launcher.get().isFinishing());
    }

    @Test
    public void homeShowsServicesErWaitAndDistanceAndNavigatesToTheHospital() {
        Activity home = app.launch();
        assertEquals("Find a Doctor", text(home, R.id.sevice_image_title));
        assertEquals(7, count(home, R.id.menu_list_view));
        app.until("ER wait", () -> visible(home.findViewById(R.id.time)));
        assertEquals("17", text(home, R.id.time).trim());
        // the distance is asked for when the hospital's location is known, at the next resume
        app.home.pause().resume();
        app.until("distance", () -> visible(home.findViewById(R.id.distance_tv)));
        assertEquals("2.23 miles away", text(home, R.id.distance_tv));
        assertTrue(app.servers.requests().stream().anyMatch(u -> u.contains("directions/json?origin=33.9533,-117.3962&destination=33.9806,-117.3755")));

        home.findViewById(R.id.content).performClick();
        Intent navigation = started(home);
        assertEquals("google.navigation:q=33.9806,-117.3755", navigation.getDataString());
        assertTrue(hits().stream().anyMatch(h -> "ER wait tap".equals(h.get("&ea"))));
    }

    @Test
    public void carouselAndMenuOpenTheServices() {
        Activity home = app.launch();
        home.findViewById(R.id.carousel_fragment_menu_button).performClick();
        assertTrue(visible(home.findViewById(R.id.menu_container)));
        tapRow(home, R.id.menu_list_view, 2);
        app.until("contact us", () -> app.shown() instanceof ContactUsFragment);
        assertEquals("Contact Us", StorageHelper.MENU_ITEM_LIST.get(2));
        assertTrue(hits().stream().anyMatch(h -> "Contact Us".equals(h.get("&cd"))));

        app.home.get().getSupportFragmentManager().popBackStack();
        app.idle();
        ViewPager carousel = home.findViewById(R.id.carousel);
        int page = carousel.getCurrentItem();
        carousel.setCurrentItem(page - page % 7 + 3);
        carousel.performClick();
        assertEquals(com.evtabex.ahs.activities.LocationActivity.class.getName(), started(home).getComponent().getClassName());
    }
}
