/*
 * Signs a customer in, or skips sign-in when one is already stored. onCreate checks the saved
 * user_id. Otherwise onClick validates the typed identifier and password, decides whether the
 * identifier is an email or a mobile number, and hands it to Login, which posts it with Volley
 * behind a blocking progress dialog. ParseJSON reads the reply's status, and on success storeUser
 * saves the customer to shared preferences and moves to the home screen. storeUser is also used by
 * the registration screen, so both screens keep the same keys.
 */
package com.rensaza.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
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

import org.json.JSONObject;

/**
 * The launcher. Logs a customer in with an email or mobile number and a password; a stored user_id
 * skips straight to Act_Home.
 */
public class Act_Login extends AppCompatActivity implements View.OnClickListener {

    private EditText et_email, et_password;
    private Button btn_login;
    private TextView tv_forgot_password, tv_register;
    private ProgressDialog dialog;
    /**
     * Built while the activity is constructed, before onCreate; the activity is used as the
     * context only when isConnectingToInternet runs, from a click.
     */
    private Class_ConnectionDetector cd = new Class_ConnectionDetector(this);
    private LinearLayout coordinatorLayout;

    private String regEx_Email = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    /**
     * Ten digits starting with 7, 8 or 9: "9876543210" passes, while "12345" and "6876543210"
     * fail.
     */
    private String regEx_mobile = "^[789]\\d{9}$";

    private String email_mobile, password, status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The empty default means a never-stored or empty id counts as logged out. finish plus
        // return keep this activity out of the back stack and skip building its layout.
        if (getSharedPreferences("rensaza_preferences", Context.MODE_PRIVATE).getString("user_id", "").length() > 0) {
            startActivity(new Intent(this, Act_Home.class));
            finish();
            return;
        }
        setContentView(R.layout.xml_login);
        init();
    }

    public void init() {
        et_email = (EditText) findViewById(R.id.et_email);
        et_password = (EditText) findViewById(R.id.et_password);
        btn_login = (Button) findViewById(R.id.btn_login);
        tv_forgot_password = (TextView) findViewById(R.id.tv_forgot_password);
        tv_register = (TextView) findViewById(R.id.tv_register);
        coordinatorLayout = (LinearLayout) findViewById(R.id.coordinatorLayout);

        btn_login.setOnClickListener(this);
        tv_forgot_password.setOnClickListener(this);
        tv_register.setOnClickListener(this);
    }

    /**
     * Exactly one of email and mobile is non-null, as in Act_ForgetPassword.
     */
    private void Login(final String email, final String mobile) {
        // The dialog cannot be cancelled, so it stays up until one of the two listeners dismisses
        // it.
        dialog = new ProgressDialog(this);
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Class_Global.BASE_URL + "login",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        ParseJSON(response);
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
                // Volley calls this when it sends the request, so password is the field set by the
                // click that started it. Only the non-null identifier is sent, under its own key.
                Map<String, String> parameters = new HashMap<String, String>();
                if (email != null) {
                    parameters.put("email", email);
                }
                if (mobile != null) {
                    parameters.put("mobile", mobile);
                }
                parameters.put("password", password);
                return parameters;
            }
        };
        // 25000 ms per try, with Volley's default retry count and backoff.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        ((App) getApplication()).getRequestQueue().add(stringRequest);
    }

    private void ParseJSON(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            status = jsonObject.getString("status");
            // Any status other than the two known ones, or a reply that is not JSON or lacks
            // status, gets the same server-error toast.
            if (status.equals("success")) {
                storeUser(this, jsonObject);
            } else if (status.equals("invalid_login")) {
                Snackbar.make(coordinatorLayout, "Invalid Email/Mobile or Password..!", Snackbar.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), "Internal Server Error ..!\nPlease try again..!", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Internal Server Error ..!\nPlease try again..!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Keeps the logged-in customer under the keys the fragments read, then opens the home screen.
     */
    static void storeUser(Activity activity, JSONObject user) throws Exception {
        SharedPreferences.Editor editor = activity.getSharedPreferences("rensaza_preferences", Context.MODE_PRIVATE).edit();
        // If any of the three keys is missing from user, getString throws before commit, so
        // nothing is written and no screen opens.
        editor.putString("user_id", user.getString("user_id"));
        editor.putString("user_email", user.getString("email"));
        editor.putString("user_mobile", user.getString("mobile"));
        // commit writes synchronously before the next activity starts, so Act_Home and its
        // fragments find user_id already stored.
        editor.commit();
        activity.startActivity(new Intent(activity, Act_Home.class));
        activity.finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login: {
                email_mobile = et_email.getText().toString().trim();
                password = et_password.getText().toString().trim();
                if (email_mobile.length() == 0) {
                    Toast.makeText(getApplicationContext(), "Please Enter Email or Mobile", Toast.LENGTH_LONG).show();
                } else if (password.length() == 0) {
                    Toast.makeText(getApplicationContext(), "Please Enter Password", Toast.LENGTH_LONG).show();
                } else if (!email_mobile.matches(regEx_Email) && !email_mobile.matches(regEx_mobile)) {
                    Snackbar.make(coordinatorLayout, "Please Enter Valid Email or Mobile..!", Snackbar.LENGTH_LONG).show();
                } else if (cd.isConnectingToInternet()) {
                    // The email pattern is tried first. No text can match both patterns, since the
                    // mobile pattern allows only digits and the email pattern needs an @.
                    if (email_mobile.matches(regEx_Email)) {
                        Login(email_mobile, null);
                    } else {
                        Login(null, email_mobile);
                    }
                } else {
                    Snackbar.make(coordinatorLayout, "No Internet Connectivity..!", Snackbar.LENGTH_LONG).show();
                }
            }
            break;
            case R.id.tv_forgot_password: {
                startActivity(new Intent(this, Act_ForgetPassword.class));
            }
            break;
            case R.id.tv_register: {
                startActivity(new Intent(this, Act_OTP.class));
            }
            break;
        }
    }
}
