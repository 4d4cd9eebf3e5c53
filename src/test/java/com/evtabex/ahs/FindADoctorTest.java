/*
 * Drives the Find a Doctor flow through the whole app with AppRule. It covers opening the search
 * screen from the home menu, the physician list and its photos, and the advanced and name searches
 * with the URLs they send. It also covers the detail screen's dialogs and intents and the offline
 * list built from cached details. The private helpers open the search screen once the physician
 * list has loaded, choose a spinner entry by its label, and read physicians from the list's
 * adapter.
 */
package com.evtabex.ahs;

import static com.evtabex.ahs.AppRule.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evtabex.ahs.activities.MainActivity;
import com.evtabex.ahs.activities.R;
import com.evtabex.ahs.adapters.PhysicianListAdapter;
import com.evtabex.ahs.database.StorageHelper;
import com.evtabex.ahs.fragments.PhysicianDetailFragment;
import com.evtabex.ahs.fragments.PhysicianSearchFragment;
import com.evtabex.ahs.model.City;
import com.evtabex.ahs.model.PhysicianInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FindADoctorTest {
    @Rule
    public AppRule app = new AppRule();

    private MainActivity openFindADoctor() {
        MainActivity home = app.launch();
        // Waits for mPhysicianInfoList so the search screen opens with the physicians already
        // loaded.
        app.until("physicians", () -> StorageHelper.mPhysicianInfoList != null);
        // Row 0 of the home menu is Find a Doctor, the first menu item the launcher passes on.
        app.openFromMenu(0);
        app.until("search screen", () -> app.shown() instanceof PhysicianSearchFragment);
        return home;
    }

    /**
     * Picks the first entry equal to the label, so the adapter's items must be Strings; a label
     * that is not offered fails the test instead of leaving the old selection.
     */
    private static void select(Spinner spinner, String label) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (label.equals(spinner.getAdapter().getItem(i))) {
                spinner.setSelection(i);
                return;
            }
        }
        fail(label + " is not offered");
    }

    private static PhysicianInfo item(ListView list, int position) {
        // Reads the adapter's own physician list rather than the row views the list has built.
        return ((PhysicianListAdapter) list.getAdapter()).mPhysicianInfoList.get(position);
    }

    /**
     * Searches every adapter item, not only the visible rows, and returns null when no full name
     * matches exactly.
     */
    private PhysicianInfo row(MainActivity home, String name) {
        ListView list = home.findViewById(R.id.physician_search_listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            PhysicianInfo info = item(list, i);
            if (info.full_name_string.equals(name)) {
                return info;
            }
        }
        return null;
    }

    @Test
    public void listsThePortalsPhysiciansWithPhotosAndCachesTheirDetails() {
        MainActivity home = openFindADoctor();
        // The first search is sent with the portal's coe 40 and the device position, and ends with
        // ahs_only=1.
        assertTrue(app.servers.requests().stream().anyMatch(u -> u.contains("class.query_results.php?coe=40&lat=") && u.endsWith("&ahs_only=1")));
        ListView list = home.findViewById(R.id.physician_search_listView);
        // The adapter already holds 7 physicians while the list view may not have built its rows,
        // so the rows are waited for separately.
        assertEquals(7, list.getAdapter().getCount());
        app.until("rows", () -> list.getChildCount() > 0);
        View first = list.getChildAt(0);
        assertEquals("Jane Q. Doe, MD", ((TextView) first.findViewById(R.id.profiledocname)).getText().toString());
        assertEquals("Family Medicine", ((TextView) first.findViewById(R.id.profiledocdept)).getText().toString());
        // The photo loads later; it counts as shown once the image view holds a bitmap 64 pixels
        // wide.
        app.until("photo", () -> {
            android.graphics.drawable.Drawable photo = ((android.widget.ImageView) list.getChildAt(0).findViewById(R.id.profiledocimage)).getDrawable();
            return photo instanceof BitmapDrawable && ((BitmapDrawable) photo).getBitmap().getWidth() == 64;
        });
        // The first physician's full details are fetched by npi after listing, with no tap, and
        // are then also cached for offline reading.
        app.until("details", () -> StorageHelper.mPhysicianInfoList.get(0).isFullInfoAvailable == 1);
        assertTrue(app.servers.requests().contains("http://search.carefinder.example/PUBLIC/returnphysician.php?npi=1000000001"));
        ArrayList<PhysicianInfo> cached = new ArrayList<PhysicianInfo>();
        // The list is cleared on each try because getOfflinePhysicianTable adds to it; exactly one
        // row means the record was written once.
        app.until("cached", () -> {
            cached.clear();
            StorageHelper.getOfflinePhysicianTable("1000000001", cached);
            return cached.size() == 1;
        });
        assertEquals("Riverside", cached.get(0).addressList.get(0).city);
    }

    @Test
    public void advancedAndNameSearchesSendTheFiltersAndListOnlyTheMatches() throws Exception {
        MainActivity home = openFindADoctor();
        // Tapping advance_search opens the filter panel; entry 0 of each spinner is Select, the
        // choice with no filter.
        home.findViewById(R.id.advance_search).performClick();
        assertTrue(visible(home.findViewById(R.id.advance_search_panel)));
        Spinner speciality = home.findViewById(R.id.speciality_spinner);
        assertEquals("Select", speciality.getAdapter().getItem(0));
        select(speciality, "Cardiovascular Disease");
        select((Spinner) home.findViewById(R.id.gender_spinner), "Female");
        select((Spinner) home.findViewById(R.id.city_spinner), "Moreno Valley");
        select((Spinner) home.findViewById(R.id.language_spinner), "Mandarin");
        // One physician matches all four filters; the URL carries them in order after coe, with
        // spaces sent as %20 and the gender as f.
        home.findViewById(R.id.search_btn).performClick();
        ListView list = home.findViewById(R.id.physician_search_listView);
        app.until("results", () -> list.getAdapter().getCount() == 1);
        assertEquals("Emily W. Chen, MD", item(list, 0).full_name_string);
        assertTrue(app.servers.requests().stream().anyMatch(u -> u.contains(
                "coe=40&sub_specs=Cardiovascular%20Disease&gender_selector=f&city_selector=Moreno%20Valley&lang_selector=Mandarin&")));

        // All filters are set back to Select so they do not narrow the name search that follows.
        select(speciality, "Select");
        select((Spinner) home.findViewById(R.id.gender_spinner), "Select");
        select((Spinner) home.findViewById(R.id.city_spinner), "Select");
        select((Spinner) home.findViewById(R.id.language_spinner), "Select");
        EditText name = home.findViewById(R.id.serch_ET);
        name.setText("garcia");
        // The keyboard's search action runs the search; a lower-case query finds the name written
        // with capitals.
        name.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        app.until("name results", () -> list.getAdapter().getCount() == 1
                && "Maria L. Garcia, MD".equals(item(list, 0).full_name_string));

        name.setText("Nobody Here");
        name.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // No match shows a toast, and the progress dialog must not be left showing.
        app.until("no match", () -> "No physicians found".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(MainActivity.mProgressDialog.isShowing());

        // an & in the name is sent as part of it, not as another parameter
        ShadowToast.reset();
        name.setText("Smith & Jones");
        name.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        app.until("no such name", () -> "No physicians found".equals(ShadowToast.getTextOfLatestToast()));
        // The & must arrive as %26 between spaces sent as %20, directly followed by the & that
        // starts the next parameter.
        assertTrue(app.servers.requests().stream().anyMatch(u -> u.contains("search-for=Smith%20%26%20Jones&")));

        // While serverErrors is open every request gets a 500, and the search shows Network Error,
        // with a trailing space, in a toast; closing it restores the proxy.
        try (java.io.Closeable failing = app.serverErrors()) {
            name.setText("Lee");
            name.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            app.until("error shown", () -> "Network Error ".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void filtersThatArriveAfterTheScreenOpenedAreOfferedAtTheNextAdvancedSearch() {
        MainActivity home = app.launch();
        // Both lists must have loaded before the city list is taken away.
        app.until("physicians and cities", () -> StorageHelper.mPhysicianInfoList != null && StorageHelper.mPhysicianCityList != null);
        List<City> cities = StorageHelper.mPhysicianCityList;
        // the cities have not arrived when the screen opens
        StorageHelper.mPhysicianCityList = null;
        app.openFromMenu(0);
        app.until("search screen", () -> app.shown() instanceof PhysicianSearchFragment);
        home.findViewById(R.id.advance_search).performClick();
        Spinner city = home.findViewById(R.id.city_spinner);
        // With no cities, the city spinner holds only its Select entry.
        assertEquals(1, city.getAdapter().getCount());
        StorageHelper.mPhysicianCityList = cities;
        // A second tap on advance_search rebuilds the spinner from the current list, giving the
        // cities plus Select.
        home.findViewById(R.id.advance_search).performClick();
        assertEquals(cities.size() + 1, city.getAdapter().getCount());
    }

    @Test
    public void detailShowsTheBioAndOffersDirectionsCallsAndAddToProfile() {
        MainActivity home = openFindADoctor();
        ListView list = home.findViewById(R.id.physician_search_listView);
        // The position and npi are taken before scrolling; the npi is needed later to wait for the
        // cached record.
        int emily = ((PhysicianListAdapter) list.getAdapter()).mPhysicianInfoList.indexOf(row(home, "Emily W. Chen, MD"));
        String npi = row(home, "Emily W. Chen, MD").npi;
        list.setSelection(emily);
        // Full details are waited for before the tap, so the detail screen opens with the bio,
        // certification and education already filled in.
        app.until("details", () -> row(home, "Emily W. Chen, MD").isFullInfoAvailable == 1);
        tapRow(list, emily);
        app.until("detail", () -> app.shown() instanceof PhysicianDetailFragment);
        assertEquals("Emily W. Chen, MD", text(home, R.id.doc_name));
        assertEquals("Dr. Chen sees heart patients in two offices.", text(home, R.id.full_bio_text).trim());
        assertTrue(text(home, R.id.board_certification_text).contains("Cardiovascular Disease"));
        assertTrue(text(home, R.id.education_text).contains("Coastal University School of Medicine"));
        assertTrue(text(home, R.id.residencies_text).contains("Coastal Internal Medicine Residency"));
        assertTrue(text(home, R.id.fellowships_text).contains("Valley Cardiology Fellowship"));
        assertTrue(text(home, R.id.additional_info_text).contains("Female"));

        // The directions dialog lists one entry per address, written as address, Zip, city and
        // state; picking the second starts navigation to that address's coordinates.
        home.findViewById(R.id.directions_text).performClick();
        AlertDialog places = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, places.getListView().getAdapter().getCount());
        assertEquals("22675 Alessandro Blvd , Zip 92553,Moreno Valley, CA", places.getListView().getAdapter().getItem(0).toString());
        shadowOf(places).clickOnItem(1);
        assertEquals("google.navigation:q=33.9806,-117.3755", started(home).getDataString());

        // The call dialog lists the physician's phone numbers; the second one is opened with
        // ACTION_DIAL, which shows the dialer without placing the call.
        home.findViewById(R.id.place_call_text).performClick();
        AlertDialog numbers = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, numbers.getListView().getAdapter().getCount());
        shadowOf(numbers).clickOnItem(1);
        Intent dial = started(home);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:(555)555-0117", dial.getDataString());

        // AppRule.before() left no profile stored, so adding the physician to a profile shows a
        // toast asking for one first.
        home.findViewById(R.id.add_to_profile_text).performClick();
        assertEquals("First Add A Profile", ShadowToast.getTextOfLatestToast().trim());

        // turned: the recreated screen shows the same physician again
        app.until("cached", () -> StorageHelper.getOfflinePhysicianTable(npi, new ArrayList<PhysicianInfo>()));
        // recreate() swaps in a new activity, so the asserts below read it through app.home rather
        // than through the old home.
        app.home.recreate();
        app.idle();
        assertTrue(app.shown() instanceof PhysicianDetailFragment);
        assertEquals("Emily W. Chen, MD", text(app.home.get(), R.id.doc_name));
    }

    @Test
    public void offlineListsTheCachedPhysiciansAndShowsTheirDetails() {
        // An online session runs first and is torn down only after the record for npi 1000000002
        // has been cached.
        openFindADoctor();
        ArrayList<PhysicianInfo> cached = new ArrayList<PhysicianInfo>();
        app.until("cached", () -> {
            cached.clear();
            StorageHelper.getOfflinePhysicianTable("1000000002", cached);
            return cached.size() == 1;
        });
        app.idle();
        app.home.pause().stop().destroy();

        // The second launch has no network, yet the listed physician must already be marked as
        // having full details, and those details must be readable on tap.
        app.online(false);
        MainActivity home = app.launch();
        app.until("cached list", () -> StorageHelper.mPhysicianInfoList != null);
        app.openFromMenu(0);
        app.until("search screen", () -> app.shown() instanceof PhysicianSearchFragment);
        PhysicianInfo smith = row(home, "John A. Smith, MD");
        assertEquals(1, smith.isFullInfoAvailable);
        ListView list = home.findViewById(R.id.physician_search_listView);
        tapRow(list, ((PhysicianListAdapter) list.getAdapter()).mPhysicianInfoList.indexOf(smith));
        app.until("detail", () -> app.shown() instanceof PhysicianDetailFragment);
        assertEquals("Cardiovascular Disease", text(home, R.id.doc_speciality).trim());
        assertTrue(text(home, R.id.education_text).contains("Valley Medical College"));
    }
}
