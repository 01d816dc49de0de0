/*
 * Tests the phone reset in two steps. requestOtp fills ForgotPasswordScreen, waits for it to start
 * ForgotPasswordOtpScreen with the phone extra, and builds that screen into otpScreen. submit then
 * types the code into the Pinview, fills the two passwords and presses submit. Codes come from
 * server.lastOtp for the number. A good code with matching passwords signs the user in and opens
 * HomeActivity.
 */
package com.it.voucherplus.Classes;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.view.View;

import com.goodiebag.pinview.Pinview;
import com.it.voucherplus.AppUtils;
import com.it.voucherplus.R;
import com.it.voucherplus.ServerTest;
import com.it.voucherplus.session.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;

/** The reset by phone: ForgotPasswordScreen asks for the OTP, this screen sets the new password. */
public class ForgotPasswordOtpScreenTest extends ServerTest {

    private ForgotPasswordOtpScreen otpScreen;

    private void submit(String otp, String password, String again) {
        enterPin((Pinview) otpScreen.findViewById(R.id.otp), otp);
        ((EditText) otpScreen.findViewById(R.id.password_editext)).setText(password);
        ((EditText) otpScreen.findViewById(R.id.confirm_password)).setText(again);
        otpScreen.findViewById(R.id.submitButton).performClick();
    }

    /**
     * Must run before submit, because it sets the otpScreen that submit uses.
     */
    private void requestOtp(String phone) {
        ForgotPasswordScreen phoneScreen = Robolectric.buildActivity(ForgotPasswordScreen.class).setup().get();
        ((EditText) phoneScreen.findViewById(R.id.mobile_number)).setText(phone);
        phoneScreen.findViewById(R.id.goButton).performClick();
        Intent next = waitForStart(phoneScreen);
        assertEquals(phone, next.getStringExtra(AppUtils.PHONE_NUMBER));
        otpScreen = Robolectric.buildActivity(ForgotPasswordOtpScreen.class, next).setup().get();
    }

    @Test
    public void theOtpResetsThePasswordAndSignsIn() {
        String userId = registerUser("0744000001", "oldpass1").userDetail.userId;
        // Clears the session left by registerUser, so the user id and logged-in flag checked below
        // can only come from the reset.
        SessionManager.clear();
        requestOtp("0744000001");
        submit(server.lastOtp("0744000001"), "newpass1", "newpass1");

        assertEquals(HomeActivity.class.getName(), waitForStart(otpScreen).getComponent().getClassName());
        assertEquals(userId, SessionManager.get("userID"));
        assertEquals("true", SessionManager.get(AppUtils.LOGGED_IN_PARAM));
        // authPassword answering "1" for the new password shows the server changed it.
        assertEquals("1", call(AppUtils.buildService().authPassword("newpass1", userId)).success);
    }

    @Test
    public void resendAndTheChecksBeforeSending() {
        registerUser("0744000002", "oldpass1");
        requestOtp("0744000002");
        // After the resend, lastOtp is read again, so the submits below use the code the server
        // issued most recently.
        otpScreen.findViewById(R.id.resend_otp).performClick();
        waitForToast("A verification code has been sent to your phone");

        // Mismatched passwords are caught on the screen, so the toast is read at once.
        submit(server.lastOtp("0744000002"), "newpass1", "newpass2");
        assertEquals("Password and Confirm Password should match", ShadowToast.getTextOfLatestToast());
        // Sends a code that surely differs from the issued one: "1111" when the issued code is
        // "0000", otherwise "0000".
        submit("0000".equals(server.lastOtp("0744000002")) ? "1111" : "0000", "newpass1", "newpass1");
        waitForToast("The verification code is wrong");
    }

    @Test
    public void errorStatusesEndTheWaits() {
        requestOtp("0700000002");
        // The paths fail only after requestOtp, so the first send succeeds and lastOtp already has
        // a code for the submit below.
        server.failPath("users/send_otp_forget_password", 500);
        server.failPath("users/reset_forget_password", 500);
        otpScreen.findViewById(R.id.resend_otp).performClick();
        // Each failed request must dismiss the latest dialog before the next step goes on.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        submit(server.lastOtp("0700000002"), "newpass1", "newpass1");
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        // A fresh phone screen shows the failed send on the first step: its progress bar hides and
        // the network-issue toast appears.
        ForgotPasswordScreen phoneScreen = Robolectric.buildActivity(ForgotPasswordScreen.class).setup().get();
        ((EditText) phoneScreen.findViewById(R.id.mobile_number)).setText("0700000002");
        phoneScreen.findViewById(R.id.goButton).performClick();
        waitFor(() -> phoneScreen.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        waitForToast(phoneScreen.getString(R.string.internet_issue));
    }
}
