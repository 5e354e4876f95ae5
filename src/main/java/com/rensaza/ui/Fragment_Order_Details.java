/*
 * Shows the line items of one order. The order's summary values arrive as fragment arguments and
 * the user id comes from shared preferences; if a connection is available, both the user id and
 * the order id are posted to the server through Volley. The response JSON array is parsed into a
 * list of maps that the inner adapter reads by position to fill each row. Summary totals are
 * written to the text views only when that array is non-empty. A non-cancelable progress dialog
 * covers the request and is dismissed in both the success and the error listener.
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

public class Fragment_Order_Details extends Fragment {

    //Layout
    private View myview;
    private RecyclerView recyclerView;
    private CoordinatorLayout coordinatorLayout;
    private TextView tv_total_amount, tv_delivery_charges, tv_total_qty, tv_total_weight;
    //Dialog
    private ProgressDialog dialog;
    //Custom class
    private Class_Global class_global;
    private Class_ConnectionDetector cd;
    //Array list
    ArrayList<HashMap<String, Object>> MyArrList_Order_Details = new ArrayList<>();

    private String status, selected_material_id = "", selected_material_qty = "", selected_material_amount = "";
    private String user_id, user_email, user_mobile;
    /**
     * Stays "0" and is sent as order_id only when no arguments bundle is set; a bundle without
     * this key replaces it with null.
     */
    private String fld_order_id = "0";
    /**
     * The "0" defaults are what the summary views show when the fragment is created without
     * arguments.
     */
    private String fld_order_no, fld_total_qty = "0", fld_total_amount = "0", fld_del_charges = "0", fld_order_date = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        myview = inflater.inflate(R.layout.xml_view_order, container, false);
        cd = new Class_ConnectionDetector(getActivity());
        class_global = new Class_Global(getActivity());
        // Replaces the current thread's StrictMode policy with one that permits every operation,
        // so nothing on this thread is flagged from here on.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        //Get shared preferences data
        SharedPreferences preferences = getActivity().getSharedPreferences("rensaza_preferences", Context.MODE_PRIVATE);
        // An empty string is stored when no user is saved, and that empty value is posted as
        // user_id.
        user_id = preferences.getString("user_id", "");
        user_email = preferences.getString("user_email", "");
        user_mobile = preferences.getString("user_mobile", "");


        // The listing fragment's row click fills these keys; each getString overwrites the field
        // defaults, including with null when a key is absent.
        Bundle b = getArguments();
        if (b != null) {

            fld_order_id = b.getString("fld_order_id");

            fld_order_no = b.getString("fld_order_no");

            fld_order_date = b.getString("fld_order_date");

            fld_total_qty = b.getString("fld_total_qty");

            fld_total_amount = b.getString("fld_total_amount");

            fld_del_charges = b.getString("fld_del_charges");
        }
        // Must run after myview is inflated, because init looks up every child view from it.
        init();
        return myview;
    }

    /**
     * The view lookups come before the request so that ParseJSON and the snackbars find non-null
     * views when the response arrives.
     */
    private void init() {
        recyclerView = (RecyclerView) myview.findViewById(R.id.recycler_view_order);
        coordinatorLayout = (CoordinatorLayout) myview.findViewById(R.id.coordinatorLayout);
        tv_total_amount = (TextView) myview.findViewById(R.id.tv_total_order_amount);
        tv_delivery_charges = (TextView) myview.findViewById(R.id.tv_delivery_charges);
        tv_total_qty = (TextView) myview.findViewById(R.id.tv_total_order_qty);
        tv_total_weight = (TextView) myview.findViewById(R.id.tv_total_order_weight);
        // call order details from server
        if (cd.isConnectingToInternet()) {
            get_order_details();
        } else {
            Snackbar.make(coordinatorLayout, "No Internet Connection..!", Snackbar.LENGTH_LONG).show();
        }
    }

    //Function call for api get order details
    private void get_order_details() {
        // Showing progress dialog
        dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        // The dialog cannot be dismissed by the user, so it stays up until one of the two Volley
        // listeners closes it.
        dialog.setCancelable(false);
        dialog.show();

        // Creating volley request obj
        StringRequest request = new StringRequest(Request.Method.POST, "https://shop.example/dbcapp/mobile_app/get_order_details",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissing before parsing closes the dialog regardless of what ParseJSON
                        // then does with the body.
                        dialog.dismiss();
                        ParseJSON(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                // The response can arrive after the fragment is detached, when getActivity returns
                // null and no Toast can be built.
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Internal Server Error \nPlease try again..!", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the form body, so user_id and fld_order_id
                // must already be set by onCreateView.
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", user_id);
                params.put("order_id", fld_order_id);
                return params;
            }
        };
        // Each attempt times out after 25 seconds, e.g. 25 * 1000 = 25000 ms, with Volley's
        // default retry count and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(25 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The queue is shared through the application object, so the application class must be App
        // for this cast to succeed.
        RequestQueue requestQueue = ((App) getActivity().getApplication()).getRequestQueue();
        requestQueue.add(request);
    }

    //function call to parse json data
    private void ParseJSON(String response) {
        try {
            // Clearing first keeps a second response from appending duplicate rows to the list the
            // adapter reads.
            MyArrList_Order_Details.clear();
            JSONArray jsonarray = new JSONArray(response);
            // An empty array shows a snackbar and leaves the totals and the list unset.
            if (jsonarray.length() > 0) {
                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject jsonObject = jsonarray.getJSONObject(i);
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    // getString throws when a key is missing; the catch below then shows the error
                    // snackbar, and the rows parsed so far stay in the list without an adapter.
                    map.put("fld_rate", jsonObject.getString("fld_rate"));
                    map.put("fld_total_amt", jsonObject.getString("fld_total_amt"));
                    map.put("fld_qty", jsonObject.getString("fld_qty"));
                    map.put("fld_product_name", jsonObject.getString("fld_product_name"));
                    MyArrList_Order_Details.add(map);
                }
                // Totals come from the arguments bundle, not from summing the parsed items.
                tv_total_amount.setText(fld_total_amount);
                tv_delivery_charges.setText(fld_del_charges);
                tv_total_qty.setText(fld_total_qty);
                // The adapter holds no copy of the data; it reads MyArrList_Order_Details of the
                // enclosing fragment on every call.
                RecyclerView_Adapter adapter = new RecyclerView_Adapter(getActivity());
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                Snackbar.make(coordinatorLayout, "No Materials Available..!", Snackbar.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Catches malformed JSON, missing keys and any other failure while parsing or binding
            // the views.
            Snackbar.make(coordinatorLayout, "Internal Server Error \nPlease try again..!", Snackbar.LENGTH_LONG).show();
        }
    }

    //Class to hold the recycler view items
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView tv_material_name, tv_material_amount, tv_quantity;
        View view;

        /**
         * Child views are looked up once per inflated row and then reused on every bind.
         */
        public RecyclerViewHolder(View itemView) {
            super(itemView);
            tv_material_name = (TextView) itemView.findViewById(R.id.tv_material_name);
            tv_material_amount = (TextView) itemView.findViewById(R.id.tv_amount);
            tv_quantity = (TextView) itemView.findViewById(R.id.tv_qty);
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
            // All three values were stored as strings by ParseJSON, so toString returns them
            // unchanged.
            String name = MyArrList_Order_Details.get(position).get("fld_product_name").toString();
            String amount = MyArrList_Order_Details.get(position).get("fld_total_amt").toString();
            String qty = MyArrList_Order_Details.get(position).get("fld_qty").toString();

            //Background of items in recycler view
            if (position % 2 != 0) {
                holder.view.setBackgroundColor(context.getResources().getColor(R.color.colorRowBackground));
            }
            holder.tv_material_name.setText(name);
            holder.tv_quantity.setText(qty);
            holder.tv_material_amount.setText(amount);
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View group = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.list_item_view_order, viewGroup, false);
            RecyclerViewHolder holder = new RecyclerViewHolder(group);
            return holder;
        }

        @Override
        public int getItemViewType(int position) {
            // Every position reports its own view type, so RecyclerView only hands a recycled
            // holder back to the same position.
            return position;
        }
    }
}
