/*
 * Walks the add-address form through each validation message to a successful save, starting from a
 * logged-in session with a cart. It then checks that the server logged the request and that the
 * select-address list shows the new address as its second row.
 */
package com.rensaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import com.rensaza.ui.Act_Home;
import com.rensaza.ui.Fragment_Add_More_Address;
import com.rensaza.ui.Fragment_Select_Address;

import org.junit.Test;

public class AddAddressTest extends AppTestBase {

    @Test
    public void eachCheckSpeaksAndAFullFormAddsTheAddress() {
        Act_Home home = loginWithCart();
        selectAddress(home);
        click(home, R.id.tr_add_more_address);
        shows(home, Fragment_Add_More_Address.class);
        Spinner landmarks = (Spinner) home.findViewById(R.id.sp_landmark);
        // Waits for the landmark spinner to load its three entries; position 2 is the one selected
        // later.
        settle(() -> landmarks.getCount() == 3);
        assertEquals("Opposite Central Park", landmarks.getItemAtPosition(2).toString());

        // Each step types a mobile number and names the message expected: an empty number, a short
        // one, then a valid one, which moves the check on to the address.
        String[][] steps = {
                {"", "Please Enter Mobile No..!"},
                {"12345", "Please Enter Valid Mobile No..!"},
                {"9876543211", "Please Enter Address..!"}};
        for (String[] step : steps) {
            type(home, R.id.et_mobile, step[0]);
            click(home, R.id.tr_add_address);
            waitForText(home, step[1]);
        }
        type(home, R.id.et_address_line1, "48 Lake View");
        click(home, R.id.tr_add_address);
        waitForText(home, "Please Select Landmark..!");
        landmarks.setSelection(2);
        click(home, R.id.tr_add_address);
        waitForText(home, "Please Enter City..!");
        type(home, R.id.et_city, "Bengaluru");
        click(home, R.id.tr_add_address);
        waitForToast("Address added successfully..!");
        assertTrue(serverLog().contains("/addAddrees -> 200 over https"));

        shows(home, Fragment_Select_Address.class);
        // After the save the list holds two rows, with the new address at position 1.
        settle(() -> rows(home) == 2);
        assertEquals("48 Lake View", text(row(home, 1), R.id.tv_address1));
        assertEquals("Opposite Central Park", text(row(home, 1), R.id.tv_landmark));
    }
}
