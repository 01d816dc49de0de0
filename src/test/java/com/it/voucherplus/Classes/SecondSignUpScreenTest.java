/*
 * Tests the step after the name form: entering the texted code and a password. openFor logs in a
 * new phone and registers names plus an email built from the phone, so each test has its own user.
 * It then opens the screen and stores it in the field that submit fills in. The code to type comes
 * from the test server's last code sent to that phone.
 */
package com.it.voucherplus.Classes;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.goodiebag.pinview.Pinview;
import com.it.voucherplus.AppUtils;
import com.it.voucherplus.ModelClasses.SessionResponse;
import com.it.voucherplus.R;
import com.it.voucherplus.ServerTest;
import com.it.voucherplus.session.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SecondSignUpScreenTest extends ServerTest {

    private SecondSignUpScreen screen;

    private SecondSignUpScreen openFor(String phone) {
        SessionResponse login = checkLogin(phone);
        call(AppUtils.buildService().signUp(login.userDetail.userId, login.userDetail.tokenKey, "Zola", "Dube", phone + "@example.com"));
        Intent start = new Intent().putExtra("userID", login.userDetail.userId).putExtra("tokenUpdated", login.userDetail.tokenKey);
        return screen = Robolectric.buildActivity(SecondSignUpScreen.class, start).setup().get();
    }

    private void submit(String otp, String password, String again) {
        enterPin((Pinview) screen.findViewById(R.id.otp), otp);
        ((EditText) screen.findViewById(R.id.password_editext)).setText(password);
        ((EditText) screen.findViewById(R.id.reenter_password)).setText(again);
        screen.findViewById(R.id.submitButton).performClick();
    }

    @Test
    public void theOtpAndPasswordSignTheNewUserIn() {
        openFor("0733000002");
        submit(server.lastOtp("0733000002"), "pass1234", "pass1234");
        assertEquals(HomeActivity.class.getName(), waitForStart(screen).getComponent().getClassName());
        assertEquals("true", SessionManager.get(AppUtils.LOGGED_IN_PARAM));
        // After sign-up, the login check for the same phone answers "password", so the user now
        // has one.
        assertEquals("password", call(AppUtils.buildService().checkLogin("0733000002")).page);
    }

    @Test
    public void resendGivesANewOtpAndAWrongOneIsRefused() {
        openFor("0733000003");
        String first = server.lastOtp("0733000003");
        screen.findViewById(R.id.resend_otp).performClick();
        waitForToast("A new verification code has been sent to your phone");
        // Picks a code that is surely wrong: the first one, unless the resend repeated it, in
        // which case 0000. With a first code of 1234 and a new one of 5678, 1234 is sent.
        String wrong = first.equals(server.lastOtp("0733000003")) ? "0000" : first;

        submit(wrong, "pass1234", "pass1234");
        waitForToast("The verification code is wrong");
        assertEquals("", SessionManager.get(AppUtils.LOGGED_IN_PARAM));

        // An empty code and mismatched passwords are refused without a request, since their toasts
        // are read straight away.
        submit("", "pass1234", "pass1234");
        assertEquals(screen.getString(R.string.enter_otp), ShadowToast.getTextOfLatestToast());
        submit(server.lastOtp("0733000003"), "pass1234", "pass4321");
        assertEquals(screen.getString(R.string.match), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void errorStatusesOnResendAndSubmitStopTheSpinnerAndSaySo() {
        openFor("0733000004");
        server.failPath("users/resendOtp", 500);
        server.failPath("users/savePassword", 500);
        // The spinner view is looked up once and checked after each failure.
        View spinner = screen.findViewById(R.id.progressBar);
        screen.findViewById(R.id.resend_otp).performClick();
        waitForToast(screen.getString(R.string.internet_issue));
        assertEquals(View.GONE, spinner.getVisibility());

        // Clearing toasts makes the second wait need a new message.
        ShadowToast.reset();
        submit(server.lastOtp("0733000004"), "pass1234", "pass1234");
        waitForToast(screen.getString(R.string.internet_issue));
        assertEquals(View.GONE, spinner.getVisibility());
    }
}
