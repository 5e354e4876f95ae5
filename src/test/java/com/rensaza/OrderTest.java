/*
 * Places orders from the cart through the select-address screen and checks what the server
 * receives and what the order list and details then show. An order with no address chosen stops
 * before any request; two placed orders then appear newest first with their lines and totals.
 */
package com.rensaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.RadioButton;

import com.rensaza.ui.Act_Home;
import com.rensaza.ui.Fragment_Order_Details;
import com.rensaza.ui.Fragment_Order_Listing;
import com.rensaza.ui.Fragment_Thank_You;
import com.rensaza.utility.App;

import org.junit.Test;

public class OrderTest extends AppTestBase {

    /**
     * Presses confirm and accepts the place-order dialog, both with and without an address chosen.
     */
    private static void confirm(Act_Home home) {
        click(home, R.id.tr_confirm_order);
        ((AlertDialog) waitForDialog("Are you sure you want place your order..?")).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Places the cart's lines to the seeded address and goes home from the thank-you screen. */
    private static Act_Home placeOrder(Act_Home home) {
        selectAddress(home);
        row(home, 0).performClick();
        // Clicking the row must check its radio button, or confirming only shows the
        // select-address warning.
        settle(() -> ((RadioButton) row(home, 0).findViewById(R.id.rb_address)).isChecked());
        confirm(home);
        shows(home, Fragment_Thank_You.class);
        // A placed order empties the cart table.
        assertEquals(0, ((App) home.getApplication()).getDaoSession().getTBL_CART_MASTERDao().count());
        click(home, R.id.btn_home);
        return next(home, Act_Home.class);
    }

    @Test
    public void orderNeedsAnAddressReachesTheServerAndIsListed() {
        Act_Home home = loginWithCart();
        selectAddress(home);
        assertEquals("12 MG Road", text(row(home, 0), R.id.tv_address1));
        confirm(home);
        waitForText(home, "Please Select Address..!");
        // Without an address no place_order line reaches the server log.
        assertEquals(0, requests("place_order"));

        Act_Home again = placeOrder(home);
        // The server logs the order's form fields: 2 items at 190.0 with 30 delivery charges to
        // address 1, plus the phone's model and build data.
        assertTrue(serverLog().contains("total_qty=2, total_amount=190.0, del_charges=30, address_id=1, mobile_info=MODEL_"));
        assertTrue(serverLog().contains("#APK_1.0#API_35#OS_"));
        assertTrue(serverLog().contains("/place_order -> 200 over https"));

        addFromProductList(again, 1, "1");
        addFromProductList(again, 4, "2");
        Act_Home shown = placeOrder(again);
        shadowOf(shown).clickMenuItem(R.id.menu_orders);
        shows(shown, Fragment_Order_Listing.class);
        settle(() -> rows(shown) == 2);
        View newest = row(shown, 0);
        // The listing puts the newest order first, which is the second one placed here.
        assertEquals("ORD1002", text(newest, R.id.tv_order_no));
        // 225.0 is the apple line's 150.0 plus 75.0 for the two tomatoes, 3 items in all.
        assertEquals("225.0", text(newest, R.id.tv_order_amount));
        // The date and the time sit on two lines of the cell.
        assertTrue(text(newest, R.id.tv_order_date).matches("\\d{4}-\\d\\d-\\d\\d\n\\d\\d:\\d\\d:\\d\\d"));

        newest.findViewById(R.id.img_view_order).performClick();
        View details = shows(shown, Fragment_Order_Details.class).getView();
        settle(() -> rows(shown) == 2);
        assertEquals("Shimla Apple", text(row(shown, 0), R.id.tv_material_name));
        assertEquals("150.0", text(row(shown, 0), R.id.tv_amount));
        assertEquals("Hybrid Tomato", text(row(shown, 1), R.id.tv_material_name));
        assertEquals("2", text(row(shown, 1), R.id.tv_qty));
        assertEquals("225.0", text(details, R.id.tv_total_order_amount));
        assertEquals("30", text(details, R.id.tv_delivery_charges));
        assertEquals("3", text(details, R.id.tv_total_order_qty));

        // Back to the list and into the order again: the requests reuse the app's one queue.
        long threads = volleyThreads();
        shown.onBackPressed();
        settle(() -> shown(shown) instanceof Fragment_Order_Listing && rows(shown) == 2);
        row(shown, 0).findViewById(R.id.img_view_order).performClick();
        shows(shown, Fragment_Order_Details.class);
        settle(() -> rows(shown) == 2);
        // A new request queue would start its own dispatcher threads, so an unchanged count shows
        // the second visit used the existing queue.
        assertEquals(threads, volleyThreads());
    }
}
