/*
 * Maps the onlineVouchersByCatId array into CategoryVoucher entries, or null when the key is
 * absent.
 */
package com.it.voucherplus.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class OnlineVouchersByCategory {

    @Expose
    @SerializedName("onlineVouchersByCatId")
    public CategoryVoucher[] onlineVouchersByCatId;

}
