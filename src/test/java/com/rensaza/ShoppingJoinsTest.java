/*
 * Follows products from search, the product list and category favourites into the cart and the
 * monthly list, checking quantities and amounts at each step. A typed quantity multiplies the
 * line's price, and the cart adds the delivery charge to the lines' total.
 */
package com.rensaza;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.rensaza.ui.Act_Home;
import com.rensaza.ui.Fragment_Cart;
import com.rensaza.ui.Fragment_Product_List;
import com.rensaza.ui.Frgment_SubCategoryList;

import org.junit.Test;

public class ShoppingJoinsTest extends AppTestBase {

    /**
     * Logs in and opens the place-order product list with its rows loaded.
     */
    private static Act_Home productListAfterLogin() {
        Act_Home home = login();
        productList(home);
        return home;
    }

    @Test
    public void searchListsOnlyTheMatchingProducts() {
        Act_Home home = login();
        type(home, R.id.atv_product_name, "basmati");
        // Searching for basmati lists the one matching subcategory, and its selection opens a
        // dialog listing two variants.
        click(home, R.id.img_search);
        shows(home, Frgment_SubCategoryList.class);
        settle(() -> rows(home) == 1);
        View card = row(home, 0);
        assertEquals("Rice", text(card, R.id.tv_subcategory_name));
        card.findViewById(R.id.trProductsSelection).performClick();
        RecyclerView variants = (RecyclerView) waitForDialog("Basmati Rice").findViewById(R.id.rvProducts);
        assertEquals(2, variants.getAdapter().getItemCount());

        home.onBackPressed();
        type(home, R.id.atv_product_name, "mango");
        click(home, R.id.img_search);
        // A search with no match shows a toast instead of a list.
        waitForToast("No Record Found.!");
    }

    @Test
    public void typedQuantityPutsTheProductIntoTheCart() {
        Act_Home home = productListAfterLogin();
        // Row 1 holds Shimla Apple.
        View apple1kg = row(home, 1);
        ((EditText) apple1kg.findViewById(R.id.et_qty)).setText("3");
        // The cart badge reaching 1 shows that the typed quantity reached the cart.
        settle(() -> text(home.getWindow().getDecorView(), R.id.tv_count).equals("1"));
        // The line total is 3 × 150.0 = 450.0, and with one line in the cart the list total is the
        // same.
        assertEquals("450.0", text(apple1kg, R.id.tv_product_total_amount));
        assertEquals("450.0", text(shows(home, Fragment_Product_List.class).getView(), R.id.tv_total_amount));

        click(home, R.id.btn_cart);
        shows(home, Fragment_Cart.class);
        View line = row(home, 0);
        assertEquals("Shimla Apple", text(line, R.id.tv_product_name));
        assertEquals("3", text(line, R.id.tv_qty));
        assertEquals("450.0 Rs./-", text(line, R.id.tv_product_total_amount));

        // back in the product list, its rows show the cart's total again
        home.onBackPressed();
        View products = shows(home, Fragment_Product_List.class).getView();
        settle(() -> rows(home) > 1);
        assertEquals("450.0", text(products, R.id.tv_total_amount));
    }

    @Test
    public void tickedFavouriteOfTheProductListReachesTheMonthlyList() {
        Act_Home home = productListAfterLogin();
        // Ticking the favourite on row 4 puts Hybrid Tomato on the monthly list at quantity 1.
        row(home, 4).findViewById(R.id.checkBox_favorite).performClick();
        monthlyList(home);
        View line = row(home, 0);
        assertEquals("Hybrid Tomato", text(line, R.id.tv_product_name));
        assertEquals("1", text(line, R.id.tv_qty));
        // 22.5 is that line's amount for quantity 1.
        assertEquals("22.5 Rs./-", text(line, R.id.tv_product_total_amount));

        // a quantity typed as 0 takes the line off the list
        ((EditText) line.findViewById(R.id.tv_qty)).setText("0");
        settle(() -> list(home).getAdapter().getItemCount() == 0);
        // An empty monthly list shows its warning.
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_warning).getVisibility());
    }

    @Test
    public void favouriteOfACategoryCarriesItsAmountIntoTheCart() {
        Act_Home home = login();
        row(home, 0).performClick();
        shows(home, Frgment_SubCategoryList.class);
        settle(() -> rows(home) == 2);
        // Ticking the first product of the first category puts it on the monthly list at 80.0.
        row(home, 0).findViewById(R.id.checkBox_favorite).performClick();

        View list = monthlyList(home);
        assertEquals("80.0 Rs./-", text(row(home, 0), R.id.tv_product_total_amount));
        assertEquals("80.0 Rs./-", text(list, R.id.tv_total_amount));
        click(home, R.id.tr_confirm_order);
        View cart = shows(home, Fragment_Cart.class).getView();
        // Waits for the cart to fill its totals: 80.0 for the line plus 30.0 delivery gives 110.0.
        settle(() -> text(cart, R.id.tv_grand_amount).equals("110.0 Rs./-"));
        assertEquals("80.0 Rs./-", text(row(home, 0), R.id.tv_product_total_amount));
        assertEquals("80.0 Rs./-", text(cart, R.id.tv_total_amount));
        assertEquals("30.0 Rs./-", text(cart, R.id.tv_delivery_charges));
    }
}
