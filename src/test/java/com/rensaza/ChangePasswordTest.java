/*
 * Walks the change-password form through each rejected input and then a correct change, which must
 * go over https, send the user to the login screen, and leave only the new password working there.
 * Each table step fills all three fields before pressing the button, so no earlier value carries
 * over.
 */
package com.rensaza;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.rensaza.ui.Act_Home;
import com.rensaza.ui.Act_Login;
import com.rensaza.ui.Fragment_Change_Password;

import org.junit.Test;

public class ChangePasswordTest extends AppTestBase {

    @Test
    public void eachMistakeIsToldAndTheRightPasswordLogsOut() {
        Act_Home home = login();
        shadowOf(home).clickMenuItem(R.id.menu_change_password);
        shows(home, Fragment_Change_Password.class);
        // Each row holds current, new and confirm passwords and the expected message; the rows
        // fill one field at a time, then give a confirm that differs in its last character, then a
        // wrong current password with matching new ones.
        String[][] steps = {
                {"", "", "", "Please Enter Current Password..!"},
                {SEEDED_PASSWORD, "", "", "Please Enter New Password..!"},
                {SEEDED_PASSWORD, "fresh789", "", "Please Enter Confirm Password..!"},
                {SEEDED_PASSWORD, "fresh789", "fresh780", "New Password and Confirm Password not matched"},
                {"guess123", "fresh789", "fresh789", "Current password not matched..!"}};
        for (String[] step : steps) {
            type(home, R.id.et_current_pass, step[0]);
            type(home, R.id.et_password, step[1]);
            type(home, R.id.et_confirm_password, step[2]);
            click(home, R.id.btn_change_password);
            waitForText(home, step[3]);
        }
        // The last table row left new and confirm as fresh789, so only the current password needs
        // correcting.
        type(home, R.id.et_current_pass, SEEDED_PASSWORD);
        click(home, R.id.btn_change_password);
        waitForToast("Password Changed Successfully.!");
        assertTrue(serverLog().contains("/change_password -> 200 over https"));
        next(home, Act_Login.class);

        // the next start shows the login screen, where only the new password works
        Act_Login login = start(Act_Login.class);
        settle();
        // A null next activity means the login screen did not move on to home by itself.
        assertNull(shadowOf(login).getNextStartedActivity());
        type(login, R.id.et_email, SEEDED_EMAIL);
        type(login, R.id.et_password, SEEDED_PASSWORD);
        click(login, R.id.btn_login);
        // The old password is refused, so the change was stored by the server.
        waitForText(login, "Invalid Email/Mobile or Password..!");
        type(login, R.id.et_password, "fresh789");
        click(login, R.id.btn_login);
        assertNotNull(next(login, Act_Home.class));
    }
}
