package com.oppwa.mobile.connect.checkout.dialog;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.oppwa.mobile.connect.provider.PaymentParams;
import com.oppwa.mobile.connect.provider.Transaction;

import java.util.ArrayList;

/**
 * Stand-in for the checkout SDK's checkout screen, which can't be had here. It takes no card
 * details and answers unpaid: before submitting it asks the app's receiver, as the SDK does, and
 * then finishes with the cancelled result (101). Only a test's own call to
 * {@link #completePaymentsForTest(boolean)} makes it finish with a completed transaction (100).
 */
public class CheckoutActivity extends Activity {

    static final String PREFIX = "com.oppwa.mobile.connect.checkout.dialog.";
    public static final String EXTRA_CHECKOUT_ID = PREFIX + "EXTRA_CHECKOUT_ID";
    public static final String EXTRA_PAYMENT_BRANDS = PREFIX + "EXTRA_PAYMENT_BRANDS";
    public static final String EXTRA_RECEIVER = PREFIX + "EXTRA_RECEIVER";
    static final String ACTION_ON_BEFORE_SUBMIT = PREFIX + "action.ACTION_ON_BEFORE_SUBMIT";
    static final int RESULT_COMPLETED = 100;
    static final int RESULT_CANCELED_BY_USER = 101;

    private static boolean completePayments;

    private String checkoutId;
    private String paymentBrand;

    /** Test-only: whether the next checkouts complete (paid) instead of being cancelled. */
    public static void completePaymentsForTest(boolean complete) {
        completePayments = complete;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        checkoutId = intent.getStringExtra(EXTRA_CHECKOUT_ID);
        ArrayList<String> brands = intent.getStringArrayListExtra(EXTRA_PAYMENT_BRANDS);
        // Only the first brand is kept and passed on, and a missing or empty list gives an empty
        // brand; the SDK's screen lets the shopper pick among all the brands.
        paymentBrand = brands == null || brands.isEmpty() ? "" : brands.get(0);
        ComponentName receiver = intent.getParcelableExtra(EXTRA_RECEIVER);
        sendBroadcast(new Intent(ACTION_ON_BEFORE_SUBMIT)
                .setComponent(receiver)
                .putExtra(PREFIX + "EXTRA_PAYMENT_BRAND", paymentBrand)
                .putExtra(EXTRA_CHECKOUT_ID, checkoutId));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (ACTION_ON_BEFORE_SUBMIT.equals(intent.getAction())
                && !intent.getBooleanExtra(PREFIX + "EXTRA_TRANSACTION_ABORTED", true)
                && completePayments) {
            Transaction transaction = new Transaction(new PaymentParams(checkoutId, paymentBrand));
            setResult(RESULT_COMPLETED, new Intent()
                    .putExtra(PREFIX + "CHECKOUT_RESULT_TRANSACTION", transaction)
                    .putExtra(PREFIX + "CHECKOUT_RESULT_RESOURCE_PATH", "/v1/checkouts/" + checkoutId + "/payment"));
        } else {
            setResult(RESULT_CANCELED_BY_USER);
        }
        finish();
    }
}
