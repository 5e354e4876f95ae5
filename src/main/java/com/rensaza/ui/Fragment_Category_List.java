/*
 * Shows the subcategories of one category and lets the user search products by name. On creation
 * it reads the category id and name from the fragment arguments and the user id from preferences,
 * then, if online, posts both to the category endpoint behind a blocking progress dialog. The JSON
 * array reply is parsed into arrayListCategory, which the inner adapter reads directly by position
 * to build the rows. Tapping a row, or submitting a search, adds a Frgment_SubCategoryList on the
 * back stack, told by its "fromSearch" flag which kind of listing to show.
 */
package com.rensaza.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ProgressBar;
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
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_Category_List extends Fragment {

    private View myview;

    private FragmentManager fragmentManager;
    private Class_ConnectionDetector cd;
    private RecyclerView recyclerView;
    private TextView tv_category_name;
    private CoordinatorLayout coordinatorLayout;
    private ProgressDialog dialog;

    /**
     * cat_id and cat_name start empty so the header and request parameters have a value when no
     * arguments are passed.
     */
    private String user_id, cat_id = "", cat_name = "";
    public ArrayList<HashMap<String, Object>> arrayListProducts;
    public ArrayAdapter<String> arrayAdapterProductName;
    private AutoCompleteTextView atv_product_name;
    private ImageView img_search;
    ProgressBar progressBar;
    String searchText = "";

    /**
     * Shared between ParseJSON, which refills it, and RecyclerView_Adapter, which reads rows from
     * it by position.
     */
    ArrayList<HashMap<String, Object>> arrayListCategory = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myview = inflater.inflate(R.layout.xml_category_list, container, false);
        fragmentManager = getFragmentManager();
        cd = new Class_ConnectionDetector(getActivity());
        // Permits every operation on the calling thread, so StrictMode reports nothing for disk or
        // network access made here.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // Falls back to an empty id when no user is stored; it is posted as-is with the category
        // request.
        user_id = getActivity().getSharedPreferences("rensaza_preferences", Context.MODE_PRIVATE).getString("user_id", "");

        init();

        return myview;
    }

    private void init() {

        TextView tv_title = (TextView) getActivity().findViewById(R.id.tv_title);
        TextView tv_count = (TextView) getActivity().findViewById(R.id.tv_count);
        tv_title.setText("Subcategory");

        recyclerView = (RecyclerView) myview.findViewById(R.id.recycler_subcategory);
        tv_category_name = (TextView) myview.findViewById(R.id.tv_category_name);
        coordinatorLayout = (CoordinatorLayout) myview.findViewById(R.id.coordinatorLayout);
        atv_product_name = (AutoCompleteTextView) myview.findViewById(R.id.atv_product_name);
        progressBar = (ProgressBar) myview.findViewById(R.id.progressBar);
        img_search = (ImageView) myview.findViewById(R.id.img_search);
        arrayListProducts = new ArrayList<>();
        arrayListProducts.clear();

        arrayAdapterProductName = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown);

        // Arguments are optional; without them the header stays blank and an empty cat_id is sent.
        Bundle args = getArguments();
        if (args != null) {
            cat_id = args.getString("fld_cat_id");
            cat_name = args.getString("fld_cat_name");
        }

        tv_category_name.setText(cat_name);

        // The list is fetched only once, here; going offline at this point leaves the list empty
        // until the fragment is recreated.
        if (cd.isConnectingToInternet()) {
            get_category();
            atv_product_name.setText("");
        } else {
            Snackbar.make(coordinatorLayout, "No Internet Connection..!", Snackbar.LENGTH_SHORT).show();
        }

        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                arrayListProducts = new ArrayList<>();

                // Trimmed, so "  shoes " is searched as "shoes" and input of only spaces counts as
                // empty.
                searchText = atv_product_name.getText().toString().trim();

                if (searchText.length() == 0) {
                    Toast.makeText(getActivity(), "Please Enter Product name", Toast.LENGTH_SHORT).show();
                } else if (!cd.isConnectingToInternet()) {
                    Snackbar.make(coordinatorLayout, "No Internet Connection..!", Snackbar.LENGTH_SHORT).show();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("fromSearch", true);
                    bundle.putString("searchQuery", searchText);
                    Fragment fragment = new Frgment_SubCategoryList();
                    fragment.setArguments(bundle);
                    // Added rather than replaced into this layout and put on the back stack, so
                    // Back removes the search results and shows this list again.
                    fragmentManager.beginTransaction().add(R.id.coordinatorLayout, fragment).addToBackStack(null).commit();
                }
            }
        });
    }

    /**
     * Sends cat_id and user_id as form parameters; the response is handled on the main thread by
     * ParseJSON.
     */
    private void get_category() {

        // Not cancelable, so the user waits until either listener dismisses it.
        dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();

        StringRequest request = new StringRequest(Request.Method.POST,
                "http://api.example/dbcapp/mobile_app/get_category", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                ParseJSON(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                // The fragment may be detached by the time the error arrives, in which case
                // getActivity() is null and no toast is shown.
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Internal Server Error \n" +
                            "Please try again..!", Toast.LENGTH_LONG).show();
            }
        }) {
            // Read by Volley when the request body is built, so it sends the cat_id and user_id
            // values current at that moment.
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("cat_id", cat_id);
                params.put("user_id", user_id);
                return params;
            }
        };
        // Initial timeout of 25000 ms, with Volley's default retry count and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = ((App) getActivity().getApplication()).getRequestQueue();
        requestQueue.add(request);
    }

    /**
     * Expects a JSON array whose objects each carry fld_cat_id, fld_cat_name, fld_cat_desc and
     * fld_image as strings.
     */
    private void ParseJSON(String response) {
        // The outer catch handles a reply that is not a JSON array and shows an error snackbar.
        try {
            // Cleared first so a repeated load replaces the rows instead of appending to them.
            arrayListCategory.clear();
            JSONArray jsonArray = new JSONArray(response);
            // The inner catch covers a missing key in any item: rows parsed before it stay in the
            // list, but no adapter is attached in that call and only a stack trace is printed.
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("fld_cat_id", jsonObject.getString("fld_cat_id"));
                    hashMap.put("fld_cat_name", jsonObject.getString("fld_cat_name"));
                    hashMap.put("fld_cat_desc", jsonObject.getString("fld_cat_desc"));
                    hashMap.put("fld_image", jsonObject.getString("fld_image"));
                    arrayListCategory.add(hashMap);
                }

                // A new adapter and layout manager are attached on each successful parse; an empty
                // array yields an adapter with zero rows.
                RecyclerView_Adapter recyclerView_adapter = new RecyclerView_Adapter(getActivity());
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(recyclerView_adapter);
                recyclerView_adapter.notifyDataSetChanged();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            Snackbar.make(coordinatorLayout, "Internal Server Error \n" +
                    "Please try again..!", Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Holds the row views found once per inflated item so binding does not look them up again.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView tv_category_name;
        ImageView img_category, img_right_arrow;
        View view;
        ProgressBar progressView;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            tv_category_name = (TextView) itemView.findViewById(R.id.tv_category_name);
            img_category = (ImageView) itemView.findViewById(R.id.img_category);
            img_right_arrow = (ImageView) itemView.findViewById(R.id.img_right_arrow);
            progressView = (ProgressBar) itemView.findViewById(R.id.progressView);
            view = itemView;
        }
    }

    public class RecyclerView_Adapter extends RecyclerView.Adapter<RecyclerViewHolder> {

        private Context context;

        public RecyclerView_Adapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            // Guards against a null list, returning zero rows.
            return arrayListCategory != null ? arrayListCategory.size() : 0;
        }

        @Override
        public void onBindViewHolder(final RecyclerViewHolder holder, int position) {
            // Each map was filled by ParseJSON with string values, so toString() returns the field
            // text.
            final String fld_cat_id = arrayListCategory.get(position).get("fld_cat_id").toString();
            final String fld_cat_name = arrayListCategory.get(position).get("fld_cat_name").toString();
            String fld_cat_desc = arrayListCategory.get(position).get("fld_cat_desc").toString();
            String fld_image = arrayListCategory.get(position).get("fld_image").toString();

            // A name of only whitespace skips the image load; otherwise the name is appended to
            // the thumbnail folder path.
            if (fld_image.trim().length() > 0) {
                String url = "http://api.example/dbcapp/upload/category_image/thumb/" + fld_image;
                try {
                    // The spinner is shown while Picasso loads and hidden by either callback.
                    holder.progressView.setVisibility(View.VISIBLE);
                    holder.img_category.setVisibility(View.VISIBLE);
                    final ProgressBar progressView = holder.progressView;
                    // fit() scales the image to the view's measured size.
                    Picasso.with(context).load(url).fit().into(holder.img_category, new Callback() {
                        @Override
                        public void onSuccess() {
                            progressView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            progressView.setVisibility(View.GONE);
                            holder.img_category.setImageResource(R.mipmap.image_not_available);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            holder.tv_category_name.setText(fld_cat_name);
            // The row's id and name are captured as finals so the click opens that category's
            // listing.
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("fld_cat_id", fld_cat_id);
                    bundle.putString("fld_cat_name", fld_cat_name);
                    // false tells the target fragment to list by category id rather than by search
                    // text.
                    bundle.putBoolean("fromSearch", false);
                    Fragment fragment = new Frgment_SubCategoryList();
                    fragment.setArguments(bundle);
                    fragmentManager.beginTransaction().add(R.id.coordinatorLayout, fragment).addToBackStack(null).commit();
                }
            });
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            // Inflated without attaching, since the RecyclerView attaches the row itself.
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.list_item_category, parent, false);
            return new RecyclerViewHolder(view);
        }

        @Override
        public int getItemViewType(int position) {
            // Each position reports its own view type, so rows are not shared between positions of
            // different types.
            return position;
        }
    }
}
