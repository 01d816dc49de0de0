/*
 * Carries success and message strings alongside the online_vouchers array of OnlineVoucher items,
 * each left null if its key is missing.
 */
package com.it.voucherplus.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class OnlineVouchersResponse {

    @Expose
    @SerializedName("success")
    public String success;

    @Expose
    @SerializedName("message")
    public String message;

    @Expose
    @SerializedName("online_vouchers")
    public OnlineVoucher[] onlineVouchers;
}
