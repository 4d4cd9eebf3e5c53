/*
 * Stand-in for Google Maps' initializer: there is no map engine to start.
 */
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

public final class MapsInitializer {
    private MapsInitializer() {}

    /**
     * Never throws here; the library throws when Google Play services are missing.
     */
    public static void initialize(Context context) throws GooglePlayServicesNotAvailableException {
    }
}
