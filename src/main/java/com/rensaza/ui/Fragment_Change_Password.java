/*
 * Lets a signed-in user change their password. The click handler trims and checks the three fields
 * in order, showing the first problem found, and only when all pass and the device is online posts
 * the user id, old password and new password. The reply's "status" string decides the outcome: on
 * success all stored preferences are wiped and the login screen replaces this activity, on a wrong
 * current password a snackbar says so, and anything else shows a generic error.
 */
package com.rensaza.ui;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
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

public class Fragment_Change_Password extends Fragment {
    private View myview;
    private EditText et_old_pass, et_new_pass, et_confirm_pass;
    private Button btn_change_password;
    private Class_Global class_global;
    private Class_ConnectionDetector cd = new Class_ConnectionDetector(getActivity());
    private ProgressDialog dialog;
    private CoordinatorLayout coordinatorLayout;

    /**
     * Read from preferences in onCreateView; posted as the user_id parameter.
     */
    private String user_id;
    private String status;
    /**
     * Set by the click handler just before changePassword and read later by getParams, so they
     * must be assigned before the request is queued.
     */
    private String old_pass, new_pass, confirm_pass;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myview = inflater.inflate(R.layout.xml_change_password, container, false);
        cd = new Class_ConnectionDetector(getActivity());
        class_global = new Class_Global(getActivity());
        init();
        // Permits every operation on the calling thread, so StrictMode reports nothing for disk or
        // network access made here.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        user_id = getActivity().getSharedPreferences("rensaza_preferences", Context.MODE_PRIVATE).getString("user_id", "");
        return myview;
    }

    public void init() {
        TextView tv_title = (TextView) getActivity().findViewById(R.id.tv_title);
        tv_title.setText("CHANGE PASSWORD");

        btn_change_password = (Button) myview.findViewById(R.id.btn_change_password);
        et_old_pass = (EditText) myview.findViewById(R.id.et_current_pass);
        et_new_pass = (EditText) myview.findViewById(R.id.et_password);
        et_confirm_pass = (EditText) myview.findViewById(R.id.et_confirm_password);
        coordinatorLayout = (CoordinatorLayout) myview.findViewById(R.id.coordinatorLayout);

        btn_change_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed values are validated and sent, so "abc " and "abc" count as the same
                // password.
                old_pass = et_old_pass.getText().toString().trim();
                new_pass = et_new_pass.getText().toString().trim();
                confirm_pass = et_confirm_pass.getText().toString().trim();

                // Checks run in order and stop at the first failure, e.g. an empty new password is
                // reported even if the confirm field is also empty.
                if (old_pass.length() <= 0) {
                    Snackbar.make(coordinatorLayout, "Please Enter Current Password..!", Snackbar.LENGTH_SHORT).show();
                } else if (new_pass.length() <= 0) {
                    Snackbar.make(coordinatorLayout, "Please Enter New Password..!", Snackbar.LENGTH_SHORT).show();
                }  else if (confirm_pass.length() <= 0) {
                    Snackbar.make(coordinatorLayout, "Please Enter Confirm Password..!", Snackbar.LENGTH_SHORT).show();
                } else if (!confirm_pass.equals(new_pass)) {
                    Snackbar.make(coordinatorLayout, "New Password and Confirm Password not matched", Snackbar.LENGTH_SHORT).show();
                } else {
                    if (cd.isConnectingToInternet()) {
                        changePassword();
                    } else {
                        Snackbar.make(coordinatorLayout, "No Internet Connection..!", Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Posts the change behind a non-cancelable progress dialog; the response is handled on the
     * main thread by ParseJSON.
     */
    private void changePassword() {
        dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, "https://api.example/dbcapp/mobile_app/change_password", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                ParseJSON(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                // The fragment may be detached by the time the error arrives, in which case
                // getActivity() is null and no toast is shown.
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Internal Server Error \nPlease try again..!", Toast.LENGTH_LONG).show();
            }
        }) {
            // Called by Volley when building the body, so it sends the fields set by the most
            // recent valid click.
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", user_id);
                params.put("old_pass", old_pass);
                params.put("new_pass", new_pass);
                return params;
            }
        };
        // Initial timeout of 25000 ms, with Volley's default retry count and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = ((App) getActivity().getApplication()).getRequestQueue();
        requestQueue.add(request);
    }

    /**
     * Expects a JSON object with a "status" string; a reply that is not such an object, or lacks
     * the key, lands in the catch with the generic error.
     */
    private void ParseJSON(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            status = jsonObject.getString("status");
            if (status.equals("success")) {
                Toast.makeText(getActivity(), "Password Changed Successfully.!", Toast.LENGTH_SHORT).show();
                // Clearing the whole preference file removes user_id along with everything else,
                // so the user must sign in again.
                SharedPreferences.Editor editor = getActivity().getSharedPreferences("rensaza_preferences", Context.MODE_PRIVATE).edit();
                editor.clear();
                editor.commit();
                // Finishing the host activity after starting login keeps Back from returning to
                // the signed-out screen.
                startActivity(new Intent(getActivity(), Act_Login.class));
                getActivity().finish();
            } else if (status.equals("old_pass_not_match")) {
                Snackbar.make(coordinatorLayout, "Current password not matched..!", Snackbar.LENGTH_SHORT).show();
            } else {
                Snackbar.make(coordinatorLayout, "Internal Server Error \nPlease try again..!", Snackbar.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Snackbar.make(coordinatorLayout, "Internal Server Error \nPlease try again..!", Snackbar.LENGTH_SHORT).show();
        }
    }
}
