/*
 * Shows the shopping cart held in the local TBL_CART_MASTER table as a RecyclerView list and sums
 * its line amounts and quantities into total, delivery charge and grand total views. On creation
 * the fragment reads user_id from shared preferences. init then binds the views, posts user_id to
 * fetch the delivery charge when a connection exists, and builds the list through get_products.
 * The fields fld_del_charges, total_amount and grand_total are shared by the network callback,
 * get_products and each row's quantity watcher, so whichever of them runs last sets the displayed
 * totals. Plus and minus only change a row's quantity text, and a debounced watcher then writes
 * the quantity to the table and recomputes the totals off the UI thread.
 */
package com.rensaza.ui;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.rensaza.greendao.TBL_CART_MASTER;
import com.rensaza.greendao.TBL_CART_MASTERDao;
import com.rensaza.utility.App;
import com.rensaza.utility.Class_ConnectionDetector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class Fragment_Cart extends Fragment {

    ArrayList<String> Arrylist_Delivery_charges;
    /**
     * Delivery charge kept as text. It starts at "0.00", so totals computed before the server
     * answers add nothing, and it is replaced only by a response that parses as a double.
     */
    String fld_del_charges = "0.00";
    /**
     * Shared running sums. get_products and the delivery callback reset total_amount before
     * summing. grand_total is recomputed only when the table has rows, so with an empty cart it
     * keeps its last value.
     */
    double total_amount = 0.00, grand_total = 0.00;

    private Class_ConnectionDetector cd;
    private CoordinatorLayout coordinatorLayout;
    private RecyclerView recyclerView;
    private View myview;
    private Class_Global class_global;
    private ProgressDialog dialog;
    private TableRow tr_confirm_order, tr_add_more_products;
    private TextView tv_total_amount, tv_delivery_charges, tv_grand_amount, tv_total_qty, tv_count;
    /**
     * Obtained from the application's DaoSession. Rows are loaded and deleted by product id, which
     * serves as the key.
     */
    TBL_CART_MASTERDao tbl_cart_masterDao;
    /**
     * user_id falls back to an empty string when none is stored, and is sent as the only POST
     * parameter of the delivery request.
     */
    private String status, user_id;

    LinearLayout ll_empty_layout, ll_cart;
    Button btn_empty_layout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        myview = inflater.inflate(R.layout.xml_cart, container, false);

        cd = new Class_ConnectionDetector(getActivity());
        class_global = new Class_Global(getActivity());
        tbl_cart_masterDao = ((App) getActivity().getApplication()).getDaoSession().getTBL_CART_MASTERDao();
        // With permitAll, StrictMode reports nothing for disk or network work on this thread,
        // which covers the synchronous table reads made here and in the click handlers.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        SharedPreferences pref = getActivity().getSharedPreferences("rensaza_preferences", Context.MODE_PRIVATE);
        user_id = pref.getString("user_id", "");

        // init must run after myview, the DAO and user_id are set, since it reads all three.
        init();

        return myview;
    }

    private void init() {

        recyclerView = (RecyclerView) myview.findViewById(R.id.recycler_cart);
        coordinatorLayout = (CoordinatorLayout) myview.findViewById(R.id.coordinatorLayout);
        tr_confirm_order = (TableRow) myview.findViewById(R.id.tr_confirm_order);
        tr_add_more_products = (TableRow) myview.findViewById(R.id.tr_add_more_products);
        tv_total_amount = (TextView) myview.findViewById(R.id.tv_total_amount);
        tv_delivery_charges = (TextView) myview.findViewById(R.id.tv_delivery_charges);
        tv_grand_amount = (TextView) myview.findViewById(R.id.tv_grand_amount);
        tv_total_qty = (TextView) myview.findViewById(R.id.tv_total_qty);
        // The badge is looked up in the host activity rather than in this fragment's layout, and
        // get_products shows or hides it according to the row count.
        tv_count = (TextView) getActivity().findViewById(R.id.tv_count);

        ll_empty_layout = (LinearLayout) myview.findViewById(R.id.ll_empty_layout);
        ll_cart = (LinearLayout) myview.findViewById(R.id.ll_cart);
        btn_empty_layout = (Button) myview.findViewById(R.id.btn_empty_layout);

        // Offline, no charge is fetched, fld_del_charges stays "0.00" and the grand total equals
        // the item total.
        if (cd.isConnectingToInternet()) {
            get_delivery_charges_details();
        }

        // Runs synchronously before the network reply arrives. The reply later overwrites the
        // totals with the fetched charge added.
        get_products();

        btn_empty_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both this button and the add-more row open Act_Home and finish the host
                // activity, so back navigation does not return to the cart.
                Intent i = new Intent(getActivity(), Act_Home.class);
                startActivity(i);
                getActivity().finish();
            }
        });

        tr_add_more_products.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), Act_Home.class);
                startActivity(i);
                getActivity().finish();
            }
        });

        tr_confirm_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Fragment_Select_Address fragment = null;
                try {
                    // Counts rows in the table, not in the adapter's list, so deletions made since
                    // the list was built are reflected.
                    int size = tbl_cart_masterDao.loadAll().size();
                    if (size > 0) {
                        fragment = new Fragment_Select_Address();
                        // Replaces the content of coordinatorLayout and adds the change to the
                        // back stack, so pressing back returns to the cart.
                        getActivity().getFragmentManager().beginTransaction().replace(R.id.coordinatorLayout, fragment).addToBackStack(null).commit();
                    } else {
                        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                                .setMessage("No product selected")
                                .setCancelable(false)
                                .setPositiveButton("Ok", null).show();
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Shows a non-cancelable progress dialog, then POSTs user_id and expects the body to be a
     * plain number. On success it recomputes the item total from the table, shows the total, the
     * charge and the grand total, and stores the charge in preferences. The retry policy uses a
     * 25000 ms initial timeout with Volley's default retry count and backoff multiplier.
     */
    private void get_delivery_charges_details() {

        dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();

        StringRequest strReq = new StringRequest(Request.Method.POST, "http://shop.example/dbcapp/mobile_app/get_delivery_charges",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(final String response) {
                        dialog.dismiss();

                        try {
                            // A null or blank body changes nothing, and the dialog has already
                            // been dismissed.
                            if (response != null && response.trim().length() > 0) {

                                List<TBL_CART_MASTER> tbl_products = null;
                                // Reset so the sum below starts from zero rather than adding to
                                // the total left by get_products.
                                total_amount = 0.00;
                                // A response that is not a number throws here, before it can
                                // replace the charge that every total is computed with.
                                Double.parseDouble(response);
                                fld_del_charges = response;

                                tbl_products = tbl_cart_masterDao.loadAll();
                                int size = tbl_products.size();
                                if (size > 0) {
                                    for (int i = 0; i < size; i++) {
                                        TBL_CART_MASTER order_master = tbl_products.get(i);
                                        total_amount = total_amount + order_master.getFLD_PRODUCT_TOTAL_AMOUNT();
                                    }

                                    // Example: rows of 120.5 and 80 with a response of "30" give a
                                    // total of 200.5 and a grand total of 230.5. With no rows,
                                    // grand_total keeps its previous value.
                                    grand_total = total_amount + Double.parseDouble(fld_del_charges);
                                }

                                tv_total_amount.setText(total_amount + " Rs./-");
                                // The parsed double is shown, so a response of "30" displays as
                                // 30.0.
                                tv_delivery_charges.setText(Double.parseDouble(fld_del_charges) + " Rs./-");
                                tv_grand_amount.setText(String.valueOf(grand_total) + " Rs./-");

                                SharedPreferences.Editor editor = getActivity().getSharedPreferences("rensaza_preferences", Context.MODE_PRIVATE).edit();
                                // Stored as a float under deliveryCharges in the same preferences
                                // file that holds user_id.
                                editor.putFloat("deliveryCharges", Float.parseFloat(fld_del_charges));
                                editor.commit();

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A body that is not a number, or any failure while updating the
                            // views, ends here with only a toast.
                            Toast.makeText(getActivity(), "Internal Server Error \nPlease try again..!", Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The error path also dismisses the dialog. The toast is shown only while the
                // fragment is still attached to an activity.
                dialog.dismiss();
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Internal Server Error \nPlease try again..!", Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // For a POST StringRequest, Volley form-encodes these parameters into the request
                // body.
                params.put("user_id", user_id);
                return params;
            }
        };

        strReq.setRetryPolicy(new DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Uses the application's single request queue, so the request is not tied to this
        // fragment's lifetime.
        RequestQueue requestQueue = ((App) getActivity().getApplication()).getRequestQueue();
        requestQueue.add(strReq);
    }

    /**
     * Reloads every cart row, switches between the empty layout and the cart layout, and updates
     * the badge. It then sums amounts and quantities, adds the current delivery charge and
     * installs a new adapter. It runs at start, after a confirmed delete, and on the UI thread
     * after the quantity watcher removes a row.
     */
    private void get_products() {

        List<TBL_CART_MASTER> tbl_products = null;
        total_amount = 0.00;

        int total_qty = 0;
        try {

            tbl_products = tbl_cart_masterDao.loadAll();
            int size = tbl_products.size();
            if (size > 0) {
                tv_count.setVisibility(View.VISIBLE);
                tv_count.setText(String.valueOf(size));

                ll_empty_layout.setVisibility(View.GONE);
                ll_cart.setVisibility(View.VISIBLE);
            } else {
                tv_count.setVisibility(View.GONE);
                tv_count.setText("0");

                ll_empty_layout.setVisibility(View.VISIBLE);
                ll_cart.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            // If loading fails, a snackbar is shown and the method returns before any total or the
            // list is changed.
            Snackbar.make(coordinatorLayout, "Internal Server Error \nPlease try again..!", Snackbar.LENGTH_LONG).show();
            return;
        }

        try {

            // A failure on one row stops the summation, but the partial totals are still displayed
            // below.
            try {
                for (TBL_CART_MASTER order_master : tbl_products) {
                    total_amount = total_amount + order_master.getFLD_PRODUCT_TOTAL_AMOUNT();
                    total_qty = total_qty + order_master.getFLD_PRODUCT_TOTAL_QUANTITY();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            tv_total_amount.setText(String.valueOf(total_amount) + " Rs./-");

            // Example: before the server replies, items worth 200.5 plus "0.00" give a grand total
            // of 200.5.
            grand_total = total_amount + Double.parseDouble(fld_del_charges);
            tv_grand_amount.setText(String.valueOf(grand_total) + " Rs./-");

            tv_total_qty.setText(String.valueOf(total_qty));

            // A fresh adapter over the reloaded list is built each call, so rows are rebound with
            // current table data after a delete.
            RecyclerView_Adapter adapter = new RecyclerView_Adapter(getActivity(), tbl_products);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            Snackbar.make(coordinatorLayout, "Internal Server Error \nPlease try again..!", Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Caches each row's child views. The root view is kept so the adapter can color alternate
     * rows.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {

        ImageView img_plus, img_minus, img_delete;

        TextView tv_product_name, tv_product_rate_weight, tv_product_total_amount, tv_qty;

        View view;

        public RecyclerViewHolder(View view) {
            super(view);

            tv_product_name = (TextView) view.findViewById(R.id.tv_product_name);
            tv_product_rate_weight = (TextView) view.findViewById(R.id.tv_product_rate_weight);
            tv_product_total_amount = (TextView) view.findViewById(R.id.tv_product_total_amount);
            tv_qty = (TextView) view.findViewById(R.id.tv_qty);

            img_plus = (ImageView) view.findViewById(R.id.img_plus);
            img_minus = (ImageView) view.findViewById(R.id.img_minus);
            img_delete = (ImageView) view.findViewById(R.id.img_delete);

            this.view = view;
        }
    }

    /**
     * Holds the list it was given and never reloads it. Quantity edits update the table but not
     * these objects, and only get_products replaces the list.
     */
    public class RecyclerView_Adapter extends RecyclerView.Adapter<RecyclerViewHolder> {
        List<TBL_CART_MASTER> order_master;
        private Context context;

        public RecyclerView_Adapter(Context context, List<TBL_CART_MASTER> order_master) {
            this.context = context;
            this.order_master = order_master;
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_cart, parent, false);

            RecyclerViewHolder recyclerHolder = new RecyclerViewHolder(itemView);
            return recyclerHolder;
        }

        @Override
        public void onBindViewHolder(final RecyclerViewHolder recyclerViewHolder, int i) {

            // Only odd positions are colored. Because each position has its own view type, a
            // holder colored here is never reused for an even row.
            if (i % 2 != 0) {
                recyclerViewHolder.view.setBackgroundColor(context.getResources().getColor(R.color.colorRowBackground));
            }

            // These finals are captured by the listeners below, which bind each row's handlers to
            // this product's id and rate.
            final String fld_product_id = order_master.get(i).getFLD_PRODUCT_ID();
            final String fld_product_name = order_master.get(i).getFLD_PRODUCT_NAME();
            final String fld_rate = order_master.get(i).getFLD_RATE() + "";
            String fld_rate_unit = order_master.get(i).getFLD_WEIGHT_UNIT();
            String fld_quantity = order_master.get(i).getFLD_PRODUCT_TOTAL_QUANTITY() + "";
            String fld_product_weight = order_master.get(i).getFLD_PRODUCT_TOTAL_WEIGHT() + "";
            final String fld_product_amount = order_master.get(i).getFLD_PRODUCT_TOTAL_AMOUNT() + "";

            recyclerViewHolder.tv_qty.setText(fld_quantity);
            recyclerViewHolder.tv_product_name.setText(fld_product_name);
            recyclerViewHolder.tv_product_total_amount.setText(fld_product_amount + " Rs./-");
            recyclerViewHolder.tv_product_rate_weight.setText("Rs. " + fld_rate + "(" + fld_rate_unit + ")");

            recyclerViewHolder.img_plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Increments the shown quantity. Setting the text fires the watcher, which
                    // saves the new value. Text that is not a number is reset to "1".
                    String fld_quantity = recyclerViewHolder.tv_qty.getText().toString().trim();
                    try {
                        int qty = Integer.parseInt(fld_quantity) + 1;
                        recyclerViewHolder.tv_qty.setText(String.valueOf(qty));

                    } catch (Exception e) {
                        e.printStackTrace();
                        recyclerViewHolder.tv_qty.setText("1");
                    }
                }
            });

            recyclerViewHolder.img_minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String fld_quantity = recyclerViewHolder.tv_qty.getText().toString().trim();
                    try {
                        int qty = Integer.parseInt(fld_quantity);
                        // The minus button never lowers a quantity below 1, so removing an item
                        // through the buttons goes through the delete icon.
                        if (qty <= 1) {
                            return;
                        }
                        qty = qty - 1;
                        recyclerViewHolder.tv_qty.setText(String.valueOf(qty));

                    } catch (Exception e) {
                        e.printStackTrace();
                        recyclerViewHolder.tv_qty.setText("1");
                    }
                }
            });

            // Debounces quantity edits, then saves the item and refreshes the totals
            recyclerViewHolder.tv_qty.addTextChangedListener(new TextWatcher() {
                // One timer per watcher with a 500 ms delay. Each text change cancels the pending
                // timer, so only the last change in a burst is saved.
                private Timer timer;
                private final long DELAY = 500;

                @Override
                public void onTextChanged(final CharSequence s, int start, int before, int count) {

                    try {
                        if (timer != null) {
                            timer.cancel();
                        }
                        // Example: two taps on plus 200 ms apart cancel the first timer, so a
                        // single save runs 500 ms after the second tap.
                        final Timer current = timer = new Timer();
                        current.schedule(new TimerTask() {
                            @Override
                            public void run() {

                                // This timer runs only this task, so its thread ends after it.
                                current.cancel();
                                // Runs on the timer's own thread, not the UI thread. An empty
                                // quantity text is treated as 1.
                                String fld_total_qty = recyclerViewHolder.tv_qty.getText().toString().trim();
                                if (fld_total_qty.trim().length() == 0) {
                                    fld_total_qty = "1";
                                }

                                // This local hides the field of the same name, so the shared
                                // total_amount field is left unchanged by this path.
                                double total_amount = 0.00;

                                try {
                                    // Text that does not parse as an integer falls to the outer
                                    // catch, and nothing is saved.
                                    final int int_qty = Integer.parseInt(fld_total_qty);
                                    final double double_rate;

                                    double_rate = Double.parseDouble(fld_rate);

                                    try {

                                        if (int_qty <= 0) {

                                            tbl_cart_masterDao.deleteByKey(fld_product_id);
                                            // The list and the badge are rebuilt from the table,
                                            // as the delete button does.
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    get_products();
                                                }
                                            });
                                        } else {
                                            // The row may already have been deleted. In that case
                                            // the update is skipped, but the row's amount text is
                                            // still set.
                                            TBL_CART_MASTER tbl_product = tbl_cart_masterDao.load(fld_product_id);

                                            if (tbl_product != null) {
                                                tbl_product.setFLD_PRODUCT_TOTAL_QUANTITY(int_qty);
                                                // The amount is rounded to two decimals. Example:
                                                // quantity 3 at a rate of 12.345 gives 37.035, ×100
                                                // = 3703.5, which rounds to 3704, or 37.04.
                                                tbl_product.setFLD_PRODUCT_TOTAL_AMOUNT(Math.round(int_qty * double_rate * 100.0) / 100.0);
                                                tbl_cart_masterDao.update(tbl_product);
                                            }
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    recyclerViewHolder.tv_product_total_amount.setText((Math.round(int_qty * double_rate * 100.0) / 100.0 + " Rs./-"));
                                                }
                                            });
                                        }

                                        // Totals are rebuilt from the whole table, so other rows'
                                        // saved quantities are included.
                                        List<TBL_CART_MASTER> tbl_products = tbl_cart_masterDao.loadAll();
                                        int size = tbl_products.size();
                                        int total_qty = 0;
                                        if (size > 0) {
                                            for (int i = 0; i < size; i++) {
                                                TBL_CART_MASTER order_master = tbl_products.get(i);
                                                total_amount = total_amount + order_master.getFLD_PRODUCT_TOTAL_AMOUNT();
                                                total_qty = total_qty + order_master.getFLD_PRODUCT_TOTAL_QUANTITY();
                                            }

                                            // Set on the timer thread and read by the UI runnable
                                            // below. It is not updated when the table is empty.
                                            grand_total = Double.parseDouble(fld_del_charges) + total_amount;
                                        }

                                        // The item total is rounded to two decimals, as each
                                        // line's amount is.
                                        final double total = Math.round(total_amount * 100.0) / 100.0;
                                        final int final_total_qty = total_qty;
                                        // Views may only be changed on the UI thread, so the
                                        // computed values are posted there.
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                tv_grand_amount.setText(String.valueOf(grand_total) + " Rs./-");
                                                tv_total_amount.setText(String.valueOf(total) + " Rs./-");
                                                tv_total_qty.setText(String.valueOf(final_total_qty));
                                            }
                                        });
                                    } catch (Exception e) {
                                        try {
                                            e.printStackTrace();
                                        } catch (Exception ee) {
                                            ee.printStackTrace();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, DELAY);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // Asks for confirmation first. Yes deletes the row by product id and calls
            // get_products from the dialog's click handler on the UI thread, which rebuilds the
            // list, the totals and the badge. No does nothing.
            recyclerViewHolder.img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new android.app.AlertDialog.Builder(getActivity())
                            .setMessage("Are you sure you want to delete?")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    try {
                                        tbl_cart_masterDao.deleteByKey(fld_product_id);
                                        get_products();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    }).show();
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list shows no rows.
            return (null != order_master ? order_master.size() : 0);
        }

        @Override
        public int getItemViewType(int position) {
            // Giving every position its own view type makes RecyclerView reuse a holder only for
            // the same position, so a holder's background and quantity watchers stay tied to one
            // product.
            return position;
        }
    }
}
