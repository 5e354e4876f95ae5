/*
 * Stand-in for Google Play services' LocationServices and its fused location provider (stubs/,
 * see README): the location is the phone's own last known one, from android.location's GPS
 * provider, else its network provider, and updates are the GPS provider's until removed.
 */

package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class LocationServices {

    public static final Api API = new Api();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    public static class FusedLocationProviderApi {

        private final Map<LocationListener, android.location.LocationListener> updates = new HashMap<>();

        public Location getLastLocation(GoogleApiClient client) {
            LocationManager manager = manager(client);
            Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return location != null ? location : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }

        /** Passes the GPS provider's fixes on to the listener until removeLocationUpdates. */
        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
            android.location.LocationListener forward = updates.computeIfAbsent(listener, l -> l::onLocationChanged);
            manager(client).requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, forward, Looper.getMainLooper());
        }

        public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            android.location.LocationListener forward = updates.remove(listener);
            if (forward != null) {
                manager(client).removeUpdates(forward);
            }
        }

        private static LocationManager manager(GoogleApiClient client) {
            return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        }
    }
}
