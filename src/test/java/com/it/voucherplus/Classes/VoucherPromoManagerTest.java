/*
 * Tests that "GET IT" opens the right promo dialog, depending on the user's memberships and on
 * payment. Setup varies by test: user 2 after buying plans 1 and 2, a freshly registered user with
 * no plan, or user 2 with no plan. open builds a list screen, finds the row by its displayed name,
 * presses GET IT and returns the promo dialog once it shows. It keeps the screen in a field
 * because nextScreen and failsAndCloses read started intents and strings from the latest screen.
 * Every dialog check goes through ShadowDialog.getLatestDialog, so each step must read the dialog
 * it just caused before the next action opens another.
 */
package com.it.voucherplus.Classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.it.voucherplus.AppUtils;
import com.it.voucherplus.R;
import com.it.voucherplus.ServerTest;
import com.it.voucherplus.session.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** "GET IT" on a list opens the promo dialog that the server's promo kind calls for. */
public class VoucherPromoManagerTest extends ServerTest {

    /**
     * The expected no_sub texts are compared verbatim, wording included.
     */
    private static final String NO_MORE = "There are no more vouchers available.";
    private static final String SUBSCRIBED = "You are already subscribe to this site and you can access this service.";

    /**
     * This holds the screen from the most recent open call. A later open replaces it, so
     * nextScreen sees only that screen's starts.
     */
    private Activity screen;

