package com.rensaza;

import static org.junit.Assert.assertNull;

import android.app.AlertDialog;

import com.rensaza.ui.Act_Home;
import com.rensaza.ui.Act_Login;

import org.junit.Test;

public class UpdateCheckTest extends AppTestBase {

    @Test
    public void newerVersionAsksAtStartAndNotNowKeepsItAway() throws Exception {
        startServer("-Dshop.latest_version=2.0");
        login();
        AlertDialog update = (AlertDialog) waitForDialog("2.0 version is available");
        update.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        next(start(Act_Login.class), Act_Home.class);
        settle();
        assertNull(dialog("version is available"));
    }

    @Test
    public void sameVersionDoesNotAsk() throws Exception {
        startServer("-Dshop.latest_version=1.0");
        login();
        settle(() -> serverLog().contains("checkUpdate"));
        settle();
        assertNull(dialog("version is available"));
    }
}
