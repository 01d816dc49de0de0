/*
 * Listens for the payment checkout dialog's before-submit broadcast and starts that checkout
 * activity again with the same checkout ID. The transaction-aborted flag is set to false, so the
 * dialog can carry on with submission. Broadcasts with any other action are ignored.
 */
package com.it.voucherplus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.oppwa.mobile.connect.checkout.dialog.CheckoutActivity;

public class CheckoutBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        // Only this action is handled; anything else falls through doing nothing.
        if ("com.oppwa.mobile.connect.checkout.dialog.action.ACTION_ON_BEFORE_SUBMIT".equals(action)) {

            String paymentBrand = intent.getStringExtra("com.oppwa.mobile.connect.checkout.dialog.EXTRA_PAYMENT_BRAND");
            String checkoutId = intent.getStringExtra("com.oppwa.mobile.connect.checkout.dialog.EXTRA_CHECKOUT_ID");

            Intent backIntent = new Intent(context, CheckoutActivity.class);
            backIntent.setAction("com.oppwa.mobile.connect.checkout.dialog.action.ACTION_ON_BEFORE_SUBMIT");
            // A receiver's context is not an Activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            backIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            backIntent.putExtra("com.oppwa.mobile.connect.checkout.dialog.EXTRA_CHECKOUT_ID", checkoutId);
            // false signals that the checkout was not aborted and should continue.
            backIntent.putExtra("com.oppwa.mobile.connect.checkout.dialog.EXTRA_TRANSACTION_ABORTED", false);
            context.startActivity(backIntent);
        }
    }
}
