/*
 * Shows the signed-in customer's profile as an editable form and posts the changes. onCreateView
 * reads the stored user_id and calls init, which fills the fields from the first object of the
 * profile array held by Class_Global and wires the save button. A save that passes the checks goes
 * to update_profile, a Volley POST whose reply ParseJSON reads. On success the fragment leaves
 * itself and puts a fresh profile screen in the container.
 */
package com.rensaza.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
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

/**
 * Edits the profile that Fragment_User_Profile loaded into Class_Global. The mobile number is shown
 * but not edited.
 */
public class Fragment_Update_User_Profile extends Fragment {

    private View myview;
    private Class_ConnectionDetector cd;
    private Class_Global class_global;
    private ProgressDialog dialog;
    private CoordinatorLayout coordinatorLayout;
    private EditText et_name, et_email, et_address, et_area;
    private TextView tv_mobile;
    private Button btn_save;

    /**
     * user_id is read once, when the view is made. name, email, address and area are set by each
     * save click and read by the request when it is sent.
     */
    private String user_id, status;
    private String name, email, address, area;
    private String regEx = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myview = inflater.inflate(R.layout.xml_edit_profile, container, false);
        cd = new Class_ConnectionDetector(getActivity());
        class_global = new Class_Global(getActivity());
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // If no customer is stored, the empty default is what the request later sends.
        user_id = getActivity().getSharedPreferences("rensaza_preferences", Context.MODE_PRIVATE).getString("user_id", "");
        init();
        return myview;
    }

    private void init() {
        TextView tv_title = (TextView) getActivity().findViewById(R.id.tv_title);
        tv_title.setText("UPDATE PROFILE");

        coordinatorLayout = (CoordinatorLayout) myview.findViewById(R.id.coordinatorLayout);
        tv_mobile = (TextView) myview.findViewById(R.id.tv_mobile);
        et_name = (EditText) myview.findViewById(R.id.et_name);
        et_email = (EditText) myview.findViewById(R.id.et_email);
        et_address = (EditText) myview.findViewById(R.id.et_address);
        et_area = (EditText) myview.findViewById(R.id.et_area);
        btn_save = (Button) myview.findViewById(R.id.btn_save);

        // A missing array, object or key throws and is only logged. Fields set before the failure
        // keep their values and the rest stay empty; for example, a missing fld_address leaves
        // address and area blank but name and email filled.
        try {
            JSONObject profile = class_global.getJsonArrayProfile().getJSONObject(0);
            tv_mobile.setText(profile.getString("fld_mobile_no"));
            et_name.setText(profile.getString("fld_cust_name"));
            et_email.setText(profile.getString("fld_email"));
            et_address.setText(profile.getString("fld_address"));
            et_area.setText(profile.getString("fld_area"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                name = et_name.getText().toString().trim();
                email = et_email.getText().toString().trim();
                address = et_address.getText().toString().trim();
                area = et_area.getText().toString().trim();

                // Checks stop at the first failure. An empty email fails the pattern, and area may
                // be left empty because it is never checked.
                if (name.length() == 0) {
                    Snackbar.make(coordinatorLayout, "Please Enter Name..!", Snackbar.LENGTH_SHORT).show();
                } else if (!email.matches(regEx)) {
                    Snackbar.make(coordinatorLayout, "Please Enter Valid Email..!", Snackbar.LENGTH_SHORT).show();
                } else if (address.length() == 0) {
                    Snackbar.make(coordinatorLayout, "Please Enter Address..!", Snackbar.LENGTH_SHORT).show();
                } else if (cd.isConnectingToInternet()) {
                    update_profile();
                } else {
                    Snackbar.make(coordinatorLayout, "No Internet Connection..!", Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void update_profile() {
        dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, Class_Global.BASE_URL + "update_profile", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                ParseJSON(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Internal Server Error \nPlease try again..!", Toast.LENGTH_LONG).show();
            }
        }) {
            // Volley calls this when the request goes out, so it sends the values from the click
            // that started it.
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", user_id);
                params.put("name", name);
                params.put("email", email);
                params.put("address", address);
                params.put("area", area);
                return params;
            }
        };
        // 25000 ms per try, with Volley's default retries and backoff.
        request.setRetryPolicy(new DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = ((App) getActivity().getApplication()).getRequestQueue();
        requestQueue.add(request);
    }

    private void ParseJSON(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            status = jsonObject.getString("status");
            if (status.equals("success")) {
                Toast.makeText(getActivity(), "Profile Updated Successfully..!", Toast.LENGTH_SHORT).show();
                // Back to the profile, which loads the new values; Back from there goes home as
                // from any screen the menu opens.
                FragmentManager fm = getFragmentManager();
                // popBackStack is queued rather than run at once, and the manager runs queued work
                // in order, so this screen's entry is popped before the new profile replaces it.
                fm.popBackStack();
                fm.beginTransaction().replace(R.id.coordinatorLayout, new Fragment_User_Profile()).addToBackStack(null).commit();
            } else {
                Snackbar.make(coordinatorLayout, "Internal Server Error \nPlease try again..!", Snackbar.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Snackbar.make(coordinatorLayout, "Internal Server Error \nPlease try again..!", Snackbar.LENGTH_SHORT).show();
        }
    }
}
