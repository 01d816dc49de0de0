/*
 * Wraps the instoreVouchersByCatId JSON array as InstoreVoucher objects, or null if the key is
 * absent.
 */
package com.it.voucherplus.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class InstoreVouchersByCategory {

    @Expose
    @SerializedName("instoreVouchersByCatId")
    public InstoreVoucher[] instoreVouchersByCatId;

}
