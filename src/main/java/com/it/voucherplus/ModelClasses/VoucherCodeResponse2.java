/*
 * Gson model for a reply that returns a voucher code string together with its success flag and
 * message.
 */
package com.it.voucherplus.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class VoucherCodeResponse2 {

    @Expose
    @SerializedName("success")
    public String success;

    @Expose
    @SerializedName("message")
    public String message;

    @Expose
    @SerializedName("voucher_code")
    public String voucherCode;
}
