/*
 * Gson wrapper for the online_vouchers array, each element built as an OnlineVoucherEntry.
 */
package com.it.voucherplus.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class OnlineVoucherList {

    @Expose
    @SerializedName("online_vouchers")
    public OnlineVoucherEntry[] onlineVouchers;

}
