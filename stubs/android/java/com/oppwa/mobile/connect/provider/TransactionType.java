package com.oppwa.mobile.connect.provider;

/** Stand-in for the checkout SDK, which can't be had here: the transaction type the app compares. */
public enum TransactionType {
    /**
     * The SDK also has ASYNC.
     */
    SYNC
}
