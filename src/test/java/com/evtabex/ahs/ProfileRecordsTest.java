/*
 * Drives the profile panel of the home screen end to end under Robolectric. Insurance cards are
 * added with photos of both sides, then viewed, edited and deleted; physicians are found through
 * search, added, called, shown and removed. Each test launches MainActivity through the AppRule,
 * opens the panel and adds a profile first, because the record rows only answer with a toast while
 * no profile exists. Results are checked on the screen's lists and in the database through rows(),
 * and StorageHelper's static lists give the stored paths and physicians. Deletion is always
 * swipe() on a row followed by confirm() on the dialog it raises.
 */
package com.evtabex.ahs;

import static com.evtabex.ahs.AppRule.*;
import static com.evtabex.ahs.ProfilePanelTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.graphics.drawable.BitmapDrawable;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.evtabex.ahs.activities.MainActivity;
import com.evtabex.ahs.activities.ProfileActivity;
import com.evtabex.ahs.activities.R;
import com.evtabex.ahs.database.DBManager;
import com.evtabex.ahs.database.StorageHelper;
import com.evtabex.ahs.fragments.EditInsuranceFragment;
import com.evtabex.ahs.fragments.PhysicianDetailFragment;
import com.evtabex.ahs.fragments.ProfilePhysicianFragment;
import com.evtabex.ahs.model.ProfileInsurance;
import com.evtabex.ahs.networks.NetworkUtil;
import com.evtabex.ahs.utils.AHSUtils;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileRecordsTest {
    @Rule
    public AppRule app = new AppRule();

    /** Swipes a row of the list across, as a finger does. */
    private void swipe(ListView list, int row) {
        // Waits for layout first. getChildAt gives null for a row that is not laid out yet, and
        // with a width of 0 the move loop below would send nothing, so the gesture would not be a
        // swipe.
        app.until("rows laid out", () -> list.getChildCount() > row && list.getWidth() > 0);
        View child = list.getChildAt(row);
        // Every event uses the vertical middle of the row, so the whole gesture stays inside that
        // one row.
        float y = child.getTop() + child.getHeight() / 2f;
        long start = SystemClock.uptimeMillis();
        // The press starts 5 pixels from the left edge and the event times grow with x, so the
        // list sees a left-to-right drag over time.
        list.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 5, y, 0));
        // Moves come every 20 pixels from 25 up to the width; on a 480-pixel list that is 25, 45,
        // … 465, which makes 23 moves.
        for (int x = 25; x < list.getWidth(); x += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(start, start + x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The release comes 1000 ms after the press at the last pixel column, which ends the drag
        // at the right edge.
        list.dispatchTouchEvent(MotionEvent.obtain(start, start + 1000, MotionEvent.ACTION_UP, list.getWidth() - 1, y, 0));
    }

    private static int rows(String table) {
        // Counts every row of the table in the database itself, so a record that is only hidden on
        // screen would still fail the checks.
        Cursor cursor = DBManager.instance().select("SELECT * FROM " + table);
        int count = cursor.getCount();
        // The cursor is closed before returning, so repeated counts leave no open cursor behind.
        cursor.close();
        return count;
    }

    private static void confirm(AppRule app) {
        // The message is checked before clicking, so if some other dialog is the latest one the
        // test fails instead of pressing that dialog's positive button.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete Record?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click queued, so the deletion has reached the list and the table
        // before the caller's asserts.
        app.idle();
    }

    @Test
    public void insuranceCardsAreAddedViewedEditedAndDeletedBySwipe() throws Exception {
        MainActivity home = app.launch();
        openPanel(app, home);
        // With no profile yet, the insurance row only shows a toast and opens nothing.
        home.findViewById(R.id.tapinsurancelayout).performClick();
        assertEquals("First Add A Profile", ShadowToast.getTextOfLatestToast());
        addProfile(app, home, "Ann Lee", "40");

        home.findViewById(R.id.tapinsurancelayout).performClick();
        ActivityController<ProfileActivity> add = profileScreen(app, home);
        type(add.get(), R.id.edit_insurance_name, "Blue Cross PPO");
        // Saving with a name but no policy number is refused with a toast, so the policy check is
        // covered before the form is completed.
        add.get().findViewById(R.id.edit_insurance_fragment_save_button).performClick();
        assertEquals("Please enter the policy number", ShadowToast.getTextOfLatestToast());
        type(add.get(), R.id.edit_insurance_policy, "XG-1234");
        type(add.get(), R.id.edit_insurance_group, "77");
        // Both card sides go through the same steps: the retake button, then item 1 of the source
        // dialog, then two photo answers, matching the camera and crop files that the assertion
        // after the loop names.
        for (int side : new int[] {R.id.reTake1, R.id.reTake2}) {
            add.get().findViewById(side).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            answerWithPhoto(add.get());
            answerWithPhoto(add.get());
        }
        // After both sides the scratch folder must be gone, so no intermediate camera or crop file
        // is left on disk.
        assertFalse("camera and crop files are gone", AHSUtils.scratchFolder(add.get()).exists());
        add.get().findViewById(R.id.edit_insurance_fragment_save_button).performClick();
        // Saving finishes the profile screen; waiting for that keeps the list checks from running
        // before the record is stored.
        app.until("saved", () -> add.get().isFinishing());
        app.backToHome();
        // One row on the home list and one row in ProfileInsurance show that the save created
        // exactly one record.
        assertEquals(1, count(home, R.id.profileinsurancelist));
        assertEquals(1, rows("ProfileInsurance"));

        tapRow(home, R.id.profileinsurancelist, 0);
        ActivityController<ProfileActivity> view = profileScreen(app, home);
        assertEquals("Blue Cross PPO", text(view.get(), R.id.insurance_name));
        assertTrue(text(view.get(), R.id.insurance_policy).contains("XG-1234"));
        // StorageHelper's static list holds the saved card, and its front and back paths must
        // point at real files.
        ProfileInsurance card = StorageHelper.mProfileInsuranceList.get(0);
        assertTrue(new File(card.mCardFrontUri).isFile() && new File(card.mCardBackUri).isFile());
        assertTrue(((ImageView) view.get().findViewById(R.id.view_insurance_card_back)).getDrawable() instanceof BitmapDrawable);
        view.get().findViewById(R.id.view_insurance_fragment_edit_button).performClick();
        app.until("edit", () -> shown(view.get(), R.id.main_profile_fragment_container) instanceof EditInsuranceFragment);
        // The front path is kept so that the check after saving can show that an empty crop leaves
        // the stored front photo untouched.
        String front = card.mCardFrontUri;
        view.get().findViewById(R.id.reTake1).performClick();
        photoSource(1);
        answerWithPhoto(view.get());
        // An empty answer to the crop step; the old front path is expected to survive it.
        answerWithNothing(view.get());
        type(view.get(), R.id.edit_insurance_policy, "XG-9999");
        view.get().findViewById(R.id.edit_insurance_fragment_save_button).performClick();
        // The save returns from the edit fragment to the view, which must then show the new policy
        // number.
        app.until("edited", () -> !(shown(view.get(), R.id.main_profile_fragment_container) instanceof EditInsuranceFragment));
        assertTrue(text(view.get(), R.id.insurance_policy).contains("XG-9999"));
        assertEquals("an empty crop keeps the card", front, StorageHelper.mProfileInsuranceList.get(0).mCardFrontUri);
        // Still one row, so editing updated the record instead of adding another.
        assertEquals(1, rows("ProfileInsurance"));

        app.backToHome();
        ListView cards = home.findViewById(R.id.profileinsurancelist);
        swipe(cards, 0);
        confirm(app);
        // Both the adapter and the table are empty after the confirmed swipe.
        assertEquals(0, cards.getAdapter().getCount());
        assertEquals(0, rows("ProfileInsurance"));
    }

    @Test
    public void addingAPhysicianOfflineWithoutCachedPhysiciansSaysSo() {
        MainActivity home = app.launch();
        openPanel(app, home);
        addProfile(app, home, "Ann Lee", "40");
        // the network drops before any physician has been cached
        app.online(false);
        // With the static physician list set to null and the network off, the physician row has
        // nothing to show and answers only with this toast.
        StorageHelper.mPhysicianInfoList = null;
        home.findViewById(R.id.tapphysicianlayout).performClick();
        assertEquals("No Cached Data Available, Internet Is Not Connected Or Is Too Slow", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myPhysiciansAreAddedViewedCalledAndRemovedBySwipe() throws Exception {
        MainActivity home = app.launch();
        // Waits while still online until the physicians are loaded, so the search screen opened
        // offline below has a cached list.
        app.until("physicians", () -> StorageHelper.mPhysicianInfoList != null);
        openPanel(app, home);
        addProfile(app, home, "Ann Lee", "40");

        // the search screen opens offline on the cached physicians; once the network is back its
        // search and name search run, and a failing server gets a message
        app.online(false);
        app.backToHome();
        // Waits until the app's own connectivity flag has turned off before opening the search
        // screen.
        app.until("offline", () -> !NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION);
        home.findViewById(R.id.tapphysicianlayout).performClick();
        ActivityController<ProfileActivity> pick = profileScreen(app, home);
        ListView list = pick.get().findViewById(R.id.physician_search_listView);
        // The seven entries are the physicians loaded before the network was turned off.
        assertEquals(7, list.getAdapter().getCount());
        app.online(true);
        // Pausing and resuming puts the screen through resume with the network back; the wait
        // after it checks that the connectivity flag followed.
        pick.pause().resume();
        app.until("online", () -> NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION);
        // The request count is taken first, so the wait after the click proves that the search
        // button sent a new request.
        int before = app.servers.requests().size();
        pick.get().findViewById(R.id.search_btn).performClick();
        app.until("searched", () -> app.servers.requests().size() > before);
        type(pick.get(), R.id.serch_ET, "Doe");
        ((EditText) pick.get().findViewById(R.id.serch_ET)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The keyboard's search action runs the name search, which must narrow the list to the one
        // physician named Doe.
        app.until("name searched", () -> list.getAdapter().getCount() == 1);
        // Server errors last only inside this block, and closing it lets the later steps reach the
        // server normally. The expected toast text ends with a space and is compared exactly.
        try (java.io.Closeable failing = app.serverErrors()) {
            type(pick.get(), R.id.serch_ET, "Smith");
            pick.get().findViewById(R.id.search_btn).performClick();
            app.until("error shown", () -> "Network Error ".equals(ShadowToast.getTextOfLatestToast()));
        }

        // The first physician's full details must have arrived before its row is opened, so the
        // detail screen has data to add.
        app.until("details", () -> StorageHelper.mPhysicianInfoList.get(0).isFullInfoAvailable == 1);
        tapRow(list, 0);
        app.until("detail", () -> shown(pick.get(), R.id.main_profile_fragment_container) instanceof PhysicianDetailFragment);
        pick.get().findViewById(R.id.add_to_profile_text).performClick();
        // The toast text is trimmed, so surrounding whitespace does not matter here.
        app.until("added", () -> "Successfully Added To Profile!".equals(ShadowToast.getTextOfLatestToast().trim()));
        // A second add of the same physician is refused, and the table and the home list still
        // hold one entry each.
        pick.get().findViewById(R.id.add_to_profile_text).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("This Physician Is Already There"));
        assertEquals(1, rows("ProfilePhysician"));
        assertEquals(1, count(home, R.id.profiledoclist));

        ListView mine = home.findViewById(R.id.profiledoclist);
        app.until("row", () -> mine.getChildCount() == 1);
        // With activity checks on, starting an activity that nothing can handle fails, as on a
        // device without a dialer, and the app must report Call Failed. Turning the checks off
        // again lets the dial intent be recorded.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        mine.getChildAt(0).findViewById(R.id.profilecallbutton).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.idle();
        assertEquals("a device with no dialer", "Call Failed", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        mine.getChildAt(0).findViewById(R.id.profilecallbutton).performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.idle();
        // The physician's number is passed on as a tel: URI with its formatting kept.
        assertEquals("tel:(555)555-0101", started(home).getDataString());

        tapRow(mine, 0);
        ActivityController<ProfileActivity> view = profileScreen(app, home);
        assertTrue(shown(view.get(), R.id.main_profile_fragment_container) instanceof ProfilePhysicianFragment);
        assertEquals("Jane Q. Doe, MD", text(view.get(), R.id.doc_name));
        // turned: the screen is recreated with its one restored fragment
        view.recreate();
        app.idle();
        assertEquals(1, ((android.view.ViewGroup) view.get().findViewById(R.id.main_profile_fragment_container)).getChildCount());
        assertEquals("Jane Q. Doe, MD", text(view.get(), R.id.doc_name));
        view.get().findViewById(R.id.directions_text).performClick();
        // Item 0 of the directions dialog starts navigation to the physician's latitude and
        // longitude.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("google.navigation:q=33.9806,-117.3755", started(view.get()).getDataString());

        app.backToHome();
        // Removal goes through the same swipe and confirmation as the insurance card.
        swipe(mine, 0);
        confirm(app);
        assertEquals(0, mine.getAdapter().getCount());
        assertEquals(0, rows("ProfilePhysician"));
    }
}
