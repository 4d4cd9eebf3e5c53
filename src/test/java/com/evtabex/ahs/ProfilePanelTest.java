/*
 * Tests the sliding menu's profile panel and the ProfileActivity screens it starts: the terms
 * prompt, adding, switching, viewing, editing and deleting profiles, choosing or removing a photo,
 * and how profiles are stored. The static helpers build on each other: openPanel accepts the
 * terms, profileScreen builds the activity the panel started, and the answer methods reply to the
 * last activity started for a result as the camera or crop screen would. Profiles are checked both
 * through StorageHelper's static list and through the Profile table, whose name and phone columns
 * must not hold the typed text.
 */
package com.evtabex.ahs;

import static com.evtabex.ahs.AppRule.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.provider.MediaStore;
import android.widget.EditText;

import com.evtabex.ahs.activities.MainActivity;
import com.evtabex.ahs.activities.ProfileActivity;
import com.evtabex.ahs.activities.R;
import com.evtabex.ahs.database.DBManager;
import com.evtabex.ahs.database.StorageHelper;
import com.evtabex.ahs.fragments.EditProfileFragment;
import com.evtabex.ahs.model.Profile;
import com.evtabex.ahs.utils.AHSUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class ProfilePanelTest {
    @Rule
    public AppRule app = new AppRule();

    /** Opens the profile panel from the home screen and accepts the terms when they are asked. */
    static void openPanel(AppRule app, MainActivity home) {
        // The reset ensures the dialog read below was opened by this click. The prompt may not
        // appear at all, so it is answered only when it is present and its message matches.
        ShadowAlertDialog.reset();
        home.findViewById(R.id.carousel_fragment_profile_button).performClick();
        AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
        if (terms != null && shadowOf(terms).getMessage().toString().startsWith("You acknowledge")) {
            terms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        app.idle();
    }

    /** Starts the ProfileActivity the panel asked for. */
    static ActivityController<ProfileActivity> profileScreen(AppRule app, Activity from) {
        // Asserts that the started intent targets ProfileActivity, then builds the activity from
        // that same intent so any extras the panel set reach the screen.
        Intent intent = started(from);
        assertEquals(ProfileActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<ProfileActivity> screen = Robolectric.buildActivity(ProfileActivity.class, intent).setup();
        app.idle();
        return screen;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Adds a profile through the panel's add button, as a user does. */
    static void addProfile(AppRule app, MainActivity home, String name, String age) {
        // The add screen finishes after saving, and backToHome returns to the home activity, whose
        // panel then shows the new profile.
        home.findViewById(R.id.add_user_btn).performClick();
        ActivityController<ProfileActivity> add = profileScreen(app, home);
        type(add.get(), R.id.edit_profile_name, name);
        type(add.get(), R.id.edit_profile_age, age);
        add.get().findViewById(R.id.edit_profile_fragment_save_button).performClick();
        app.until("saved", () -> add.get().isFinishing());
        app.backToHome();
    }

    /** Answers the camera or crop screen the app started by writing a photo where it asked. */
    static void answerWithPhoto(ProfileActivity screen) throws Exception {
        // The request names its output file in EXTRA_OUTPUT; the stub photo is copied there before
        // replying RESULT_OK.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(new File("stubs/server/photo.png").toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent());
    }

    /** Answers the crop screen as one that sends the picture back in the result and writes no file. */
    static void answerWithPicture(ProfileActivity screen) {
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The picture travels in the "data" extra. Invalid image data is refused only while this
        // result is handled, and allowed again afterwards for the rest of the test.
        Intent result = new Intent().putExtra("data", BitmapFactory.decodeFile("stubs/server/photo.png"));
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, result);
        ShadowBitmapFactory.setAllowInvalidImageData(true);
    }

    /** Answers the crop screen as one that reports success but leaves its output file empty (which
     * the image decoder here reads as no image only while invalid image data is refused). */
    static void answerWithNothing(ProfileActivity screen) {
        // The setting is restored after the result, so later decodes in the test behave as before.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent());
        ShadowBitmapFactory.setAllowInvalidImageData(true);
    }

    /** Picks an entry of the photo source dialog: 1 the camera, 2 deleting the photo. */
    static void photoSource(int item) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    @Test
    public void panelAsksForTermsAndSwitchesTheActiveProfile() throws Exception {
        MainActivity home = app.launch();
        home.findViewById(R.id.carousel_fragment_profile_button).performClick();
        // Declining the terms must leave the menu closed.
        AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
        terms.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        app.idle();
        assertFalse(home.getSlidingMenu().isMenuShowing());

        openPanel(app, home);
        assertTrue(home.getSlidingMenu().isMenuShowing());
        // Only the opening "Good" of the greeting is checked; the rest is not.
        assertTrue(text(home, R.id.profilesalutation).startsWith("Good"));
        addProfile(app, home, "Ann Lee", "40");
        addProfile(app, home, "Ben Lee", "12");
        // The newest profile becomes the active one; tapping row 0 makes the first profile active,
        // at index 0.
        assertEquals("Ben Lee", text(home, R.id.profilemyname));
        tapRow(home, R.id.hlvSimpleList, 0);
        assertEquals("Ann Lee", text(home, R.id.profilemyname));
        assertEquals(0, StorageHelper.PROFILE_ISACTIVE_INDEX);

        // a row view recycled for another profile loses the highlight of the active one
        AdapterView<?> profiles = home.findViewById(R.id.hlvSimpleList);
        // getView is called on the adapter directly: row 0 is the active profile, and its view is
        // then passed back as convertView for row 1.
        View row = profiles.getAdapter().getView(0, null, profiles);
        assertNotNull(row.findViewById(R.id.userimageview).getBackground());
        assertNull(profiles.getAdapter().getView(1, row, profiles).findViewById(R.id.userimageview).getBackground());

        // a new photo deleted again before DONE leaves the profile without one
        home.findViewById(R.id.view_details_text).performClick();
        ActivityController<ProfileActivity> view = profileScreen(app, home);
        view.get().findViewById(R.id.view_profile_fragment_edit_button).performClick();
        app.until("edit", () -> shown(view.get(), R.id.main_profile_fragment_container) instanceof EditProfileFragment);
        view.get().findViewById(R.id.edit_profile_image).performClick();
        // Item 1 picks the camera: the first answer replies to the camera, and the second to the
        // crop screen that follows it.
        photoSource(1);
        answerWithPhoto(view.get());
        answerWithPhoto(view.get());
        view.get().findViewById(R.id.edit_profile_image).performClick();
        // Item 2 deletes the new photo, so the save stores an empty uri instead of the cropped
        // file.
        photoSource(2);
        view.get().findViewById(R.id.edit_profile_fragment_save_button).performClick();
        app.until("edited", () -> !(shown(view.get(), R.id.main_profile_fragment_container) instanceof EditProfileFragment));
        assertEquals("", StorageHelper.mProfileDetail.get(0).mUri);
    }

    @Test
    public void profilesAreAddedWithAPhotoViewedEditedDeletedAndKeptEncrypted() throws Exception {
        // no external storage: the camera and crop files go to the app's own files folder
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        MainActivity home = app.launch();
        openPanel(app, home);
        home.findViewById(R.id.add_user_btn).performClick();
        ActivityController<ProfileActivity> addScreen = profileScreen(app, home);
        ProfileActivity add = addScreen.get();
        // A profile with only a phone number must be refused with a toast, and the pause and
        // resume then shows that the typed phone survives.
        type(add, R.id.edit_profile_ph, "555-0199");
        add.findViewById(R.id.edit_profile_fragment_save_button).performClick();
        assertEquals("Please enter the name", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        addScreen.pause().resume();
        assertEquals("555-0199", text(add, R.id.edit_profile_ph));
        type(add, R.id.edit_profile_name, "Ann Lee");
        type(add, R.id.edit_profile_allergies, "Penicillin");
        add.findViewById(R.id.edit_profile_image).performClick();
        photoSource(1);
        answerWithPhoto(add);
        // This crop answer carries its picture in the result rather than a file; afterwards the
        // scratch folder holding the camera and crop files must be gone.
        answerWithPicture(add);
        assertFalse("camera and crop files are gone", AHSUtils.scratchFolder(add).exists());
        add.findViewById(R.id.edit_profile_fragment_save_button).performClick();
        app.until("saved", add::isFinishing);
        Profile saved = StorageHelper.mProfileDetail.get(0);
        String photo = saved.mUri;
        // The saved uri must point to a file that still exists after the scratch folder was
        // removed.
        assertTrue(photo, new File(photo).isFile());

        // The raw columns read here for the name and phone must not contain the typed text.
        Cursor row = DBManager.instance().select("SELECT * FROM Profile");
        assertTrue(row.moveToFirst());
        assertFalse(row.getString(1).contains("Ann"));
        assertFalse(row.getString(3).contains("555"));
        row.close();

        home.findViewById(R.id.view_details_text).performClick();
        ActivityController<ProfileActivity> view = profileScreen(app, home);
        assertEquals("Penicillin", text(view.get(), R.id.view_profile_allergies));
        // Tapping the photo must show the image layout.
        view.get().findViewById(R.id.profile_image).performClick();
        assertTrue(visible(view.get().findViewById(R.id.imagelayout)));
        view.get().findViewById(R.id.view_profile_fragment_edit_button).performClick();
        app.until("edit", () -> shown(view.get(), R.id.main_profile_fragment_container) instanceof EditProfileFragment);
        view.get().findViewById(R.id.edit_profile_image).performClick();
        photoSource(1);
        answerWithPhoto(view.get());
        // A crop that leaves an empty file after a camera photo must keep the saved photo, while
        // the name change is still stored.
        answerWithNothing(view.get());
        type(view.get(), R.id.edit_profile_name, "Ann B. Lee");
        view.get().findViewById(R.id.edit_profile_fragment_save_button).performClick();
        app.until("edited", () -> !(shown(view.get(), R.id.main_profile_fragment_container) instanceof EditProfileFragment));
        assertEquals("Ann B. Lee", text(home, R.id.profilemyname));
        assertEquals("an empty crop keeps the photo", photo, StorageHelper.mProfileDetail.get(0).mUri);

        // a restart of the app reads the profile back from the database
        app.idle();
        app.home.pause().stop().destroy();
        MainActivity again = app.launch();
        // The new launch fills StorageHelper's list from the database, so the test waits for it
        // instead of reading it at once.
        app.until("profiles", () -> StorageHelper.mProfileDetail != null && StorageHelper.mProfileDetail.size() == 1);
        assertEquals("Ann B. Lee", StorageHelper.mProfileDetail.get(0).mName);
        assertEquals("555-0199", StorageHelper.mProfileDetail.get(0).mPhone);

        openPanel(app, again);
        again.findViewById(R.id.view_details_text).performClick();
        ActivityController<ProfileActivity> remove = profileScreen(app, again);
        // Deleting the only profile asks for confirmation, finishes the screen, leaves the active
        // index at -1 and empties the table.
        remove.get().findViewById(R.id.delete_profile).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.idle();
        assertTrue(remove.get().isFinishing());
        assertEquals(-1, StorageHelper.PROFILE_ISACTIVE_INDEX);
        Cursor none = DBManager.instance().select("SELECT * FROM Profile");
        assertEquals(0, none.getCount());
        none.close();
    }
}
