/*
 * One membership payment record: plan name, payer names, creation time, payment type, transaction
 * id and amount. The amount and created_at are kept as raw strings, so any arithmetic or date
 * handling must parse them first.
 */
package com.it.voucherplus.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class MembershipPayment {

    @Expose
    @SerializedName("plan_name")
    public String planName;

    @Expose
    @SerializedName("lname")
    public String lastName;

    @Expose
    @SerializedName("fname")
    public String firstName;

    @Expose
    @SerializedName("created_at")
    public String createdAt;

    @Expose
    @SerializedName("payment_type")
    public String paymentType;

    @Expose
    @SerializedName("transaction_id")
    public String transactionId;

    @Expose
    @SerializedName("amount")
    public String amount;

}
