/*
 * Pairs a success string with the instore_vouchers array, whose elements Gson builds as
 * VoucherGridItem objects; the array is null when the key is missing.
 */
package com.it.voucherplus.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class InstoreVoucherResult {

    @Expose
    @SerializedName("success")
    public String success;

    @Expose
    @SerializedName("instore_vouchers")
    public VoucherGridItem[] instoreVouchers;

}