    private Dialog open(Class<? extends Activity> type, String name) {
        screen = Robolectric.buildActivity(type, new Intent().putExtra("userID", SessionManager.get("userID"))
                .putExtra("tokenUpdated", SessionManager.get("tokenUpdated"))).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitForRows(list);
        // The loop has no bound. A name that is not in the list fails once row passes the
        // adapter's end, because findViewHolderForAdapterPosition then gives no holder.
        for (int i = 0; ; i++) {
            View row = row(list, i);
            if (((TextView) row.findViewById(R.id.name)).getText().toString().equals(name)) {
                row.findViewById(R.id.goButton).performClick();
                break;
            }
        }
        // The dialog is returned only after it shows and its title view exists.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.title) != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static boolean shows(Dialog dialog, int id) {
        return dialog.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private Intent nextScreen() {
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void eachMembershipKindShowsItsDialog() {
        checkLogin("0700000002");
        // Both plans are bought first so the membership promos find the user subscribed.
        buyPlan("1");
        buyPlan("2");

        Dialog deal = open(OnlineVoucherHome.class, "Free Coffee Friday");
        // For the deal kind the mail layout shows. terms_layout must become visible after
        // view_terms is pressed.
        assertEquals(View.VISIBLE, deal.findViewById(R.id.layout_mail).getVisibility());
        deal.findViewById(R.id.view_terms).performClick();
        assertEquals(View.VISIBLE, deal.findViewById(R.id.terms_layout).getVisibility());
        assertEquals("Free regular coffee. Valid until 31 December 2030. One code per customer. Not exchangeable for cash.", text(deal, R.id.terms));
        deal.findViewById(R.id.sendmail).performClick();
        // Sending the deal opens a further dialog, recognised by its message view, which names the
        // user's email.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.message) != null);
        assertEquals("The deal has been sent to thandi@example.com", text(ShadowDialog.getLatestDialog(), R.id.message));

        // Which of the two no_sub texts appears is fixed per promo by the seed data and the plans
        // bought above.
        assertEquals(NO_MORE, text(open(OnlineVoucherHome.class, "Threads Style Deal"), R.id.no_sub));
        assertEquals(SUBSCRIBED, text(open(OnlineVoucherHome.class, "SkyHop Lounge Pass"), R.id.no_sub));
        assertEquals(NO_MORE, text(open(ServicesVoucherHome.class, "Glow Spa Massage"), R.id.no_sub));

        Dialog viewCode = open(OnlineVoucherHome.class, "Volt Member Discount");
        // With a plan, the membership promo's button reads View Code. Pressing it opens the code
        // dialog rather than a payment.
        assertEquals("View Code", text(viewCode, R.id.makePayment));
        viewCode.findViewById(R.id.makePayment).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.copy_code) != null);
        Dialog code = ShadowDialog.getLatestDialog();
        // The expected code is the one the seed data hands out for this promo.
        assertEquals("VLT-04-001", ((Button) code.findViewById(R.id.coupon_code)).getText().toString());
        code.findViewById(R.id.copy_code).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("VLT-04-001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void withoutAPlanTheMembershipPromoOffersToSubscribe() {
        // A freshly registered user has no membership plan, so the same promo offers to subscribe.
        registerUser("0755000001", "pass1234");
        Dialog subscribe = open(OnlineVoucherHome.class, "Volt Member Discount");
        assertEquals(View.VISIBLE, subscribe.findViewById(R.id.subscribe).getVisibility());
        subscribe.findViewById(R.id.subscribe).performClick();
        Intent plans = nextScreen();
        assertEquals(SubscirptionScreen.class.getName(), plans.getComponent().getClassName());
        // The plans screen receives promo id "4", the id behind Volt Member Discount.
        assertEquals("4", plans.getStringExtra(AppUtils.PROMO_ID_PARAM));
    }

    @Test
    public void eachPaymentKindShowsItsDialog() {
        checkLogin("0700000002");
        Dialog email = open(OnlineVoucherHome.class, "Threads Gift Card");
        // The dialog shows the price with the "R " prefix. The card screen gets the bare "150.00".
        assertEquals("R 150.00", text(email, R.id.price));
        email.findViewById(R.id.sendmail).performClick();
        Intent card = nextScreen();
        assertEquals(NewCardScreen.class.getName(), card.getComponent().getClassName());
        // The card screen is expected to receive "123" under EMAIL_PARAM for this promo kind.
        assertEquals("123", card.getStringExtra(AppUtils.EMAIL_PARAM));
        assertEquals("150.00", card.getStringExtra(AppUtils.PRICE_PARAM));

        open(OnlineVoucherHome.class, "Volt Care Plan").findViewById(R.id.makePayment).performClick();
        assertEquals("123", nextScreen().getStringExtra(AppUtils.EMAIL_PARAM));
        Dialog buy = open(OnlineVoucherHome.class, "Bean Street Coffee Card");
        assertEquals(true, shows(buy, R.id.makePayment));
        buy.findViewById(R.id.makePayment).performClick();
        card = nextScreen();
        // A voucher payment carries the promo id and PAYMENT_PARAM set to its own key as a flag.
        assertEquals("11", card.getStringExtra(AppUtils.PROMO_ID_PARAM));
        assertEquals(AppUtils.PAYMENT_PARAM, card.getStringExtra(AppUtils.PAYMENT_PARAM));

        // The in-store and online lists each cover one more refusal text.
        assertEquals(SUBSCRIBED, text(open(InStoreVoucherClass.class, "Threads Styling Club"), R.id.no_sub));
        assertEquals(NO_MORE, text(open(OnlineVoucherHome.class, "Volt Headphones Deal"), R.id.no_sub));
    }

    /** The request fails; then the dialog that waits for it closes and the internet toast shows. */
    private void failsAndCloses(String path, int status, View button) {
        // The next request on this path fails with the given status, 0 or 500.
        server.failPath(path, status);
        ShadowToast.reset();
        button.performClick();
        // The latest dialog right after the click is the waiting dialog that click opened. It must
        // be closed by the time the toast shows.
        Dialog waiting = ShadowDialog.getLatestDialog();
        waitForToast(screen.getString(R.string.internet_issue));
        assertFalse(waiting.isShowing());
    }

    @Test
    public void aFailedRequestClosesItsWaitingDialogAndSaysSo() {
        checkLogin("0700000002");
        buyPlan("1");
        buyPlan("2");
        failsAndCloses("voucher/getVoucherViewCode", 0, open(OnlineVoucherHome.class, "Volt Member Discount").findViewById(R.id.makePayment));
        failsAndCloses("payment/sendDealEmail", 500, open(OnlineVoucherHome.class, "Free Coffee Friday").findViewById(R.id.sendmail));
        // This line reuses the screen from the previous open, the online list. GET IT on row 0
        // there makes the voucher code request that is set to fail.
        failsAndCloses("voucher/getVoucherCode", 0, row(screen.findViewById(R.id.recyclerView), 0).findViewById(R.id.goButton));
    }
}
