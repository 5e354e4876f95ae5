/*
 * Shows either the subcategories of one category or the results of a text search as a two-column
 * grid. Each cell lets the user pick one of that subcategory's products, add it to a local cart,
 * change its quantity and mark it for a monthly list. onCreateView reads the user id and arguments
 * and starts one of two Volley requests. Both replies go through ParseJSON, which fills
 * arrayListSubCategory and attaches RecyclerView_Adapter. Every cart change in a cell writes
 * straight to the greenDAO cart table and then calls setTotal, which recomputes the footer total
 * and the badge from the whole table.
 */
package com.rensaza.ui;

import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.rensaza.R;
import com.rensaza.greendao.DaoSession;
import com.rensaza.greendao.TBL_CART_MASTER;
import com.rensaza.greendao.TBL_CART_MASTERDao;
import com.rensaza.greendao.TBL_MONTHLY_LIST;
import com.rensaza.greendao.TBL_MONTHLY_LISTDao;
import com.rensaza.model.Products;
import com.rensaza.model.SubCategory;
import com.rensaza.utility.App;
import com.rensaza.utility.Class_ConnectionDetector;
import com.rensaza.utility.SelectionCallback;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Frgment_SubCategoryList extends Fragment {
    private TextView tv_category_name, tv_total_amount, tv_count;
    private ProgressDialog dialog, dialogGetCategory;
    private Class_ConnectionDetector cd;
    private View myview;
    private String status, user_id;
    private RecyclerView recyclerView;
    private CoordinatorLayout coordinatorLayout;

    /**
     * Rows of the grid. ParseJSON fills this list and RecyclerView_Adapter reads it by position,
     * so the adapter keeps no copy of its own. Every entry holds at least one product, so product
     * index lookups in a cell start from a nonempty list.
     */
    ArrayList<SubCategory> arrayListSubCategory = new ArrayList<SubCategory>();
    /**
     * Replaced by a new empty list in init and not filled anywhere in this class. Inside
     * onBindViewHolder a local of the same name shadows it.
     */
    public ArrayList<HashMap<String, Object>> arrayListProducts;
    /**
     * Cleared at the start of every ParseJSON call.
     */
    public ArrayAdapter<String> arrayAdapterProductName;

    /**
     * The product-choice dialog most recently built by productsDialog. A row click in
     * RecyclerViewProductsAdapter dismisses whatever dialog this field holds at that moment, so it
     * must point at the dialog on screen.
     */
    public Dialog popup_dialog_products;

    /**
     * Both stay empty when the fragment has no arguments, and the empty values are still posted to
     * the server.
     */
    private String categoryId = "", categoryName = "";
    /**
     * Chooses which request init starts: the search request when true, the subcategory request
     * when false.
     */
    boolean fromSearch = false;
    private String searchQuery = "";
    //tbl_cart_master
    DaoSession daoSession;
    /**
     * Both DAOs come from the application's shared DaoSession in onCreateView. ParseJSON and every
     * cell handler rely on them, so they must be set before init starts a request.
     */
    TBL_CART_MASTERDao tbl_cart_masterDao;
    TBL_MONTHLY_LISTDao tbl_monthly_listDao;
    /**
     * Footer row that opens the cart; its listener is set at the end of init.
     */
    TableRow trGoToCart;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        myview = inflater.inflate(R.layout.xml_subcategory_list, container,
                false);
        cd = new Class_ConnectionDetector(getActivity());

        // The DAOs are fetched before init() because the parse that follows init's request reads
        // tbl_cart_masterDao.
        daoSession = ((App) getActivity().getApplication()).getDaoSession();
        tbl_cart_masterDao = daoSession.getTBL_CART_MASTERDao();
        tbl_monthly_listDao = daoSession.getTBL_MONTHLY_LISTDao();

        // Lifts all StrictMode thread checks for the current thread. The greenDAO loads, inserts
        // and updates in this class run on the main thread and are then not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // Reads the saved user id from the private preferences file. If none was saved the result
        // is an empty string, and that empty id is still sent with the requests.
        SharedPreferences preferences = getActivity().getSharedPreferences("rensaza_preferences", Context.MODE_PRIVATE);
        user_id = preferences.getString("user_id", "");

        // init must come first: setTotal writes to tv_total_amount and tv_count, and init is where
        // those views are looked up.
        init();
        setTotal();
        return myview;
    }

    /**
     * Looks up the views and shows the current cart count. It then reads the arguments and either
     * starts one network load or shows an offline Snackbar, and finally wires the go-to-cart row.
     */
    private void init() {
        ((TextView) getActivity().findViewById(R.id.tv_title)).setText("Subcategory");
        recyclerView = (RecyclerView) myview.findViewById(R.id.recycler_subcategory);
        tv_category_name = (TextView) myview.findViewById(R.id.tv_category_name);
        coordinatorLayout = (CoordinatorLayout) myview.findViewById(R.id.coordinatorLayout);

        tv_total_amount = (TextView) myview.findViewById(R.id.tv_total_amount);
        // The cart badge is also part of the activity's layout, so it stays on screen outside this
        // fragment's view.
        tv_count = (TextView) getActivity().findViewById(R.id.tv_count);
        trGoToCart = (TableRow) myview.findViewById(R.id.trGoToCart);

        //get cart count
        int c = getCartCount();

        // The badge counts cart rows, which means distinct products, not quantities. For example,
        // two products with quantity 3 each give 2. A count of 0 hides the badge.
        if (c > 0) {
            tv_count.setVisibility(View.VISIBLE);
            tv_count.setText(String.valueOf(c));
        } else {
            tv_count.setVisibility(View.GONE);
            tv_count.setText("0");
        }

        arrayListProducts = new ArrayList<>();
        arrayListProducts.clear();

        arrayAdapterProductName = new ArrayAdapter<String>(getActivity(), R.layout.spinner_dropdown);

        //get arguments
        Bundle bundle = getArguments();
        // getArguments() is null when the fragment was created without a bundle. The id, name and
        // query then stay empty and search mode stays off.
        if (bundle != null) {
            categoryId = bundle.getString("fld_cat_id", "");
            categoryName = bundle.getString("fld_cat_name", "");
            fromSearch = bundle.getBoolean("fromSearch", false);
            searchQuery = bundle.getString("searchQuery", "");
        }

        // Search mode uses the query as the heading and sends it to the search endpoint. Both
        // modes hand their reply to the same ParseJSON.
        if (fromSearch) {
            tv_category_name.setText(searchQuery);
            // With no connection only a Snackbar appears. No request is made and no retry is
            // scheduled, so the grid stays empty.
            if (cd.isConnectingToInternet()) {
                getProductsForSearch();
            } else {
                Snackbar.make(coordinatorLayout, "No Internet Connection..!", Snackbar.LENGTH_LONG).show();
            }
        } else {
            tv_category_name.setText(categoryName);
            if (cd.isConnectingToInternet())
                getSubCategory();
            else
                Snackbar.make(coordinatorLayout, "No Internet Connection..!", Snackbar.LENGTH_LONG).show();
        }

        // Swaps the fragment in the container with id coordinatorLayout for the cart fragment.
        // Adding the swap to the back stack lets Back return to this list.
        trGoToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment_Cart fragment_cartList = new Fragment_Cart();
                getActivity().getFragmentManager().beginTransaction().replace(R.id.coordinatorLayout, fragment_cartList).addToBackStack(null).commit();
            }
        });
    }

    /**
     * Loads every cart row just to count them, so the result is the number of products in the
     * cart. It uses its own DAO lookup from the application session rather than the fields.
     */
    public int getCartCount() {
        DaoSession daoSession = ((App) getActivity().getApplication()).getDaoSession();
        TBL_CART_MASTERDao tbl_cart_masterDao = daoSession.getTBL_CART_MASTERDao();
        List<TBL_CART_MASTER> list = tbl_cart_masterDao.loadAll();
        return list.size();
    }

    /**
     * Shows a blocking progress dialog and posts user_id and categoryId as form parameters. The
     * reply goes to ParseJSON, which dismisses the dialog in its finally block. On a network or
     * HTTP error the error listener dismisses it instead.
     */
    private void getSubCategory() {
        dialogGetCategory = new ProgressDialog(getActivity());
        dialogGetCategory.setTitle(R.string.app_name);
        dialogGetCategory.setMessage("Wait while loading..!!");
        // Because the dialog cannot be cancelled, it closes only through one of the two dismiss
        // calls reached from this request.
        dialogGetCategory.setCancelable(false);
        dialogGetCategory.show();

        StringRequest request = new StringRequest(Request.Method.POST, "http://grocery.example/dbcapp/mobile_app/get_subcategory", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ParseJSON(response, dialogGetCategory);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialogGetCategory.dismiss();
                // The toast is skipped when the fragment has been detached before the reply
                // arrives, since getActivity() then returns null.
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Internal Server Error \nPlease try again..!", Toast.LENGTH_LONG).show();
            }
        }) {
            // For a POST, Volley sends these values as a form-encoded body.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", user_id);
                params.put("categoryId", categoryId);
                return params;
            }
        };
        // The first attempt waits 25000 ms. DefaultRetryPolicy then retries up to its default
        // count, multiplying the timeout by the default backoff factor after each try.
        int socketTimeout = 25000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        // The request goes on the application-wide queue that App provides.
        RequestQueue requestQueue = ((App) getActivity().getApplication()).getRequestQueue();
        requestQueue.add(request);
    }

    /**
     * Same flow as getSubCategory, except that searchQuery is sent in place of categoryId. The
     * reply must have the same "subcategory" shape, because ParseJSON parses it.
     */
    private void getProductsForSearch() {
        dialogGetCategory = new ProgressDialog(getActivity());
        dialogGetCategory.setTitle(R.string.app_name);
        dialogGetCategory.setMessage("Wait while loading..!!");
        dialogGetCategory.setCancelable(false);
        dialogGetCategory.show();

        StringRequest request = new StringRequest(Request.Method.POST, "http://grocery.example/dbcapp/mobile_app/getProductsForSearch", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ParseJSON(response, dialogGetCategory);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialogGetCategory.dismiss();
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Internal Server Error \nPlease try again..!", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", user_id);
                params.put("searchQuery", searchQuery);
                return params;
            }
        };
        int socketTimeout = 25000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        RequestQueue requestQueue = ((App) getActivity().getApplication()).getRequestQueue();
        requestQueue.add(request);
    }

    /**
     * Rebuilds arrayListSubCategory from a reply shaped as an object whose "subcategory" array
     * holds items that each carry a "products" array. It picks each subcategory's preselected
     * product from the cart table and attaches a fresh adapter. The finally block always dismisses
     * the given dialog, whether parsing succeeded or threw.
     */
    private void ParseJSON(String response, ProgressDialog dialog) {
        try {
            // Clearing first makes a repeated load replace the rows instead of adding to them.
            arrayListSubCategory.clear();
            arrayAdapterProductName.clear();

            JSONObject json = new JSONObject(response);
            JSONArray dataArray;
            int dataSize;

            // getJSONArray throws when the key is missing or is not an array. The outer catch then
            // shows a Snackbar, and finally still runs.
            dataArray = json.getJSONArray("subcategory");
            dataSize = dataArray.length();
            // An empty array only raises a toast. The list stays empty, so finally attaches no
            // adapter.
            if (dataSize <= 0) {
                Toast.makeText(getActivity(), "No Record Found.!", Toast.LENGTH_SHORT).show();
            } else {
                for (int i = 0; i < dataSize; i++) {
                    // Each subcategory is parsed in its own try. An entry missing any key,
                    // including a key inside one of its products, is dropped as a whole while the
                    // rest continue.
                    try {
                        JSONObject dataobj = dataArray.getJSONObject(i);

                        SubCategory category = new SubCategory();
                        category.setFld_subcat_id(dataobj.getString("fld_subcat_id"));
                        category.setFld_cat_id(dataobj.getString("fld_cat_id"));
                        category.setFld_subcat_name(dataobj.getString("fld_subcat_name"));
                        category.setFld_image(dataobj.getString("fld_image"));

                        JSONArray productsArray = dataobj.getJSONArray("products");
                        ArrayList<Products> productsArrayList = new ArrayList<>();

                        // Defaults for a subcategory with nothing in the cart: the first product
                        // is preselected, with quantity 1 and the not-in-cart flag.
                        int selectedIndex = 0, qtyInCart = 1;
                        boolean availableInCart = false;

                        for (int j = 0; j < productsArray.length(); j++) {
                            JSONObject productObj = productsArray.getJSONObject(j);
                            Products products = new Products();
                            products.setFld_product_id(productObj.getString("fld_product_id"));
                            products.setFld_product_name(productObj.getString("fld_product_name"));
                            products.setFld_product_code(productObj.getString("fld_product_code"));
                            products.setFld_weight_unit(productObj.getString("fld_weight_unit"));
                            products.setFld_image(productObj.getString("fld_image"));
                            products.setFld_rate(productObj.getString("fld_rate"));
                            products.setFld_mrp(productObj.getString("fld_mrp"));

                            productsArrayList.add(products);

                            //check available in cart
                            TBL_CART_MASTER cartMaster = tbl_cart_masterDao.load(productObj.getString("fld_product_id"));
                            // Cart rows are keyed by product id. The first product of this
                            // subcategory found in the cart decides the preselection, and later
                            // matches are ignored. For example, with products A, B, C where B and
                            // C are in the cart, selectedIndex becomes 1 and qtyInCart takes B's
                            // stored quantity.
                            if (!availableInCart) {
                                if (cartMaster != null) {
                                    availableInCart = true;
                                    qtyInCart = cartMaster.getFLD_PRODUCT_TOTAL_QUANTITY();
                                    selectedIndex = j;
                                }
                            }
                        }

                        category.setSelectedProduct(selectedIndex);
                        category.setAvailableInCart(availableInCart);
                        category.setQtyInCart(qtyInCart);
                        category.setProductsArrayList(productsArrayList);

                        // A subcategory with no product has nothing to show or add, so it is left out.
                        if (productsArrayList.size() > 0) {
                            arrayListSubCategory.add(category);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            // A reply that is not a JSON object or lacks the subcategory array lands here before
            // any row is added. The grid therefore gets no adapter.
            e.printStackTrace();
            Snackbar.make(coordinatorLayout, "Internal Server Error \nPlease try again..!", Snackbar.LENGTH_LONG).show();
        } finally {
            try {
                // A new adapter is built on every parse but attached only when rows exist. An
                // empty result leaves whatever adapter the RecyclerView already had.
                RecyclerView_Adapter recyclerViewAdapter = new RecyclerView_Adapter(getActivity());
                if (arrayListSubCategory.size() > 0) {
                    recyclerView.setHasFixedSize(true);
                    // Two cells per row.
                    GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);

                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(recyclerViewAdapter);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // dialog is checked for null because this method takes it as a parameter rather than
            // reading a field.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Binds one cell per entry of arrayListSubCategory. A cell shows the subcategory name plus the
     * selected product's weight, price and image. Its controls edit the cart table, the
     * monthly-list table and the SubCategory's selected index in place.
     */
    public class RecyclerView_Adapter extends RecyclerView.Adapter<Frgment_SubCategoryList.RecyclerViewHolder> {
        private Context context;

        public RecyclerView_Adapter(Context context) {
            this.context = context;
        }

        @Override
        public Frgment_SubCategoryList.RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_subcategory, parent, false);
            Frgment_SubCategoryList.RecyclerViewHolder viewHolder = new Frgment_SubCategoryList.RecyclerViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final Frgment_SubCategoryList.RecyclerViewHolder holder, final int position) {
            // position is captured as final so the listeners below reach the same SubCategory in
            // the shared list when they fire later.
            final String fld_subcat_id = arrayListSubCategory.get(position).getFld_subcat_id();
            final String fld_cat_id = arrayListSubCategory.get(position).getFld_cat_id();
            final String fld_subcat_name = arrayListSubCategory.get(position).getFld_subcat_name();
            // This local list shadows the fragment field of the same name. All handlers in this
            // cell use this local one.
            final ArrayList<Products> arrayListProducts = arrayListSubCategory.get(position).getProductsArrayList();

            final int qtyInCart = arrayListSubCategory.get(position).getQtyInCart();
            final int selectedProduct = arrayListSubCategory.get(position).getSelectedProduct();
            final boolean availableInCart = arrayListSubCategory.get(position).isAvailableInCart();

            //get default product
            Products products = arrayListProducts.get(selectedProduct);
            final String fld_product_id = products.getFld_product_id();
            final String fld_weight_unit = products.getFld_weight_unit();
            final String fld_image = products.getFld_image();
            final String fld_rate = products.getFld_rate();

            holder.tv_subcategory.setText(fld_subcat_name);
            holder.tvSelectedProductWeight.setText(fld_weight_unit);
            // The rate string from the server is shown unchanged after a rupee sign.
            holder.tvSelectedProductRate.setText("\u20B9 " + fld_rate);

            // With a blank image name no load starts, and the image and progress views keep their
            // layout visibility.
            if (fld_image.trim().length() > 0) {
                // Picasso's fit() scales the image to the ImageView's measured size. On failure
                // the callback hides the spinner and shows the not-available image.
                String url = "http://grocery.example/dbcapp/upload//product_image/thumb/" + fld_image;
                try {
                    holder.progressView.setVisibility(View.VISIBLE);
                    holder.img_subcategory.setVisibility(View.VISIBLE);
                    final ProgressBar progressView = holder.progressView;
                    Picasso.with(context)
                            .load(url)
                            .fit()
                            .into(holder.img_subcategory, new Callback() {
                                @Override
                                public void onSuccess() {
                                    progressView.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError() {
                                    progressView.setVisibility(View.GONE);
                                    holder.img_subcategory.setImageResource(R.mipmap.image_not_available);
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            //Available in tbl_cart_master
            if (availableInCart) {
                // The flags come from the SubCategory as ParseJSON built it. The handlers below
                // change these views directly and do not touch availableInCart or qtyInCart.
                holder.tr_manage_qty.setVisibility(View.VISIBLE);
                holder.btnAddToCart.setVisibility(View.GONE);
                holder.tv_qty.setText(String.valueOf(qtyInCart));
            } else {
                holder.tr_manage_qty.setVisibility(View.GONE);
                holder.btnAddToCart.setVisibility(View.VISIBLE);
                holder.tv_qty.setText("0");
            }

            TBL_MONTHLY_LIST tbl_monthly_list = null;
            try {
                // For a null or "0" subcategory id, the monthly-list row is loaded by product id,
                // which is the table's key. Otherwise any monthly-list row with the same
                // subcategory id checks the box.
                if (fld_subcat_id == null || fld_subcat_id.trim().equals("0")) {
                    tbl_monthly_list = tbl_monthly_listDao.load(fld_product_id);
                } else {
                    List<TBL_MONTHLY_LIST> listMonthly = tbl_monthly_listDao.queryBuilder().where(TBL_MONTHLY_LISTDao.Properties.FLD_SUBCAT_ID.eq(fld_subcat_id)).list();
                    if (listMonthly.size() > 0)
                        tbl_monthly_list = listMonthly.get(0);
                }

                if (tbl_monthly_list != null) {
                    holder.checkBox_favorite.setChecked(true);
                } else {
                    holder.checkBox_favorite.setChecked(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //listeners

            holder.trProductsSelection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the chooser. The picked index becomes the subcategory's selected
                    // product, and the cell shows that product's weight, price, image and cart
                    // quantity. The cart itself is not changed.
                    productsDialog(arrayListProducts, new SelectionCallback() {
                        @Override
                        public void onItemSelected(int positionOfParent, int index) {
                            try {
                                arrayListSubCategory.get(position).setSelectedProduct(index);

                                Products products = arrayListProducts.get(index);
                                String fld_product_id = products.getFld_product_id();
                                String fld_weight_unit = products.getFld_weight_unit();
                                String fld_rate = products.getFld_rate();
                                String fld_image = products.getFld_image();

                                holder.tvSelectedProductWeight.setText(fld_weight_unit);
                                holder.tvSelectedProductRate.setText("\u20B9 " + fld_rate);

                                if (fld_image.trim().length() > 0) {
                                    String url = "http://grocery.example/dbcapp/upload//product_image/thumb/" + fld_image;
                                    try {
                                        holder.progressView.setVisibility(View.VISIBLE);
                                        holder.img_subcategory.setVisibility(View.VISIBLE);
                                        final ProgressBar progressView = holder.progressView;
                                        Picasso.with(context)
                                                .load(url)
                                                .fit()
                                                .into(holder.img_subcategory, new Callback() {
                                                    @Override
                                                    public void onSuccess() {
                                                        progressView.setVisibility(View.GONE);
                                                    }

                                                    @Override
                                                    public void onError() {
                                                        progressView.setVisibility(View.GONE);
                                                        holder.img_subcategory.setImageResource(R.mipmap.image_not_available);
                                                    }
                                                });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                //Available in tbl_cart_master
                                TBL_CART_MASTER cart_master = tbl_cart_masterDao.load(fld_product_id);
                                // The quantity is re-read from the cart for the newly chosen
                                // product and shows "0" if it is not stored. A plus tap after that
                                // inserts the product with quantity 1.
                                if (cart_master != null) {
                                    holder.tv_qty.setText(String.valueOf(cart_master.getFLD_PRODUCT_TOTAL_QUANTITY()));
                                } else {
                                    holder.tv_qty.setText("0");
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });

            holder.btnAddToCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Add-to-cart first asks which product to add, then stores that product with
                    // quantity 1.
                    productsDialog(arrayListProducts, new SelectionCallback() {
                        @Override
                        public void onItemSelected(int positionOfParent, int index) {
                            try {
                                arrayListSubCategory.get(position).setSelectedProduct(index);

                                Products products = arrayListProducts.get(index);
                                String fld_product_id = products.getFld_product_id();
                                String fld_weight_unit = products.getFld_weight_unit();
                                String fld_product_code = products.getFld_product_code();
                                String fld_product_name = products.getFld_product_name();
                                String fld_rate = products.getFld_rate();
                                String fld_mrp = products.getFld_mrp();
                                String fld_image = products.getFld_image();

                                holder.tvSelectedProductWeight.setText(fld_weight_unit);
                                holder.tvSelectedProductRate.setText("\u20B9 " + fld_rate);

                                if (fld_image.trim().length() > 0) {
                                    String url = "http://grocery.example/dbcapp/upload//product_image/thumb/" + fld_image;
                                    try {
                                        holder.progressView.setVisibility(View.VISIBLE);
                                        holder.img_subcategory.setVisibility(View.VISIBLE);
                                        final ProgressBar progressView = holder.progressView;
                                        Picasso.with(context)
                                                .load(url)
                                                .fit()
                                                .into(holder.img_subcategory, new Callback() {
                                                    @Override
                                                    public void onSuccess() {
                                                        progressView.setVisibility(View.GONE);
                                                    }

                                                    @Override
                                                    public void onError() {
                                                        progressView.setVisibility(View.GONE);
                                                        holder.img_subcategory.setImageResource(R.mipmap.image_not_available);
                                                    }
                                                });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // The count is shown as 1 before the insert, because the insert
                                // below uses the same quantity.
                                holder.tv_qty.setText("1");

                                // A rate or mrp that is null or cannot be parsed leaves the value
                                // at 0.
                                double rate = 0, mrp = 0;
                                try {
                                    if (fld_rate != null)
                                        rate = Double.parseDouble(fld_rate);
                                    if (fld_mrp != null)
                                        mrp = Double.parseDouble(fld_mrp);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }

                                // The row is keyed by product id. Its trailing arguments are
                                // quantity 1, a 0, and the line total of 1 × rate.
                                TBL_CART_MASTER cart_master = new TBL_CART_MASTER(fld_product_id, fld_cat_id, fld_subcat_id, fld_product_code, rate, mrp, fld_product_name, fld_weight_unit, 1, 0, 1 * rate);
                                long id = tbl_cart_masterDao.insert(cart_master);
                                // The cell switches to the quantity row and the total is refreshed
                                // only when insert returns a positive row id.
                                if (id > 0) {
                                    holder.btnAddToCart.setVisibility(View.GONE);
                                    holder.tr_manage_qty.setVisibility(View.VISIBLE);
                                    //update cart total
                                    setTotal();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });

            // Takes the current count from tv_qty rather than from the database and adds one. The
            // count is then written to the selected product's cart row: a new row if none exists,
            // otherwise the quantity and a rounded total are updated. For example, with "0"
            // showing for an unstored product, one tap inserts it with quantity 1.
            holder.img_plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String qty = holder.tv_qty.getText().toString().trim();
                    try {
                        // Empty text counts as 0.
                        if (qty.length() == 0)
                            qty = "0";

                        int quantity = Integer.parseInt(qty);
                        quantity++;
                        holder.tv_qty.setText(String.valueOf(quantity));

                        int selectedProduct = arrayListSubCategory.get(position).getSelectedProduct();
                        Products products = arrayListProducts.get(selectedProduct);
                        String fld_product_id = products.getFld_product_id();
                        String fld_weight_unit = products.getFld_weight_unit();
                        String fld_product_code = products.getFld_product_code();
                        String fld_product_name = products.getFld_product_name();
                        String fld_rate = products.getFld_rate();
                        String fld_mrp = products.getFld_mrp();

                        double rate = 0, mrp = 0;
                        try {
                            if (fld_rate != null)
                                rate = Double.parseDouble(fld_rate);

                            if (fld_mrp != null)
                                mrp = Double.parseDouble(fld_mrp);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                        try {
                            if (quantity <= 0) {
                                tbl_cart_masterDao.deleteByKey(fld_product_id);
                                //check in db
                                List<TBL_CART_MASTER> listCartMaster = tbl_cart_masterDao.queryBuilder().where(TBL_CART_MASTERDao.Properties.FLD_SUBCAT_ID.eq(fld_subcat_id)).list();
                                // Other products of the same subcategory may still be in the cart.
                                // Only when none are left does the cell go back to the add button.
                                if (listCartMaster.size() == 0) {
                                    holder.btnAddToCart.setVisibility(View.VISIBLE);
                                    holder.tr_manage_qty.setVisibility(View.GONE);
                                }
                            } else {
                                TBL_CART_MASTER tbl_cart_master = tbl_cart_masterDao.load(fld_product_id);
                                if (tbl_cart_master == null) {
                                    TBL_CART_MASTER cart_master = new TBL_CART_MASTER(fld_product_id, fld_cat_id, fld_subcat_id, fld_product_code, rate, mrp, fld_product_name, fld_weight_unit, quantity, 0, rate * quantity);
                                    long id = tbl_cart_masterDao.insert(cart_master);
                                    if (id > 0) {
                                        holder.btnAddToCart.setVisibility(View.GONE);
                                        holder.tr_manage_qty.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    tbl_cart_master.setFLD_PRODUCT_TOTAL_QUANTITY(quantity);
                                    double totalAmount = quantity * rate;
                                    // Rounding to two decimals removes floating-point residue. For
                                    // example, 3 × 19.99 gives a double slightly off 59.97; ×100,
                                    // Math.round and ÷100 store 59.97.
                                    double finalAmount = Math.round(totalAmount * 100.0) / 100.0;
                                    tbl_cart_master.setFLD_PRODUCT_TOTAL_AMOUNT(finalAmount);
                                    tbl_cart_masterDao.update(tbl_cart_master);
                                }
                            }
                            // The total is recomputed after every database change, so the footer
                            // and badge follow the table.
                            setTotal();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        // Text in tv_qty that is not a whole number makes parseInt throw. The
                        // display is reset to "0" and the database is left untouched.
                        e.printStackTrace();
                        holder.tv_qty.setText("0");
                    }
                }
            });

            // Does nothing at 0, so this button never drives the count below 0. Going from 1 to 0
            // deletes the selected product's cart row. A higher count updates the row's quantity
            // and rounded total.
            holder.img_minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String qty = holder.tv_qty.getText().toString().trim();
                    try {
                        if (qty.length() == 0)
                            qty = "0";

                        int quantity = Integer.parseInt(qty);
                        if (quantity <= 0)
                            return;

                        quantity--;
                        holder.tv_qty.setText(String.valueOf(quantity));

                        int selectedProduct = arrayListSubCategory.get(position).getSelectedProduct();
                        Products products = arrayListProducts.get(selectedProduct);
                        String fld_product_id = products.getFld_product_id();
                        String fld_weight_unit = products.getFld_weight_unit();
                        String fld_product_code = products.getFld_product_code();
                        String fld_product_name = products.getFld_product_name();
                        String fld_rate = products.getFld_rate();
                        String fld_mrp = products.getFld_mrp();

                        double rate = 0, mrp = 0;
                        try {
                            if (fld_rate != null)
                                rate = Double.parseDouble(fld_rate);

                            if (fld_mrp != null)
                                mrp = Double.parseDouble(fld_mrp);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                        try {
                            if (quantity <= 0) {
                                // deleteByKey uses the product id, so only this product's row is
                                // removed, not the rest of the subcategory.
                                tbl_cart_masterDao.deleteByKey(fld_product_id);

                                //check in db
                                List<TBL_CART_MASTER> listCartMaster = tbl_cart_masterDao.queryBuilder().where(TBL_CART_MASTERDao.Properties.FLD_SUBCAT_ID.eq(fld_subcat_id)).list();
                                if (listCartMaster.size() == 0) {
                                    holder.btnAddToCart.setVisibility(View.VISIBLE);
                                    holder.tr_manage_qty.setVisibility(View.GONE);
                                }

                            } else {
                                TBL_CART_MASTER tbl_cart_master = tbl_cart_masterDao.load(fld_product_id);
                                if (tbl_cart_master == null) {
                                    // This branch runs when a positive count is showing for a
                                    // product with no stored row. The decremented count is then
                                    // inserted as a new row.
                                    TBL_CART_MASTER cart_master = new TBL_CART_MASTER(fld_product_id, fld_cat_id, fld_subcat_id, fld_product_code, rate, mrp, fld_product_name, fld_weight_unit, quantity, 0, rate * quantity);
                                    long id = tbl_cart_masterDao.insert(cart_master);
                                    if (id > 0) {
                                        holder.btnAddToCart.setVisibility(View.GONE);
                                        holder.tr_manage_qty.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    tbl_cart_master.setFLD_PRODUCT_TOTAL_QUANTITY(quantity);
                                    double totalAmount = quantity * rate;
                                    double finalAmount = Math.round(totalAmount * 100.0) / 100.0;
                                    tbl_cart_master.setFLD_PRODUCT_TOTAL_AMOUNT(finalAmount);
                                    tbl_cart_masterDao.update(tbl_cart_master);
                                }
                            }
                            setTotal();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        holder.tv_qty.setText("0");
                    }
                }
            });

            // Always uses the subcategory's first product, index 0, whichever product is selected.
            // Checking inserts a monthly-list row with quantity 1 and amount equal to the rate.
            // Unchecking deletes by that product's id.
            holder.checkBox_favorite.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        String fld_product_id = arrayListProducts.get(0).getFld_product_id();
                        String fld_weight_unit = arrayListProducts.get(0).getFld_weight_unit();
                        String fld_product_code = arrayListProducts.get(0).getFld_product_code();
                        String fld_product_name = arrayListProducts.get(0).getFld_product_name();
                        String fld_rate = arrayListProducts.get(0).getFld_rate();
                        String fld_mrp = arrayListProducts.get(0).getFld_mrp();

                        if (isChecked) {
                            double rate = 0, mrp = 0;
                            try {
                                // A null rate or mrp makes parseDouble throw a
                                // NullPointerException, which the outer catch handles, so nothing
                                // is inserted. Text that cannot be parsed leaves the value at 0.
                                rate = Double.parseDouble(fld_rate);
                                mrp = Double.parseDouble(fld_mrp);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                            TBL_MONTHLY_LIST tbl_monthly_list_data = new TBL_MONTHLY_LIST(fld_product_id, fld_cat_id, fld_subcat_id, fld_product_code, rate, mrp, fld_weight_unit, fld_product_name);
                            tbl_monthly_list_data.setFLD_PRODUCT_TOTAL_QUANTITY(1);
                            tbl_monthly_list_data.setFLD_PRODUCT_TOTAL_AMOUNT(rate);
                            tbl_monthly_listDao.insert(tbl_monthly_list_data);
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
        public int getItemCount() {
            // Equal to the number of subcategories ParseJSON kept.
            return (null != arrayListSubCategory ? arrayListSubCategory.size() : 0);
        }

        @Override
        public long getItemId(int id) {
            // Returns the position itself as the id.
            return id;
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position gives every row its own view type. RecyclerView then reuses a
            // holder only for the same position.
            return position;
        }
    }

    /**
     * Holds the views of list_item_subcategory, looked up once by id when the holder is created.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView tv_subcategory, tvSelectedProductWeight, tvSelectedProductRate;
        TableRow trProductsSelection, tr_manage_qty;
        ProgressBar progressView;
        ImageView img_subcategory, img_plus, img_minus;
        Button btnAddToCart;
        TextView tv_qty;
        View view;
        CheckBox checkBox_favorite;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            tv_subcategory = (TextView) itemView.findViewById(R.id.tv_subcategory_name);
            tvSelectedProductWeight = (TextView) itemView.findViewById(R.id.tvSelectedProductWeight);
            tvSelectedProductRate = (TextView) itemView.findViewById(R.id.tvSelectedProductRate);
            trProductsSelection = (TableRow) itemView.findViewById(R.id.trProductsSelection);
            progressView = (ProgressBar) itemView.findViewById(R.id.progressView);
            img_subcategory = (ImageView) itemView.findViewById(R.id.img_subcategory);
            btnAddToCart = (Button) itemView.findViewById(R.id.btnAddToCart);
            tv_qty = (TextView) itemView.findViewById(R.id.tv_qty);
            img_plus = (ImageView) itemView.findViewById(R.id.img_plus);
            img_minus = (ImageView) itemView.findViewById(R.id.img_minus);
            checkBox_favorite = (CheckBox) itemView.findViewById(R.id.checkBox_favorite);
            tr_manage_qty = (TableRow) itemView.findViewById(R.id.tr_manage_qty);

            this.view = itemView;
        }
    }

    /**
     * Lists one subcategory's products in the chooser dialog. A tap reports that row's index
     * through the callback, always with 0 as the parent position, and then closes the dialog.
     */
    public class RecyclerViewProductsAdapter extends RecyclerView.Adapter<Frgment_SubCategoryList.RecyclerViewHolderProducts> {

        ArrayList<Products> productList;
        SelectionCallback selectionCallback;

        public RecyclerViewProductsAdapter(ArrayList<Products> productList, SelectionCallback selectionCallback) {
            this.productList = productList;
            this.selectionCallback = selectionCallback;
        }

        @Override
        public Frgment_SubCategoryList.RecyclerViewHolderProducts onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.spinner_custom_dropdown, parent, false);
            Frgment_SubCategoryList.RecyclerViewHolderProducts viewHolder = new Frgment_SubCategoryList.RecyclerViewHolderProducts(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final Frgment_SubCategoryList.RecyclerViewHolderProducts holder, final int position) {
            holder.tv_product_name.setText(productList.get(position).getFld_product_name());
            holder.tv_weight.setText(productList.get(position).getFld_weight_unit());
            holder.tv_rate.setText("\u20B9 " + productList.get(position).getFld_rate());
            String mrp = productList.get(position).getFld_mrp();
            try {
                // The MRP is shown struck through only when it parses to a number above 0. Blank,
                // zero, negative or unparsable values show empty text.
                if (mrp.trim().length() > 0) {
                    if (Double.parseDouble(mrp) > 0) {
                        holder.tv_mrp.setText(mrp);
                        holder.tv_mrp.setPaintFlags(holder.tv_mrp.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    } else {
                        holder.tv_mrp.setText("");
                    }

                } else {
                    holder.tv_mrp.setText("");
                }
            } catch (Exception e) {
                e.printStackTrace();
                holder.tv_mrp.setText("");
            }

            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback runs before the dismiss, so the cell is updated before the
                    // dialog closes.
                    selectionCallback.onItemSelected(0, position);
                    popup_dialog_products.dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            return (null != productList ? productList.size() : 0);
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }
    }

    /**
     * Holds the name, weight, rate and MRP views of one chooser row.
     */
    public class RecyclerViewHolderProducts extends RecyclerView.ViewHolder {
        TextView tv_product_name, tv_weight, tv_rate, tv_mrp;
        View view;

        public RecyclerViewHolderProducts(View itemView) {
            super(itemView);
            tv_product_name = (TextView) itemView.findViewById(R.id.tv_product_name);
            tv_weight = (TextView) itemView.findViewById(R.id.tv_weight);
            tv_rate = (TextView) itemView.findViewById(R.id.tv_rate);
            tv_mrp = (TextView) itemView.findViewById(R.id.tv_mrp);

            this.view = itemView;
        }
    }

    /**
     * Builds a new untitled dialog on each call and stores it in popup_dialog_products so a row
     * click can dismiss it. A touch outside does not close it. With an empty product list no
     * adapter is attached and the dialog opens empty.
     */
    private void productsDialog(ArrayList<Products> productsArrayList, final SelectionCallback selectionCallback) {
        popup_dialog_products = new Dialog(getActivity());
        popup_dialog_products.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popup_dialog_products.setContentView(R.layout.dialog_products);
        popup_dialog_products.setCanceledOnTouchOutside(false);

        RecyclerView rvProductsList = (RecyclerView) popup_dialog_products.findViewById(R.id.rvProducts);
        final RecyclerViewProductsAdapter rvProductsAdapter = new RecyclerViewProductsAdapter(productsArrayList, selectionCallback);
        if (productsArrayList.size() > 0) {
            rvProductsList.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

            rvProductsList.setLayoutManager(layoutManager);
            rvProductsList.setItemAnimator(new DefaultItemAnimator());
            rvProductsList.setAdapter(rvProductsAdapter);
        }
        popup_dialog_products.show();
    }

    /**
     * Adds up the stored line totals of every cart row, including rows from other categories. It
     * rounds the sum to two decimals, then updates the footer total and the badge. For example,
     * rows of 37.5 and 59.97 show 97.47. Any exception, including a null activity after detach, is
     * caught and printed.
     */
    public void setTotal() {
        try {
            final DaoSession daoSession = ((App) getActivity().getApplication()).getDaoSession();
            final TBL_CART_MASTERDao tbl_cart_masterDao = daoSession.getTBL_CART_MASTERDao();
            final List<TBL_CART_MASTER> listCartDetail = tbl_cart_masterDao.loadAll();
            final int cart_size = listCartDetail.size();
            double total_amount = 0;

            if (cart_size > 0) {
                for (int i = 0; i < cart_size; i++) {
                    TBL_CART_MASTER cartMaster = listCartDetail.get(i);
                    total_amount = total_amount + cartMaster.getFLD_PRODUCT_TOTAL_AMOUNT();
                }
            }

            // Rounding again removes residue that builds up while summing doubles.
            total_amount = Math.round(total_amount * 100.0) / 100.0;
            final double total = total_amount;

            // runOnUiThread runs the block at once when already on the UI thread and posts it
            // otherwise.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tv_total_amount.setText(String.valueOf(total));
                    if (cart_size > 0) {
                        tv_count.setVisibility(View.VISIBLE);
                        tv_count.setText(String.valueOf(cart_size));
                    } else {
                        tv_count.setVisibility(View.GONE);
                        tv_count.setText("0");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
