/*
 * Robolectric tests of the ChangePassword screen against the test server. They cover the field
 * checks that answer with a toast before any request, the server's check of the old password, and
 * the progress dialog closing when the change request fails. Each test sets the screen field
 * before calling submit, which fills the three fields and taps update.
 */
package com.it.voucherplus.Classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.it.voucherplus.AppUtils;
import com.it.voucherplus.R;
import com.it.voucherplus.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;

public class ChangePasswordTest extends ServerTest {

    private ChangePassword screen;

    private void submit(String old, String password, String again) {
        ((EditText) screen.findViewById(R.id.old_password)).setText(old);
        ((EditText) screen.findViewById(R.id.new_password)).setText(password);
        ((EditText) screen.findViewById(R.id.confirm_password)).setText(again);
        screen.findViewById(R.id.update).performClick();
    }

    @Test
    public void theServerChecksTheOldPasswordAndKeepsTheNewOne() {
        // Registers a fresh user with a known password, so authPassword can later show which
        // password the server keeps.
        String userId = registerUser("0744000003", "oldpass1").userDetail.userId;
        screen = Robolectric.buildActivity(ChangePassword.class).setup().get();

        // An empty old password and a mismatched confirmation are both caught on the screen, so
        // their toasts are read at once without waiting.
        submit("", "newpass1", "newpass1");
        assertEquals(screen.getString(R.string.old_password), ShadowToast.getTextOfLatestToast());
        submit("oldpass1", "newpass1", "newpass2");
        assertEquals("Password and Confirm Password should match", ShadowToast.getTextOfLatestToast());
        submit("notmine1", "newpass1", "newpass1");
        waitForToast("The old password is wrong");
        // A wrong old password leaves the screen open; in this test only the accepted change
        // finishes it.
        assertFalse(screen.isFinishing());

        submit("oldpass1", "newpass1", "newpass1");
        waitForToast("Password changed successfully");
        assertTrue(screen.isFinishing());
        // A success of "1" for the new password and "0" for the old one shows the server stored
        // the change.
        assertEquals("1", call(AppUtils.buildService().authPassword("newpass1", userId)).success);
        assertEquals("0", call(AppUtils.buildService().authPassword("oldpass1", userId)).success);
    }

    @Test
    public void anErrorStatusClosesTheProgressDialog() {
        checkLogin("0700000002");
        server.failPath("users/change_password", 500);
        screen = Robolectric.buildActivity(ChangePassword.class).setup().get();
        submit("secret12", "newpass1", "newpass1");
        // The latest dialog is the progress dialog opened by update, and it must close after the
        // 500 reply.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        waitForToast(screen.getString(R.string.internet_issue));
        assertFalse(screen.isFinishing());
    }
}
