/*
 * The start of the app here (README: "Start"): Robolectric is its host. It starts the stand-in
 * servers, gives the device a network and a location fix, starts the launcher activity as a user
 * would, follows the launch into the hospital home screen, prints what that screen shows and saves a
 * screenshot to target/home-screen.png. Not a test of the suite: surefire runs it only by name.
 */
package com.standin.hospital;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.LANDAVO.gordonconnect.MainActivity;
import com.evtabex.ahs.activities.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /** An enabled GPS provider with a fix in Riverside, a few kilometres from the hospital. */
    public static void giveTheDeviceALocation() {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(33.9533);
        here.setLongitude(-117.3962);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    @Test
    public void start() throws Exception {
        try (HospitalServers servers = HospitalServers.start()) {
            giveTheDeviceALocation();
            Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
            Intent hospitalIntent = shadowOf(launcher).getNextStartedActivity();
            ActivityController<com.evtabex.ahs.activities.MainActivity> controller =
                    Robolectric.buildActivity(com.evtabex.ahs.activities.MainActivity.class, hospitalIntent).setup();
            Activity home = controller.get();
            TextView time = home.findViewById(R.id.time);
            TextView distance = home.findViewById(R.id.distance_tv);
            // The distance is asked for once the hospital's location is known, at the screen's next
            // resume (as when the user turns the screen off and on again).
            for (int i = 0; i < 200 && (time.getVisibility() != View.VISIBLE || distance.getVisibility() != View.VISIBLE); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                if (i % 20 == 19 && distance.getVisibility() != View.VISIBLE) {
                    controller.pause().resume();
                }
            }

            System.out.println("Title: " + ((TextView) home.findViewById(R.id.sevice_image_title)).getText());
            ListView menu = home.findViewById(R.id.menu_list_view);
            for (int i = 0; i < menu.getAdapter().getCount(); i++) {
                System.out.println("Menu: " + menu.getAdapter().getItem(i));
            }
            System.out.println(((TextView) home.findViewById(R.id.er_wait_time_lable)).getText() + " " + time.getText()
                    + ((TextView) home.findViewById(R.id.time_unit)).getText());
            System.out.println("Distance: " + distance.getText());

            View root = home.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/home-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getPath());
        }
    }
}
