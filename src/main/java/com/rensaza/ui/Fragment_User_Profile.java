/*
 * Shows the signed-in user's profile. The view is inflated and bound, the stored user id is read
 * from shared preferences, and when a connection is available a POST request fetches the profile.
 * ParseJSON handles the response: it stores the records in the shared Class_Global holder, fills
 * the name, contact, email and address fields from the first record, and has Picasso load the
 * photo. The update button stays disabled until a successful response arrives; it then clears the
 * back stack and swaps in the update fragment. Network errors show a toast, and bad or
 * unsuccessful responses show a snackbar.
 */
package com.rensaza.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_User_Profile extends Fragment
{

    /**
     * Replaced in onCreateView once an activity is attached, and the connectivity check uses the
     * detector built there.
     */
    Class_ConnectionDetector cd = new Class_ConnectionDetector(getActivity());

    private View myview;

    private Button bt_update_profile;
    private TextView tv_contact_no_text,tv_email_id_text,tv_user_name,tv_address;
    private ImageView img_update_profile;
    private LinearLayout coordinatorLayout;
    private ProgressDialog dialog;
    /**
     * Receives the parsed profile array in ParseJSON.
     */
    private Class_Global class_global;

    private String user_id;
    /**
     * Last status value from the server; only "success" leads to the fields being filled and the
     * button being enabled.
     */
    private String status;
    /**
     * File name of the photo from the first profile record; an empty value means no image request
     * is made.
     */
    private String photo;
    LinearLayout ll_out;
    private ProgressBar progressView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        myview = inflater.inflate(R.layout.xml_update_profile, container, false);

        cd = new Class_ConnectionDetector(getActivity());

        class_global = new Class_Global(getActivity());

        // init must run before the request is sent, because ParseJSON and the snackbars use the
        // views it binds.
        init();

        // Relaxes this thread's policy to permit every operation, including disk and network
        // access on the main thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);


        SharedPreferences preferences = getActivity().getSharedPreferences("rensaza_preferences", Context.MODE_PRIVATE);
        // Empty string when no user id was ever saved, and it is still posted as is.
        user_id = preferences.getString("user_id","");


        // Without a connection no request is made, so the fields stay empty and the update button
        // stays disabled.
        if(cd.isConnectingToInternet())
        {
            get_profile();
        }
        else
            Snackbar.make(coordinatorLayout, "No Internet Connectivity..!", Snackbar.LENGTH_LONG).show();

        return myview;
    }
    /**
     * Binds the layout's views and wires the update button. The title view belongs to the
     * activity's layout, not this fragment's, so it is looked up through getActivity().
     */
    public void init()
    {
        final TextView tv_title = (TextView) getActivity().findViewById(R.id.tv_title);
        tv_title.setText("UPDATE PROFILE");

        coordinatorLayout = (LinearLayout)myview.findViewById(R.id.coordinatorLayout);
        ll_out = (LinearLayout)myview.findViewById(R.id.ll_out);
        bt_update_profile = (Button) myview.findViewById(R.id.bt_update_profile);
        tv_contact_no_text = (TextView) myview.findViewById(R.id.tv_contact_no_text);
        tv_email_id_text = (TextView) myview.findViewById(R.id.tv_email_id_text);
        tv_address = (TextView) myview.findViewById(R.id.tv_address);
        tv_user_name = (TextView) myview.findViewById(R.id.tv_user_name);
        img_update_profile = (ImageView)myview.findViewById(R.id.img_update_profile);
        progressView = (ProgressBar) myview.findViewById(R.id.progressView);



        // Disabled until ParseJSON sees a "success" status, so the update screen cannot open
        // before the profile has loaded.
        bt_update_profile.setEnabled(false);

        bt_update_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FragmentManager fm = getFragmentManager();
                // Passing null with the inclusive flag pops every entry on the back stack, so the
                // update fragment becomes the only stacked screen.
                fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.coordinatorLayout,new Fragment_Update_User_Profile());
                // Added to the back stack so Back returns from the update screen.
                ft.addToBackStack(null);
                ft.commit();

            }
        });

    }
    /**
     * Shows a blocking progress dialog, then queues a POST carrying user_id on the application's
     * shared Volley queue. Both callbacks dismiss the dialog before doing anything else.
     */
    private void get_profile()
    {
        dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        // Non-cancelable, so the user waits for one of the two callbacks to dismiss it.
        dialog.setCancelable(false);
        dialog.show();

        StringRequest request = new StringRequest(Request.Method.POST, "https://app-backend.example/dbcapp/mobile_app/get_profile", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                ParseJSON(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                // The fragment may have been detached while the request was pending, and in that
                // case no toast is shown.
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Internal Server Error \nPlease try again..!", Toast.LENGTH_LONG).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this while building the form body, so user_id is read at that
                // moment, after onCreateView has set it.
                Map<String, String> params = new HashMap<>();

                params.put("user_id", user_id);


                return params;
            }
        };

        // Each attempt waits up to 25000 ms, with Volley's default retry count and backoff
        // multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = ((App) getActivity().getApplication()).getRequestQueue();
        requestQueue.add(request);

    }
    /**
     * Expects a JSON object with a status string and, on success, a user_data value that holds a
     * JSON array of profile records. Malformed JSON or any missing key lands in the outer catch
     * and shows the same snackbar as a non-success status.
     */
    private void ParseJSON(String response)
    {
        try
        {
            JSONObject jobj = new JSONObject(response);

            status = jobj.getString("status");
            if(status.equals("success"))
            {
                bt_update_profile.setEnabled(true);
                String user_data = jobj.getString("user_data");
                // getString returns the value as text whether it was an embedded array or a
                // string, and that text is parsed again into an array.
                JSONArray jsonArray = new JSONArray(user_data);


                // Stored before the length check, so an empty array is saved too.
                class_global.setJsonArrayProfile(jsonArray);

                JSONObject jsonObject=null;
                // Only the first record is shown. An empty array leaves the fields blank but keeps
                // the button enabled.
                if(jsonArray.length()>0)
                {
                    jsonObject = jsonArray.getJSONObject(0);

                    photo = jsonObject.getString("fld_photo");

                    if(!photo.equals(""))
                    {
                        // The photo file name is appended to the upload folder URL.
                        String url = "https://app-backend.example/dbcapp/upload/customer/"+photo;

                        try
                        {
                            // The progress bar stays visible until Picasso reports success or
                            // failure.
                            progressView.setVisibility(View.VISIBLE);
                            img_update_profile.setVisibility(View.VISIBLE);
                            Picasso.with(getActivity()).load(url).
                                    fit().into(img_update_profile, new Callback()
                            {
                                @Override
                                public void onSuccess() {

                                    progressView.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError() {
                                    progressView.setVisibility(View.GONE);
                                    // On a failed load, the default profile image takes the
                                    // photo's place.
                                    img_update_profile.setImageResource(R.mipmap.update_profile);
                                }
                            });
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    tv_contact_no_text.setText(jsonObject.getString("fld_mobile_no"));
                    tv_user_name.setText(jsonObject.getString("fld_cust_name"));

                    tv_email_id_text.setText(jsonObject.getString("fld_email"));

                    // Address and area are joined on two lines, with the area on the second.
                    tv_address.setText(jsonObject.getString("fld_address")+
                            "\n"+jsonObject
                            .getString("fld_area"));
                }

            }
            else
            {
                Snackbar.make(coordinatorLayout, "Internal Server Error \nPlease try again..!", Snackbar.LENGTH_LONG).show();

            }
        }
        catch (Exception e)
        {
            // Fields set before the failing key keep their values, so a missing fld_email still
            // leaves the contact number and name shown.
            Snackbar.make(coordinatorLayout, "Internal Server Error \nPlease try again..!", Snackbar.LENGTH_LONG).show();

        }
    }

}
