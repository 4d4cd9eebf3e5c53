/*
 * Holds one permission-name constant, MAPS_RECEIVE, as a nested static string.
 */
package com.evtabex.ahs.activities;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE = "com.evtabex.ahs.activities.permission.MAPS_RECEIVE";
    }
}
