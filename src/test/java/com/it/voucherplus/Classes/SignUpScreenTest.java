/*
 * Tests the first sign-up form for a new phone. Blank names and a bad email are refused on the
 * spot, and an email the server already knows is flagged on the field. A good form leads to the
 * password step with the user id. A second test fails the sign-up request and checks that the
 * spinner ends.
 */
package com.it.voucherplus.Classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.view.View;

import com.it.voucherplus.ModelClasses.SessionResponse;
import com.it.voucherplus.R;
import com.it.voucherplus.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SignUpScreenTest extends ServerTest {

    private SignUpScreen screen;

    /**
     * Fills all three fields and taps go, so each call states the whole form.
     */
    private void submit(String first, String last, String email) {
        ((EditText) screen.findViewById(R.id.first_name)).setText(first);
        ((EditText) screen.findViewById(R.id.last_name)).setText(last);
        ((EditText) screen.findViewById(R.id.email_id)).setText(email);
        screen.findViewById(R.id.goButton).performClick();
    }

    @Test
    public void theFormIsCheckedAndTheServerDecidesTheNextStep() {
        SessionResponse login = checkLogin("0733000001");
        Intent start = new Intent().putExtra("userID", login.userDetail.userId).putExtra("tokenUpdated", login.userDetail.tokenKey);
        screen = Robolectric.buildActivity(SignUpScreen.class, start).setup().get();

        // A lone space counts as an empty first name.
        submit(" ", "Dube", "zola@example.com");
        assertEquals(screen.getString(R.string.enter_first_name), ShadowToast.getTextOfLatestToast());
        submit("Zola", "", "zola@example.com");
        assertEquals(screen.getString(R.string.enter_last_name), ShadowToast.getTextOfLatestToast());
        // An address with no domain suffix, "zola@example", is rejected.
        submit("Zola", "Dube", "zola@example");
        assertEquals("Please enter valid Email", ShadowToast.getTextOfLatestToast());
        // None of the three refusals started another screen.
        assertNull(shadowOf(screen).getNextStartedActivity());

        // A taken address shows the server's message as the field's error, not as a toast.
        submit("Zola", "Dube", "thandi@example.com");
        EditText email = screen.findViewById(R.id.email_id);
        waitFor(() -> email.getError() != null);
        assertEquals("This e-mail address is already registered", email.getError().toString());

        submit("Zola", "Dube", "zola@example.com");
        Intent next = waitForStart(screen);
        assertEquals(SecondSignUpScreen.class.getName(), next.getComponent().getClassName());
        // The user id is handed on to the password step.
        assertEquals(login.userDetail.userId, next.getStringExtra("userID"));
    }

    @Test
    public void anErrorStatusStopsTheSpinner() {
        SessionResponse login = checkLogin("0733000002");
        server.failPath("users/signUp", 500);
        Intent start = new Intent().putExtra("userID", login.userDetail.userId).putExtra("tokenUpdated", login.userDetail.tokenKey);
        screen = Robolectric.buildActivity(SignUpScreen.class, start).setup().get();
        submit("Zola", "Dube", "zola@example.com");
        waitFor(() -> screen.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        waitForToast(screen.getString(R.string.internet_issue));
    }
}
