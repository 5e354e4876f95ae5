/*
 * Covers the profile screen: it shows the server's values and photo, an edit saves through the
 * server and survives a fresh start, an empty name is refused without a request, and turning the
 * phone while a load fails against a stopped server leaves the app running.
 */
package com.rensaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.rensaza.ui.Act_Home;
import com.rensaza.ui.Act_Login;
import com.rensaza.ui.Fragment_Update_User_Profile;
import com.rensaza.ui.Fragment_User_Profile;
import com.squareup.picasso.Picasso;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ProfileTest extends AppTestBase {

    private static View profile(Act_Home home) {
        shadowOf(home).clickMenuItem(R.id.menu_profile);
        View screen = shows(home, Fragment_User_Profile.class).getView();
        // Returns only once the update button is enabled, so callers can click it straight away.
        settle(() -> home.findViewById(R.id.bt_update_profile).isEnabled());
        return screen;
    }

    @Test
    public void profileShowsTheServersValuesAndAnUpdateReachesIt() {
        Act_Home home = login();
        // the photo is fetched from the server, not from what another screen's visit left in memory
        Picasso.with(home).invalidate("https://app-backend.example/dbcapp/upload/customer/customer.png");
        View screen = profile(home);
        assertEquals("Asha Rao", text(screen, R.id.tv_user_name));
        assertEquals(SEEDED_MOBILE, text(screen, R.id.tv_contact_no_text));
        assertEquals(SEEDED_EMAIL, text(screen, R.id.tv_email_id_text));
        assertEquals("12 MG Road\nIndiranagar", text(screen, R.id.tv_address));
        settle(() -> screen.findViewById(R.id.progressView).getVisibility() == View.GONE);
        // The server log shows that the photo came over HTTPS from the server.
        settle(() -> serverLog().contains("GET /dbcapp/upload/customer/customer.png -> 200 over https"));
        assertTrue(serverLog().contains("/get_profile -> 200 over https"));

        click(home, R.id.bt_update_profile);
        View form = shows(home, Fragment_Update_User_Profile.class).getView();
        assertEquals("Asha Rao", text(form, R.id.et_name));
        assertEquals(SEEDED_MOBILE, text(form, R.id.tv_mobile));
        type(home, R.id.et_name, "Asha R. Menon");
        type(home, R.id.et_area, "Koramangala");
        click(home, R.id.btn_save);
        waitForToast("Profile Updated Successfully..!");
        View updated = shows(home, Fragment_User_Profile.class).getView();
        // After the save the profile screen shows again, and its name changes once it has
        // reloaded.
        settle(() -> text(updated, R.id.tv_user_name).equals("Asha R. Menon"));
        assertEquals("12 MG Road\nKoramangala", text(updated, R.id.tv_address));

        // A new launch skips login and builds a new home screen, so the new name has to come from
        // the server, not from the earlier screen.
        Act_Home again = next(start(Act_Login.class), Act_Home.class);
        View fresh = profile(again);
        assertEquals("Asha R. Menon", text(fresh, R.id.tv_user_name));
    }

    @Test
    public void emptyNameIsRefused() {
        Act_Home home = login();
        profile(home);
        click(home, R.id.bt_update_profile);
        shows(home, Fragment_Update_User_Profile.class);
        int updates = requests("update_profile");
        // A name made only of spaces counts as empty.
        type(home, R.id.et_name, "  ");
        click(home, R.id.btn_save);
        waitForText(home, "Please Enter Name..!");
        settle();
        // The wait gives any request time to go out, so an unchanged update_profile count shows
        // that none was sent.
        assertEquals(updates, requests("update_profile"));
    }

    @Test
    public void turningThePhoneBeforeAFailedLoadAnswersLeavesTheAppRunning() throws Exception {
        login();
        ActivityController<Act_Home> controller = Robolectric.buildActivity(Act_Home.class).setup();
        stopServer();
        try {
            shadowOf(controller.get()).clickMenuItem(R.id.menu_profile);
            // Runs the fragment transaction now so the profile request starts before the activity
            // is recreated.
            controller.get().getFragmentManager().executePendingTransactions();
            controller.recreate();
            settle();
            // The failed load's error still arrives as a toast after the recreation.
            waitForToast("Internal Server Error");
        } finally {
            // The server started once for the class is brought back for the tests that follow this
            // one.
            startServer();
        }
    }
}
