/*
 * Registers new customers through the OTP screen: the form asks the server for a code, the test
 * reads the SMS the server logged and delivers it to the phone as a broadcast so the app fills the
 * code in itself, and verifying logs the customer in. A typed wrong code is refused.
 */
package com.rensaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.rensaza.ui.Act_Home;
import com.rensaza.ui.Act_Login;
import com.rensaza.ui.Act_OTP;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RegistrationTest extends AppTestBase {

    /** From the login screen, fills the registration form and asks for the code. */
    private Act_OTP register(String mobile, String email) {
        Act_Login login = start(Act_Login.class);
        click(login, R.id.tv_register);
        Act_OTP otp = next(login, Act_OTP.class);
        type(otp, R.id.et_name, "Ravi Kumar");
        type(otp, R.id.et_mobile, mobile);
        type(otp, R.id.et_email, email);
        type(otp, R.id.et_password, "ravi5678");
        click(otp, R.id.btn_register);
        // The code section shows only after the server has accepted the registration.
        settle(() -> otp.findViewById(R.id.ll_otp).getVisibility() == View.VISIBLE);
        return otp;
    }

    /** The SMS the server would have sent to the number, as the phone receives it. */
    private static void deliverSms(String mobile) {
        // The server logs each SMS as "SMS to <number>: <text>"; the group takes the text up to
        // the end of that line.
        Matcher sms = Pattern.compile("SMS to " + mobile + ": (.*)").matcher(serverLog());
        // The result of find is not checked, so when no SMS was logged, group(1) throws
        // IllegalStateException.
        sms.find();
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        // The SMS_RECEIVED broadcast carries its PDUs as an array, one here, along with their 3GPP
        // format.
        intent.putExtra("pdus", new Object[]{deliverPdu(sms.group(1))});
        intent.putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
    }

    /** A GSM SMS-DELIVER PDU (3GPP TS 23.040) from a numeric sender, the text in UCS-2. */
    private static byte[] deliverPdu(String text) {
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // The last header byte is the body's length in bytes, so a four-digit code in UCS-2 gives
        // 8.
        pdu.writeBytes(new byte[]{0x00, 0x04, 0x0A, (byte) 0x81, (byte) 0x89, 0x67, 0x05, 0x00, 0x00, 0x00, 0x08,
                0x62, 0x21, 0x71, 0x21, 0x00, 0x00, 0x00, (byte) body.length});
        pdu.writeBytes(body);
        return pdu.toByteArray();
    }

    @Test
    public void smsFillsTheCodeAndTheNewCustomerIsLoggedIn() {
        Act_OTP otp = register("9123456780", "ravi@shop.example");
        deliverSms("9123456780");
        settle(() -> text(otp.getWindow().getDecorView(), R.id.et_otp).length() == 4);
        click(otp, R.id.btn_verify);
        next(otp, Act_Home.class);
        // Verifying saves the new customer's mobile in the app's preferences.
        assertEquals("9123456780", otp.getSharedPreferences("rensaza_preferences", Context.MODE_PRIVATE).getString("user_mobile", ""));

        // later, on a phone that holds no login, the password works
        otp.getSharedPreferences("rensaza_preferences", Context.MODE_PRIVATE).edit().clear().commit();
        // The registered email, rather than the mobile, logs in here with the registration
        // password.
        Act_Login login = start(Act_Login.class);
        type(login, R.id.et_email, "ravi@shop.example");
        type(login, R.id.et_password, "ravi5678");
        click(login, R.id.btn_login);
        next(login, Act_Home.class);
    }

    @Test
    public void wrongCodeIsRefused() {
        Act_OTP otp = register("8123456780", "meena@shop.example");
        type(otp, R.id.et_otp, "0000");
        click(otp, R.id.btn_verify);
        waitForText(otp, "Invalid OTP..!");
        assertNull(shadowOf(otp).getNextStartedActivity());
    }
}
