/*
 * Tests paying with a new card on the card screen, for a voucher and for a membership plan.
 * buyVoucher11 supplies the voucher purchase intent. history() reads the user's voucher history
 * from the server, so a purchase is confirmed there and not only on screen. Each paid case sets
 * both the server's payment state and the checkout's completion before the screen opens. A last
 * test fails the card list, the save request and the checkout id request in turn, and checks that
 * each wait ends.
 */
package com.it.voucherplus.Classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.CheckBox;
import android.view.View;

import com.it.voucherplus.AppUtils;
import com.it.voucherplus.ModelClasses.CardListResponse;
import com.it.voucherplus.ModelClasses.PlanListResponse;
import com.it.voucherplus.ModelClasses.VoucherHistoryResponse;
import com.it.voucherplus.R;
import com.it.voucherplus.ServerTest;
import com.it.voucherplus.api.VoucherApi;
import com.it.voucherplus.session.SessionManager;
import com.oppwa.mobile.connect.checkout.dialog.CheckoutActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Paying with a new card: a checkout, unpaid unless the test's own run pays it. */
public class NewCardScreenTest extends ServerTest {

    /**
     * Intent for buying promo 11 at 60.00, with the online and payment extras each set to its own
     * key.
     */
    private static Intent buyVoucher11() {
        return new Intent().putExtra(AppUtils.ONLINE, AppUtils.ONLINE).putExtra(AppUtils.PROMO_ID_PARAM, "11")
                .putExtra(AppUtils.PAYMENT_PARAM, AppUtils.PAYMENT_PARAM).putExtra(AppUtils.PRICE_PARAM, "60.00");
    }

    /**
     * Counts the first page of user 2's voucher history; a null list counts as 0 rather than
     * failing.
     */
    private static int history() {
        VoucherHistoryResponse reply = call(AppUtils.buildService().getVouchersHistory("2", SessionManager.get("tokenUpdated"), 1));
        return reply.voucherHistory == null ? 0 : reply.voucherHistory.size();
    }

    @Test
    public void anUnpaidCheckoutIsCancelledAndBuysNothing() {
        checkLogin("0700000002");
        NewCardScreen screen = Robolectric.buildActivity(NewCardScreen.class, buyVoucher11()).setup().get();
        screen.findViewById(R.id.anotherCard).performClick();
        checkout(screen);
        // Neither switch was set, so the checkout ends cancelled, and the server holds no voucher
        // and no saved card.
        assertEquals(screen.getString(R.string.cancelled), ShadowToast.getTextOfLatestToast());
        assertEquals(0, history());
        CardListResponse cards = call(AppUtils.buildService().getCards("2", SessionManager.get("tokenUpdated")));
        assertEquals(0, cards.cardList.length);
    }

    @Test
    public void aPaidVoucherShowsItsCodeSavesTheCardAndReturnsToTheList() {
        checkLogin("0700000002");
        // Both switches are set for a paid run: the server's payment state and the checkout's
        // completion.
        server.setPaymentsPaid(true);
        CheckoutActivity.completePaymentsForTest(true);
        NewCardScreen screen = Robolectric.buildActivity(NewCardScreen.class, buyVoucher11()).setup().get();
        screen.findViewById(R.id.anotherCard).performClick();
        checkout(screen);
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.copy_code) != null);
        Dialog code = ShadowDialog.getLatestDialog();
        assertEquals("BSC-11-001", ((Button) code.findViewById(R.id.coupon_code)).getText().toString());
        // One purchase is now on the server, and the card list has a row for the card this payment
        // saved.
        assertEquals(1, history());
        waitForRows((RecyclerView) screen.findViewById(R.id.recycyler_view));

        // Closing the code dialog starts the online voucher home and finishes this screen.
        code.findViewById(R.id.cross).performClick();
        assertEquals(OnlineVoucherHome.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPaidMembershipFromThePlansGoesHome() {
        checkLogin("0700000002");
        server.setPaymentsPaid(true);
        CheckoutActivity.completePaymentsForTest(true);
        Intent plan = new Intent().putExtra(AppUtils.SUBSCRIPTION_PARAM_2, "true").putExtra(AppUtils.FROM_PLANS, AppUtils.FROM_PLANS)
                .putExtra(AppUtils.PRICE_PARAM, "49.00").putExtra(AppUtils.PLAN_ID, "1");
        NewCardScreen screen = Robolectric.buildActivity(NewCardScreen.class, plan).setup().get();
        ((CheckBox) screen.findViewById(R.id.checkBox)).setChecked(true);
        confirm();
        checkout(screen);
        Intent home = waitForStart(screen);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        VoucherApi api = AppUtils.buildService();
        PlanListResponse plans = call(api.getMyPlans("2", SessionManager.get("tokenUpdated")));
        // Plan 1 must now be among the user's plans with expired set to "0".
        assertTrue(java.util.Arrays.stream(plans.plans).anyMatch(p -> p.planId.equals("1") && p.expired.equals("0")));
    }

    @Test
    public void errorStatusesEndTheWaitAndSaySo() {
        checkLogin("0700000002");
        // Failing paths are set before the screen opens, because the card list is requested as the
        // screen starts.
        server.failPath("payment/get_cards", 500);
        server.failPath("payment/save_voucher_payment_request_from_new_card", 500);
        server.setPaymentsPaid(true);
        CheckoutActivity.completePaymentsForTest(true);
        NewCardScreen screen = Robolectric.buildActivity(NewCardScreen.class, buyVoucher11()).setup().get();
        // The failed card list ends the spinner with GONE and shows the usual network message.
        waitForToast(screen.getString(R.string.internet_issue));
        assertEquals(View.GONE, screen.findViewById(R.id.progressBar).getVisibility());
        screen.findViewById(R.id.anotherCard).performClick();
        checkout(screen);
        // A paid checkout whose save request fails must still close the latest dialog rather than
        // leave it waiting.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        // A failing checkout id request also closes the dialog that the click opened.
        server.failPath("payment/create_checkout_id_for_payment", 500);
        screen.findViewById(R.id.anotherCard).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
