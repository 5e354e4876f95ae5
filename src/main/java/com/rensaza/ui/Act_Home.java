/*
 * Hosts the app's signed-in screens as fragments swapped into one container, under a shared title
 * bar and cart badge. onCreate binds the views, shows the category list as the first screen, and
 * then the cart button and the options menu each replace the shown fragment through openFragment,
 * which records the change on the back stack. onBackPressed pops that stack, so each screen opened
 * here returns to the one before it. The first screen is added without a back-stack entry, so Back
 * from it finishes the activity.
 */
package com.rensaza.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rensaza.R;
import com.rensaza.utility.App;
import com.rensaza.utility.CheckUpdate;

/**
 * The hub: a title, the cart button with its badge, and the container R.id.coordinatorLayout that
 * every fragment replaces itself into. It starts on the top-level categories.
 */
public class Act_Home extends AppCompatActivity {

    private TextView tv_title, tv_count;
    private Button btn_cart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xml_home);
        init();
        // After recreation the fragment manager restores the shown fragment itself; replacing
        // again here would discard that screen and fall back to the categories.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(R.id.coordinatorLayout, new Fragment_Category_List()).commit();
        }
        new CheckUpdate(this, this);
    }

    public void init() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_count = (TextView) findViewById(R.id.tv_count);
        btn_cart = (Button) findViewById(R.id.btn_cart);

        // The badge is read from the cart table once, when the activity is created. A count of 3
        // shows "3"; a count of 0 hides the badge.
        long count = ((App) getApplication()).getDaoSession().getTBL_CART_MASTERDao().count();
        if (count > 0) {
            tv_count.setVisibility(View.VISIBLE);
            tv_count.setText(String.valueOf(count));
        } else {
            tv_count.setVisibility(View.GONE);
            tv_count.setText("0");
        }

        btn_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_title.setText("CART");
                openFragment(new Fragment_Cart());
            }
        });
    }

    private void openFragment(Fragment fragment) {
        // Entries carry no name, so they are popped one at a time, as onBackPressed does.
        getFragmentManager().beginTransaction().replace(R.id.coordinatorLayout, fragment).addToBackStack(null).commit();
    }

    /** Back shows the screen before the one on display; on the first screen it leaves the app. */
    @Override
    public void onBackPressed() {
        if (!getFragmentManager().popBackStackImmediate()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Fragment fragment;
        switch (item.getItemId()) {
            case R.id.menu_place_order:
                fragment = new Fragment_Product_List();
                break;
            case R.id.menu_monthly_list:
                fragment = new Fragment_Monthly_List();
                break;
            case R.id.menu_orders:
                fragment = new Fragment_Order_Listing();
                break;
            case R.id.menu_profile:
                fragment = new Fragment_User_Profile();
                break;
            case R.id.menu_change_password:
                fragment = new Fragment_Change_Password();
                break;
            case R.id.menu_feedback:
                fragment = new Fragment_Feedback();
                break;
            case R.id.menu_contact_us:
                fragment = new Fragment_ContactUs();
                break;
            // Ids not handled here go to the default handling and open nothing.
            default:
                return super.onOptionsItemSelected(item);
        }
        // Screens that name themselves overwrite this title when they start.
        tv_title.setText(item.getTitle());
        openFragment(fragment);
        return true;
    }
}
