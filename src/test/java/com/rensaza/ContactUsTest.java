/*
 * Opens Contact us, checks the two branch rows, and checks that the main branch's mail and call
 * buttons start the right intents. The first press on call asks for CALL_PHONE; only after that
 * permission is granted does a second press start an ACTION_CALL intent with the branch number.
 */
package com.rensaza;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.rensaza.ui.Act_Home;
import com.rensaza.ui.Fragment_ContactUs;

import org.junit.Test;

public class ContactUsTest extends AppTestBase {

    @Test
    public void branchesListedWithMailAndCall() {
        Act_Home home = login();
        shadowOf(home).clickMenuItem(R.id.menu_contact_us);
        shows(home, Fragment_ContactUs.class);
        settle(() -> rows(home) == 2);
        // Main Branch is row 0 and North Branch row 1, so this order is the one the list must
        // keep.
        assertEquals("North Branch", text(row(home, 1), R.id.tvBranchName));
        View main = row(home, 0);
        assertEquals("Main Branch", text(main, R.id.tvBranchName));

        main.findViewById(R.id.imgSendMail).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        // The send intent is wrapped in a chooser, so it is read from the chooser's EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"main@shop.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        main.findViewById(R.id.imgCall).performClick();
        // Without the permission, the press requests it instead of calling.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(home).getNextStartedActivity().getAction());
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, shadowOf(home).getLastRequestedPermission().requestedPermissions);
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        main.findViewById(R.id.imgCall).performClick();
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:08012345678", call.getDataString());
    }
}
