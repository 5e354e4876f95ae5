/*
 * Checks the feedback form: the date shows today in dd-MM-yyyy, an empty remark is refused before
 * any request, and a filled one is stored by the server with the customer id and that date, after
 * which the category list returns.
 */
package com.rensaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.rensaza.ui.Act_Home;
import com.rensaza.ui.Fragment_Category_List;
import com.rensaza.ui.Fragment_Feedback;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class FeedbackTest extends AppTestBase {

    @Test
    public void remarkIsStoredAndAnEmptyOneRefused() {
        Act_Home home = login();
        shadowOf(home).clickMenuItem(R.id.menu_feedback);
        shows(home, Fragment_Feedback.class);
        String today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        assertEquals(today, text(home.getWindow().getDecorView(), R.id.tv_feedback_date));

        click(home, R.id.btn_submit_feedback);
        waitForToast("Please enter remark");
        // Zero feedback_details requests shows the empty remark was stopped on the phone.
        assertEquals(0, requests("feedback_details"));

        type(home, R.id.et_remark, "Fresh tomatoes, quick delivery");
        click(home, R.id.btn_submit_feedback);
        waitForToast("Feedback Submitted Successfully");
        shows(home, Fragment_Category_List.class);
        // The stored record must carry the same date string the form showed.
        assertTrue(serverLog().contains("feedback stored: {cust_id=1, str_date=" + today + ", remark=Fresh tomatoes, quick delivery}"));
    }
}
