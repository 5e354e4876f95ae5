/*
 * Shows the products of one subcategory as a scrolling list in which the user sets quantities and
 * marks favorites, and writes both straight to local greenDAO tables. The list either comes from
 * setProductList before the fragment is shown or, when that is empty, from a POST that sends the
 * stored user id and the subcategory id from the fragment arguments. ParseJSON fills the same
 * shared list of string maps that the adapter reads by position. After a 500 ms pause in typing,
 * each row's quantity field updates the cart table, re-totals the whole cart and refreshes the
 * total and the badge count in the host activity. The favorite checkbox adds or removes the
 * product in the monthly list table, and tapping the confirm row swaps in the cart fragment.
 */
package com.rensaza.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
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
import com.rensaza.greendao.TBL_MONTHLY_LIST;
import com.rensaza.greendao.TBL_MONTHLY_LISTDao;
import com.rensaza.utility.App;
import com.rensaza.utility.Class_ConnectionDetector;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_Product_List extends Fragment {

    /**
     * Root of the inflated layout; init finds the rows, total and header through it, while the
     * title and badge views come from the activity's own layout.
     */
    private View myview;
    private Class_ConnectionDetector cd;
    private Class_Global class_global;

    private Timer timer;
    private String user_id;
    private RecyclerView recyclerView;
    /**
     * tv_count is the cart badge in the activity layout, so it is shared with whatever else the
     * activity shows.
     */
    private TextView tv_subcategory_name, tv_total_amount, tv_count;
    private TableRow tr_confirm_order;
    private String status;
    private CoordinatorLayout coordinatorLayout;
    private ProgressDialog dialog;

    /**
     * Single list shared by setProductList, ParseJSON and the adapter; each map holds the eleven
     * string fields under the server's key names, and the adapter reads them by position.
     */
    ArrayList<HashMap<String, Object>> MyArrList_Products;
    String product_name = "";
    int flag_fetch_product = 0;
    /**
     * Empty strings are the defaults when no arguments are given; if arguments exist but lack a
     * key, Bundle.getString returns null for it.
     */
    private String subcat_id = "", sub_cat_name = "";

    /**
     * Both DAOs come from the application's DaoSession in onCreateView and are used later from the
     * UI thread and from timer threads.
     */
    TBL_CART_MASTERDao tbl_cart_masterDao;
    TBL_MONTHLY_LISTDao tbl_monthly_listDao;
    private AutoCompleteTextView atv_product_name;
    private ArrayAdapter<String> arrayadapter_product_name;
    private Button bt_search;
    private ProgressBar progressBar;

    /**
     * Keeps the caller's list reference rather than a copy and must be called before the view is
     * created for init to use it; if the list is null or empty, init replaces it with a new list
     * and fetches instead.
     */
    public void setProductList(ArrayList<HashMap<String, Object>> arrlist_products) {
        this.MyArrList_Products = arrlist_products;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        myview = inflater.inflate(R.layout.xml_product_list, container, false);

        cd = new Class_ConnectionDetector(getActivity());
        class_global = new Class_Global(getActivity());

        DaoSession daoSession = ((App) getActivity().getApplication()).getDaoSession();
        tbl_cart_masterDao = daoSession.getTBL_CART_MASTERDao();
        tbl_monthly_listDao = daoSession.getTBL_MONTHLY_LISTDao();

        // Swaps in a thread policy that permits every operation, so the DAO reads and writes done
        // on the main thread while binding rows are not reported.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // user_id falls back to an empty string when nothing was stored, and that empty value is
        // still sent with the request.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("rensaza_preferences", Context.MODE_PRIVATE);
        user_id = sharedPreferences.getString("user_id", "");
        // init runs last because the request it may start reads user_id and subcat_id when Volley
        // builds the form parameters.
        init();
        return myview;
    }

    private void init() {
        // The title view belongs to the activity, so this text stays after the fragment is
        // replaced unless another screen sets it.
        TextView title = (TextView) getActivity().findViewById(R.id.tv_title);
        title.setText("PLACE ORDER");
        recyclerView = (RecyclerView) myview.findViewById(R.id.recycler_products);
        coordinatorLayout = (CoordinatorLayout) myview.findViewById(R.id.coordinatorLayout);
        tr_confirm_order = (TableRow) myview.findViewById(R.id.tr_confirm_order);
        tv_total_amount = (TextView) myview.findViewById(R.id.tv_total_amount);
        tv_subcategory_name = (TextView) myview.findViewById(R.id.tv_subcategory_name);
        tv_count = (TextView) getActivity().findViewById(R.id.tv_count);
        atv_product_name = (AutoCompleteTextView) myview.findViewById(R.id.atv_product_name);
        // Arguments carry the subcategory id sent to the server and the name shown in the header.
        Bundle bundle = getArguments();
        if (bundle != null) {
            subcat_id = bundle.getString("fld_subcat_id");
            sub_cat_name = bundle.getString("fld_subcat_name");
        }
        tv_subcategory_name.setText(sub_cat_name);

        tr_confirm_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cart replaces this fragment in the R.id.coordinatorLayout container, and the
                // back-stack entry lets Back return to this list.
                Fragment_Cart fragment_cart = new Fragment_Cart();
                FragmentManager fragmentManager = getActivity().getFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.coordinatorLayout, fragment_cart)
                        .addToBackStack(null)
                        .commit();
            }
        });

        // A preloaded list is bound at once and the subcategory header is hidden; the network path
        // shows the header instead.
        if (MyArrList_Products != null && MyArrList_Products.size() > 0) {
            RecyclerView_Adapter adapter_recycler = new RecyclerView_Adapter(getActivity());
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter_recycler);
            adapter_recycler.notifyDataSetChanged();
            tv_subcategory_name.setVisibility(View.GONE);
        } else {
            if (cd.isConnectingToInternet()) {
                // A fresh list gives ParseJSON a non-null target to clear and fill, and leaves any
                // list the caller passed untouched.
                MyArrList_Products = new ArrayList<>();
                get_products();
                tv_subcategory_name.setVisibility(View.VISIBLE);
            } else {
                // Offline with no preloaded list, no adapter is set and the list stays blank.
                Snackbar snackbar = Snackbar.make(coordinatorLayout, "No Internet Connection..!", Snackbar.LENGTH_LONG);
                snackbar.show();
            }
        }
    }

    private void get_products() {

        // The dialog cannot be dismissed by the user; both the success and error callbacks close
        // it.
        dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();
        // Form-encoded POST whose body comes from getParams below; the response is expected to be
        // a JSON array of products.
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                "http://grocery.example/dbcapp/mobile_app/get_products",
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
                        // The fragment may already be detached when the error arrives, and
                        // getActivity then returns null, so the toast is skipped.
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), "Internal Server Error \nPlease try again..!", Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", user_id);
                params.put("subcat_id", subcat_id);
                return params;
            }
        };
        // Each attempt waits up to 25 seconds; the retry count and backoff multiplier are Volley's
        // defaults.
        int MY_SOCKET_TIMEOUT_MS = 25000;
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The application-wide queue delivers both callbacks on the main thread, so the views can
        // be touched directly there.
        RequestQueue requestQueue = ((App) getActivity().getApplication()).getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Turns the response into product maps and binds them. For example, an array of two objects
     * gives two maps and an adapter with two rows, "[]" shows the no-materials message, and a body
     * that is not an array or an object missing any field throws into the catch below with no
     * adapter set.
     */
    private void ParseJSON(String json) {

        try {
            // Clearing first keeps a repeated fetch from adding duplicate rows to the shared list.
            MyArrList_Products.clear();
            JSONArray jsonArray = new JSONArray(json);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("fld_product_id", object.getString("fld_product_id"));
                    map.put("fld_unit_id", object.getString("fld_unit_id"));
                    map.put("fld_cat_id", object.getString("fld_cat_id"));
                    map.put("fld_subcat_id", object.getString("fld_subcat_id"));
                    map.put("fld_product_code", object.getString("fld_product_code"));
                    map.put("fld_product_name", object.getString("fld_product_name"));
                    map.put("fld_rate", object.getString("fld_rate"));
                    map.put("fld_image", object.getString("fld_image"));
                    map.put("fld_weight", object.getString("fld_weight"));
                    map.put("fld_mrp", object.getString("fld_mrp"));
                    map.put("fld_weight_unit", object.getString("fld_weight_unit"));
                    MyArrList_Products.add(map);
                }


                //--------------------------code for display the product list------------------------//


                RecyclerView_Adapter adapter_recycler = new RecyclerView_Adapter(getActivity());
                // A new adapter and layout manager are attached on every successful parse,
                // replacing any earlier ones.
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapter_recycler);
                adapter_recycler.notifyDataSetChanged();
            } else {
                Snackbar snackbar = Snackbar.make(coordinatorLayout, "No Materials Available..!", Snackbar.LENGTH_LONG);
                snackbar.show();
            }
        } catch (Exception e) {
            Snackbar snackbar = Snackbar.make(coordinatorLayout, "Internal Server Error \nPlease try again..!", Snackbar.LENGTH_LONG);
            snackbar.show();
        }
    }

    /**
     * Reads the outer MyArrList_Products directly instead of holding its own copy, so it always
     * reflects whichever list the fragment holds at the time.
     */
    public class RecyclerView_Adapter extends RecyclerView.Adapter<RecyclerViewHolder> {

        /**
         * Context passed in at construction and used only for Picasso image loading.
         */
        private Context context;


        public RecyclerView_Adapter(Context context) {
            this.context = context;
        }


        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_products, parent, false);
            RecyclerViewHolder holder = new RecyclerViewHolder(itemView);
            return holder;
        }

        @Override
        public int getItemCount() {

            // A null list counts as zero rows, so the adapter is safe to attach before any data
            // arrives.
            return MyArrList_Products != null ? MyArrList_Products.size() : 0;
        }

        @Override
        public void onBindViewHolder(final RecyclerViewHolder recyclerViewHolder, int position) {


            // Each value is read with toString, so a map from setProductList that lacks any of
            // these keys throws here; ParseJSON always puts all of them.
            final String fld_product_id = MyArrList_Products.get(position).get("fld_product_id").toString();
            final String fld_unit_id = MyArrList_Products.get(position).get("fld_unit_id").toString();
            final String fld_cat_id = MyArrList_Products.get(position).get("fld_cat_id").toString();
            final String fld_subcat_id = MyArrList_Products.get(position).get("fld_subcat_id").toString();
            final String fld_product_code = MyArrList_Products.get(position).get("fld_product_code").toString();
            final String fld_product_name = MyArrList_Products.get(position).get("fld_product_name").toString();
            final String fld_rate = MyArrList_Products.get(position).get("fld_rate").toString();
            final String fld_image = MyArrList_Products.get(position).get("fld_image").toString();
            final String fld_weight = MyArrList_Products.get(position).get("fld_weight").toString();
            final String fld_mrp = MyArrList_Products.get(position).get("fld_mrp").toString();

            recyclerViewHolder.tv_product_name.setText(fld_product_name);
            // The selling rate is shown as received, prefixed with the currency symbol.
            recyclerViewHolder.tv_product_rate.setText("\u20B9 " + fld_rate);

            try {
                // The MRP is shown struck through only when it is a positive number. For example,
                // "120" is shown crossed out, while "", "0" or a negative value leaves the text
                // empty, and text that does not parse reaches the catch and is also blanked.
                if (fld_mrp.trim().length() > 0) {
                    if (Double.parseDouble(fld_mrp) > 0) {
                        recyclerViewHolder.tv_product_mrp.setText("\u20B9 " + fld_mrp);
                        // OR-ing with the current flags adds the strike-through without clearing
                        // the other paint flags.
                        recyclerViewHolder.tv_product_mrp.setPaintFlags(recyclerViewHolder.tv_product_mrp.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    } else {
                        recyclerViewHolder.tv_product_mrp.setText("");
                    }
                } else {
                    recyclerViewHolder.tv_product_mrp.setText("");
                }
            } catch (Exception e) {
                e.printStackTrace();
                recyclerViewHolder.tv_product_mrp.setText("");
            }

            // The label shows the weight-unit text; the numeric weight is only used when rows are
            // saved.
            final String fld_weight_unit = MyArrList_Products.get(position).get("fld_weight_unit").toString();
            recyclerViewHolder.tv_product_weight.setText(fld_weight_unit);

            // The thumbnail URL is a fixed base path followed by the image file name from the
            // server.
            String image_url = "http://grocery.example/dbcapp/upload/product_image/thumb/" + fld_image;
            
            try {
                // The spinner stays visible until Picasso reports success or failure for this row.
                recyclerViewHolder.progressView.setVisibility(View.VISIBLE);
                recyclerViewHolder.img_products.setVisibility(View.VISIBLE);

                // Copied to a final local so the anonymous callback can hide it.
                final ProgressBar progressView = recyclerViewHolder.progressView;
                // fit() scales the image to the ImageView's laid-out size; on failure the callback
                // shows the not-available image instead.
                Picasso.with(context).load(image_url).fit().into(recyclerViewHolder.img_products, new Callback() {
                    @Override
                    public void onSuccess() {
                        progressView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        progressView.setVisibility(View.GONE);
                        recyclerViewHolder.img_products.setImageResource(R.mipmap.image_not_available);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The total is rebuilt from every cart row on each bind and rounded to two decimals;
            // for example, rows of 10.333 and 5 sum to 15.333, and round(1533.3) / 100 gives
            // 15.33.
            try {
                double total_amt = 0;
                for (TBL_CART_MASTER tbl_cart_master : tbl_cart_masterDao.loadAll()) {
                    total_amt = total_amt + tbl_cart_master.getFLD_PRODUCT_TOTAL_AMOUNT();
                }
                final double amount = Math.round(total_amt * 100.0) / 100.0;
                // Binding already runs on the UI thread, where runOnUiThread executes the runnable
                // straight away.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_total_amount.setText(String.valueOf(amount));
                    }
                });
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // A product with a category id other than "0" is looked up by its product-id key; with
            // category "0" the query matches both the category and the product id, and any match
            // ticks the favorite box.
            TBL_MONTHLY_LIST tbl_monthly_list = null;
            try {

                if (fld_cat_id != null && !fld_cat_id.trim().equals("0")) {
                    tbl_monthly_list = tbl_monthly_listDao.load(fld_product_id);
                } else {
                    List<TBL_MONTHLY_LIST> list_filter = tbl_monthly_listDao.queryBuilder().where(TBL_MONTHLY_LISTDao.Properties.FLD_CAT_ID.eq("0"), TBL_MONTHLY_LISTDao.Properties.FLD_PRODUCT_ID.eq(fld_product_id)).list();
                    if (list_filter.size() > 0) {
                        tbl_monthly_list = list_filter.get(0);
                    }
                }

                if (tbl_monthly_list != null) {
                    // The box is ticked before this bind attaches its change listener, so on the
                    // first bind it does not trigger an insert.
                    recyclerViewHolder.checkBox_favorite.setChecked(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            recyclerViewHolder.img_plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Plus adds one to the typed quantity, for example "3" becomes "4"; empty or
                    // non-numeric text is reset to "0" instead. Either way the new text fires the
                    // quantity watcher, which updates the cart.
                    String qty = recyclerViewHolder.et_qty.getText().toString().trim();
                    try {
                        int intQty;
                        intQty = Integer.parseInt(qty);
                        recyclerViewHolder.et_qty.setText(String.valueOf(intQty + 1));
                    } catch (Exception e) {
                        e.printStackTrace();
                        recyclerViewHolder.et_qty.setText("0");
                    }
                }
            });

            recyclerViewHolder.img_minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Minus stops at zero, so a quantity of "0" is left unchanged, while text that
                    // does not parse is reset to "0".
                    String qty = recyclerViewHolder.et_qty.getText().toString().trim();
                    try {
                        int intQty;
                        intQty = Integer.parseInt(qty);
                        if (intQty > 0) {
                            recyclerViewHolder.et_qty.setText(String.valueOf(intQty - 1));
                        } else {
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        recyclerViewHolder.et_qty.setText("0");
                    }
                }
            });

            // Every change to the quantity text, typed or set by plus and minus, goes through this
            // watcher into the cart table.
            recyclerViewHolder.et_qty.addTextChangedListener(new TextWatcher() {
                // Each row's watcher has its own timer, so pending edits in different rows do not
                // cancel each other.
                private Timer timer;
                // Quiet period in milliseconds before an edit is written to the cart.
                private final long DELAY = 500;

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    try {
                        // Restart the delay so the cart is only updated once typing pauses
                        if (timer != null) {
                            timer.cancel();
                        }
                        // The task keeps its own timer in current because the field may already
                        // point to a newer timer by the time the task runs.
                        final Timer current = timer = new Timer();
                        current.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        // This timer runs only this task, so its thread ends after it.
                                        current.cancel();
                                        // This runs on the timer's background thread; the database
                                        // work happens here, and every view update is posted to
                                        // the UI thread.
                                        String qty = recyclerViewHolder.et_qty.getText().toString().trim();
                                        try {
                                            int intQty;
                                            // An emptied field counts as zero, which removes the
                                            // product from the cart.
                                            if (qty.trim().length() == 0) {
                                                qty = "0";
                                            }
                                            intQty = Integer.parseInt(qty);
                                            // A rate or weight that does not parse as a number
                                            // (weight must be a whole number) throws to the outer
                                            // catch, and the cart is left unchanged.
                                            double rate = Double.parseDouble(fld_rate);
                                            int weight = Integer.parseInt(fld_weight);
                                            try {
                                                // Zero or less deletes the cart row keyed by the
                                                // product id and shows a zero row total.
                                                if (intQty <= 0) {
                                                    tbl_cart_masterDao.deleteByKey(fld_product_id);
                                                    getActivity().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            recyclerViewHolder.tv_product_total_amount.setText("00.00");
                                                        }
                                                    });
                                                } else {
                                                    // An existing cart row gets its quantity and total
                                                    // updated, and otherwise a new row is inserted; for
                                                    // example, a quantity of 3 at rate 12.5 stores 37.5.
                                                    TBL_CART_MASTER tbl_cart_master = tbl_cart_masterDao.load(fld_product_id);
                                                    double total_amt = Math.round(intQty * rate * 100.0) / 100.0;
                                                    if (tbl_cart_master != null) {
                                                        tbl_cart_master.setFLD_PRODUCT_TOTAL_QUANTITY(intQty);
                                                        tbl_cart_master.setFLD_PRODUCT_TOTAL_AMOUNT(total_amt);
                                                        tbl_cart_masterDao.update(tbl_cart_master);
                                                    } else {
                                                        // A new row also parses the MRP, so a blank or
                                                        // non-numeric MRP throws here, nothing is inserted
                                                        // and the totals below are skipped for this edit.
                                                        tbl_cart_masterDao.insert(new TBL_CART_MASTER(fld_product_id, fld_cat_id, fld_subcat_id, fld_product_code, rate, Double.parseDouble(fld_mrp), fld_product_name, fld_weight_unit, intQty, weight, total_amt));
                                                    }
                                                    getActivity().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // The row total is computed again from the captured
                                                            // quantity and rate with the same two-decimal
                                                            // rounding as the stored amount.
                                                            recyclerViewHolder.tv_product_total_amount.setText(String.valueOf(Math.round(intQty * rate * 100.0) / 100.0));
                                                        }
                                                    });
                                                }

                                                // Once the change is saved, the whole cart is
                                                // re-read, so the badge shows the number of distinct
                                                // products and the total covers every row, not just
                                                // this one.
                                                List<TBL_CART_MASTER> list_cart = tbl_cart_masterDao.loadAll();
                                                int count = list_cart.size();
                                                double total_amt = 0;
                                                if (count > 0) {
                                                    for (int i = 0; i < count; i++) {
                                                        total_amt = total_amt + list_cart.get(i).getFLD_PRODUCT_TOTAL_AMOUNT();
                                                    }
                                                }
                                                final double amount = Math.round(total_amt * 100.0) / 100.0;
                                                final int count_final = count;
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        tv_total_amount.setText(String.valueOf(amount));
                                                        // A zero count hides the badge and resets its text
                                                        // to "0".
                                                        if (count_final > 0) {
                                                            tv_count.setVisibility(View.VISIBLE);
                                                            tv_count.setText(String.valueOf(count_final));
                                                        } else {
                                                            tv_count.setVisibility(View.GONE);
                                                            tv_count.setText("0");
                                                        }
                                                    }
                                                });
                                            } catch (Exception e) {
                                                try {
                                                    e.printStackTrace();
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                },
                                DELAY
                        );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            // Ticking stores a monthly-list row for this product with quantity 1 and an amount
            // equal to the rate, and unticking deletes the row by product id. A failure, such as
            // an MRP that does not parse, is only logged, and the box stays as the user left it.
            recyclerViewHolder.checkBox_favorite.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean active) {
                    try {
                        if (active) {
                            double rate = Double.parseDouble(fld_rate);
                            int weight = Integer.parseInt(fld_weight);
                            TBL_MONTHLY_LIST tbl_monthly_list = new TBL_MONTHLY_LIST(fld_product_id, fld_cat_id, fld_subcat_id, fld_product_code, rate, Double.parseDouble(fld_mrp), fld_weight_unit, fld_product_name);
                            tbl_monthly_list.setFLD_PRODUCT_TOTAL_QUANTITY(1);
                            tbl_monthly_list.setFLD_PRODUCT_TOTAL_AMOUNT(rate);
                            tbl_monthly_listDao.insert(tbl_monthly_list);
                        } else {
                            tbl_monthly_listDao.deleteByKey(fld_product_id);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }


        @Override
        public int getItemViewType(int position) {
            // Returning the position gives every row its own view type, so a holder inflated for
            // one position is not rebound to a different row.
            return position;

        }
    }

    /**
     * Looks up the row's child views once when the row is inflated, so binding reuses these
     * references.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView tv_product_name, tv_product_rate, tv_product_mrp, tv_product_weight, tv_product_total_amount;
        ImageView img_plus, img_minus, img_products;
        EditText et_qty;
        ProgressBar progressView;
        CheckBox checkBox_favorite;
        /**
         * Keeps the row's root view alongside the child views found in it.
         */
        View view;

        public RecyclerViewHolder(View view) {
            super(view);
            tv_product_name = (TextView) view.findViewById(R.id.tv_product_name);
            tv_product_rate = (TextView) view.findViewById(R.id.tv_product_rate);
            tv_product_mrp = (TextView) view.findViewById(R.id.tv_product_mrp);
            tv_product_weight = (TextView) view.findViewById(R.id.tv_product_weight);
            tv_product_total_amount = (TextView) view.findViewById(R.id.tv_product_total_amount);
            et_qty = (EditText) view.findViewById(R.id.et_qty);
            img_plus = (ImageView) view.findViewById(R.id.img_plus);
            img_minus = (ImageView) view.findViewById(R.id.img_minus);
            progressView = (ProgressBar) view.findViewById(R.id.progressView);
            img_products = (ImageView) view.findViewById(R.id.img_products);
            checkBox_favorite = (CheckBox) view.findViewById(R.id.checkBox_favorite);
            this.view = view;
        }
    }

}
