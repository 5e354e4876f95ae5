/*
 * Checks logging in from the launcher screen with the seeded customer: a wrong password keeps the
 * user there, the right one opens the home screen with its categories, and a later start skips the
 * form.
 */
package com.rensaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.rensaza.ui.Act_Home;
import com.rensaza.ui.Act_Login;
import com.rensaza.ui.Fragment_Category_List;

import org.junit.Test;

public class LoginTest extends AppTestBase {

    @Test
    public void wrongPasswordStaysThenSeededUserLandsOnTheCategories() {
        Act_Login login = start(Act_Login.class);
        type(login, R.id.et_email, SEEDED_MOBILE);
        type(login, R.id.et_password, "wrong-password");
        click(login, R.id.btn_login);
        waitForText(login, "Invalid Email/Mobile or Password..!");
        // A refused login starts no activity, so the next started intent stays null.
        assertNull(shadowOf(login).getNextStartedActivity());

        type(login, R.id.et_password, SEEDED_PASSWORD);
        click(login, R.id.btn_login);
        Act_Home home = next(login, Act_Home.class);
        // The login screen finishes once it has started the home screen.
        assertTrue(login.isFinishing());
        shows(home, Fragment_Category_List.class);
        settle(() -> rows(home) == 3);
        assertEquals("Fruits", text(row(home, 0), R.id.tv_category_name));
        // The cart badge stays gone while the cart holds nothing.
        assertEquals(View.GONE, home.findViewById(R.id.tv_count).getVisibility());

        // the next start skips the login screen
        Act_Login again = start(Act_Login.class);
        next(again, Act_Home.class);
    }
}
