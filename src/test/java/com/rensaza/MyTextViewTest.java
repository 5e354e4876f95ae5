/*
 * Checks that a label marked required ends in a red star and that a text view given a font name
 * loads that font file.
 */
package com.rensaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rensaza.ui.Act_Login;

import org.junit.Test;

public class MyTextViewTest extends AppTestBase {

    @Test
    public void requiredLabelShowsARedStarAndANamedFontLoads() {
        ViewGroup form = (ViewGroup) start(Act_Login.class).findViewById(R.id.coordinatorLayout);
        // The login form's second child is the email label; its first child is the title.
        TextView required = (TextView) form.getChildAt(1);
        assertEquals("Email or Mobile *", required.getText().toString());
        Spanned label = (Spanned) required.getText();
        ForegroundColorSpan[] red = label.getSpans(label.length() - 1, label.length(), ForegroundColorSpan.class);
        assertEquals(0xFFFF0000, red[0].getForegroundColor());
        // The first five characters carry no colour span, so only the trailing star is red.
        assertEquals(0, label.getSpans(0, 5, ForegroundColorSpan.class).length);

        TextView title = (TextView) form.getChildAt(0);
        assertTrue(shadowOf(title.getTypeface()).getFontDescription().getFamilyName().endsWith("fonts/DejaVuSans-Bold.ttf"));
    }
}
