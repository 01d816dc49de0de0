package com.oppwa.mobile.connect.provider;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the checkout SDK, which can't be had here: the completed transaction that the
 * checkout screen hands back to the app.
 */
public class Transaction implements Parcelable {

    private final PaymentParams paymentParams;

    public Transaction(PaymentParams paymentParams) {
        this.paymentParams = paymentParams;
    }

    public PaymentParams getPaymentParams() {
        return paymentParams;
    }

    public TransactionType getTransactionType() {
        // Always SYNC here, with no redirect URL; the SDK gives ASYNC and a redirect URL when the
        // shopper must be sent elsewhere.
        return TransactionType.SYNC;
    }

    public String getAlipaySignedOrderInfo() {
        return null;
    }

    public String getRedirectUrl() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(paymentParams.getCheckoutId());
        dest.writeString(paymentParams.getPaymentBrand());
    }

    public static final Creator<Transaction> CREATOR = new Creator<Transaction>() {
        @Override
        public Transaction createFromParcel(Parcel source) {
            return new Transaction(new PaymentParams(source.readString(), source.readString()));
        }

        @Override
        public Transaction[] newArray(int size) {
            return new Transaction[size];
        }
    };
}
