/*
 * Exercises the monthly list of favourites: ticking products of a category fills it, its plus,
 * minus and delete controls change lines and totals, and its confirm button moves the lines into
 * the cart or, when the list is empty, refuses.
 */
package com.rensaza;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.view.View;

import com.rensaza.ui.Act_Home;
import com.rensaza.ui.Fragment_Cart;
import com.rensaza.ui.Frgment_SubCategoryList;
import com.rensaza.utility.App;

import org.junit.Test;

public class MonthlyListTest extends AppTestBase {

    @Test
    public void favouritesChangeAndMoveToTheCart() {
        Act_Home home = login();
        row(home, 0).performClick();
        shows(home, Frgment_SubCategoryList.class);
        settle(() -> rows(home) == 2);
        // Ticking the favourite box on both rows of the first category puts both on the monthly
        // list, each at quantity 1.
        row(home, 0).findViewById(R.id.checkBox_favorite).performClick();
        row(home, 1).findViewById(R.id.checkBox_favorite).performClick();

        // What a restart leaves: the rows only as the table holds them.
        ((App) home.getApplication()).getDaoSession().clear();
        View list = monthlyList(home);
        settle(() -> rows(home) == 2);
        assertEquals("1", text(row(home, 0), R.id.tv_qty));
        assertEquals("80.0 Rs./-", text(row(home, 0), R.id.tv_product_total_amount));
        assertEquals("40.0 Rs./-", text(row(home, 1), R.id.tv_product_total_amount));
        // The list total is the sum of the line totals, 80.0 + 40.0 = 120.0, for 2 items.
        assertEquals("120.0 Rs./-", text(list, R.id.tv_total_amount));
        assertEquals("2", text(list, R.id.tv_total_qty));

        View apples = row(home, 0);
        apples.findViewById(R.id.img_plus).performClick();
        settle(() -> text(list, R.id.tv_total_qty).equals("3"));
        // One more apple doubles its line to 160.0 and lifts the total to 160.0 + 40.0 = 200.0.
        assertEquals("160.0 Rs./-", text(apples, R.id.tv_product_total_amount));
        assertEquals("200.0 Rs./-", text(list, R.id.tv_total_amount));
        apples.findViewById(R.id.img_minus).performClick();
        settle(() -> text(list, R.id.tv_total_qty).equals("2"));

        row(home, 1).findViewById(R.id.img_delete).performClick();
        ((AlertDialog) waitForDialog("Are you sure you want to delete?")).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The delete asks first; after yes only the apple line is left, so the total falls back to
        // 80.0.
        settle(() -> list(home).getAdapter().getItemCount() == 1);
        assertEquals("80.0 Rs./-", text(list, R.id.tv_total_amount));

        ((App) home.getApplication()).getDaoSession().clear();
        click(home, R.id.tr_confirm_order);
        shows(home, Fragment_Cart.class);
        assertEquals("Shimla Apple", text(row(home, 0), R.id.tv_product_name));
        // Confirming copies each monthly line into the cart with its quantity and amount.
        assertEquals("1", text(row(home, 0), R.id.tv_qty));
        assertEquals("80.0 Rs./-", text(row(home, 0), R.id.tv_product_total_amount));
    }

    @Test
    public void emptyListWarnsAndHasNothingToConfirm() {
        Act_Home home = login();
        View list = monthlyList(home);
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_warning).getVisibility());
        // With no favourites the warning shows, and confirm answers with a dialog instead of
        // opening the cart.
        click(home, R.id.tr_confirm_order);
        waitForDialog("No product selected");
    }
}
