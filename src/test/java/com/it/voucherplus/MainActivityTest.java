/*
 * Tests the phone-number login screen against the stub server: which screen each server reply
 * opens, an inactive account, the checks made before any request, an error status, and entering as
 * a guest. submit builds a new MainActivity for every attempt, so each case starts from a fresh
 * screen. The field logIn keeps the latest screen for assertRefusedWith and waitForStart.
 */
package com.it.voucherplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.it.voucherplus.Classes.HomeActivity;
import com.it.voucherplus.Classes.PasswordScreen;
import com.it.voucherplus.Classes.SecondSignUpScreen;
import com.it.voucherplus.Classes.SignUpScreen;
import com.it.voucherplus.session.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends ServerTest {

    /**
     * This holds the screen from the latest submit, or from the skip test.
     */
    private MainActivity logIn;

    /** Types the phone number, ticks the terms if asked and presses go. */
    private void submit(String phone, boolean terms) {
        logIn = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) logIn.findViewById(R.id.mobile_number)).setText(phone);
        ((CheckBox) logIn.findViewById(R.id.checkBox)).setChecked(terms);
        logIn.findViewById(R.id.goButton).performClick();
    }

    /**
     * A refusal means three things: the expected toast, a hidden progress bar, and no next screen
     * started.
     */
    private void assertRefusedWith(String message) {
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, logIn.findViewById(R.id.progressBar).getVisibility());
        assertNull(shadowOf(logIn).getNextStartedActivity());
    }

    @Test
    public void eachPageTheServerAnswersOpensItsScreen() {
        submit("0700000002", true);
        // A known active number leads to the password screen and stores the user id and token in
        // the session.
        assertEquals(PasswordScreen.class.getName(), waitForStart(logIn).getComponent().getClassName());
        assertEquals("2", SessionManager.get("userID"));
        assertFalse(SessionManager.get("tokenUpdated").isEmpty());

        // An unknown number leads to sign-up. The token just stored goes along as an extra, and
        // login finishes.
        submit("0722000001", true);
        Intent signUp = waitForStart(logIn);
        assertEquals(SignUpScreen.class.getName(), signUp.getComponent().getClassName());
        assertEquals(SessionManager.get("tokenUpdated"), signUp.getStringExtra("tokenUpdated"));
        assertTrue(logIn.isFinishing());

        // After the sign-up call is made directly through the API, the same number leads to the
        // second sign-up step instead.
        call(AppUtils.buildService().signUp(SessionManager.get("userID"), SessionManager.get("tokenUpdated"), "Sam", "Dube", "sam@example.com"));
        submit("0722000001", true);
        assertEquals(SecondSignUpScreen.class.getName(), waitForStart(logIn).getComponent().getClassName());
    }

    @Test
    public void anInactiveAccountIsToldSo() {
        submit("0700000001", true);
        waitForToast("Account is Inactive");
        assertNull(shadowOf(logIn).getNextStartedActivity());
    }

    @Test
    public void theNumberIsCheckedBeforeAnythingIsSent() {
        // The checks run in this order: blank number (a single space counts), unticked terms,
        // too-short number, then no network. Each must stop before any request.
        submit(" ", true);
        assertRefusedWith(logIn.getString(R.string.enter_phone_no));
        submit("0722000002", false);
        assertRefusedWith(logIn.getString(R.string.agree_terms_condition));
        // Eight digits are refused as invalid.
        submit("07220000", true);
        assertRefusedWith(logIn.getString(R.string.valid_mobile_no));
        // The field is filled and go pressed on this same screen, because submit would build a new
        // one.
        shadowOf((ConnectivityManager) logIn.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((EditText) logIn.findViewById(R.id.mobile_number)).setText("0722000002");
        logIn.findViewById(R.id.goButton).performClick();
        assertRefusedWith(logIn.getString(R.string.connection));
    }

    @Test
    public void anErrorStatusEndsTheWaitWithAMessage() {
        server.failPath("users/checklogin", 500);
        submit("0700000002", true);
        waitForToast(logIn.getString(R.string.internet_issue));
        // waitForToast has already seen the toast. assertRefusedWith adds the progress and
        // next-screen checks.
        assertRefusedWith(logIn.getString(R.string.internet_issue));
    }

    @Test
    public void skipEntersHomeAsAGuest() {
        logIn = Robolectric.buildActivity(MainActivity.class).setup().get();
        logIn.findViewById(R.id.skip).performClick();
        // Skip starts home without waiting for any reply, with a "skip" extra, and stores "0" as
        // both the user id and the token.
        Intent home = shadowOf(logIn).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.hasExtra("skip"));
        assertEquals("0", SessionManager.get("userID"));
        assertEquals("0", SessionManager.get("tokenUpdated"));
    }
}
