/*
 * Sets up the app for each Robolectric test as a JUnit rule and gives the tests shared steps to
 * drive it. before() resets static app state, starts HospitalServers and gives the device a
 * location, and after() closes the servers. launch() must run before backToHome(), openFromMenu()
 * and shown(), because it is what sets home. until() and idle() alternate between advancing the
 * paused main looper and sleeping in real time. Responses and background work arrive on other
 * threads and post their results back to that looper, so both steps are needed. The static helpers
 * tap rows, read text, counts and visibility, and return the intents and analytics hits the app
 * produced.
 */
package com.evtabex.ahs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.LANDAVO.gordonconnect.MainActivity;
import com.evtabex.ahs.activities.R;
import com.evtabex.ahs.application.AHS;
import com.evtabex.ahs.database.StorageHelper;
import com.evtabex.ahs.fragments.ProfileMainFragment;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.standin.hospital.AppStart;
import com.standin.hospital.HospitalServers;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.function.BooleanSupplier;

/**
 * Test helper: the stand-in servers, a device with a network and a location fix, the app started
 * from its launcher, and waits that let Volley, AsyncTasks and the main looper finish.
 */
public class AppRule extends ExternalResource {

    /**
     * Started by before() and closed by after(); tests call its requests() to check which URLs the
     * app asked for.
     */
    public HospitalServers servers;
    /**
     * Null until launch() runs and replaced on every launch, so the instance helpers always act on
     * the latest hospital screen.
     */
    public ActivityController<com.evtabex.ahs.activities.MainActivity> home;

    @Override
    protected void before() throws Throwable {
        // The app keeps its state in static fields, which outlive a test in the same JVM: start
        // each test as a fresh process would.
        StorageHelper.clearAllData();
        // The profile count and active index are set back explicitly, apart from clearAllData(),
        // so every test starts from 0 profiles and index -1.
        StorageHelper.PROFILE_SIZE = 0;
        StorageHelper.PROFILE_ISACTIVE_INDEX = -1;
        com.evtabex.ahs.activities.MainActivity.isFirstLaunch = true;
        // The field is a private static one, so it is cleared through reflection; for a static
        // field, Field.set ignores its object argument, hence the first null.
        java.lang.reflect.Field profilePanel = ProfileMainFragment.class.getDeclaredField("profile_main_fragment");
        profilePanel.setAccessible(true);
        profilePanel.set(null, null);
        servers = HospitalServers.start();
        AppStart.giveTheDeviceALocation();
    }

    @Override
    protected void after() {
        // after() cannot declare checked exceptions, so a failure to close is rethrown unchecked
        // and the test is reported as failed instead of the error being lost.
        try {
            servers.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Takes the device's network away (or gives it back). */
    public void online(boolean connected) {
        // Replaces the active network on the shadow of the application's ConnectivityManager with
        // a Wi-Fi network whose detailed state and plain state both follow connected.
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? android.net.NetworkInfo.DetailedState.CONNECTED : android.net.NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? android.net.NetworkInfo.State.CONNECTED : android.net.NetworkInfo.State.DISCONNECTED));
    }

    /** Until closed, every request is answered with an HTTP error (500), as by a failing server. */
    public java.io.Closeable serverErrors() throws java.io.IOException {
        // Port 0 binds an ephemeral port on loopback with a backlog of 50; the real port is only
        // known after binding, so the proxy property is set last.
        java.net.ServerSocket failing = new java.net.ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"));
        // Saved so that the returned closer can put the previous proxy port back.
        String port = System.getProperty("http.proxyPort");
        Thread answers = new Thread(() -> {
            while (true) {
                try (java.net.Socket socket = failing.accept()) {
                    java.io.BufferedReader request = new java.io.BufferedReader(new java.io.InputStreamReader(socket.getInputStream()));
                    // Reads header lines up to the blank line that ends them; a request body is
                    // not read, and the socket is closed after the reply.
                    for (String line = request.readLine(); line != null && !line.isEmpty(); line = request.readLine()) {
                        // the request is read whole before the answer
                    }
                    // Content-Length 5 matches the five-byte body, and Connection: close tells the
                    // client not to reuse this socket, which try-with-resources then closes.
                    socket.getOutputStream().write("HTTP/1.1 500 Error\r\nContent-Length: 5\r\nConnection: close\r\n\r\nerror".getBytes());
                } catch (java.io.IOException e) {
                    return;
                }
            }
        });
        // A daemon thread blocked in accept() never keeps the JVM alive if the closer is not
        // called.
        answers.setDaemon(true);
        answers.start();
        // Any client that reads http.proxyPort after this point connects to the failing socket and
        // gets the 500 answer.
        System.setProperty("http.proxyPort", String.valueOf(failing.getLocalPort()));
        // Restores the saved port before closing, so later requests go back to the previous proxy;
        // the close then makes accept() fail and the answer thread return.
        return () -> {
            System.setProperty("http.proxyPort", port);
            failing.close();
        };
    }

