/*
 * Checks the home activity's navigation and cart badge. Each menu entry must open its fragment,
 * and Back must return to the category list; the badge is hidden with an empty cart and, after a
 * product is added, shows the row count on the next start from login.
 */
package com.rensaza;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.view.View;

import com.rensaza.ui.Act_Home;
import com.rensaza.ui.Act_Login;
import com.rensaza.ui.Fragment_Cart;
import com.rensaza.ui.Fragment_Category_List;
import com.rensaza.ui.Fragment_Change_Password;
import com.rensaza.ui.Fragment_ContactUs;
import com.rensaza.ui.Fragment_Feedback;
import com.rensaza.ui.Fragment_Monthly_List;
import com.rensaza.ui.Fragment_Order_Listing;
import com.rensaza.ui.Fragment_Product_List;
import com.rensaza.ui.Fragment_User_Profile;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class HomeTest extends AppTestBase {

    @Test
    public void menuOpensEachScreenAndBackReturnsHome() {
        Act_Home home = login();
        // Each entry pairs a menu item id with the fragment class that item must show.
        Object[][] entries = {
                {R.id.menu_place_order, Fragment_Product_List.class},
                {R.id.menu_monthly_list, Fragment_Monthly_List.class},
                {R.id.menu_orders, Fragment_Order_Listing.class},
                {R.id.menu_profile, Fragment_User_Profile.class},
                {R.id.menu_change_password, Fragment_Change_Password.class},
                {R.id.menu_feedback, Fragment_Feedback.class},
                {R.id.menu_contact_us, Fragment_ContactUs.class}};
        for (Object[] entry : entries) {
            shadowOf(home).clickMenuItem((Integer) entry[0]);
            // The cast is unchecked, so each class in the table must be a Fragment subclass.
            shows(home, (Class<? extends Fragment>) entry[1]);
            // Waiting for the loading dialog to close before Back lets the screen's requests
            // finish before the next menu item is chosen.
            loaded();
            home.onBackPressed();
            shows(home, Fragment_Category_List.class);
        }
        click(home, R.id.btn_cart);
        shows(home, Fragment_Cart.class);
        loaded();
    }

    /** Waits, as a user must, until the screen's loading dialog is gone. */
    private static void loaded() {
        // A screen that never showed a dialog passes at once, since the latest dialog is then
        // null.
        settle(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void badgeCountsTheCartRowsAtStart() {
        Act_Home home = login();
        assertEquals(View.GONE, home.findViewById(R.id.tv_count).getVisibility());
        // One product is added with quantity 2; the badge below counts rows, not units, so it
        // reads 1.
        addFromProductList(home, 0, "2");

        // Starting from login goes straight to a new home, and its badge must be set as it starts.
        Act_Home again = next(start(Act_Login.class), Act_Home.class);
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_count).getVisibility());
        assertEquals("1", text(again.getWindow().getDecorView(), R.id.tv_count));
    }
}
