/*
 * Drives the cart screen through the app against a local shop server, checking how quantity
 * changes and deletions feed the line totals, the grand total and the home badge. Both tests start
 * from loginWithCart and open the cart with the cart button. The second test calls startServer
 * with a delivery charge that is not a number, and its finally block calls startServer again with
 * no arguments so later tests get the default setup.
 */
package com.rensaza;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.rensaza.ui.Act_Home;
import com.rensaza.ui.Fragment_Cart;

import org.junit.Test;

public class CartTest extends AppTestBase {

    @Test
    public void cartLinesChangeTotalsAndEmptyCartRefusesToConfirm() {
        Act_Home home = loginWithCart();
        addFromProductList(home, 2, "1");
        click(home, R.id.btn_cart);
        View cart = shows(home, Fragment_Cart.class).getView();
        // Waiting for the delivery charge first means the totals below are read only after the
        // screen has loaded; the grand amount is the total plus that charge, 200 + 30 = 230.
        settle(() -> text(cart, R.id.tv_delivery_charges).equals("30.0 Rs./-"));
        assertEquals("200.0 Rs./-", text(cart, R.id.tv_total_amount));
        assertEquals("230.0 Rs./-", text(cart, R.id.tv_grand_amount));
        assertEquals("3", text(cart, R.id.tv_total_qty));

        // Both rows are held so later asserts can read their own line totals; going by those
        // asserts, row 0 holds 2 apples at 80 and row 1 holds 1 banana at 40.
        View apples = row(home, 0), bananas = row(home, 1);
        apples.findViewById(R.id.img_plus).performClick();
        settle(() -> text(cart, R.id.tv_total_qty).equals("4"));
        // One more apple makes 3 × 80 = 240 for the line, 240 + 40 = 280 for the total and 280 +
        // 30 = 310 for the grand amount.
        assertEquals("240.0 Rs./-", text(apples, R.id.tv_product_total_amount));
        assertEquals("280.0 Rs./-", text(cart, R.id.tv_total_amount));
        assertEquals("310.0 Rs./-", text(cart, R.id.tv_grand_amount));

        ((EditText) bananas.findViewById(R.id.tv_qty)).setText("5");
        settle(() -> text(cart, R.id.tv_total_qty).equals("8"));
        assertEquals("200.0 Rs./-", text(bananas, R.id.tv_product_total_amount));
        assertEquals("470.0 Rs./-", text(cart, R.id.tv_grand_amount));

        for (int left = 1; left >= 0; left--) {
            // Each pass deletes whatever row is first at that moment, so the two passes leave 1
            // row and then 0.
            row(home, 0).findViewById(R.id.img_delete).performClick();
            ((AlertDialog) waitForDialog("Are you sure you want to delete?")).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The loop variable is copied into an effectively final local so the lambda can
            // capture it.
            int expected = left;
            settle(() -> list(home).getAdapter().getItemCount() == expected);
        }
        assertEquals(View.VISIBLE, cart.findViewById(R.id.ll_empty_layout).getVisibility());
        assertEquals(View.GONE, cart.findViewById(R.id.ll_cart).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.tv_count).getVisibility());

        // With every line deleted, confirming the order must show a refusal dialog instead of
        // going on.
        click(home, R.id.tr_confirm_order);
        waitForDialog("No product selected");
    }

    @Test
    public void aDeliveryChargeThatIsNotANumberLeavesTheTotalsWorking() throws Exception {
        startServer("-Dshop.delivery_charges=free");
        try {
            Act_Home home = loginWithCart();
            click(home, R.id.btn_cart);
            View cart = shows(home, Fragment_Cart.class).getView();
            // The server's error over the bad charge shows as a toast, yet the cart must still
            // respond to the plus below.
            waitForToast("Internal Server Error");
            row(home, 0).findViewById(R.id.img_plus).performClick();
            settle(() -> text(cart, R.id.tv_total_qty).equals("3"));
            // Apples go from 2 to 3, so 3 × 80 = 240, and the grand total equals it with no
            // delivery charge added.
            assertEquals("240.0 Rs./-", text(cart, R.id.tv_grand_amount));
        } finally {
            // Calling startServer with default options keeps the bad charge out of the other
            // tests.
            startServer();
        }
    }
}
