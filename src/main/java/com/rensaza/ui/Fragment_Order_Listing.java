/*
 * Lists the logged-in user's orders. The user id from shared preferences is posted to the order
 * history endpoint, and the returned JSON array is parsed into one map per order. The inner
 * adapter binds each map to a row showing the order number, the date and the amount. Tapping a
 * row's image packs all six fields of that order into a Bundle. The fragment inside the activity's
 * coordinatorLayout container is then replaced with Fragment_Order_Details, which reads the same
 * keys. The transaction is added to the back stack, so pressing back recreates this view and
 * fetches the history again.
 */
package com.rensaza.ui;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.rensaza.Class_Global;
import com.rensaza.R;
import com.rensaza.utility.App;
import com.rensaza.utility.Class_ConnectionDetector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_Order_Listing extends Fragment {

    //Layout
    private View myview;
    private RecyclerView recyclerView;
    private CoordinatorLayout coordinatorLayout;
    //Dialog
    private ProgressDialog dialog;
    //Custom class
    private Class_Global class_global;
    private Class_ConnectionDetector cd;
    //Array list
    ArrayList<HashMap<String, Object>> MyArrList_Order_Details = new ArrayList<>();

    private String status;
    private String user_id, user_email, user_mobile;
    /**
     * Matches a local part of letters, digits, underscore, hyphen and plus in dot-separated
     * segments, then "@", domain labels, and a final label of two or more letters.
     */
    private String regEx = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        myview = inflater.inflate(R.layout.xml_order_listing, container, false);
        cd = new Class_ConnectionDetector(getActivity());
        class_global = new Class_Global(getActivity());
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        // From here on, this thread's StrictMode policy permits every operation, so none is
        // flagged.
        StrictMode.setThreadPolicy(policy);
        //Get shared preferences data
        SharedPreferences preferences = getActivity().getSharedPreferences("rensaza_preferences", Context.MODE_PRIVATE);
        // Missing preferences give empty strings, and the empty user_id is still posted to the
        // server.
        user_id = preferences.getString("user_id", "");
        user_email = preferences.getString("user_email", "");
        user_mobile = preferences.getString("user_mobile", "");

        // Called after inflation, since init finds its views inside myview.
        init();
        return myview;
    }

    private void init() {
        recyclerView = (RecyclerView) myview.findViewById(R.id.recycler_order_listing);
        coordinatorLayout = (CoordinatorLayout) myview.findViewById(R.id.coordinatorLayout);

        // call order history from server
        if (cd.isConnectingToInternet()) {
            get_order_listing();
        } else {
            Snackbar.make(coordinatorLayout, "No Internet Connection..!", Snackbar.LENGTH_LONG).show();
        }
    }

    //Function call for api get order history
    private void get_order_listing() {
        // Showing progress dialog
        dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        // The dialog blocks the user until either the response listener or the error listener
        // dismisses it.
        dialog.setCancelable(false);
        dialog.show();

        // Creating volley request obj
        StringRequest request = new StringRequest(Request.Method.POST, "https://shop.example/dbcapp/mobile_app/get_order_history",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        ParseJSON(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                // getActivity is null once the fragment is detached, and a Toast then has no
                // context to show in.
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Internal Server Error \nPlease try again..!", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Only user_id is sent, so the server returns history for whichever id was stored
                // in preferences.
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", user_id);
                return params;
            }
        };
        // Allows 25000 ms per attempt, with Volley's default retry count and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(25 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request queue is owned by the application object, which must be an App instance for
        // this cast.
        RequestQueue requestQueue = ((App) getActivity().getApplication()).getRequestQueue();
        requestQueue.add(request);
    }

    //function call to parse json data
    private void ParseJSON(String response) {
        try {
            // Emptying the list before parsing keeps each response's rows from piling onto the
            // previous ones.
            MyArrList_Order_Details.clear();
            JSONArray jsonarray = new JSONArray(response);
            if (jsonarray.length() > 0) {
                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject jsonObject = jsonarray.getJSONObject(i);
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    // getString throws on a missing key, which sends control to the catch that
                    // shows the error snackbar.
                    map.put("fld_order_id", jsonObject.getString("fld_order_id"));
                    map.put("fld_order_no", jsonObject.getString("fld_order_no"));
                    map.put("fld_order_date", jsonObject.getString("fld_order_date"));
                    map.put("fld_total_qty", jsonObject.getString("fld_total_qty"));
                    map.put("fld_total_amount", jsonObject.getString("fld_total_amount"));
                    map.put("fld_del_charges", jsonObject.getString("fld_del_charges"));
                    MyArrList_Order_Details.add(map);
                }
                // The adapter indexes straight into MyArrList_Order_Details, so the list must be
                // complete before it is attached.
                RecyclerView_Adapter adapter = new RecyclerView_Adapter(getActivity());
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                Snackbar.make(coordinatorLayout, "Order Details Not Available..!", Snackbar.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Any parse or view failure ends up here, including a body that is not a JSON array.
            Snackbar.make(coordinatorLayout, "Internal Server Error \nPlease try again..!", Snackbar.LENGTH_LONG).show();
        }
    }

    //Class to hold the recycler view items
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView tv_order_no, tv_order_date, tv_order_amount;
        ImageView img_view_order;
        View view;

        //inflate list item view
        public RecyclerViewHolder(View itemView) {
            super(itemView);
            tv_order_no = (TextView) itemView.findViewById(R.id.tv_order_no);
            tv_order_date = (TextView) itemView.findViewById(R.id.tv_order_date);
            tv_order_amount = (TextView) itemView.findViewById(R.id.tv_order_amount);
            img_view_order = (ImageView) itemView.findViewById(R.id.img_view_order);
            this.view = itemView;
        }
    }

    //Class for recycler view Adapter
    public class RecyclerView_Adapter extends RecyclerView.Adapter<RecyclerViewHolder> {
        private Context context;

        public RecyclerView_Adapter(Context c) {
            context = c;
        }

        @Override
        public int getItemCount() {
            return (null != MyArrList_Order_Details ? MyArrList_Order_Details.size() : 0);
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, final int position) {

            // These locals are final because the click listener below captures them.
            final String fld_order_id = MyArrList_Order_Details.get(position).get("fld_order_id").toString();

            final String fld_order_no = MyArrList_Order_Details.get(position).get("fld_order_no").toString();

            String fld_order_date = MyArrList_Order_Details.get(position).get("fld_order_date").toString();

            final String fld_total_qty = MyArrList_Order_Details.get(position).get("fld_total_qty").toString();

            final String fld_total_amount = MyArrList_Order_Details.get(position).get("fld_total_amount").toString();

            final String fld_del_charges = MyArrList_Order_Details.get(position).get("fld_del_charges").toString();

            //Background of items in recycler view
            if (position % 2 != 0) {
                holder.view.setBackgroundColor(context.getResources().getColor(R.color.colorRowBackground));
            }
            // Show date and time on separate lines
            try {
                // A limit of 2 splits at the first space only, so "A B C" gives "A" and "B C". A
                // value with no space gives a one-element array, arr[1] throws, and " - " is shown
                // instead.
                String arr[] = fld_order_date.split(" ", 2);
                fld_order_date = arr[0] + "\n" + arr[1];
            } catch (Exception e) {
                fld_order_date = " - ";
            }
            holder.tv_order_no.setText(fld_order_no);
            holder.tv_order_date.setText(fld_order_date);
            holder.tv_order_amount.setText(fld_total_amount);

            // A final copy is needed because fld_order_date was reassigned above; the details
            // screen receives this newline-formatted date.
            final String order_date = fld_order_date;
            holder.img_view_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // These keys must match the getString keys read in
                    // Fragment_Order_Details.onCreateView.
                    Bundle bundle = new Bundle();
                    bundle.putString("fld_order_id", fld_order_id);
                    bundle.putString("fld_order_no", fld_order_no);
                    bundle.putString("fld_order_date", order_date);
                    bundle.putString("fld_total_qty", fld_total_qty);
                    bundle.putString("fld_total_amount", fld_total_amount);
                    bundle.putString("fld_del_charges", fld_del_charges);

                    Fragment fragment = new Fragment_Order_Details();
                    fragment.setArguments(bundle);

                    // The container id is looked up in the activity's view hierarchy.
                    // addToBackStack lets back restore this listing, whose onCreateView then runs
                    // again and fetches the history once more.
                    getActivity().getFragmentManager().beginTransaction()
                            .replace(R.id.coordinatorLayout, fragment)
                            .addToBackStack(null)
                            .commit();
                }
            });
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View group = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.list_item_order_listing, viewGroup, false);
            RecyclerViewHolder holder = new RecyclerViewHolder(group);
            return holder;
        }

        @Override
        public int getItemViewType(int position) {
            // Each position is its own view type, so holders are reused only for the same
            // position.
            return position;
        }
    }
}
