package com.oppwa.mobile.connect.provider;

/** Stand-in for the checkout SDK, which can't be had here: the checkout id and brand of a payment. */
public class PaymentParams {

    private final String checkoutId;
    private final String paymentBrand;

    public PaymentParams(String checkoutId, String paymentBrand) {
        this.checkoutId = checkoutId;
        this.paymentBrand = paymentBrand;
    }

    public String getCheckoutId() {
        return checkoutId;
    }

    public String getPaymentBrand() {
        return paymentBrand;
    }
}
