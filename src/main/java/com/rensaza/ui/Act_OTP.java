/*
 * Registers a customer in two steps on one screen. The first click posts the name, mobile, email
 * and password to the register action; when the server answers success, the form is hidden and the
 * code field is shown. The second click posts the same mobile with the typed code to verify_otp,
 * and success there stores the customer through Act_Login.storeUser and opens the home screen.
 * post and ParseJSON serve both steps and tell them apart by the action name. The static
 * shownScreen lets receivedSms, called on another instance, fill the code field of the screen on
 * display.
 */
package com.rensaza.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.rensaza.Class_Global;
import com.rensaza.R;
import com.rensaza.utility.App;
import com.rensaza.utility.Class_ConnectionDetector;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Registers a new customer: the details go to the server, which sends a one-time code by SMS;
 * the code, typed or filled in from the SMS by IncomingSms, confirms the mobile number and logs
 * the customer in.
 */
public class Act_OTP extends AppCompatActivity implements View.OnClickListener {

    /**
     * The registration screen on display. IncomingSms calls receivedSms on a new instance, which
     * reaches the shown screen through this.
     */
    private static Act_OTP shownScreen;

    private LinearLayout coordinatorLayout, ll_register, ll_otp;
    private EditText et_name, et_mobile, et_email, et_password, et_otp;
    private Button btn_register, btn_verify;
    private ProgressDialog dialog;
    private Class_ConnectionDetector cd = new Class_ConnectionDetector(this);

    private String regEx_Email = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    private String regEx_mobile = "^[789]\\d{9}$";

    private String name, mobile, email, password, otp, status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xml_otp);
        init();
        // Set after init, so receivedSms never finds a screen whose code field is not yet bound.
        shownScreen = this;
    }

    @Override
    protected void onDestroy() {
        // Cleared only if no newer screen has taken its place, so a second registration screen
        // stays reachable after this one is destroyed.
        if (shownScreen == this) {
            shownScreen = null;
        }
        super.onDestroy();
    }

    public void init() {
        coordinatorLayout = (LinearLayout) findViewById(R.id.coordinatorLayout);
        ll_register = (LinearLayout) findViewById(R.id.ll_register);
        ll_otp = (LinearLayout) findViewById(R.id.ll_otp);
        et_name = (EditText) findViewById(R.id.et_name);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_email = (EditText) findViewById(R.id.et_email);
        et_password = (EditText) findViewById(R.id.et_password);
        et_otp = (EditText) findViewById(R.id.et_otp);
        btn_register = (Button) findViewById(R.id.btn_register);
        btn_verify = (Button) findViewById(R.id.btn_verify);

        btn_register.setOnClickListener(this);
        btn_verify.setOnClickListener(this);
    }

    /**
     * Puts the code from the registration SMS into the code field of the screen on display.
     */
    public void receivedSms(String message) {
        // Takes the last run of digits in the message, where only non-digits follow it. "Your code
        // is 4821. Thanks" gives "4821"; a message with no digits leaves the field as it was.
        Matcher matcher = Pattern.compile("(\\d+)\\D*$").matcher(message);
        // Writes to the shown screen rather than to this instance, because the instance receiving
        // the call may not be the one on display.
        if (shownScreen != null && matcher.find()) {
            shownScreen.et_otp.setText(matcher.group(1));
        }
    }

    /**
     * Connectivity is checked only after the form passes, as in Act_ForgetPassword.
     */
    private void post(final String action, final Map<String, String> parameters) {
        // Returns before the dialog is created, so an offline click shows only the snackbar and
        // sends nothing.
        if (!cd.isConnectingToInternet()) {
            Snackbar.make(coordinatorLayout, "No Internet Connectivity..!", Snackbar.LENGTH_LONG).show();
            return;
        }
        dialog = new ProgressDialog(this);
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Class_Global.BASE_URL + action,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        ParseJSON(action, response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Internal Server Error..!\nPlease try again..!", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // The map built in onClick is sent as it stands. A new map is made for each click,
                // so an earlier step leaves no keys in it.
                return parameters;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        ((App) getApplication()).getRequestQueue().add(stringRequest);
    }

    /**
     * "success" answers both steps: after register the code step shows, after verify_otp the
     * customer is logged in.
     */
    private void ParseJSON(String action, String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            status = jsonObject.getString("status");
            // The action decides what success means, since both replies use the same status word.
            if (status.equals("success") && action.equals("register")) {
                ll_register.setVisibility(View.GONE);
                ll_otp.setVisibility(View.VISIBLE);
                // mobile is the field set by the register click, which is the same number that
                // verify later sends.
                Toast.makeText(getApplicationContext(), "OTP sent to " + mobile, Toast.LENGTH_LONG).show();
            } else if (status.equals("success")) {
                Act_Login.storeUser(this, jsonObject);
            } else if (status.equals("already_registered")) {
                Snackbar.make(coordinatorLayout, "Already registered with this Email or Mobile..!", Snackbar.LENGTH_LONG).show();
            } else if (status.equals("invalid_otp")) {
                Snackbar.make(coordinatorLayout, "Invalid OTP..!", Snackbar.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), "Internal Server Error ..!\nPlease try again..!", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Internal Server Error ..!\nPlease try again..!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View view) {
        Map<String, String> parameters = new HashMap<String, String>();
        switch (view.getId()) {
            case R.id.btn_register: {
                name = et_name.getText().toString().trim();
                mobile = et_mobile.getText().toString().trim();
                email = et_email.getText().toString().trim();
                password = et_password.getText().toString().trim();
                // All four fields are required. Mobile is checked before email, so only the first
                // invalid field is reported.
                if (name.length() == 0 || mobile.length() == 0 || email.length() == 0 || password.length() == 0) {
                    Toast.makeText(getApplicationContext(), "Please Fill All Fields", Toast.LENGTH_LONG).show();
                } else if (!mobile.matches(regEx_mobile)) {
                    Snackbar.make(coordinatorLayout, "Please Enter Valid Mobile..!", Snackbar.LENGTH_LONG).show();
                } else if (!email.matches(regEx_Email)) {
                    Snackbar.make(coordinatorLayout, "Please Enter Valid Email..!", Snackbar.LENGTH_LONG).show();
                } else {
                    parameters.put("name", name);
                    parameters.put("mobile", mobile);
                    parameters.put("email", email);
                    parameters.put("password", password);
                    post("register", parameters);
                }
            }
            break;
            case R.id.btn_verify: {
                otp = et_otp.getText().toString().trim();
                if (otp.length() == 0) {
                    Toast.makeText(getApplicationContext(), "Please Enter OTP", Toast.LENGTH_LONG).show();
                } else {
                    // The mobile kept from the register click is used, not re-read from the form,
                    // so verify needs a register click earlier in this instance. The code is only
                    // checked for being non-empty.
                    parameters.put("mobile", mobile);
                    parameters.put("otp", otp);
                    post("verify_otp", parameters);
                }
            }
            break;
        }
    }
}
