/*
 * Maps an in-store voucher reply to a success flag, a message and a VoucherListItem array.
 */
package com.it.voucherplus.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class InstoreVouchersResponse {

    @SerializedName("success")
    private String success;

    @SerializedName("message")
    public String message;

    @Expose
    @SerializedName("instore_vouchers")
    public VoucherListItem[] instoreVouchers;

    /**
     * A reply without a success key gives "" rather than null, so calling equals on the result
     * cannot throw.
     */
    public final String getSuccess() {
        return success == null ? "" : success;
    }

}
