/*
 * Shows a list of branch contact cards. On creation it reads the stored user id and, when a
 * connection is available, posts that id to the server. The JSON array reply is parsed into a list
 * of string maps, and an inner adapter binds that list to a RecyclerView. The list field is shared
 * state: ParseJSON fills it and the adapter reads it by position, so it must be filled before the
 * adapter is attached. Each card has mail and call buttons that start outside activities with that
 * card's email address or phone number.
 */
package com.rensaza.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.rensaza.R;
import com.rensaza.utility.App;
import com.rensaza.utility.Class_ConnectionDetector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_ContactUs extends Fragment {

    private View myview;

    private Class_ConnectionDetector cd;

    private ProgressDialog dialog;

    private String user_id;
    private RecyclerView recyclerContactUs;

    private CoordinatorLayout coordinatorLayout;

    /**
     * One map per branch, keyed by the server's field names with String values; ParseJSON clears
     * and refills it, and the adapter reads it by position.
     */
    ArrayList<HashMap<String, Object>> arrayListContactDetails = new ArrayList<HashMap<String, Object>>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment returns the view and the framework adds it to
        // the container itself.
        myview = inflater.inflate(R.layout.xml_contact_us, container, false);

        cd = new Class_ConnectionDetector(getActivity());

        // permitAll lifts every thread-policy check on the calling thread from here on, not only
        // inside this fragment; the request itself is still run through Volley's queue.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // When no user id has been stored, the empty-string default is used and later posted
        // unchanged.
        SharedPreferences preferences = getActivity().getSharedPreferences("rensaza_preferences",
                Activity.MODE_PRIVATE);

        user_id = preferences.getString("user_id","");

        init();

        return myview;
    }

    private void init() {
        TextView tv_title;
        // The title view is looked up in the host activity's layout, not in this fragment's view,
        // so the activity must contain tv_title or setText throws.
        tv_title = (TextView) getActivity().findViewById(R.id.tv_title);
        tv_title.setText("Contact Us");

        recyclerContactUs = (RecyclerView) myview.findViewById(R.id.recyclerContactUs);

        coordinatorLayout = (CoordinatorLayout) myview.findViewById(R.id.coordinatorLayout);

        // Without a connection no request is made and the list stays empty; a short snackbar is
        // the only feedback.
        if(cd.isConnectingToInternet())
        {
            getContactUsDetails();
        }
        else
        {
            Snackbar.make(coordinatorLayout, "No Internet Connection..!", Snackbar.LENGTH_SHORT).show();
        }

    }

    private void getContactUsDetails() {

        // The dialog cannot be cancelled, so it blocks the screen until one of the two listeners
        // below dismisses it; both of them call dismiss.
        dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();

        // Volley delivers both listeners on the main thread, so they can touch the dialog and
        // views directly.
        StringRequest postRequest = new StringRequest(Request.Method.POST, "http://app-server.example/dbcapp/mobile_app/getContactUsDetails",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {

                        dialog.dismiss();

                        ParseJSON(response);
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        dialog.dismiss();

                        // The fragment may be detached by the time the error arrives; the toast is
                        // then skipped, but the dialog has already been dismissed.
                        if (getActivity() != null)
                            Toast.makeText(getActivity(),"Internal Server Error \nPlease try again..!",Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams()
            {
                // Sent as a form-encoded POST body with a single user_id field.
                Map<String, String>  params = new HashMap<String, String>();

                params.put("user_id",user_id);

                return params;
            }

        };

        // The first attempt times out after 25,000 ms; with Volley's defaults of one retry and a
        // backoff multiplier of 1, the retry waits 25,000 + 25,000 = 50,000 ms before the error
        // listener runs.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueue queue = ((App) getActivity().getApplication()).getRequestQueue();
        queue.add(postRequest);

    }

    /**
     * Expects a JSON array of branch objects. A reply that is not an array fails in the outer try,
     * and an element missing a field fails in the inner one; both show the same snackbar.
     */
    private void ParseJSON(String response) {

        try
        {
            // Clearing first means a reload replaces earlier entries instead of appending to them.
            arrayListContactDetails.clear();

            JSONArray jsonArray = new JSONArray(response);

            try
            {
                for(int i =0; i < jsonArray.length(); i++)
                {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    HashMap<String,Object> hashMap = new HashMap<String, Object>();

                    // getString throws when a key is missing and returns numbers as text, so every
                    // stored value is a String.
                    hashMap.put("fld_branch_id",jsonObject.getString("fld_branch_id"));
                    hashMap.put("fld_branch_name",jsonObject.getString("fld_branch_name"));
                    hashMap.put("fld_branch_code",jsonObject.getString("fld_branch_code"));
                    hashMap.put("fld_address",jsonObject.getString("fld_address"));
                    hashMap.put("fld_phone_no",jsonObject.getString("fld_phone_no"));
                    hashMap.put("fld_email",jsonObject.getString("fld_email"));
                    hashMap.put("fld_mobile",jsonObject.getString("fld_mobile"));

                    arrayListContactDetails.add(hashMap);
                }

                // A new adapter is created and attached on each successful parse. It reads the
                // shared list directly, so the notify call only refreshes what setAdapter already
                // shows.
                RecyclerView_Adapter adapter = new RecyclerView_Adapter(getActivity());
                LinearLayoutManager recyclerLayoutManager = new LinearLayoutManager(getActivity());
                recyclerContactUs.setLayoutManager(recyclerLayoutManager);
                recyclerContactUs.setItemAnimator(new DefaultItemAnimator());
                recyclerContactUs.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Snackbar.make(coordinatorLayout, "Internal Server Error \nPlease try again..!", Snackbar.LENGTH_SHORT).show();
            }
        }
        catch(Exception e)
        {
            Snackbar.make(coordinatorLayout, "Internal Server Error \nPlease try again..!", Snackbar.LENGTH_SHORT).show();
        }

    }

    /**
     * Holds no copy of the data; it reads the outer fragment's list. The stored context is not
     * used for inflation, which uses the parent's context instead.
     */
    public class RecyclerView_Adapter extends RecyclerView.Adapter<RecyclerViewHolder>
    {
        private Context context;

        public RecyclerView_Adapter(Context context)
        {
            this.context = context;
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_contact_us, parent, false);
            return new RecyclerViewHolder(itemView);
        }

        /**
         * Returning the position gives each row its own view type. Because RecyclerView pools
         * holders by type, a holder is only reused for the same position.
         */
        @Override
        public int getItemViewType(int position)
        {
            return position;
        }

        @Override
        public void onBindViewHolder(final RecyclerViewHolder holder, int position)
        {
            // ParseJSON adds all seven keys before adding a map, so none of these get calls
            // returns null and toString cannot fail here.
            String main_id = arrayListContactDetails.get(position).get("fld_branch_id").toString();
            String fld_branch_name = arrayListContactDetails.get(position).get("fld_branch_name").toString();
            String fld_branch_code = arrayListContactDetails.get(position).get("fld_branch_code").toString();
            String address = arrayListContactDetails.get(position).get("fld_address").toString();
            // These are final so the click listeners below capture this row's phone number and
            // email address.
            final String fld_phone_no = arrayListContactDetails.get(position).get("fld_phone_no").toString();
            final String fld_email = arrayListContactDetails.get(position).get("fld_email").toString();
            String fld_mobile = arrayListContactDetails.get(position).get("fld_mobile").toString();

            holder.tvBranchName.setText(fld_branch_name);
            holder.tvAddress.setText(address);
            holder.tvEmail.setText(fld_email);
            holder.tvContactNo.setText(fld_phone_no);

            holder.imgSendMail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String subject = "sending contact details";
                    String message = "";

                    // ACTION_SEND with text/plain carries the address as a one-element EXTRA_EMAIL
                    // array. The chooser lets the user pick an app, and an
                    // ActivityNotFoundException from startActivity is reported with a toast.
                    Intent mailClient = new Intent(Intent.ACTION_SEND);
                    mailClient.setType("text/plain");
                    mailClient.putExtra(Intent.EXTRA_EMAIL, new String[]{fld_email});
                    mailClient.putExtra(Intent.EXTRA_SUBJECT,subject);
                    mailClient.putExtra(Intent.EXTRA_TEXT,message);
                    try {
                        startActivity(Intent.createChooser(mailClient, "Send mail..."));
                    }
                    catch (ActivityNotFoundException e)
                    {
                        Toast.makeText(getActivity(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                    }

                }
            });

            holder.imgCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // ACTION_CALL dials the tel: URI at once and needs the CALL_PHONE runtime
                        // permission.
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + fld_phone_no));
                        // The request is sent through the activity with code 1, so the activity,
                        // not this fragment, receives the result.
                        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            // Without the call permission the click asks for it, and the next one calls
                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, 1);
                            return;
                        }

                        startActivity(intent);
                    } catch (Exception e) {
                        // Any exception from building or starting the call is only logged under
                        // the tag Error; the click has no other effect.
                        Log.w("Error", e);
                    }


                }
            });

        }

        @Override
        public int getItemCount()
        {
            // Yields 0 if the list is null; as it stands the list is created with the fragment and
            // never reassigned.
            return (arrayListContactDetails != null) ? arrayListContactDetails.size() : 0;
        }
    }

    /**
     * Finds the row's six views once, when the holder is created, so binding only sets text and
     * listeners.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder
    {
        TextView tvBranchName,tvAddress,tvEmail,tvContactNo;
        View view;

        ImageView imgSendMail,imgCall;

        public RecyclerViewHolder(View itemView)
        {
            super(itemView);

            tvBranchName = (TextView) itemView.findViewById(R.id.tvBranchName);
            tvAddress = (TextView) itemView.findViewById(R.id.tvAddress);
            tvEmail = (TextView) itemView.findViewById(R.id.tvEmail);
            imgSendMail = (ImageView) itemView.findViewById(R.id.imgSendMail);
            tvContactNo = (TextView) itemView.findViewById(R.id.tvContactNo);
            imgCall = (ImageView) itemView.findViewById(R.id.imgCall);

            this.view = itemView;
        }
    }

}
