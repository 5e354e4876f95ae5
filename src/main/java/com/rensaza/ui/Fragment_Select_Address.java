/*
 * Shows the signed-in user's delivery addresses, lets them pick one, and places an order for
 * everything in the local cart table. The address list comes from a Volley POST that get_address
 * sends from init; ParseJSON fills MyArrList_Address, which the inner adapter reads directly, and
 * tapping a row writes the chosen id into address_id. Confirming asks for a yes, reads the whole
 * cart through greenDAO, builds "#"-joined item strings and totals in fields, and placeOrder sends
 * those fields. A "success" reply empties the cart and replaces the screen with Fragment_Thank_You
 * after clearing the back stack.
 */
package com.rensaza.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TableRow;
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
import com.rensaza.greendao.DaoSession;
import com.rensaza.greendao.TBL_CART_MASTER;
import com.rensaza.greendao.TBL_CART_MASTERDao;
import com.rensaza.utility.App;
import com.rensaza.utility.Class_ConnectionDetector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_Select_Address extends Fragment {

    private View myview;

    private Class_ConnectionDetector cd;
    private Class_Global class_global;

    private CoordinatorLayout coordinatorLayout;

    private ProgressDialog dialog;
    private RecyclerView recyclerView;

    private TableRow tr_confirm_order, tr_add_more_address;

    //****** Address list shown in the adapter ******\\
    ArrayList<HashMap<String, Object>> MyArrList_Address = new ArrayList<HashMap<String, Object>>();

    //****** GreenDao ******\\
    DaoSession daoSession;
    TBL_CART_MASTERDao tbl_cart_masterDao;

    //**Calculation Variables**\\
    int total_qty = 0;
    double total_amount = 0.00;
    /**
     * "0" means no address chosen yet; the confirm path refuses to send an order while it still
     * holds "0".
     */
    private String address_id = "0";
    private String mobile_info = "";

    private String selected_material_id = "";
    private String selected_material_qty = "";
    private String selected_material_amount = "";
    private String selected_material_weight = "";
    private String selected_material_rate = "";

    private String status, user_id;

    /**
     * Added once to the summed cart amount; it falls back to 0.0 when the preference was never
     * stored.
     */
    private Float deliveryCharges;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myview = inflater.inflate(R.layout.xml_select_address, container, false);

        cd = new Class_ConnectionDetector(getActivity());
        class_global = new Class_Global(getActivity());
        daoSession = ((App) getActivity().getApplication()).getDaoSession();
        tbl_cart_masterDao = daoSession.getTBL_CART_MASTERDao();
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // user_id has to be loaded before init, since init may start get_address, whose request
        // parameters read it.
        SharedPreferences sp = getActivity().getSharedPreferences("rensaza_preferences", Context.MODE_PRIVATE);
        user_id = sp.getString("user_id", "");
        deliveryCharges = sp.getFloat("deliveryCharges", 0.00f);

        init();

        // mobile_info is only read when an order is sent after a tap, so setting it after init
        // still happens in time.
        mobile_info = Class_Global.getMobileInfo(getActivity());

        return myview;
    }

    private void init() {
        recyclerView = (RecyclerView) myview.findViewById(R.id.recycler_address_list);
        coordinatorLayout = (CoordinatorLayout) myview.findViewById(R.id.coordinatorLayout);
        tr_confirm_order = (TableRow) myview.findViewById(R.id.tr_confirm_order);
        tr_add_more_address = (TableRow) myview.findViewById(R.id.tr_add_more_address);

        // The address request is sent only when a connection is found; otherwise the list stays
        // empty and only a snackbar appears.
        if (cd.isConnectingToInternet()) {
            get_address();
        } else {
            Snackbar snackbar = Snackbar.make(coordinatorLayout, "No Internet Connection..!", Snackbar.LENGTH_LONG);
            snackbar.show();
        }

        //**onClick to redirect to Fragment_Add_More_Address**\\
        tr_add_more_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = new Fragment_Add_More_Address();
                getActivity().getFragmentManager().beginTransaction().replace(R.id.coordinatorLayout, fragment).addToBackStack(null).commit();
            }
        });

        //onClick to confirm the order
        tr_confirm_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //****** Reset Variables*******\\
                total_amount = 0.00;
                total_qty = 0;
                selected_material_id = selected_material_qty = selected_material_amount = selected_material_weight = selected_material_rate = "";

                try {
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
                    builder.setMessage("Are you sure you want place your order..?")
                            .setCancelable(false)
                            .setPositiveButton("Yes",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            //****** Read data from Database ******\\
                                            List<TBL_CART_MASTER> cartList = tbl_cart_masterDao.loadAll();
                                            int cartCount = cartList.size();

                                            //**Check if product selected by the user or not**\\
                                            if (cartCount > 0) {
                                                // Each field gets a "#" before every value, so two
                                                // items with ids 5 and 9 give "#5#9", with a leading
                                                // separator the receiving side must skip. Amounts of
                                                // 100.0 and 50.0 with a delivery charge of 20.0 give
                                                // a total_amount of 170.0.
                                                for (int i = 0; i < cartCount; i++) {
                                                    TBL_CART_MASTER cartItem = cartList.get(i);

                                                    selected_material_id += "#" + String.valueOf(cartItem.getFLD_PRODUCT_ID());
                                                    selected_material_qty += "#" + String.valueOf(cartItem.getFLD_PRODUCT_TOTAL_QUANTITY());
                                                    selected_material_amount += "#" + String.valueOf(cartItem.getFLD_PRODUCT_TOTAL_AMOUNT());
                                                    selected_material_weight += "#" + String.valueOf(cartItem.getFLD_PRODUCT_TOTAL_WEIGHT());
                                                    selected_material_rate += "#" + String.valueOf(cartItem.getFLD_RATE());

                                                    total_amount += cartItem.getFLD_PRODUCT_TOTAL_AMOUNT();
                                                    total_qty += cartItem.getFLD_PRODUCT_TOTAL_QUANTITY();
                                                }
                                                total_amount += deliveryCharges;
                                                // The address check comes after the loop, so the
                                                // totals are computed even when no address is
                                                // chosen; the next confirm resets them before
                                                // anything is sent.
                                                if (address_id.equals("0")) {
                                                    Snackbar snackbar = Snackbar.make(coordinatorLayout, "Please Select Address..!", Snackbar.LENGTH_LONG);
                                                    snackbar.show();
                                                } else {
                                                    //**Check if device have an active internet connection or not**\\
                                                    if (cd.isConnectingToInternet()) {
                                                        // The confirm row stays disabled until either Volley
                                                        // listener runs, so a second tap cannot queue a
                                                        // duplicate order while the first is pending.
                                                        tr_confirm_order.setEnabled(false);
                                                        placeOrder();
                                                    } else {
                                                        Snackbar snackbar = Snackbar.make(coordinatorLayout, "No Internet Connection..!", Snackbar.LENGTH_LONG);
                                                        snackbar.show();
                                                    }
                                                }
                                            } else {
                                                new AlertDialog.Builder(getActivity()).setMessage("No product selected").setCancelable(false).setPositiveButton("Ok", null).show();
                                            }
                                        }
                                    })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Shows a non-cancelable progress dialog, then posts the current totals, address, device info
     * and item strings; both the success and error listeners dismiss the dialog and enable the
     * confirm row again.
     */
    private void placeOrder() {
        dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://shop.example/dbcapp/mobile_app/place_order",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                       tr_confirm_order.setEnabled(true);
                        dialog.dismiss();
                        ParseJSON_PlaceOrder(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                         tr_confirm_order.setEnabled(true);
                        dialog.dismiss();
                        // The toast is skipped when the fragment has no activity anymore, for
                        // example after leaving the screen before the reply came.
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), "Internal Server Error \nPlease try again..!", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", user_id);
                params.put("total_qty", String.valueOf(total_qty));
                params.put("total_amount", String.valueOf(total_amount));
                params.put("address_id", address_id);
                params.put("mobile_info", mobile_info);
                params.put("selected_material_id", selected_material_id);
                params.put("selected_material_qty", selected_material_qty);
                params.put("selected_material_amount", selected_material_amount);
                params.put("selected_material_weight", selected_material_weight);
                params.put("selected_material_rate", selected_material_rate);

                return params;
            }
        };
        // 25000 ms is the first socket timeout, and Volley's default retry count and backoff
        // multiplier apply on top of it.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = ((App) getActivity().getApplication()).getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Only a "status" value of exactly "success" counts as placed; any other value, a missing key
     * or a body that is not a JSON object all end in the same error snackbar, and the cart is left
     * as it was.
     */
    private void ParseJSON_PlaceOrder(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            status = jsonObject.getString("status");
            if (status.equals("success")) {
                // Deleting the rows and clearing the session cache together means later loadAll
                // calls see an empty cart instead of cached entities.
                tbl_cart_masterDao.deleteAll();
                daoSession.clear();


                Fragment fragment = new Fragment_Thank_You();
                FragmentManager fm = getActivity().getFragmentManager();
                // Popping everything with POP_BACK_STACK_INCLUSIVE before the replace means back
                // from the thank-you screen cannot return to the cart or address screens.
                fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fm.beginTransaction().replace(R.id.coordinatorLayout, fragment).commit();
            } else {
                Snackbar snackbar = Snackbar.make(coordinatorLayout, "Internal Server Error \nPlease try again..!", Snackbar.LENGTH_LONG);
                snackbar.show();
            }
        } catch (Exception e) {
            Snackbar snackbar = Snackbar.make(coordinatorLayout, "Internal Server Error \nPlease try again..!", Snackbar.LENGTH_LONG);
            snackbar.show();
        }
    }

    /**
     * Same request pattern as placeOrder, but only user_id is sent and the reply is handed to
     * ParseJSON; the confirm row is not touched here.
     */
    private void get_address() {
        dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://shop.example/dbcapp/mobile_app/get_delivery_address",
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
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), "Internal Server Error \nPlease try again..!", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", user_id);


                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = ((App) getActivity().getApplication()).getRequestQueue();
        requestQueue.add(stringRequest);
    }

    //**ParseJSON to fill the address list**\\
    private void ParseJSON(String json) {
        try {
            MyArrList_Address.clear();
            JSONArray jsonArray = new JSONArray(json);
            if (jsonArray.length() > 0) {
                JSONObject jsonData;
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonData = jsonArray.getJSONObject(i);
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("fld_address_id", jsonData.getString("fld_address_id"));
                    map.put("fld_cust_id", jsonData.getString("fld_cust_id"));

                    map.put("fld_address_line_1", jsonData.getString("fld_address_line_1"));
                    map.put("fld_area", jsonData.getString("fld_area"));
                    map.put("fld_mobile_no", jsonData.getString("fld_mobile_no"));
                    map.put("fld_city", jsonData.getString("fld_city"));
                    map.put("fld_landmark_name", jsonData.getString("fld_landmark_name"));
                    map.put("fld_isdefault", jsonData.getString("fld_isdefault"));
                    MyArrList_Address.add(map);
                }
                // A fresh adapter starts with no row selected, so the chosen id is reset to match
                // it; otherwise an id from an earlier load could be sent without a visible choice.
                address_id ="0"; //**to make selected_address_id as 0**\\
                final RecyclerView_Adapter adapter = new RecyclerView_Adapter(getActivity());
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                Snackbar snackbar = Snackbar.make(coordinatorLayout, "No address available..!", Snackbar.LENGTH_LONG);
                snackbar.show();
            }
        } catch (Exception e) {
            Snackbar snackbar = Snackbar.make(coordinatorLayout, "Internal Server Error \nPlease try again..!", Snackbar.LENGTH_LONG);
            snackbar.show();
        }
    }

    //**Adapter class starts**\\
    public class RecyclerView_Adapter extends RecyclerView.Adapter<RecyclerViewHolder> {
        private Context context;
        /**
         * -1 matches no position, so every radio button starts unchecked until a row is tapped.
         */
        int selectedIndex = -1;

        public RecyclerView_Adapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return (MyArrList_Address != null) ? MyArrList_Address.size() : 0;
        }

        public void setSelectedIndex(int index) {
            selectedIndex = index;
        }

        @Override
        public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {

            // Only odd rows get the alternate color and even rows are never reset. getItemViewType
            // returns the position, so each holder is only reused for its own position and one
            // row's color does not spread to another.
            if (position % 2 != 0) {
                holder.view.setBackgroundColor(context.getResources().getColor(R.color.colorRowBackground));
            }
            final String fld_address_id = MyArrList_Address.get(position).get("fld_address_id").toString();


            final String fld_address_line_1 = MyArrList_Address.get(position).get("fld_address_line_1").toString();
            final String fld_area = MyArrList_Address.get(position).get("fld_area").toString();
            final String fld_mobile_no = MyArrList_Address.get(position).get("fld_mobile_no").toString();
            final String fld_city = MyArrList_Address.get(position).get("fld_city").toString();
            final String fld_landmark_name = MyArrList_Address.get(position).get("fld_landmark_name").toString();
            final String fld_isdefault = MyArrList_Address.get(position).get("fld_isdefault").toString();

            holder.tv_person_name.setVisibility(View.GONE);
            holder.tv_address1.setText(fld_address_line_1);
            holder.tv_area.setText(fld_area);
            holder.tv_contact_no.setText(fld_mobile_no);
            holder.tv_city.setText(fld_city);
            holder.tv_landmark.setText(fld_landmark_name);

            // Rebinding the selected row writes its id into address_id again, keeping the field
            // and the checked radio button in step after every full refresh.
            if (selectedIndex == position) {
                holder.rb_address.setChecked(true);
                address_id = fld_address_id;
            } else
                holder.rb_address.setChecked(false);

            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Storing the index and then redrawing all rows makes only the tapped row
                    // checked; every other row binds with setChecked(false).
                    setSelectedIndex(position);
                    address_id = fld_address_id;
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            final View itemView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.list_select_addresss, parent, false);
            final RecyclerViewHolder viewHolder = new RecyclerViewHolder(itemView);
            return viewHolder;
        }

        /**
         * Returning the position gives every row its own view type, so RecyclerView never hands
         * one row's holder to a different position.
         */
        @Override
        public int getItemViewType(final int position) {
            return position;
        }
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView tv_person_name, tv_address1, tv_area, tv_contact_no, tv_city, tv_landmark;
        RadioButton rb_address;
        View view;

        public RecyclerViewHolder(View view) {
            super(view);

            this.tv_person_name = (TextView) view.findViewById(R.id.tv_person_name);
            this.tv_address1 = (TextView) view.findViewById(R.id.tv_address1);
            this.tv_area = (TextView) view.findViewById(R.id.tv_area);
            this.tv_contact_no = (TextView) view.findViewById(R.id.tv_contact_no);
            this.tv_city = (TextView) view.findViewById(R.id.tv_city);
            this.tv_landmark = (TextView) view.findViewById(R.id.tv_landmark);
            this.rb_address = (RadioButton) view.findViewById(R.id.rb_address);

            this.view = view;
        }
    }
}
