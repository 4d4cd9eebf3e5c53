/*
 * Shows the location screens in one container: on first creation it adds a LocationFragment, and
 * later screens replace it through switchFragment with a back-stack entry, so Back pops to the
 * screen before.
 */
package com.evtabex.ahs.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.evtabex.ahs.fragments.LocationFragment;

/**
 * Hosts the Locations screens: the map first, and the hospital list on top of it through
 * switchFragment, so Back returns to the map.
 */
public class LocationActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_activity);
        // Only on first creation: after a restore the fragment manager re-adds the fragment it
        // saved, and adding another here would put two in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.location_fragment_container, LocationFragment.newInstance()).commit();
        }
    }

    /**
     * Replaces the current fragment and adds it to the back stack, as ProfileActivity does.
     */
    public void switchFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.location_fragment_container, fragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
