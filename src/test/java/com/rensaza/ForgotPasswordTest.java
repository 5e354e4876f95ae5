/*
 * Sends entries through the forgot-password screen, reached from login. A registered email or
 * mobile gets a success dialog whose OK closes the screen and makes the server log both a mail and
 * an SMS; an unknown email gets a not-registered dialog; an entry that is neither gets a field
 * message before anything is sent.
 */
package com.rensaza;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.rensaza.ui.Act_ForgetPassword;
import com.rensaza.ui.Act_Login;

import org.junit.Test;

public class ForgotPasswordTest extends AppTestBase {

    /**
     * Each call starts a fresh login screen, so entries never share a forgot screen.
     */
    private static Act_ForgetPassword send(String entry) {
        Act_Login login = start(Act_Login.class);
        click(login, R.id.tv_forgot_password);
        Act_ForgetPassword forgot = next(login, Act_ForgetPassword.class);
        type(forgot, R.id.et_email, entry);
        click(forgot, R.id.btn_send_mail);
        return forgot;
    }

    @Test
    public void registeredEmailOrMobileGetsTheDetailsOthersAreTold() {
        // Both the email and the mobile number must be accepted as the identity.
        for (String registered : new String[]{SEEDED_EMAIL, SEEDED_MOBILE}) {
            Act_ForgetPassword forgot = send(registered);
            AlertDialog sent = (AlertDialog) waitForDialog("Check out your email and mobile for login details..!");
            sent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            settle(forgot::isFinishing);
        }
        assertTrue(serverLog().contains("MAIL to " + SEEDED_EMAIL + " and SMS to " + SEEDED_MOBILE));

        send("nobody@shop.example");
        waitForDialog("Not registered with this details.");

        // A five-digit entry is neither an email nor a mobile number, so it is answered with a
        // field message, not a dialog.
        Act_ForgetPassword forgot = send("98765");
        waitForText(forgot, "Please Enter Valid Email or Mobile..!");
        click(forgot, R.id.tv_back_to_login);
        assertTrue(forgot.isFinishing());
    }
}
