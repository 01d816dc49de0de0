/*
 * Tests paying with a saved card on NewCardScreen. addCard saves a card for user 2, then a voucher
 * or membership purchase intent opens the screen, a row's control is tapped and the confirmation
 * accepted. Whether a payment completes depends on the server's paid flag, which the helpers leave
 * unpaid. history counts the user's vouchers through a direct API call. The tests cover a voucher
 * first refused then paid, error statuses on the voucher, membership and delete requests, and a
 * paid membership that returns to the online list and shows promo 4's code.
 */
package com.it.voucherplus.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import com.it.voucherplus.AppUtils;
import com.it.voucherplus.Classes.NewCardScreen;
import com.it.voucherplus.Classes.OnlineVoucherHome;
import com.it.voucherplus.ModelClasses.VoucherHistoryResponse;
import com.it.voucherplus.R;
import com.it.voucherplus.ServerTest;
import com.it.voucherplus.session.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Paying with a saved card on the card screen: unpaid unless the test's own run pays it. */
public class CardsAdapter2Test extends ServerTest {

    /**
     * The screen taps the first saved card's layout and presses OK. The caller checks the outcome.
     */
    private static void payWithTheSavedCard(Intent purchase) {
        NewCardScreen screen = Robolectric.buildActivity(NewCardScreen.class, purchase).setup().get();
        RecyclerView cards = screen.findViewById(R.id.recycyler_view);
        waitForRows(cards);
        row(cards, 0).findViewById(R.id.cardLayout).performClick();
        confirm();
    }

    private static int history() {
        // Page 1 is enough here, because these tests buy at most one voucher.
        VoucherHistoryResponse reply = call(AppUtils.buildService().getVouchersHistory("2", SessionManager.get("tokenUpdated"), 1));
        return reply.voucherHistory.size();
    }

    @Test
    public void aVoucherFromASavedCardIsUnpaidUntilTheTestPays() {
        checkLogin("0700000002");
        addCard();
        Intent purchase = new Intent().putExtra(AppUtils.ONLINE, AppUtils.ONLINE).putExtra(AppUtils.PROMO_ID_PARAM, "11")
                .putExtra(AppUtils.PAYMENT_PARAM, AppUtils.PAYMENT_PARAM).putExtra(AppUtils.PRICE_PARAM, "60.00");
        payWithTheSavedCard(purchase);
        // Unpaid, the purchase must be refused with no voucher added to the history.
        waitForToast("The payment was not completed, so nothing was bought");
        assertEquals(0, history());

        // From here on, the stub treats every checkout as paid.
        server.setPaymentsPaid(true);
        payWithTheSavedCard(purchase);
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.copy_code) != null);
        Dialog code = ShadowDialog.getLatestDialog();
        // This is the code the seed data hands out for promo 11, and the history now holds it.
        assertEquals("BSC-11-001", ((Button) code.findViewById(R.id.coupon_code)).getText().toString());
        assertEquals(1, history());
    }

    /** Taps the row's control, confirms, and expects the progress closed and the internet message. */
    private static void errorStatusClosesTheProgress(Intent purchase, int control) {
        NewCardScreen screen = Robolectric.buildActivity(NewCardScreen.class, purchase).setup().get();
        RecyclerView cards = screen.findViewById(R.id.recycyler_view);
        waitForRows(cards);
        ShadowToast.reset();
        // After the tap and confirm, the latest dialog is expected to be the progress dialog,
        // which must be closed.
        row(cards, 0).findViewById(control).performClick();
        confirm();
        waitForToast(screen.getString(R.string.internet_issue));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anErrorStatusClosesTheProgressOfAPaymentOrADelete() {
        checkLogin("0700000002");
        addCard();
        // The voucher, membership and delete requests all return status 500, so every confirm
        // should end with the internet toast.
        server.failPath("payment/save_voucher_payment_request_from_existing_card", 500);
        server.failPath("payment/save_membership_with_existing_card", 500);
        server.failPath("payment/delete_card", 500);
        Intent voucher = new Intent().putExtra(AppUtils.ONLINE, AppUtils.ONLINE).putExtra(AppUtils.PROMO_ID_PARAM, "11")
                .putExtra(AppUtils.PAYMENT_PARAM, AppUtils.PAYMENT_PARAM).putExtra(AppUtils.PRICE_PARAM, "60.00");
        // SUBSCRIPTION_PARAM_2 and PLAN_ID mark a membership purchase of plan 1 at 49.00.
        Intent membership = new Intent().putExtra(AppUtils.SUBSCRIPTION_PARAM_2, "true").putExtra(AppUtils.ONLINE, AppUtils.ONLINE)
                .putExtra(AppUtils.PRICE_PARAM, "49.00").putExtra(AppUtils.PLAN_ID, "1");
        // Both the row's layout and its radio button start a payment, so each is tried for each
        // kind. Delete is tried once.
        errorStatusClosesTheProgress(voucher, R.id.cardLayout);
        errorStatusClosesTheProgress(voucher, R.id.radioButton);
        errorStatusClosesTheProgress(membership, R.id.cardLayout);
        errorStatusClosesTheProgress(membership, R.id.radioButton);
        errorStatusClosesTheProgress(voucher, R.id.delete);
    }

    @Test
    public void aMembershipFromASavedCardShowsThePromosCodeOnReturn() {
        checkLogin("0700000002");
        addCard();
        server.setPaymentsPaid(true);
        // Promo 4 in the session is the promo whose code the online list should show once the
        // membership is bought.
        SessionManager.put(AppUtils.PROMO_ID_PARAM, "4");
        Intent membership = new Intent().putExtra(AppUtils.SUBSCRIPTION_PARAM_2, "true").putExtra(AppUtils.ONLINE, AppUtils.ONLINE)
                .putExtra(AppUtils.PRICE_PARAM, "49.00").putExtra(AppUtils.PLAN_ID, "1");
        NewCardScreen screen = Robolectric.buildActivity(NewCardScreen.class, membership).setup().get();
        RecyclerView cards = screen.findViewById(R.id.recycyler_view);
        waitForRows(cards);
        row(cards, 0).findViewById(R.id.radioButton).performClick();
        confirm();
        // The paid membership starts OnlineVoucherHome. That intent then builds the list screen.
        Intent back = waitForStart(screen);
        assertEquals(OnlineVoucherHome.class.getName(), back.getComponent().getClassName());

        Robolectric.buildActivity(OnlineVoucherHome.class, back).setup();
        // The returned list opens the code dialog on its own, with no click.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.copy_code) != null);
        assertEquals("VLT-04-001", ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.coupon_code)).getText().toString());
    }
}