    /** Starts the launcher as a user does and follows it into the hospital home screen. */
    public com.evtabex.ahs.activities.MainActivity launch() {
        return launch(intent -> { });
    }

    /** As launch(), with the launcher's intent changed first (another portal configuration). */
    public com.evtabex.ahs.activities.MainActivity launch(java.util.function.Consumer<Intent> portal) {
        // setup() runs the launcher through create, start and resume; the intent it then asks to
        // start, with its extras, is taken from the shadow and used to build the hospital screen,
        // as the system would.
        Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        // Callers may change extras here before the hospital screen is built; launch() passes a
        // consumer that changes nothing.
        portal.accept(next);
        home = Robolectric.buildActivity(com.evtabex.ahs.activities.MainActivity.class, next).setup();
        idle();
        return home.get();
    }

    /** The user comes back to the hospital screen from another screen. */
    public void backToHome() {
        // A pause followed by a resume is what the hospital screen sees when a screen in front of
        // it closes; idle() then lets the work started on resume finish.
        home.pause().resume();
        idle();
    }

    /** Runs the main looper until the condition holds, waiting for network and background work. */
    public void until(String what, BooleanSupplier condition) {
        // Up to 300 rounds, each with 30 ms of looper time and 30 ms of real sleep, so about 9
        // seconds of wall time in all. Looper time runs delayed posts, and the sleep lets other
        // threads deliver.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(30));
            if (condition.getAsBoolean()) {
                return;
            }
            sleep(30);
        }
        // Checks once more after the last sleep, so a condition that became true during it still
        // passes; otherwise the test fails with the label.
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** Lets pending network and background work finish. */
    public void idle() {
        // A fixed 20 rounds give 600 ms of looper time and about 500 ms of real sleep; the final
        // idleFor runs whatever the last sleep let other threads post.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(30));
            sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(30));
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Catching the exception clears the interrupt flag, so it is set again for code that
            // runs after the wait.
            Thread.currentThread().interrupt();
        }
    }

    /** Taps the row of a list (AdapterView) in the activity. */
    public static void tapRow(Activity activity, int listId, int position) {
        AdapterView<?> list = activity.findViewById(listId);
        tapRow(list, position);
    }

    public static void tapRow(AdapterView<?> list, int position) {
        // Builds the row view from the adapter with nothing to recycle, then hands the view, the
        // position and the adapter's item id to performItemClick, as a real tap on that row would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
    }

    /** Opens a service from the home screen's drop-down menu. */
    public void openFromMenu(int position) {
        // The menu button is clicked first so that the menu list is shown before its row is
        // tapped.
        home.get().findViewById(R.id.carousel_fragment_menu_button).performClick();
        tapRow(home.get(), R.id.menu_list_view, position);
        idle();
    }

    /** The fragment now shown in the hospital screen's main container. */
    public Fragment shown() {
        return shown(home.get(), R.id.main_activity_fragment_container);
    }

    public static Fragment shown(FragmentActivity activity, int containerId) {
        // Runs fragment transactions that were committed but not yet executed, so the lookup sees
        // the fragment that was most recently put in the container.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(containerId);
    }

    /** The hits the analytics stand-in kept. */
    public static java.util.List<java.util.Map<String, String>> hits() {
        Tracker tracker = GoogleAnalytics.getInstance(AHS.getContext()).getDefaultTracker();
        return tracker.getHits();
    }

    /** Next activity the app asked the system to start. */
    public static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    public static boolean visible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    public static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    public static int count(Activity activity, int listId) {
        ListView list = activity.findViewById(listId);
        // Returns zero when no adapter has been set yet, so a list that was never filled counts as
        // empty instead of throwing.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }
}
