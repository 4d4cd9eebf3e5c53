/*
 * Hosts the profile screens in one fragment container. onCreate reads an integer "id" extra from
 * the intent, and UIinitializer picks the first fragment from it for the values 1 to 6.
 * switchFragment later replaces that fragment and pushes the change onto the back stack. The
 * progress dialog and four animations are built into public static fields, so other code can reach
 * them without a reference to this activity. onResume refreshes the shared network-status flag on
 * a background thread and lets the shared image fetcher run again.
 */
package com.evtabex.ahs.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;

import com.evtabex.ahs.application.AHSVolley;
import com.evtabex.ahs.fragments.AddInsuranceFragment;
import com.evtabex.ahs.fragments.AddProfileFragment;
import com.evtabex.ahs.fragments.PhysicianSearchFromSAndT;
import com.evtabex.ahs.fragments.ProfileMainFragment;
import com.evtabex.ahs.fragments.ProfilePhysicianFragment;
import com.evtabex.ahs.fragments.ViewInsuranceFragment;
import com.evtabex.ahs.fragments.ViewProfileFragment;
import com.evtabex.ahs.networks.NetworkUtil;
import com.evtabex.ahs.utils.AHSAnalytics;
import com.evtabex.ahs.utils.AHSUtils;

public class ProfileActivity extends FragmentActivity {
    private FragmentManager mFragmentManager = null;
    private FragmentTransaction mFragmentTransaction = null;
    /**
     * Static and reassigned on every onCreate, so it holds the dialog built by the most recently
     * created instance.
     */
    public static ProgressDialog mProgressDialog;
    /**
     * Becomes -1 when the intent carries no "id" extra. No branch in UIinitializer matches then,
     * and an empty transaction is committed.
     */
    private int screenId;
    public static Animation zoom_in1;
    public static Animation zoom_out1;
    public static Animation profile_image_visible;
    public static Animation profile_image_gone;

    public static LocationManager mLocationManager = null;

    @Override
    protected void onResume() {
        super.onResume();
        // The connectivity check runs off the main thread. Its result lands in a static flag that
        // HospitalLocationListAdapter reads before it asks for distances, so rows bound before the
        // thread finishes see the previous value.
        new Thread(new Runnable() {

            @Override
            public void run() {
                NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION = AHSUtils.isOnlineWithDataConnection();
            }
        }).start();
        // Re-enables the shared image fetcher that PhysicianListAdapter loads photos through, so
        // image work carries on when the screen returns to the foreground.
        AHSVolley.getImageFetcher().setExitTasksEarly(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_profile_screen);
        setTitle(R.string.app_name);
        // Above Gingerbread, the thread policy is opened with permitAll, so disk or network calls
        // made on the main thread are not flagged by StrictMode.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        screenId = getIntent().getIntExtra("id", -1);
        // Must run after screenId is read, because the choice of the first fragment depends on it.
        UIinitializer();
    }

    private void UIinitializer() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setTitle("Please Wait");
        mProgressDialog.setMessage("Saving.....");
        // The dialog cannot be dismissed by the user. Code that shows it has to dismiss it itself.
        mProgressDialog.setCancelable(false);

        zoom_in1 = AnimationUtils.loadAnimation(this, R.anim.zoom_in1);
        zoom_out1 = AnimationUtils.loadAnimation(this, R.anim.zoom_out1);
        // Only zoom_in1 gets a decelerating interpolator. zoom_out1 keeps whatever its resource
        // defines.
        zoom_in1.setInterpolator(new DecelerateInterpolator());
        profile_image_visible = AnimationUtils.loadAnimation(this, R.anim.profile_image_visibility_anim);
        profile_image_gone = AnimationUtils.loadAnimation(this, R.anim.profile_image_gone_anim);
        mFragmentManager = getSupportFragmentManager();
        // An activity the system recreates already holds its restored fragment.
        if (mFragmentManager.findFragmentById(R.id.main_profile_fragment_container) != null)
            return;
        mFragmentTransaction = mFragmentManager.beginTransaction();
        // The branches are independent ifs on one transaction, so exactly one matches for the ids
        // 1 to 6. For example, id 4 records the "View Insurance" screen view and adds
        // ViewInsuranceFragment. Only ids 1 and 4 record a screen view.
        if (screenId == 1) {
            AHSAnalytics.trackScreenView(this, "Profile Details");
            mFragmentTransaction.add(R.id.main_profile_fragment_container, ViewProfileFragment.newInstance());
        }
        if (screenId == 2) {
            mFragmentTransaction.add(R.id.main_profile_fragment_container, AddInsuranceFragment.newInstance());
        }
        if (screenId == 3) {
            mFragmentTransaction.add(R.id.main_profile_fragment_container, AddProfileFragment.newInstance());
        }
        if (screenId == 4) {
            AHSAnalytics.trackScreenView(this, "View Insurance");
            mFragmentTransaction.add(R.id.main_profile_fragment_container, ViewInsuranceFragment.newInstance());
        }
        if (screenId == 5) {
            // Id 5 requires ProfileMainFragment.mPhysicianInfoList to be filled, and
            // PHYSICIAN_CLICK_ITEM to be a valid index into it, before this activity starts.
            // Otherwise the get call fails here.
            mFragmentTransaction.add(R.id.main_profile_fragment_container,
                    ProfilePhysicianFragment.newInstance(
                            this,
                            ProfileMainFragment.mPhysicianInfoList
                                    .get(ProfileMainFragment.PHYSICIAN_CLICK_ITEM)));
        }
        if (screenId == 6) {
            mFragmentTransaction.add(R.id.main_profile_fragment_container, PhysicianSearchFromSAndT.newInstance(this, null, true, ""));
        }
        // Commits whichever fragment was added. If none matched, the transaction is still
        // committed but adds nothing.
        mFragmentTransaction.commit();
    }

    /**
     * Replaces whatever occupies the container and adds the change to the back stack, so Back
     * returns to the previous fragment instead of closing the activity.
     */
    public void switchFragment(Fragment fragment) {
        mFragmentManager = getSupportFragmentManager();
        mFragmentTransaction = mFragmentManager.beginTransaction();
        mFragmentTransaction.replace(R.id.main_profile_fragment_container, fragment);
        mFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        mFragmentTransaction.addToBackStack(null);
        mFragmentTransaction.commit();
    }

    /**
     * Does nothing when no view has focus or the focused view has no window token, so it can be
     * called at any time.
     */
    public void hideKeypad() {
        InputMethodManager inputManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        if (inputManager != null && this.getCurrentFocus() != null
                && this.getCurrentFocus().getWindowToken() != null) {
            inputManager.hideSoftInputFromWindow(this.getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        }
    }

}
