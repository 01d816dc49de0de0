/*
 * Base of every app test. Before each test it starts a stub VoucherServer, points the app's base
 * and terms URLs at it, and creates SessionManager over the Robolectric application. After each
 * test it stops the server and resets the checkout's payment outcome. One group of helpers builds
 * server state through the Retrofit API (sign in, register, buy vouchers and plans, save a card)
 * rather than through screens. Another drives views and dialogs. Replies come from OkHttp's
 * threads and reach the app through the main looper, so every check that depends on a reply goes
 * through waitFor, which runs the looper in small steps until the condition holds.
 */
package com.it.voucherplus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import android.widget.EditText;

import com.goodiebag.pinview.Pinview;
import com.oppwa.mobile.connect.checkout.dialog.CheckoutActivity;
import com.it.voucherplus.Classes.HomeActivity;
import com.it.voucherplus.ModelClasses.SessionResponse;
import com.it.voucherplus.api.VoucherApi;
import com.it.voucherplus.session.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import retrofit2.Call;

import stubserver.VoucherServer;

/** Base of the app's tests: the replacement server, the app pointed at it, and helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    /**
     * The field is static so the static helpers can reach it. It is replaced before every test, so
     * no test sees another's server.
     */
    protected static VoucherServer server;

    /** Each test gets a server with fresh state, seeded from its data file. */
    @Before
    public void pointAppAtServer() {
        server = VoucherServer.start(0);
        // BASE_URL is a mutable static. It must be set before any activity or buildService call
        // builds a client.
        AppUtils.BASE_URL = server.baseUrl();
        AppUtils.TERMS_URL = server.baseUrl() + "terms.html";
        // The instance is not kept. Tests then use SessionManager's static get and put.
        new SessionManager(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
        // Calls still under way fail once the server is gone: their callbacks run in this test, not the next.
        letRepliesArrive(100);
        // This returns the checkout to unpaid, so a test that pays cannot leave that outcome for
        // the next one.
        CheckoutActivity.completePaymentsForTest(false);
    }

    /** Signs in by phone as MainActivity does: the user id and token go to the session. */
    protected static SessionResponse checkLogin(String phone) {
        // These are the same two session keys MainActivity stores. Later helpers and screens read
        // them back.
        SessionResponse reply = call(AppUtils.buildService().checkLogin(phone));
        SessionManager.put("userID", reply.userDetail.userId);
        SessionManager.put("tokenUpdated", reply.userDetail.tokenKey);
        return reply;
    }

    /** A new user who signed up and set a password, signed in by phone. */
    protected static SessionResponse registerUser(String phone, String password) {
        SessionResponse login = checkLogin(phone);
        VoucherApi api = AppUtils.buildService();
        call(api.signUp(login.userDetail.userId, login.userDetail.tokenKey, "Lee", "Nkosi", phone + "@example.com"));
        // Saving the password needs the OTP the server issued for this phone, read through the
        // server's lastOtp.
        call(api.savePassword(login.userDetail.userId, server.lastOtp(phone), password));
        return login;
    }

    /** Buys the voucher for the stored session through the payment paths, paid; returns its code. */
    protected static String buyVoucher(String promoId) {
        VoucherApi api = AppUtils.buildService();
        String user = SessionManager.get("userID");
        String token = SessionManager.get("tokenUpdated");
        // The paid flag is turned on only around these two calls and turned off afterwards.
        // Screens later in the test therefore meet unpaid checkouts unless the test turns paying
        // on itself.
        server.setPaymentsPaid(true);
        // The checkout id created here is passed to the save call that records the voucher.
        String checkout = call(api.createCheckoutIdForPayment("voucherplus://callback", "10", "1", user, token)).messageBody.itemId;
        String code = call(api.saveVoucherPaymentFromNewCard(user, token, checkout, promoId, "", "0")).voucherCode;
        server.setPaymentsPaid(false);
        return code;
    }

    /** Buys the membership plan for the stored session through the payment paths, paid. */
    protected static void buyPlan(String planId) {
        VoucherApi api = AppUtils.buildService();
        String user = SessionManager.get("userID");
        String token = SessionManager.get("tokenUpdated");
        server.setPaymentsPaid(true);
        // This is the same checkout-then-save sequence as buyVoucher, saving a membership for the
        // plan instead.
        String checkout = call(api.createCheckoutIdForPayment("voucherplus://callback", "10", "1", user, token)).messageBody.itemId;
        call(api.saveMembershipPaymentRequest(user, token, planId, checkout, "0"));
        server.setPaymentsPaid(false);
    }

    /** Saves a card for the stored session as the card screens do, paid. */
    protected static void addCard() {
        VoucherApi api = AppUtils.buildService();
        String user = SessionManager.get("userID");
        String token = SessionManager.get("tokenUpdated");
        server.setPaymentsPaid(true);
        // The inner call creates the card checkout. Its record id is what saveCardRequest saves.
        call(api.saveCardRequest(user, token, call(api.createCheckoutIdForSaveCard(user, token, "voucherpluss://callback")).message.recordId));
        server.setPaymentsPaid(false);
    }

    /**
     * Runs the checkout that the activity started for a result: the checkout screen asks the
     * app's receiver before submitting, then answers, and the answer goes back to the activity.
     */
    protected static void checkout(Activity payer) {
        // One-element arrays let the lambdas given to waitFor store what they find, since captured
        // locals must be effectively final.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        waitFor(() -> (started[0] = shadowOf(payer).getNextStartedActivityForResult()) != null);
        ActivityController<CheckoutActivity> checkout = Robolectric.buildActivity(CheckoutActivity.class, started[0].intent).setup();
        Intent[] beforeSubmit = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Other started activities are passed over. Only the intent whose action ends with
            // ACTION_ON_BEFORE_SUBMIT is kept, read from the application's record because the
            // checkout, not the payer, starts it.
            if (next != null && next.getAction() != null && next.getAction().endsWith("ACTION_ON_BEFORE_SUBMIT")) {
                beforeSubmit[0] = next;
            }
            return beforeSubmit[0] != null;
        });
        // Handing the before-submit intent back through newIntent lets the checkout finish and set
        // its result code and intent.
        checkout.newIntent(beforeSubmit[0]);
        // Old start records are cleared so they cannot satisfy a later waitForStart on the payer.
        shadowOf(payer).clearNextStartedActivities();
        // The checkout's result is delivered to the payer as the answer to the request it started.
        shadowOf(payer).receiveResult(started[0].intent, shadowOf(checkout.get()).getResultCode(), shadowOf(checkout.get()).getResultIntent());
    }

    /** Presses OK on the confirmation that is showing. */
    protected static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * The call runs synchronously on the test thread, and an I/O failure is rethrown unchecked.
     * With Retrofit, body() is null for a non-2xx status.
     */
    protected static <T> T call(Call<T> call) {
        try {
            return call.execute().body();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Types the digits into the Pinview's boxes; the boxes past them are emptied. */
    protected static void enterPin(Pinview pinview, String pin) {
        for (int i = 0; i < pinview.getChildCount(); i++) {
            ((EditText) pinview.getChildAt(i)).setText(i < pin.length() ? pin.substring(i, i + 1) : "");
        }
    }

    /** Opens the home shell for the stored session; the extra picks the tab. */
    protected static HomeActivity openHome(String tabExtra) {
        Intent start = new Intent().putExtra("userID", SessionManager.get("userID"));
        if (tabExtra != null) {
            // The value is always "true"; only the extra's key selects the tab.
            start.putExtra(tabExtra, "true");
        }
        return Robolectric.buildActivity(HomeActivity.class, start).setup().get();
    }

    /** The view of the pager tab that the fragment of that type shows. */
    protected static View tab(FragmentActivity screen, Class<? extends Fragment> type) {
        // The wait lasts until a fragment of that type exists and has created its view, since the
        // pager adds fragments after setup.
        waitFor(() -> screen.getSupportFragmentManager().getFragments().stream().anyMatch(f -> type.isInstance(f) && f.getView() != null));
        return screen.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get().getView();
    }

    /** Waits until the list shows rows, and returns its adapter. */
    protected static RecyclerView.Adapter<?> waitForRows(RecyclerView list) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list.getAdapter();
    }

    /** The row at that position, scrolled to and laid out so that it can be clicked. */
    protected static View row(RecyclerView list, int position) {
        // Scrolling alone does not bind the row. The forced measure and layout at 1080 by 1920
        // makes the holder for that position exist.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits for the next screen that the activity starts. */
    protected static Intent waitForStart(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static void waitForToast(String text) {
        // Only the latest toast is compared, so an identical toast left from before would match at
        // once. That is why callers reset ShadowToast first.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Runs the main looper that long, so that the replies already asked for have arrived. */
    protected static void letRepliesArrive(long millis) {
        // The condition depends on time only, so the looper keeps running for the whole period.
        long until = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > until);
    }

    /** Runs the main looper until the condition holds: replies arrive from OkHttp's threads. */
    protected static void waitFor(BooleanSupplier condition) {
        // There is a twenty-second limit. Each pass idles the main looper for 10 ms, tests the
        // condition, then sleeps 10 ms of real time so the network threads can progress.
        long deadline = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked after the condition, so a condition that becomes true on the
            // last pass still succeeds.
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not met in 20 s");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
