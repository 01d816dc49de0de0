/*
 * Gson model for a voucher listing: a list of PromoVoucher entries, an int total_record count, and
 * success and message strings.
 */
package com.it.voucherplus.ModelClasses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class VouchersResponse {

    @SerializedName("vouchers")
    public List<PromoVoucher> vouchers;

    @SerializedName("total_record")
    public int totalRecord;

    @SerializedName("success")
    public String success;

    @SerializedName("message")
    public String message;
}
