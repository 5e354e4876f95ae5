/*
 * Checks how the add-address screen uses the phone's location. phoneAt grants the fine-location
 * permission and sets a GPS last known location; addAddressScreen opens the screen from a cart
 * with three landmarks loaded; submitAddress fills the form and waits until the server log shows
 * the address, so the latitude checks that follow read that submission. The tests cover the
 * current-location button, the pin screen with an edited latitude, and both buttons when no
 * location is set.
 */
package com.rensaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Spinner;

import com.rensaza.ui.Act_Home;
import com.rensaza.ui.Act_PIn_Location;
import com.rensaza.ui.Fragment_Add_More_Address;
import com.rensaza.ui.Fragment_Select_Address;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LocationTest extends AppTestBase {

    /** The phone's own location, as its GPS last knew it. */
    private static void phoneAt(double latitude, double longitude) {
        // Without the permission, the set location would not be offered to the app.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    private static Act_Home addAddressScreen() {
        Act_Home home = loginWithCart();
        selectAddress(home);
        click(home, R.id.tr_add_more_address);
        shows(home, Fragment_Add_More_Address.class);
        // Waiting for three landmarks means the spinner has its data before submitAddress picks
        // index 2.
        settle(() -> ((Spinner) home.findViewById(R.id.sp_landmark)).getCount() == 3);
        return home;
    }

    private static void submitAddress(Act_Home home) {
        type(home, R.id.et_mobile, "9876543211");
        type(home, R.id.et_address_line1, "48 Lake View");
        type(home, R.id.et_city, "Bengaluru");
        ((Spinner) home.findViewById(R.id.sp_landmark)).setSelection(2);
        click(home, R.id.tr_add_address);
        shows(home, Fragment_Select_Address.class);
        // The address line in the server log shows this submission has arrived before any latitude
        // is checked.
        settle(() -> serverLog().contains("address_line_1=48 Lake View"));
    }

    @Test
    public void currentLocationGoesWithTheSubmittedAddress() {
        phoneAt(12.9352, 77.6245);
        Act_Home home = addAddressScreen();
        LocationManager manager = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
        // Opening the add-address screen must register exactly one location listener.
        assertEquals(1, shadowOf(manager).getLocationUpdateListeners().size());
        click(home, R.id.tr_current_location);
        waitForToast("Your location picked successfully..!");
        // The picked latitude is kept in Class_Global, and the submitted address is expected to
        // carry it.
        assertEquals(12.9352, Class_Global.getmLatitude(), 1e-9);

        submitAddress(home);
        assertTrue(serverLog().contains("latitude=12.9352, longitude=77.6245"));
        // the address screen is gone, and with it its location updates
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void pinScreenKeepsAnEditedValue() {
        phoneAt(12.9352, 77.6245);
        Act_Home home = addAddressScreen();
        click(home, R.id.tr_pin_location);
        Act_PIn_Location pin = next(home, Act_PIn_Location.class);
        // The pin screen opens with the phone's last known latitude and longitude.
        assertEquals("12.9352", text(pin.getWindow().getDecorView(), R.id.et_latitude));
        assertEquals("77.6245", text(pin.getWindow().getDecorView(), R.id.et_longitude));

        // A latitude that is not a number is refused with a toast and leaves the pin screen open.
        type(pin, R.id.et_latitude, "north");
        click(pin, R.id.btn_save_location);
        waitForToast("Please Enter Valid Latitude and Longitude..!");

        type(pin, R.id.et_latitude, "12.9401");
        click(pin, R.id.btn_save_location);
        // A valid latitude closes the pin screen, and the submitted address carries the edited
        // 12.9401 with the longitude kept at 77.6245.
        assertTrue(pin.isFinishing());
        submitAddress(home);
        assertTrue(serverLog().contains("latitude=12.9401, longitude=77.6245"));
    }

    @Test
    public void withoutAPhoneLocationBothSayTheyCannotGetIt() {
        // This test never calls phoneAt, so no last known location is set.
        Act_Home home = addAddressScreen();
        click(home, R.id.tr_current_location);
        waitForToast("Unable to get your");
        // Clearing the toasts means the second wait can only be met by the pin button's own toast.
        ShadowToast.reset();
        click(home, R.id.tr_pin_location);
        waitForToast("Unable to get your");
    }
}
