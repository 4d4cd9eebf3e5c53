/*
 * Drives the services and treatments section under Robolectric: menu entry 1 opens the list, and a
 * row opens a tab page whose HTML is loaded into a WebView with loadDataWithBaseURL. The first
 * test reads that HTML through page(), plays videos through the page's JavaScript bridge, and uses
 * the call, mail and find-a-doctor buttons. The other tests cover recreation of the activity,
 * answers that arrive after the activity is destroyed, and the offline cache. openTab() waits for
 * both the detail fragment and a loaded page, so a test can read the HTML right after calling it.
 */
package com.evtabex.ahs;

import static com.evtabex.ahs.AppRule.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.VideoView;

import com.evtabex.ahs.activities.MainActivity;
import com.evtabex.ahs.activities.R;
import com.evtabex.ahs.activities.VideoViewActivity;
import com.evtabex.ahs.activities.YouTubeVideoActivity;
import com.evtabex.ahs.database.StorageHelper;
import com.evtabex.ahs.fragments.CarouselFragment;
import com.evtabex.ahs.fragments.PhysicianSearchFromSAndT;
import com.evtabex.ahs.fragments.ServiceAndTreatmentsDetailFragment;
import com.evtabex.ahs.fragments.ServiceAndTreatmentsFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ServicesAndTreatmentsTest {
    @Rule
    public AppRule app = new AppRule();

    private String page() {
        WebView web = app.shown().getView().findViewById(R.id.service_and_treatments_detail_web_view);
        // Gives an empty string while nothing has been loaded yet, which lets openTab wait for a
        // non-empty page instead of handling null.
        return shadowOf(web).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    private void openTab(int row) {
        app.until("list", () -> app.shown() instanceof ServiceAndTreatmentsFragment);
        tapRow(app.home.get(), R.id.service_and_treatment_list_view, row);
        app.until("tab page", () -> app.shown() instanceof ServiceAndTreatmentsDetailFragment && !page().isEmpty());
    }

    @Test
    public void listAndTabPagesWithMissionVideoCallMailAndFindADoctor() throws Exception {
        MainActivity home = app.launch();
        app.openFromMenu(1);
        app.until("list", () -> app.shown() instanceof ServiceAndTreatmentsFragment);
        assertEquals(4, count(home, R.id.service_and_treatment_list_view));
        // The banner counts as loaded only once its drawable is a bitmap 64 pixels wide.
        app.until("banner", () -> ((ImageView) home.findViewById(R.id.service_img)).getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) ((ImageView) home.findViewById(R.id.service_img)).getDrawable()).getBitmap().getWidth() == 64);

        openTab(1);
        String html = page();
        assertTrue(html, html.contains("<h3>Heart and Vascular</h3>Our heart team treats heart and vessel disease."));
        assertTrue(html, html.contains("Living with heart disease") && html.contains("data-video=\"https://youtu.be/hvHeart01\""));
        assertTrue(html, html.contains("src=\"http://img.youtube.com/vi/hvHeart01/0.jpg\""));
        assertTrue(html, html.contains("<a href=\"http://www.riverside.example/heart-tips\">Heart health tips</a>"));
        // Opening row 1 asked the server for the mission content tagged heart.
        assertTrue(app.servers.requests().contains("http://cdn.hospital.example/GetMissionContentItem.aspx?tags=heart"));

        WebView web = home.findViewById(R.id.service_and_treatments_detail_web_view);
        // The page's script reaches an object registered under the name Android; its method is
        // called here by reflection, by name, the same way the script calls it.
        Object bridge = shadowOf(web).getJavascriptInterface("Android");
        bridge.getClass().getMethod("playVideoInFragment", String.class).invoke(bridge, "https://youtu.be/hvHeart01");
        Intent video = started(home);
        assertEquals(YouTubeVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("https://youtu.be/hvHeart01", video.getStringExtra("Uri"));
        // The started intent is handed to a newly built YouTubeVideoActivity, whose only content
        // child is a WebView.
        WebView player = (WebView) ((android.view.ViewGroup) Robolectric.buildActivity(YouTubeVideoActivity.class, video).setup().get()
                .findViewById(android.R.id.content)).getChildAt(0);
        // The video id moves from the short link into the embed address with autoplay, so
        // youtu.be/hvHeart01 becomes youtube.com/embed/hvHeart01?autoplay=1.
        assertEquals("https://www.youtube.com/embed/hvHeart01?autoplay=1", shadowOf(player).getLastLoadedUrl());
        // A link to a plain mp4 file goes to VideoViewActivity instead of the YouTube screen.
        bridge.getClass().getMethod("playVideoInFragment", String.class).invoke(bridge, "http://media.riverside.example/videos/birth-center.mp4");
        Intent mp4 = started(home);
        assertEquals(VideoViewActivity.class.getName(), mp4.getComponent().getClassName());
        android.view.ViewGroup frame = (android.view.ViewGroup) ((android.view.ViewGroup) Robolectric.buildActivity(VideoViewActivity.class, mp4)
                .setup().get().findViewById(android.R.id.content)).getChildAt(0);
        // The VideoView is the first child of the frame that the activity sets as its content, and
        // it must have been started on the given address.
        VideoView videoView = (VideoView) frame.getChildAt(0);
        assertEquals("http://media.riverside.example/videos/birth-center.mp4", shadowOf(videoView).getVideoURIString());
        assertEquals(org.robolectric.shadows.ShadowVideoView.START, shadowOf(videoView).getCurrentVideoState());

        home.findViewById(R.id.call).performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // The call button asks first, and only the positive answer dials the tab's number.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.idle();
        assertEquals("tel:(555)555-0111", started(home).getDataString());
        home.findViewById(R.id.email).performClick();
        // Mail goes to the tab's address, which is the first entry of EXTRA_EMAIL.
        assertEquals("heart@riverside.example", started(home).getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        home.findViewById(R.id.find_a_doctor).performClick();
        app.until("physicians of the tab", () -> app.shown() instanceof PhysicianSearchFromSAndT);
        assertEquals(2, count(home, R.id.physician_search_listView));
        // The physician search carries the tab's centre code and its specialty, URL-encoded so the
        // space becomes %20, followed by the location.
        assertTrue(app.servers.requests().stream().anyMatch(u -> u.contains("coe=40&sub_specs=Cardiovascular%20Disease&lat=")));
    }

    @Test
    public void turningTheScreenKeepsTheTabPageTheListTheHomeAndTheirProfileButtons() {
        app.launch();
        app.openFromMenu(1);
        openTab(3);
        // Recreates the home activity the way turning the screen does. The Cancer Care page must
        // come back, and the container must hold one fragment view, not two.
        app.home.recreate();
        app.idle();
        MainActivity turned = app.home.get();
        app.until("tab page again", () -> app.shown() instanceof ServiceAndTreatmentsDetailFragment && page().contains("<h3>Cancer Care</h3>"));
        assertEquals(1, ((android.view.ViewGroup) turned.findViewById(R.id.main_activity_fragment_container)).getChildCount());
        // Each pass checks one profile button, closes the menu it opened and steps back one
        // fragment, so the buttons are reached in order: tab page, list, home carousel.
        for (int button : new int[] {R.id.service_and_treatments_detail_fragment_profile_button,
                R.id.service_and_treatments_fragment_profile_button, R.id.carousel_fragment_profile_button}) {
            turned.findViewById(button).performClick();
            assertTrue(turned.getSlidingMenu().isMenuShowing());
            turned.getSlidingMenu().toggle();
            turned.getSupportFragmentManager().popBackStack();
            app.idle();
        }
        assertTrue(app.shown() instanceof CarouselFragment);
    }

    @Test
    public void answersThatComeAfterTheUserLeftChangeNothing() {
        // the tab page's mission content, and the services the home screen asked for
        MainActivity home = app.launch();
        app.openFromMenu(1);
        app.until("list", () -> app.shown() instanceof ServiceAndTreatmentsFragment);
        tapRow(home, R.id.service_and_treatment_list_view, 1);
        // Pending transactions are run so that the tab page has started its request before the
        // activity is destroyed; the idle afterwards delivers the answer to a page that is gone.
        home.getSupportFragmentManager().executePendingTransactions();
        app.home.pause().stop().destroy();
        app.idle();

        home = app.launch();
        // The second launch asks for the services through the menu and leaves before using them.
        // The services stored in StorageHelper must still be set after the idle.
        home.findViewById(R.id.carousel_fragment_menu_button).performClick();
        tapRow(home, R.id.menu_list_view, 1);
        app.home.pause().stop().destroy();
        app.idle();
        assertNotNull(StorageHelper.mCareAndServices);
    }

    @Test
    public void offlineThePageComesFromTheCache() {
        app.launch();
        app.openFromMenu(1);
        openTab(3);
        assertTrue(page().contains("Cancer screening saves lives"));
        // Lets the work queued by this visit finish before the activity is destroyed.
        app.idle();
        app.home.pause().stop().destroy();

        // With the network off, the same tab must still show its heading and description, and
        // these can only come from what the first visit kept.
        app.online(false);
        app.launch();
        app.openFromMenu(1);
        openTab(3);
        assertTrue(page().contains("<h3>Cancer Care</h3>Diagnosis and treatment of cancer."));
    }
}
