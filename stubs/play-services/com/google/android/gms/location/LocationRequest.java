/*
 * Stand-in for Google Play services' LocationRequest (stubs/, see README): the location stand-in
 * answers with the phone's last location whatever interval and priority are asked, so the
 * setters keep nothing.
 */

package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    public LocationRequest setInterval(long millis) {
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }
}
