/*
 * Tests password sign-in for an existing user. The right password opens home and stores a session
 * that the server accepts. A wrong, blank or offline attempt signs nobody in, and a server error
 * ends the spinner. signIn opens a fresh screen for every attempt, types the password and taps
 * sign in.
 */
package com.it.voucherplus.Classes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.view.View;

import com.it.voucherplus.AppUtils;
import com.it.voucherplus.R;
import com.it.voucherplus.ServerTest;
import com.it.voucherplus.session.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PasswordScreenTest extends ServerTest {

    private PasswordScreen signIn(String password) {
        PasswordScreen screen = Robolectric.buildActivity(PasswordScreen.class).setup().get();
        ((EditText) screen.findViewById(R.id.enter_password)).setText(password);
        screen.findViewById(R.id.sign_in).performClick();
        return screen;
    }

    @Test
    public void theRightPasswordOpensHomeWithASessionTheServerAccepts() {
        checkLogin("0700000002");
        Intent home = waitForStart(signIn("secret12"));
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("2", home.getStringExtra("userID"));
        assertEquals("true", SessionManager.get(AppUtils.LOGGED_IN_PARAM));
        // The stored user and token are sent in a profile request, so a wrong or stale token fails
        // this assertion.
        assertEquals("1", call(AppUtils.buildService().getMyProfile(SessionManager.get("userID"), SessionManager.get("tokenUpdated"))).success);
    }

    @Test
    public void aWrongEmptyOrOfflinePasswordDoesNotSignIn() {
        checkLogin("0700000002");
        PasswordScreen screen = signIn("wrong-one");
        waitForToast("The password is wrong");
        // The logged-in flag stays empty after a refused password.
        assertEquals("", SessionManager.get(AppUtils.LOGGED_IN_PARAM));

        // A lone space counts as no password; the toast is read at once, so this check runs before
        // any request.
        signIn(" ");
        assertEquals(screen.getString(R.string.enter_password), ShadowToast.getTextOfLatestToast());
        // With no active network, the connection message is shown straight away and nothing is
        // sent.
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        screen = signIn("secret12");
        assertEquals(screen.getString(R.string.connection), ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.forgot_passowrd).performClick();
        assertEquals(ForgotPasswordScreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anErrorStatusStopsTheSpinner() {
        checkLogin("0700000002");
        server.failPath("users/authPassword", 500);
        PasswordScreen screen = signIn("secret12");
        waitFor(() -> screen.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        waitForToast(screen.getString(R.string.internet_issue));
    }
}
