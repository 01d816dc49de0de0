/*
 * Gson model for the vouchers of one category: VoucherOffer entries under allVouchersByCatId, plus
 * a success flag string.
 */
package com.it.voucherplus.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class VouchersByCategoryResponse {

    @Expose
    @SerializedName("allVouchersByCatId")
    public VoucherOffer[] allVouchersByCatId;

    @Expose
    @SerializedName("success")
    public String success;
}
