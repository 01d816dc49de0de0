/*
 * Tests ForgotPassword started with user id "2". The e-mail, typed into the mobile_number field,
 * is first checked for form on the screen and then checked by the server against the account. A
 * matching address opens PasswordScreen with the same user id and finishes the screen. The second
 * test makes the check path fail and expects the spinner gone and a network-issue toast.
 */
package com.it.voucherplus.Classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.it.voucherplus.R;
import com.it.voucherplus.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The older reset by e-mail, started with the extra it reads. */
public class ForgotPasswordTest extends ServerTest {

    @Test
    public void theAccountsEmailLeadsBackToThePassword() {
        ForgotPassword screen = Robolectric.buildActivity(ForgotPassword.class, new Intent().putExtra("userID", "2")).setup().get();
        EditText email = screen.findViewById(R.id.mobile_number);
        email.setText("thandi@example");
        screen.findViewById(R.id.button).performClick();
        // An address with no dot after the at sign is rejected as an error on the EditText itself
        // rather than as a toast.
        assertEquals("Please enter Valid EmailID", email.getError().toString());

        email.setText("someone@example.com");
        screen.findViewById(R.id.button).performClick();
        // A well-formed address that is not the account's is refused by the server with a toast.
        waitForToast("The e-mail address does not match this account");

        email.setText("thandi@example.com");
        screen.findViewById(R.id.button).performClick();
        Intent next = waitForStart(screen);
        assertEquals(PasswordScreen.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("userID"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anErrorStatusStopsTheSpinnerAndSaysSo() {
        server.failPath("users/checkforgot", 500);
        ForgotPassword screen = Robolectric.buildActivity(ForgotPassword.class, new Intent().putExtra("userID", "2")).setup().get();
        ((EditText) screen.findViewById(R.id.mobile_number)).setText("thandi@example.com");
        screen.findViewById(R.id.button).performClick();
        waitForToast(screen.getString(R.string.internet_issue));
        // Read after the toast, by which point the failed request has hidden the progress bar.
        assertEquals(View.GONE, screen.findViewById(R.id.progressBar).getVisibility());
    }
}
