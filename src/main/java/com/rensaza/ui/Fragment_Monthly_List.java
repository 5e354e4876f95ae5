/*
 * Shows the stored monthly product list as a scrolling list with a running total amount and
 * quantity, and lets the user change quantities, delete rows or move all rows into the cart.
 * get_products reads every TBL_MONTHLY_LIST row through greenDAO, fills the totals and builds a
 * fresh adapter; it runs when the view is created and again after a row is deleted. Quantity
 * changes go from the plus and minus buttons into the row's quantity text, and a 500 ms debounced
 * watcher on that text writes them to the table on a timer thread. That watcher then recomputes
 * the totals and posts them back to the UI thread. Confirming copies every row into the cart table
 * and then shows Fragment_Cart.
 */
package com.rensaza.ui;

import android.app.Fragment;
import android.app.FragmentManager;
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

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Fragment_Monthly_List extends Fragment {
    private ProgressDialog dialog;
    private View myview;
    private RecyclerView recyclerView;
    private CoordinatorLayout coordinatorLayout;
    private TableRow tr_confirm_order,tr_add_more_products;
    private TextView tv_total_amount, tv_total_qty;
    private Class_ConnectionDetector cd;
    private String status;
    private String user_id;
    private TextView tv_count,tv_warning;
    private Class_Global class_global;
    /**
     * Both DAOs come from the application's shared DaoSession in onCreateView and must be set
     * before init runs, since get_products reads the monthly table straight away.
     */
    TBL_CART_MASTERDao tbl_cart_masterDao;
    TBL_MONTHLY_LISTDao tbl_monthly_listDao;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        myview = inflater.inflate(R.layout.xml_monthly_list, container, false);
        cd = new Class_ConnectionDetector(getActivity());
        class_global = new Class_Global(getActivity());

        // The host activity's Application is cast to App to reach the single greenDAO session that
        // both tables share.
        DaoSession daoSession = ((App) getActivity().getApplication()).getDaoSession();
        tbl_cart_masterDao = daoSession.getTBL_CART_MASTERDao();
        tbl_monthly_listDao = daoSession.getTBL_MONTHLY_LISTDao();

        // Turns off every StrictMode thread-policy check for the calling thread, so disk work such
        // as the table loads in get_products is not flagged on the main thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // user_id is "" when nothing has been stored.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("rensaza_preferences", Context.MODE_PRIVATE);
        user_id = sharedPreferences.getString("user_id", "");

        // Runs after the DAOs and preferences are ready, because init loads the list at once.
        init();
        return myview;
    }

    private void init() {
        recyclerView = (RecyclerView) myview.findViewById(R.id.recycler_cart);
        coordinatorLayout = (CoordinatorLayout) myview.findViewById(R.id.coordinatorLayout);

        tr_confirm_order = (TableRow) myview.findViewById(R.id.tr_confirm_order);
        tr_add_more_products = (TableRow) myview.findViewById(R.id.tr_add_more_products);

        tv_total_amount = (TextView) myview.findViewById(R.id.tv_total_amount);
        tv_total_qty = (TextView) myview.findViewById(R.id.tv_total_qty);

        // Looked up in the activity's layout rather than this fragment's own view.
        tv_count = (TextView) getActivity().findViewById(R.id.tv_count);
        tv_warning = (TextView) myview.findViewById(R.id.tv_warning);

        // Runs before the click listeners are attached, so the list and totals are filled when the
        // view is first returned.
        get_products();

        tr_add_more_products.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing the host activity keeps the back button from returning to this screen
                // after the home screen opens.
                startActivity(new Intent(getActivity(), Act_Home.class));
                getActivity().finish();
            }
        });
        // Confirming copies the monthly rows into the cart table and opens the cart; it does
        // nothing to the monthly table itself.
        tr_confirm_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The rows are read fresh from the table rather than from the adapter, so
                    // debounced quantity edits that are already saved are included.
                    List<TBL_MONTHLY_LIST> tbl_monthly_list = tbl_monthly_listDao.loadAll();
                    if (tbl_monthly_list.size() > 0) {
                        for (TBL_MONTHLY_LIST tbl_monthly_list_data : tbl_monthly_list) {
                            // Each insert has its own catch, so one failing row is logged and the
                            // remaining rows are still copied.
                            try {
                                tbl_cart_masterDao.insert(tbl_monthly_list_data);

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        Fragment_Cart fragment_cart = new Fragment_Cart();
                        FragmentManager fragmentManager = getActivity().getFragmentManager();
                        // The cart replaces the content of the coordinatorLayout container and is
                        // added to the back stack, so back returns to this list.
                        fragmentManager.beginTransaction().replace(R.id.coordinatorLayout, fragment_cart).addToBackStack(null).commit();
                    } else {
                        // An empty table shows a blocking dialog that only the Ok button closes.
                        new AlertDialog.Builder(getActivity()).setMessage("No product selected").setCancelable(false).setPositiveButton("Ok",null).show();
                    }
                } catch (Exception ex) {

                }


            }
        });
    }

    /**
     * Rebuilds the whole screen from the monthly table: the empty warning, both totals and a new
     * adapter over the loaded rows. Any failure, including a failed load, ends in a Snackbar
     * instead of a crash.
     */
    private void get_products() {
        try {
            double amount = 0.0;
            int qty = 0;
            List<TBL_MONTHLY_LIST> tbl_monthly_list = tbl_monthly_listDao.loadAll();
            try {
                // The warning is visible only when the table has no rows, and then both totals
                // stay at zero.
                if (tbl_monthly_list.size() > 0) {
                    tv_warning.setVisibility(View.GONE);
                } else {
                    tv_warning.setVisibility(View.VISIBLE);
                }
                for (TBL_MONTHLY_LIST tbl_monthly_list_data : tbl_monthly_list) {
                    // Totals are simple sums over all rows, e.g. rows of 37.5 and 20.0 with
                    // quantities 3 and 2 give 57.5 and 5.
                    amount = amount + tbl_monthly_list_data.getFLD_PRODUCT_TOTAL_AMOUNT();
                    qty = qty + tbl_monthly_list_data.getFLD_PRODUCT_TOTAL_QUANTITY();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Rounded to two decimals, e.g. 0.1 + 0.2 → "0.3 Rs./-".
            tv_total_amount.setText(String.valueOf(Math.round(amount * 100.0) / 100.0) + " Rs./-");
            tv_total_qty.setText(String.valueOf(qty));

            // A new adapter and layout manager are set on every call, so deleting a row is shown
            // by replacing the whole list rather than by removing one item.
            RecyclerView_Adapter adapter = new RecyclerView_Adapter(getActivity(), tbl_monthly_list);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

        } catch (Exception ex) {
            Snackbar.make(coordinatorLayout, "Internal Server Error \nPlease try again..!", Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Caches one row's views, and keeps the row's root view so the adapter can shade it.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView
                tv_product_name,
                tv_qty,
                tv_product_rate_weight,
                tv_product_total_amount;

        ImageView img_plus,img_minus,img_delete;
        View view;
        public RecyclerViewHolder(View view) {
            super(view);
            tv_product_name = (TextView) view.findViewById(R.id.tv_product_name);
            tv_product_rate_weight = (TextView) view.findViewById(R.id.tv_product_rate_weight);
            tv_product_total_amount = (TextView) view.findViewById(R.id.tv_product_total_amount);
            tv_qty = (TextView) view.findViewById(R.id.tv_qty);

            img_plus = (ImageView)view.findViewById(R.id.img_plus);
            img_minus = (ImageView)view.findViewById(R.id.img_minus);
            img_delete = (ImageView)view.findViewById(R.id.img_delete);
            this.view = view;
        }
    }

    /**
     * Binds monthly rows to holders and attaches the per-row buttons and quantity watcher; it
     * holds the same list that get_products loaded.
     */
    public class RecyclerView_Adapter extends RecyclerView.Adapter<RecyclerViewHolder> {
        List<TBL_MONTHLY_LIST> monthly_list;
        private Context context;
        public RecyclerView_Adapter(Context context, List<TBL_MONTHLY_LIST> tbl_monthly_list) {
            this.context = context;
            monthly_list = tbl_monthly_list;
        }

        @Override
        public int getItemCount() {
            // A null list is shown as an empty list.
            return (null != monthly_list ? monthly_list.size() : 0);
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position gives each row its own view type, so a holder is only ever
            // reused for the same position.
            return position;
        }

        @Override
        public void onBindViewHolder(final RecyclerViewHolder recyclerViewHolder, final int position) {
            // Only odd positions get the shaded background; even rows keep the layout's default.
            if (position % 2 == 0) {
            } else {
                recyclerViewHolder.view.setBackgroundColor(context.getResources().getColor(R.color.colorRowBackground));
            }

            // These values are taken once at bind time and captured by the listeners below, so the
            // watcher always writes to this product's key.
            final String fld_product_id = monthly_list.get(position).getFLD_PRODUCT_ID();
            final String fld_PRODUCT_NAME = monthly_list.get(position).getFLD_PRODUCT_NAME();
            // The rate is kept as text and parsed back with Double.parseDouble in the watcher,
            // e.g. a rate of 12.5 becomes "12.5" and then 12.5 again.
            final String fld_rate = ""+monthly_list.get(position).getFLD_RATE();
            String fld_WEIGHT_UNIT = monthly_list.get(position).getFLD_WEIGHT_UNIT();
            final double fld_PRODUCT_TOTAL_AMOUNT = monthly_list.get(position).getFLD_PRODUCT_TOTAL_AMOUNT();
            final int fld_PRODUCT_TOTAL_QUANTITY = monthly_list.get(position).getFLD_PRODUCT_TOTAL_QUANTITY();

          recyclerViewHolder.tv_qty.setText(""+fld_PRODUCT_TOTAL_QUANTITY);

            recyclerViewHolder.tv_product_name.setText(fld_PRODUCT_NAME);
            recyclerViewHolder.tv_product_total_amount.setText(fld_PRODUCT_TOTAL_AMOUNT + " Rs./-");
            recyclerViewHolder.tv_product_rate_weight.setText("Rs. " + fld_rate + "(" + fld_WEIGHT_UNIT + ")");


            // Only the shown quantity changes here; setting the text fires the watcher below,
            // which saves it after the delay.
            recyclerViewHolder.img_plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String qty_str =recyclerViewHolder.tv_qty.getText().toString().trim();
                    try{
                        int qty_count = Integer.parseInt(qty_str);
                        qty_count++;
                        recyclerViewHolder.tv_qty.setText(String.valueOf(qty_count));
                    }catch (Exception ex){
                        ex.printStackTrace();
                        // Text that is not a whole number is reset to 1.
                        recyclerViewHolder.tv_qty.setText("1");
                    }

                }
            });
            // The minus button never takes the quantity below 1, so it cannot by itself reach the
            // delete branch of the watcher.
            recyclerViewHolder.img_minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String qty_str =recyclerViewHolder.tv_qty.getText().toString().trim();
                    try{
                        int qty_count = Integer.parseInt(qty_str);
                        if(qty_count>1){
                            qty_count--;
                            recyclerViewHolder.tv_qty.setText(String.valueOf(qty_count));
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                        recyclerViewHolder.tv_qty.setText("1");
                    }
                }
            });
            // Debounces quantity edits: each change cancels any pending timer and schedules a new
            // one, so only the last change within 500 ms is saved.
            recyclerViewHolder.tv_qty.addTextChangedListener(new TextWatcher() {
                private Timer timer;
                // Delay in milliseconds between the last quantity change and the database write.
                private final long DELAY = 500;

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        // Cancelling the earlier timer drops its pending save, e.g. three quick
                        // plus taps produce one save of the final quantity.
                        if (timer != null) {
                            timer.cancel();
                        }
                        // The new timer is kept both in the field, for the next change to cancel,
                        // and in a final local, for the task to cancel its own timer.
                        final Timer current = timer = new Timer();
                        current.schedule(new TimerTask() {
                            public void run() {
                                // This timer runs only this task, so its thread ends after it.
                                current.cancel();
                                String new_qty_str = recyclerViewHolder.tv_qty.getText().toString().trim();
                                // An empty quantity is treated as 1.
                                if(new_qty_str.trim().length()==0)
                                {
                                    new_qty_str="1";
                                }

                                try
                                {
                                    // A quantity or rate that is not a number throws here, and the
                                    // outer catch drops the change without saving anything.
                                    final int qty_count = Integer.parseInt(new_qty_str);
                                    final double double_rate = Double.parseDouble(fld_rate);
                                    try
                                    {
                                        // A quantity of zero or less removes the product's row
                                        // instead of storing it.
                                        if(qty_count<=0){
                                            tbl_monthly_listDao.deleteByKey(fld_product_id);
                                            // The list is rebuilt from the table, as the delete
                                            // button does.
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    get_products();
                                                }
                                            });
                                        }else{
                                            // The row is loaded again by product key, so a row
                                            // already deleted elsewhere is skipped rather than
                                            // recreated.
                                            TBL_MONTHLY_LIST tbl_monthly_list_data =  tbl_monthly_listDao.load(fld_product_id);
                                            if(tbl_monthly_list_data!=null){
                                                tbl_monthly_list_data.setFLD_PRODUCT_TOTAL_QUANTITY(qty_count);
                                                // Stores quantity times rate rounded to two
                                                // decimals, e.g. 3 times 10.333 is 30.999, which
                                                // becomes 3099.9, rounds to 3100 and is stored as
                                                // 31.0.
                                                double product_total_amount = Math.round((qty_count *double_rate) * 100.0) / 100.0;
                                                tbl_monthly_list_data.setFLD_PRODUCT_TOTAL_AMOUNT(product_total_amount);
                                                tbl_monthly_listDao.update(tbl_monthly_list_data);
                                            }
                                            // This code runs on the timer's thread, so the row
                                            // label is updated through the UI thread; it uses the
                                            // same rounded product as the stored amount.
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    double amount = Math.round((qty_count *double_rate) * 100.0) / 100.0;
                                                    recyclerViewHolder.tv_product_total_amount.setText(String.valueOf(amount) + " Rs./-");
                                                }
                                            });

                                        }

                                        // Totals are summed again from the table after the update
                                        // or delete, so they include every row's saved amount and
                                        // not only this one.
                                        double amount = 0.0;
                                        int qty = 0;
                                        List<TBL_MONTHLY_LIST> tbl_monthly_list = tbl_monthly_listDao.loadAll();
                                        for (TBL_MONTHLY_LIST tbl_monthly_list_data:tbl_monthly_list)
                                        {
                                            amount = amount + tbl_monthly_list_data.getFLD_PRODUCT_TOTAL_AMOUNT();
                                            qty = qty + tbl_monthly_list_data.getFLD_PRODUCT_TOTAL_QUANTITY();
                                        }
                                        final int total_qty = qty;
                                        // Rounded to two decimals, as get_products shows it.
                                        final double total = Math.round(amount * 100.0) / 100.0;
                                        // Both total labels are set on the UI thread because this
                                        // task runs on the timer's thread.
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                tv_total_amount.setText(String.valueOf(total)+" Rs./-");
                                                tv_total_qty.setText(String.valueOf(total_qty));
                                            }
                                        });
                                    }catch (Exception ex){
                                        ex.printStackTrace();
                                    }
                                }catch (Exception ex){

                                }


                            }
                        }, DELAY);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // Deleting asks for confirmation first; only Yes removes the row, and No just closes
            // the dialog.
            recyclerViewHolder.img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new android.app.AlertDialog.Builder(getActivity()).setMessage("Are you sure you want to delete?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try
                            {
                                // The row is removed by product key and get_products then rebuilds
                                // the list and totals from what remains.
                                tbl_monthly_listDao.deleteByKey(fld_product_id);
                                get_products();
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }
                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
                }
            });
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Each row uses the list_item_monthly_list layout; the view type from getItemViewType
            // does not change the layout.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_monthly_list, viewGroup, false);
            return new RecyclerViewHolder(view);
        }
    }
}
