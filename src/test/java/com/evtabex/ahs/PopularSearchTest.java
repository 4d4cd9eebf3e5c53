/*
 * Tests the popular physician search screen, which is reached from the menu when the launch intent
 * carries POPULAR_SEARCH: its facet request, the specialty buttons, the dial row and the name
 * search. Requests are read back from AppRule's stub servers to check their query parameters. The
 * static StorageHelper and NetworkUtil fields are polled to know when counts arrive and when the
 * network state has changed. A specialty fetched once while online must be listed again offline,
 * from the cache, with no second request.
 */
package com.evtabex.ahs;

import static com.evtabex.ahs.AppRule.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.evtabex.ahs.activities.MainActivity;
import com.evtabex.ahs.activities.R;
import com.evtabex.ahs.adapters.PhysicianListAdapter;
import com.evtabex.ahs.database.StorageHelper;
import com.evtabex.ahs.fragments.PopularPhysicianSearchFragment;
import com.evtabex.ahs.model.PhysicianInfo;
import com.evtabex.ahs.networks.NetworkUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PopularSearchTest {
    @Rule
    public AppRule app = new AppRule();

    /**
     * Joins each physician's full name with a trailing ';', read from the adapter's list so the
     * data's order is compared, e.g. two names give "A;B;".
     */
    private static String names(ListView list) {
        StringBuilder names = new StringBuilder();
        for (PhysicianInfo info : ((PhysicianListAdapter) list.getAdapter()).mPhysicianInfoList) {
            names.append(info.full_name_string).append(';');
        }
        return names.toString();
    }

    @Test
    public void buttonsSearchTheirSpecialtiesDialTheHospitalAndFilterTheCacheOffline() {
        // The extras give the screen its phone number; later the dial intent must keep the
        // brackets and dash exactly as given.
        MainActivity home = app.launch(intent -> {
            intent.putExtra("POPULAR_SEARCH", true);
            intent.putExtra("PHONE_NUMBER", "(555)555-0100");
        });
        app.openFromMenu(0);
        app.until("popular screen", () -> app.shown() instanceof PopularPhysicianSearchFragment);
        // Before any button is pressed, the first request asks only for facets, scoped by the
        // coordinates and coe=40.
        assertTrue(app.servers.requests().stream().anyMatch(u -> u.contains("facets_only=1&lat=33.9533&lng=-117.3962&ahs_only=1&coe=40")));
        app.until("physician count", () -> StorageHelper.mPhysicianCount == 7);

        // offline before any physician was cached: a message, nothing to list
        app.online(false);
        app.home.pause().resume();
        app.until("offline", () -> !NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION);
        // Tapping a specialty that has no cached result must show this toast and list nothing.
        home.findViewById(R.id.FamilyDoctorsBtn).performClick();
        assertEquals("No Cached Data Available, Internet Is Not Connected Or Is Too Slow", ShadowToast.getTextOfLatestToast());
        app.online(true);
        app.home.pause().resume();
        app.until("online", () -> NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION);

        assertEquals("Family Doctors", text(home, R.id.FamilyDoctorsBtn));
        assertEquals("(555)555-0100", text(home, R.id.phone_number));
        home.findViewById(R.id.appointments_and_referrals_layout).performClick();
        Intent dial = started(home);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:(555)555-0100", dial.getDataString());

        // Back online, the same button now runs a specialty search and must show two rows.
        home.findViewById(R.id.FamilyDoctorsBtn).performClick();
        ListView list = home.findViewById(R.id.physician_search_listView);
        app.until("family doctors", () -> visible(list) && list.getAdapter().getCount() == 2);
        assertEquals("Jane Q. Doe, MD;Robert T. Brown, DO;", names(list));
        assertTrue(app.servers.requests().stream().anyMatch(u -> u.contains("coe=40&sub_specs=Family%20Medicine&lat=")));

        // The home button leaves the list, so the second visit starts on the buttons again.
        home.findViewById(R.id.physician_search_fragment_home_button).performClick();
        app.idle();
        app.online(false);
        app.home.pause().resume();
        app.idle();
        app.openFromMenu(0);
        app.until("popular screen", () -> app.shown() instanceof PopularPhysicianSearchFragment);
        home.findViewById(R.id.FamilyDoctorsBtn).performClick();
        app.idle();
        ListView offline = home.findViewById(R.id.physician_search_listView);
        assertTrue(visible(offline));
        assertEquals("Jane Q. Doe, MD;Robert T. Brown, DO;", names(offline));
        List<String> searches = app.servers.requests();
        // Exactly one specialty request was ever made, which proves the offline list came from the
        // cache.
        assertEquals(1, searches.stream().filter(u -> u.contains("sub_specs=Family%20Medicine")).count());
    }

    @Test
    public void aNameSearchOfAPortalWithNoCentreIsNotScopedToOne() {
        // With COE_ID 0 in the intent, the name search must go to class.query_results.php with
        // search-for as its first parameter.
        MainActivity home = app.launch(intent -> {
            intent.putExtra("POPULAR_SEARCH", true);
            intent.putExtra("COE_ID", 0);
        });
        app.openFromMenu(0);
        app.until("popular screen", () -> app.shown() instanceof PopularPhysicianSearchFragment);
        EditText name = home.findViewById(R.id.serch_ET);
        name.setText("Garcia");
        // IME_ACTION_SEARCH stands for the keyboard's search key, which the field's editor action
        // listener must handle.
        name.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        app.until("searched", () -> app.servers.requests().stream().anyMatch(u -> u.contains("class.query_results.php?search-for=Garcia&")));
    }
}
