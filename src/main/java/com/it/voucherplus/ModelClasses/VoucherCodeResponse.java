/*
 * Carries the voucher_code string along with a success flag and message; the code is null if the
 * reply omits it.
 */
package com.it.voucherplus.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class VoucherCodeResponse {

    @Expose
    @SerializedName("voucher_code")
    public String voucherCode;

    @Expose
    @SerializedName("message")
    public String message;

    @Expose
    @SerializedName("success")
    public String success;

}
