/*
 * Stand-in for Google Play services' exception type (Google Maps is a renderer and is not rebuilt).
 */
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
    public GooglePlayServicesNotAvailableException(int errorCode) {
        // The code only goes into the message here; the library also keeps it in a public
        // errorCode field.
        super("Google Play services not available: " + errorCode);
    }
}
