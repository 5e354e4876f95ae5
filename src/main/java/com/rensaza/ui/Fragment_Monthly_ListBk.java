/*
 * Shows the saved monthly shopping list from the local monthly-list table as rows with quantity
 * controls, and copies that list into the cart table when the order is confirmed. onCreateView
 * gets the DAOs from the application's DaoSession, then init binds the views and calls
 * get_products. get_products rebuilds the shared MyArrList_Products from the table, fills the
 * footer totals and attaches a fresh adapter. Each row's plus, minus, typed quantity and delete
 * actions write back to the table. After each write the footer is recomputed, or the whole list is
 * rebuilt by calling get_products again.
 */
package com.rensaza.ui;

import android.app.Fragment;
import android.app.FragmentTransaction;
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
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.rensaza.Class_Global;
import com.rensaza.R;
import com.rensaza.greendao.DaoSession;
import com.rensaza.greendao.TBL_CART_MASTERDao;
import com.rensaza.greendao.TBL_MONTHLY_LIST;
import com.rensaza.greendao.TBL_MONTHLY_LISTDao;
import com.rensaza.utility.App;
import com.rensaza.utility.Class_ConnectionDetector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Fragment_Monthly_ListBk extends Fragment {
    private RecyclerView recyclerView;
    private View myview;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Backing data for the adapter, one map per table row under the keys written in get_products.
     * get_products clears and refills it, and the adapter reads it by position, so it must be
     * rebuilt before the adapter is reattached.
     */
    ArrayList<HashMap<String, Object>> MyArrList_Products = new ArrayList<HashMap<String, Object>>();
    private Class_ConnectionDetector cd;
    private TableRow tr_confirm_order, tr_add_more_products;
    private ProgressDialog dialog;
    private String user_id;
    private TextView tv_total_amount, tv_total_qty, tv_count, tv_warning;
    private Class_Global class_global;
    private String status;

    TBL_CART_MASTERDao tbl_cart_masterDao;
    TBL_MONTHLY_LISTDao tbl_monthly_listDao;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myview = inflater.inflate(R.layout.xml_monthly_list, container, false);
        cd = new Class_ConnectionDetector(getActivity());
        class_global = new Class_Global(getActivity());

        // Both DAOs come from the one session held by the App instance, so this fragment and other
        // screens work on the same tables.
        DaoSession daosession = ((App) getActivity().getApplication()).getDaoSession();

        tbl_cart_masterDao = daosession.getTBL_CART_MASTERDao();
        tbl_monthly_listDao = daosession.getTBL_MONTHLY_LISTDao();
        // Permits every operation on the main thread under StrictMode, so the DAO reads and writes
        // made from click handlers and get_products are not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        SharedPreferences preferences = getActivity().getSharedPreferences("rensaza_preferences",
                Context.MODE_PRIVATE);
        // Falls back to an empty string when no user id has been stored.
        user_id = preferences.getString("user_id", "");
        init();
        return myview;
    }

    /**
     * Finds the views and fills the list before wiring the two footer buttons. The buttons then
     * work with data that is already loaded.
     */
    private void init() {
        recyclerView = (RecyclerView) myview.findViewById(R.id.recycler_cart);
        coordinatorLayout = (CoordinatorLayout) myview.findViewById(R.id.coordinatorLayout);
        tr_confirm_order = (TableRow) myview.findViewById(R.id.tr_confirm_order);
        tr_add_more_products = (TableRow) myview.findViewById(R.id.tr_add_more_products);
        tv_total_amount = (TextView) myview.findViewById(R.id.tv_total_amount);
        tv_total_qty = (TextView) myview.findViewById(R.id.tv_total_qty);
        // Looked up in the host activity's layout, not in this fragment's inflated view, so it is
        // null if the activity has no such id.
        tv_count = (TextView) getActivity().findViewById(R.id.tv_count);
        tv_warning = (TextView) myview.findViewById(R.id.tv_warning);
        get_products();


        tr_add_more_products.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back to the home screen and finishes the current activity, so the back
                // button does not return to this list.
                startActivity(new Intent(getActivity(), Act_Home.class));
                getActivity().finish();
            }
        });

        // Confirming copies every monthly-list row into the cart table and then opens the cart
        // screen. With no rows it shows a dialog and leaves the cart untouched.
        tr_confirm_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    List<TBL_MONTHLY_LIST> entity_monthly = tbl_monthly_listDao.loadAll();

                    if (entity_monthly.size()>0){

                        for (TBL_MONTHLY_LIST tbl_monthly_list : entity_monthly){
                            // Each insert has its own try, so a row that fails to insert, for
                            // example because its key is already in the cart, is skipped and the
                            // remaining rows are still copied.
                            try {
                                tbl_cart_masterDao.insert(tbl_monthly_list);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        Fragment_Cart fragment_cart = new Fragment_Cart();

                        FragmentTransaction fragmentTransaction = getActivity().getFragmentManager().beginTransaction();
                        // Swaps the cart fragment into the view with id coordinatorLayout and adds
                        // the swap to the back stack, so back returns to this list.
                        fragmentTransaction.replace(R.id.coordinatorLayout, fragment_cart);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();

                    }else {
                        new AlertDialog.Builder(getActivity())
                                .setMessage("No product selected")
                                .setCancelable(false)
                                .setPositiveButton("Ok", null)
                                .show();
                    }
                }catch (Exception e){

                }

            }
        });
    }

    /**
     * Rebuilds the list and footer from the table. It is called on first load, after a delete and
     * when a typed zero quantity removes a row. For rows with amounts 40.5 and 25.0 and quantities
     * 2 and 1, the footer reads "65.5 Rs./-" and "3".
     */
    private void get_products() {
        try {
            // Clearing first keeps a rebuild from appending duplicates of rows that are already
            // shown.
            MyArrList_Products.clear();

            List<TBL_MONTHLY_LIST> tbl_entity_monthly = tbl_monthly_listDao.loadAll();
            double total_amount = 0.00;
            int count = 0;

            try {
                // The empty-list warning is shown only when the table has no rows, and the totals
                // then stay at 0.0 and 0.
                if (tbl_entity_monthly.size()>0){
                    tv_warning.setVisibility(View.GONE);
                }else{
                    tv_warning.setVisibility(View.VISIBLE);
                }
                for (TBL_MONTHLY_LIST tbl_monthly_list_data : tbl_entity_monthly) {
                    HashMap<String, Object> map = new HashMap<String, Object>();

                    map.put("fld_product_id", tbl_monthly_list_data.getFLD_PRODUCT_ID());
                    map.put("fld_product_name", tbl_monthly_list_data.getFLD_PRODUCT_NAME());
                    map.put("fld_rate", tbl_monthly_list_data.getFLD_RATE());
                    // The row's weight-unit value is stored under "fld_weight", and no "fld_unit"
                    // key is written.
                    map.put("fld_weight", tbl_monthly_list_data.getFLD_WEIGHT_UNIT());
                    map.put("fld_qty", tbl_monthly_list_data.getFLD_PRODUCT_TOTAL_QUANTITY());
                    map.put("fld_total_weight", tbl_monthly_list_data.getFLD_PRODUCT_TOTAL_WEIGHT());
                    map.put("fld_total_amount", tbl_monthly_list_data.getFLD_PRODUCT_TOTAL_AMOUNT());

                    MyArrList_Products.add(map);

                    total_amount += tbl_monthly_list_data.getFLD_PRODUCT_TOTAL_AMOUNT();
                    count += tbl_monthly_list_data.getFLD_PRODUCT_TOTAL_QUANTITY();
                }
            }catch (Exception e){
                e.printStackTrace();
            }


            tv_total_amount.setText(String.valueOf(total_amount) + " Rs./-");
            tv_total_qty.setText(String.valueOf(count));


            // A new adapter is attached on every rebuild, so each row is bound again from the
            // refreshed MyArrList_Products.
            RecyclerView_Adapter adapter = new RecyclerView_Adapter(getActivity());
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            // Any failure while loading or binding shows this message in place of the list update.
            Snackbar snackbar = Snackbar.make(coordinatorLayout, "Internal Server Error \nPlease try again..!",
                    Snackbar.LENGTH_LONG);
            snackbar.show();
        }
    }

    /**
     * Inner class, so it reads MyArrList_Products and the DAOs of the enclosing fragment directly.
     * Its edits go straight to the table rather than into the row maps.
     */
    public class RecyclerView_Adapter extends RecyclerView.Adapter<RecyclerViewHolder> {
        private Context context;

        public RecyclerView_Adapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return (MyArrList_Products != null) ? MyArrList_Products.size() : 0;
        }

        @Override
        public void onBindViewHolder(final RecyclerViewHolder holder, int position) {
            // Only odd positions get the alternate colour. Because every position has its own view
            // type, an even row never receives a holder that was tinted for an odd one.
            if (position % 2 != 0) {
                holder.view.setBackgroundColor(context.getResources().getColor(R.color.colorRowBackground));
            }

            // The id is final because the listeners below use it as the table key when they load,
            // update or delete this row.
            final String fld_product_id = MyArrList_Products.get(position).get("fld_product_id").toString();
            String fld_product_name = MyArrList_Products.get(position).get("fld_product_name").toString();
            final String fld_rate = MyArrList_Products.get(position).get("fld_rate").toString();
            // the unit is not stored in the row map, so it may be missing
            Object unit = MyArrList_Products.get(position).get("fld_unit");
            String fld_unit = unit != null ? unit.toString() : "";
            final String fld_weight = MyArrList_Products.get(position).get("fld_weight").toString();
            String fld_qty = MyArrList_Products.get(position).get("fld_qty").toString();
            MyArrList_Products.get(position).get("fld_total_weight").toString();
            String fld_total_amount = MyArrList_Products.get(position).get("fld_total_amount").toString();

            holder.tv_qty.setText(fld_qty);
            holder.tv_product_name.setText(fld_product_name);
            holder.tv_product_total_amount.setText(fld_total_amount + " Rs./-");
            // Produces text such as "Rs. 12.5(500 g)", or the same with a trailing space when the
            // unit is empty.
            holder.tv_product_rate_weight.setText("Rs. " + fld_rate + "(" + fld_weight + " " + fld_unit + ")");

            // Plus only changes the quantity text. The text watcher below then saves it. Text that
            // does not parse as an integer is reset to "1".
            holder.img_plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String qty = holder.tv_qty.getText().toString().trim();
                    try {
                        int int_qty = Integer.parseInt(qty);
                        int_qty = int_qty + 1;

                        holder.tv_qty.setText(String.valueOf(int_qty));
                    } catch (Exception e) {
                        e.printStackTrace();
                        holder.tv_qty.setText("1");
                    }
                }
            });

            holder.img_minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String qty = holder.tv_qty.getText().toString().trim();
                    try {
                        int int_qty = Integer.parseInt(qty);
                        // Minus stops at 1, so this button alone never reaches zero. A zero can
                        // only come from typing.
                        if (int_qty<=1){
                            return;
                        }
                        int_qty--;

                        holder.tv_qty.setText(String.valueOf(int_qty));
                    } catch (Exception e) {
                        e.printStackTrace();
                        holder.tv_qty.setText("1");
                    }
                }
            });

            // Debounced: the quantity is saved and totals recomputed only after typing pauses
            holder.tv_qty.addTextChangedListener(new TextWatcher() {
                private Timer timer = new Timer();
                private final long DELAY = 500;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    try {
                        timer.cancel();
                        timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                String qty = holder.tv_qty.getText().toString().trim();
                                // An empty box counts as quantity 1, so clearing the text does not
                                // delete the row.
                                if (qty.trim().length() == 0) {
                                    qty = "1";
                                }
                                final int int_qty;
                                final double double_rate;
                                try {
                                    int_qty = Integer.parseInt(qty);
                                    double_rate = Double.parseDouble(fld_rate);
                                    // The weight is parsed only as a check. If the rate or the
                                    // weight fails to parse, run returns before any save.
                                    Integer.parseInt(fld_weight);
                                } catch (Exception e) {
                                    return;
                                }

                                try {
                                    // A typed quantity of zero or less removes the product from
                                    // the monthly list.
                                    if (int_qty<=0){
                                        tbl_monthly_listDao.deleteByKey(fld_product_id);
                                        // The list is rebuilt from the table, as the delete button
                                        // does.
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                get_products();
                                            }
                                        });
                                    }else{
                                        // The row is reloaded by its key. If it is already gone,
                                        // nothing is saved, but the row amount is still redrawn.
                                        TBL_MONTHLY_LIST tbl_monthly_list_data = tbl_monthly_listDao.load(fld_product_id);
                                        if (tbl_monthly_list_data != null) {
                                            tbl_monthly_list_data.setFLD_PRODUCT_TOTAL_QUANTITY(int_qty);
                                            // The amount is quantity times rate, rounded to two
                                            // decimals. For quantity 2 and rate 12.345, 24.69 ×
                                            // 100 rounds to 2469, which is stored as 24.69.
                                            tbl_monthly_list_data.setFLD_PRODUCT_TOTAL_AMOUNT(Math.round((int_qty * double_rate) * 100.0) / 100.0);
                                            tbl_monthly_listDao.update(tbl_monthly_list_data);
                                        }
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                holder.tv_product_total_amount.setText(String.valueOf(Math.round((int_qty * double_rate) * 100.0) / 100.0) + " Rs./-");
                                            }
                                        });
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                    // Returning here leaves the footer unchanged when the save
                                    // fails.
                                    return;
                                }

                                try {
                                    double total_amount = 0.00;
                                    int total_qty = 0;
                                    // The footer is summed again from every table row, so it
                                    // reflects edits made in other rows too.
                                    List<TBL_MONTHLY_LIST> tbl_entity_monthly = tbl_monthly_listDao.loadAll();
                                    if (tbl_entity_monthly.size()>0){
                                        for (TBL_MONTHLY_LIST tbl_monthly_list_data : tbl_entity_monthly) {
                                            total_amount += tbl_monthly_list_data.getFLD_PRODUCT_TOTAL_AMOUNT();
                                            total_qty += tbl_monthly_list_data.getFLD_PRODUCT_TOTAL_QUANTITY();
                                        }
                                    }

                                    // The footer total is rounded to two decimals, e.g. 20.67 +
                                    // 10.50 = 31.17 shows as "31.17 Rs./-".
                                    final double total = Math.round(total_amount * 100.0) / 100.0;
                                    final int final_total_qty = total_qty;

                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            tv_total_amount.setText(String.valueOf(total) + " Rs./-");
                                            tv_total_qty.setText(String.valueOf(final_total_qty));
                                        }
                                    });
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
                public void afterTextChanged(Editable s) {

                }
            });

            // Delete asks for confirmation first. On yes, it removes the row by key and rebuilds
            // the whole list.
            holder.img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new android.app.AlertDialog.Builder(getActivity())
                            .setMessage("Are you sure you want to delete?")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        tbl_monthly_listDao.deleteByKey(fld_product_id);
                                        // get_products runs here on the main thread, in the dialog
                                        // callback, and reattaches a new adapter without the
                                        // deleted row.
                                        get_products();
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .show();


                }
            });
        }

        /**
         * Returning the position makes every row its own view type, so RecyclerView only gives a
         * holder back to the same position. The listeners set on a holder therefore always belong
         * to that row's product.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_monthly_list, parent, false);
            return new RecyclerViewHolder(itemView);
        }

    }

    /**
     * Holds the row views looked up once when the holder is created. view is the row root that
     * receives the alternate background.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView tv_product_name, tv_product_rate_weight, tv_product_total_amount, tv_qty;
        ImageView img_plus, img_minus, img_delete;
        View view;

        public RecyclerViewHolder(View v) {
            super(v);
            tv_product_name = (TextView) v.findViewById(R.id.tv_product_name);
            tv_product_rate_weight = (TextView) v.findViewById(R.id.tv_product_rate_weight);
            tv_product_total_amount = (TextView) v.findViewById(R.id.tv_product_total_amount);
            tv_qty = (TextView) v.findViewById(R.id.tv_qty);
            img_plus = (ImageView) v.findViewById(R.id.img_plus);
            img_minus = (ImageView) v.findViewById(R.id.img_minus);
            img_delete = (ImageView) v.findViewById(R.id.img_delete);
            view = v;
        }
    }
}
