/*
 * Exercises the category and subcategory screens after login. Choosing a variant from a dialog
 * puts it in the cart, plus and minus move the screen total and the home badge, and the favourite
 * checkbox puts the item in the monthly list. The second test builds another home activity, stops
 * the server, opens subcategories, switches to the monthly list, goes back and recreates the
 * activity, expecting the failed loads to end in an error toast. Its finally block starts the
 * server again.
 */
package com.rensaza;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.rensaza.ui.Act_Home;
import com.rensaza.ui.Fragment_Cart;
import com.rensaza.ui.Frgment_SubCategoryList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class CategoryTest extends AppTestBase {

    @Test
    public void subcategoriesAddVariantsToTheCartAndFavourites() {
        Act_Home home = login();
        row(home, 0).performClick();
        View screen = shows(home, Frgment_SubCategoryList.class).getView();
        // Two subcategories are expected for the first category before any row is read.
        settle(() -> rows(home) == 2);
        View apples = row(home, 0);
        assertEquals("Apples", text(apples, R.id.tv_subcategory_name));
        // Before anything is chosen, the row shows a 500 g variant at ₹ 80.
        assertEquals("\u20B9 80", text(apples, R.id.tvSelectedProductRate));
        assertEquals("500 g", text(apples, R.id.tvSelectedProductWeight));

        // add to cart: pick the 1 kg variant in the products dialog
        apples.findViewById(R.id.btnAddToCart).performClick();
        // The dialog is found by its 1 kg text; going by the asserts below, its second entry,
        // index 1, is the 1 kg variant at ₹ 150.
        RecyclerView variants = (RecyclerView) waitForDialog("1 kg").findViewById(R.id.rvProducts);
        settle(() -> variants.getChildCount() == 2);
        variants.getChildAt(1).performClick();
        assertEquals("1", text(apples, R.id.tv_qty));
        assertEquals("\u20B9 150", text(apples, R.id.tvSelectedProductRate));
        // The screen total is quantity times the chosen rate, 1 × 150 = 150.0, and the badge on
        // the home window then counts one cart row.
        assertEquals("150.0", text(screen, R.id.tv_total_amount));
        settle(() -> text(home.getWindow().getDecorView(), R.id.tv_count).equals("1"));

        apples.findViewById(R.id.img_plus).performClick();
        // Plus makes 2 × 150 = 300.0, and two minuses take it to 0, which must bring back the add
        // button and hide the badge.
        settle(() -> text(screen, R.id.tv_total_amount).equals("300.0"));
        apples.findViewById(R.id.img_minus).performClick();
        apples.findViewById(R.id.img_minus).performClick();
        settle(() -> text(screen, R.id.tv_total_amount).equals("0.0"));
        assertEquals(View.VISIBLE, apples.findViewById(R.id.btnAddToCart).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.tv_count).getVisibility());

        // The second row gets its first variant from the dialog showing 12 pcs, and is then marked
        // as a favourite.
        row(home, 1).findViewById(R.id.btnAddToCart).performClick();
        ((RecyclerView) waitForDialog("12 pcs").findViewById(R.id.rvProducts)).getChildAt(0).performClick();
        row(home, 1).findViewById(R.id.checkBox_favorite).performClick();
        click(home, R.id.trGoToCart);
        shows(home, Fragment_Cart.class);
        // Only the banana is in the cart, because the apples were taken back to zero.
        assertEquals("Robusta Banana", text(row(home, 0), R.id.tv_product_name));

        // The favourite mark puts the same item first in the monthly list.
        monthlyList(home);
        assertEquals("Robusta Banana", text(row(home, 0), R.id.tv_product_name));
    }

    @Test
    public void turningThePhoneBeforeFailedLoadsAnswerLeavesTheAppRunning() throws Exception {
        login();
        // A controller-built activity is used so it can be recreated, as on turning the phone,
        // while its loads are failing.
        ActivityController<Act_Home> controller = Robolectric.buildActivity(Act_Home.class).setup();
        settle(() -> rows(controller.get()) > 0);
        // With the server stopped, every request from here on fails.
        stopServer();
        try {
            // the subcategories open, and from another screen Back asks for both lists again
            row(controller.get(), 0).performClick();
            // Pending fragment transactions run at once, so each step acts on the screen the
            // previous step opened.
            controller.get().getFragmentManager().executePendingTransactions();
            shadowOf(controller.get()).clickMenuItem(R.id.menu_monthly_list);
            controller.get().getFragmentManager().executePendingTransactions();
            controller.get().onBackPressed();
            // The failed answers come in after recreation; the test passes if they end in the
            // toast without a crash.
            controller.recreate();
            settle();
            waitForToast("Internal Server Error");
        } finally {
            startServer();
        }
    }
}
