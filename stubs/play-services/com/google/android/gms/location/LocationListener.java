package com.google.android.gms.location;

import android.location.Location;

/** Stand-in for Google Play services' LocationListener (stubs/, see README). */
public interface LocationListener {
    void onLocationChanged(Location location);
}
