/*
 * Screen that asks for a registered email or mobile number and requests login details from the
 * server. onClick trims the input and tests it against the email pattern and then the mobile
 * pattern. It then checks connectivity and calls Send_Pass with exactly one of the two arguments
 * non-null. Send_Pass shows a blocking progress dialog and posts the value through the
 * application's shared Volley queue. Both Volley callbacks dismiss that shared dialog field, and
 * ParseJSON turns the reply's status into an alert or toast.
 */
package com.rensaza.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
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
import com.rensaza.R;
import com.rensaza.utility.App;
import com.rensaza.utility.Class_ConnectionDetector;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Act_ForgetPassword extends AppCompatActivity implements View.OnClickListener{

    TextView tv_back_to_login;
    private Button btn_send_mail;
    private EditText et_email;
    private ProgressDialog dialog;
    /**
     * Built during field initialization with the activity as its context, before onCreate runs.
     */
    private Class_ConnectionDetector cd = new Class_ConnectionDetector(this);
    private LinearLayout coordinatorLayout;

    private String regEx_Email="^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    /**
     * Exactly ten digits, the first being 7, 8 or 9: "9876543210" matches, while "+919876543210"
     * and "6876543210" do not.
     */
    private String regEx_mobile="^[789]\\d{9}$";

    private String email_mobile,status,user_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xml_forget_password);
        init();
    }

    public void init(){
        btn_send_mail=(Button)findViewById(R.id.btn_send_mail);
        et_email=(EditText)findViewById(R.id.et_email);
        tv_back_to_login=(TextView)findViewById(R.id.tv_back_to_login);
        coordinatorLayout=(LinearLayout)findViewById(R.id.coordinatorLayout);

        btn_send_mail.setOnClickListener(this);
        tv_back_to_login.setOnClickListener(this);
    }

    private void Send_Pass(final String email, final String mobile){
        // A new dialog is created on each send, and it cannot be cancelled, so the screen stays
        // blocked until the success or error callback dismisses it.
        dialog=new ProgressDialog(this);
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://shop.example/dbcapp/mobile_app/forgot_pass",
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
                Map<String, String> parameters = new HashMap<String, String>();
                // Only non-null values are posted; onClick always passes exactly one, so the
                // server receives either "email" or "mobile".
                if(email!=null){
                    parameters.put("email", email);
                }
                if(mobile!=null){
                    parameters.put("mobile", mobile);
                }
                return parameters;
            }

        };
        // Each attempt waits up to 25000 ms, using Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                25000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        ((App) getApplication()).getRequestQueue().add(stringRequest);
    }

    private void ParseJSON(String response){
        try{
            JSONObject jsonObject=new JSONObject(response);
            status=jsonObject.getString("status");
            // "mail_send_successfully" shows an alert whose OK button closes the screen.
            // "invalid_email" shows an alert that leaves the screen open. "mail_sending_failed"
            // shows a toast. Any other status gets the generic error toast.
            if(status.equals("mail_send_successfully")){
                new AlertDialog.Builder(Act_ForgetPassword.this)
                        .setMessage("Check out your email and mobile for login details..!")
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                            }
                        }).show();
            }else if(status.equals("invalid_email")){
                new AlertDialog.Builder(Act_ForgetPassword.this)
                        .setMessage("Not registered with this details.\nPlease Enter Registered Email or Mobile..!")
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            // The empty handler only lets the dialog close, leaving the screen
                            // open so the user can correct the input.
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        }).show();
            } else if(status.equals("mail_sending_failed")){
                Toast.makeText(Act_ForgetPassword.this, "Mail sending failed", Toast.LENGTH_SHORT).show();
            } else{
                Toast.makeText(getApplicationContext(), "Internal Server Error ..!\nPlease try again..!", Toast.LENGTH_LONG).show();
            }
        }catch(Exception e){
            // Non-JSON replies and a missing "status" key throw here and end up in the same
            // generic error toast.
            Toast.makeText(getApplicationContext(), "Internal Server Error ..!\nPlease try again..!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_send_mail : {
                // Trimmed before matching, so " 9876543210 " is still accepted as a mobile number.
                email_mobile=et_email.getText().toString().trim();
                if (email_mobile.length() == 0) {
                    Toast.makeText(getApplicationContext(),"Please Enter Email or Mobile",Toast.LENGTH_LONG).show();
                }else if (email_mobile.matches(regEx_Email)) {
                    if (cd.isConnectingToInternet()) {
                        Send_Pass(email_mobile,null);
                    } else {
                        Snackbar.make(coordinatorLayout, "No Internet Connectivity..!", Snackbar.LENGTH_LONG).show();
                    }
                }else
                    if (email_mobile.matches(regEx_mobile)) {
                        if (cd.isConnectingToInternet()) {
                            Send_Pass(null,email_mobile);
                        } else {
                            Snackbar.make(coordinatorLayout, "No Internet Connectivity..!", Snackbar.LENGTH_LONG).show();
                        }
                }else
                        Snackbar.make(coordinatorLayout, "Please Enter Valid Email or Mobile..!", Snackbar.LENGTH_LONG).show();
            }
            break;
            case R.id.tv_back_to_login : {
                finish();
            }
            break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled by finishing the activity and consuming the key, the same as the
        // back-to-login link.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
