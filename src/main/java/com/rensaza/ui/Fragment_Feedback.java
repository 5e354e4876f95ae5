/*
 * Lets the user submit a feedback remark dated today. init fills the date label and wires the
 * submit button, which checks both fields and the connection before posting the date, the remark
 * and the stored user id. The reply must be a JSON object whose status field decides the outcome:
 * on success the fragment is popped off the back stack with a toast, otherwise an error snackbar
 * is shown. The user id is read in onCreateView after init runs, which is enough because it is
 * only needed when the request builds its parameters after a click.
 */
package com.rensaza.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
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

import com.android.volley.AuthFailureError;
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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Fragment_Feedback extends Fragment {
    /**
     * Replaced in onCreateView by a detector built from the attached activity.
     */
    Class_ConnectionDetector cd = new Class_ConnectionDetector(getActivity());

    private Button btn_submit_feedback;
    /**
     * str_date and remark are overwritten on each click and again when the request builds its
     * body; status keeps the last reply's status field.
     */
    private String str_date, status;
    private View myview;
    private Class_Global class_global;

    private CoordinatorLayout coordinatorLayout;
    private String remark, user_id;

    EditText et_remark;
    TextView tv_feedback_date;
    private ProgressDialog dialog;
    public Fragment_Feedback()
    {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
    {
        myview = inflater.inflate(R.layout.xml_feedback, container, false);

        class_global = new Class_Global(getActivity());
        cd = new Class_ConnectionDetector(getActivity());

        init();

        // Lifts every thread-policy check for the calling thread from here on, not only inside
        // this fragment.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        SharedPreferences preferences = getActivity().getSharedPreferences("rensaza_preferences",
                Activity.MODE_PRIVATE);

        user_id = preferences.getString("user_id","");
        return myview;
    }

    public  void init()
    {
        tv_feedback_date = (TextView) myview.findViewById(R.id.tv_feedback_date);
        et_remark = (EditText) myview.findViewById(R.id.et_remark);
        btn_submit_feedback = (Button) myview.findViewById(R.id.btn_submit_feedback);
        coordinatorLayout = (CoordinatorLayout) myview.findViewById(R.id.coordinatorLayout);


        // Gives a two-digit day and month and a four-digit year joined by hyphens, using the
        // device's default locale and time zone.
        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        Date todaydate = new Date();
        String today_date = dateFormat.format(todaydate);

        tv_feedback_date.setText(today_date);

        btn_submit_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The date label is filled in init, so its empty check fails only if the label has
                // been cleared; trimming means a remark of only spaces counts as empty.
                str_date = tv_feedback_date.getText().toString().trim();
                remark = et_remark.getText().toString().trim();

                if(str_date.length() == 0){
                    Toast.makeText(getActivity(),"Please enter feedback date",Toast.LENGTH_SHORT).show();
                }
                else if(remark.length() == 0)
                {
                    Toast.makeText(getActivity(),"Please enter remark",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    if(cd.isConnectingToInternet())
                    {
                        feedback_details();
                    }
                    else
                    {
                        Toast.makeText(getActivity(),"no internet connection",Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
    }

    public void feedback_details(){

        dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();

        // Volley delivers both listeners on the main thread, and each one dismisses the
        // non-cancellable dialog before doing anything else.
        StringRequest postRequest = new StringRequest(Request.Method.POST, "http://app-server.example/dbcapp/mobile_app/feedback_details",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        dialog.dismiss();
                        ParseJSON(response);
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        dialog.dismiss();

                        if (getActivity() != null)
                            Toast.makeText(getActivity(),"Internal Server Error \nPlease try again..!",Toast.LENGTH_LONG).show();
                    }
                }
        ){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {

                // The values are read again from the views when Volley builds the body, rather
                // than reused from the click handler.
                str_date = tv_feedback_date.getText().toString().trim();
                remark = et_remark.getText().toString().trim();

                Map<String, String>  params = new HashMap<String, String>();

                params.put("str_date",str_date);
                params.put("remark",remark);
                params.put("user_id",user_id);

                return params;
            }

        };

        // First timeout is 25,000 ms; with one default retry and a backoff multiplier of 1, the
        // retry waits 50,000 ms.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Queued on the request queue held by the App application object.
        RequestQueue queue = ((App) getActivity().getApplication()).getRequestQueue();
        queue.add(postRequest);
    }

    private void ParseJSON(String response)
    {

        try
        {
            JSONObject jsonObject = new JSONObject(response);

            // getString throws when status is missing, which lands in the catch and shows the same
            // snackbar as a status other than success; the comparison is case-sensitive.
            status = jsonObject.getString("status");

            if(status.equals("success"))
            {
                // popBackStack is asynchronous, so the fragment is still attached when getActivity
                // is used just below for the preferences and the toast.
                getFragmentManager().popBackStack();

                SharedPreferences preferences = getActivity().getSharedPreferences("rensaza_preferences",
                        Activity.MODE_PRIVATE);
                preferences.edit().putString("user_id", user_id);

                Toast.makeText(getActivity(),"Feedback Submitted Successfully",Toast.LENGTH_SHORT).show();

            }
            else
            {
                Snackbar.make(coordinatorLayout, "Internal Server Error \nPlease try again..!", Snackbar.LENGTH_SHORT).show();
            }
        }
        catch(Exception e)
        {
            Snackbar.make(coordinatorLayout, "Internal Server Error \nPlease try again..!", Snackbar.LENGTH_SHORT).show();
        }

    }
}
