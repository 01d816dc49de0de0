/*
 * Holds voucher_code, success and message as strings, the same keys VoucherCodeResponse maps; any
 * absent key leaves its field null.
 */
package com.it.voucherplus.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class VoucherRedeemResponse {

    @Expose
    @SerializedName("voucher_code")
    public String voucherCode;

    @Expose
    @SerializedName("success")
    public String success;

    @Expose
    @SerializedName("message")
    public String message;

}
